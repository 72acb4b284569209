/*
 * Shows a paged list of the user's coupons fetched from a remote endpoint. When it is opened from
 * a course, event or demand detail screen with "type" and "useMinMoney" extras, it also lets the
 * user pick a coupon and hands that coupon back. The base-class hooks set the layout and stored
 * credential, bind views, load page one and wire clicks. Pull-down resets pageNo and pull-up
 * advances it, then both call httpRequest, which reads pageNo when building the request. The
 * response then either replaces the list or appends to it.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MyCouponAdapter;
import com.company.seektrain.bean.Coupon;
import com.company.seektrain.bean.Wallet;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private Context context;

	private ImageView home; // 返回

	/**
	 * Backing list for the adapter and the source for item clicks by position; it is replaced with
	 * a new list on page 1 and extended on later pages.
	 */
	private List<Coupon> dataList = new ArrayList<>();

	private ListView list_view; // 列表

	private MyCouponAdapter listviewadapter; // 列表适配器

	private PullToRefreshView mPullToRefreshView;// 下拉刷新

	/**
	 * Shared by both refresh callbacks and httpRequest, which reads it both when building the
	 * request and when handling the response.
	 */
	private int pageNo = 1; // 当前页码，初始化为第一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		context = this;
		shareUtils = new SharePreferenceUtil(context);
		// shareUtils and credential are inherited fields; the credential defaults to an empty
		// string when nothing is stored, and httpRequest sends it as a request parameter.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		setContentView(R.layout.my_coupon);
	}

	@Override
	protected void initView() {
		this.list_view = (ListView) findViewById(R.id.list_view);
		home = (ImageView) findViewById(R.id.home); // 返回
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void initData() {
		httpRequest();
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);

		this.list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 只有从支付页（带 type、useMinMoney）进来时才选券；订单金额满 useMinMoney 才可用
						if (dataList.get(position).getStatus().equals("0") && getIntent().getStringExtra("type") != null) {
							// The coupon's minimum must not exceed the caller's amount: a coupon
							// with useMinMoney 50 and an extra of 80 passes, while one with 100
							// shows the out-of-range toast.
							if (Double.parseDouble(dataList.get(position).getUseMinMoney()) <= Double
									.parseDouble(getIntent().getStringExtra(
											"useMinMoney"))) {
								if (getIntent().getStringExtra("type") != null) {
									// The chosen Coupon travels as obj with what 0 to the static
									// handler of the detail activity named by "type"; an unmatched
									// type sends nothing, but the screen still finishes.
									Message message = new Message();
									message.what = 0;
									message.obj = dataList.get(position);
									if ("course"
											.equals(getIntent().getStringExtra(
													"type"))) {
										CourseDetailsActivity.handler
												.sendMessage(message);
									} else if ("event"
											.equals(getIntent().getStringExtra(
													"type"))) {
										EventDetailsActivityNew.handler
												.sendMessage(message);
									} else if ("demand".equals(getIntent()
											.getStringExtra("type"))) {
										DemandDetailsActivity.handler
												.sendMessage(message);
									}
									finish();
								}
							} else {
								ToastUtil.ToastMsgShort(context, "该优惠卷超出使用范围");
							}
						}

					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onClickLeft();
			break;
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay on the UI thread, the page number is advanced and the next page
		// requested; the footer is marked complete as soon as the request starts, not when it
		// returns.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = pageNo + 1; // 在最后一项显示后，页码+1
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1; // 下拉刷新，回到第一页
				httpRequest();
				// The formatted current time becomes the header's last-refresh label.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String date = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(date);
			}
		}, 1000);
	}

	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Wallet queryPo = new Wallet();
			queryPo.setCredential(credential);
			String[] excludes = { "credential" };
			
			// 签名：密钥 + 参数串，再取 MD5
			String key = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(queryPo, excludes, null);
			String summary = DigestUtils.md5Hex(key);
			String[] includes = { "credential" };
			// Only credential is copied from queryPo into the request; pageNo and summary are
			// added by hand afterwards.
			BeanUtils.diyRequestParams(params, queryPo, includes);
			params.put("pageNo", pageNo + "");
			params.put("summary", summary);
			HttpUtil.get("http://api.example-host.example/wechapi/coupon/getCoupons",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, JSONObject respinse) {
							stopProgressDialog();
							try {
								if (respinse != null) {
									// 通过respinse的code 判断是否获得正确数据
									String code = respinse.getString("code");
									// Code "0" marks success; any other code shows the server's
									// msg text instead.
									if (code.equals("0")) {
										String msg = respinse.getString("data");
										// Empty data leaves the current list and adapter
										// untouched.
										if (!BeanUtils.isEmptyJson(msg)) {
											List<Coupon> page = gson
													.fromJson(
															respinse.getString(
																	"data")
																	.toString(),
															new TypeToken<List<Coupon>>() {
															}.getType());
											// On page 1, a fresh adapter is set over the new list,
											// for example ten coupons after a pull-down; on page 2
											// and later, the items are appended and the existing
											// adapter is notified.
											if (pageNo == 1) {
												dataList = page;
												listviewadapter = new MyCouponAdapter(
														context, dataList);
												list_view
														.setAdapter(listviewadapter);
											} else {// 下一页接在后面
												dataList.addAll(page);
												listviewadapter
														.notifyDataSetChanged();
											}
										}
									} else {
										String msg = respinse.getString("msg");
										ToastUtil.ToastMsgShort(context, msg); /* 显示错误提示 */
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, respinse);
						}

						@Override
						public void onFailure(Throwable arg0,
								JSONObject respinse) {
							super.onFailure(arg0, respinse);
							stopProgressDialog();
							ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							// The dialog is stopped here as well as in onSuccess and onFailure, so
							// every outcome closes it.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
