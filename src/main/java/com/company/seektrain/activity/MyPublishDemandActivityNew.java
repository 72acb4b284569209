/*
 * Shows the signed-in member's published demands as a paged list with pull-to-refresh and
 * load-more, and handles messages that confirm an order's payment or open a comment list.
 * httpRequest fetches the page held in pageNo. Page 1 replaces dataList and later pages append to
 * it. The adapter is built on the first non-empty response and is only notified after that. Header
 * refresh resets pageNo to 1 and footer refresh increments it, and both wait one second before
 * requesting. appoint confirms payment for an order and, when the server returns code "0", reloads
 * from page 1.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyPublishDemandNewAdapter;
import com.company.seektrain.bean.Coupon;
import com.company.seektrain.bean.Demand;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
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

public class MyPublishDemandActivityNew extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private ListViewMyPublishDemandNewAdapter adapter;
	private ListView listView;
	/**
	 * The adapter is given this same list instance, so the response handler changes it in place
	 * and then calls notifyDataSetChanged.
	 */
	private List<Demand> dataList = new ArrayList<Demand>();
	private PullToRefreshView mPullToRefreshView;

	/**
	 * The page counter starts at 1, and on that page the response handler clears dataList before
	 * adding rows.
	 */
	private int pageNo = 1;
	String memberId = "41";
	ImageView home;
	TextView title;
	String orderId;
	protected String credential = "";

	Coupon coupon = new Coupon();

	private PayMent payMent;
	private String memberIds;
	Demand demand = null;
	/**
	 * Static, so other classes can post to it once onCreate has assigned it; it stays null before
	 * then.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// A message with what 1 carries an order id String and triggers appoint. A message
				// with what 2 carries an id String and opens PostCommentListActivity. Other values
				// are ignored.
				switch (msg.what) {
				case 1:
					orderId = (String) msg.obj;
					appoint(orderId);
					break;
				case 2:
					Intent intent = new Intent(mContext,
							PostCommentListActivity.class);
					intent.putExtra("id", (String) msg.obj);
					startActivity(intent);
				}
			}
		};
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		home = (ImageView) findViewById(R.id.home);

		// Both values default to an empty string when the preference is absent. The credential is
		// sent with every list request and is part of its digest.
		memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
				.toString();
		isLogin();
		setContentView(R.layout.already_publish_event_new);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.list_view);
		home = (ImageView) findViewById(R.id.home);
		title = (TextView) findViewById(R.id.title);
		title.setText("发布的需求");
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void initData() {
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Bundle bundle = new Bundle();
				// The position indexes dataList directly, which matches the rows because the
				// adapter shows that same list in order.
				bundle.putString("id", dataList.get(position).getId());

				startActivity(DemandDetailsActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}

		});

	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1000 ms, pageNo is raised before the request. The footer is reset right after the
		// request is issued, without waiting for the response.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	/*
	 * 下拉刷新
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.company.seektrain.view.PullToRefreshView.OnHeaderRefreshListener
	 * #onHeaderRefresh
	 * (com.company.seektrain.view.PullToRefreshView)
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to 1 makes the response handler clear dataList, so the list is
				// replaced rather than appended.
				pageNo = 1;
				httpRequest();
				// The formatted current time is passed to the header as its last-refresh label.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}

	private void httpRequest() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The summary is the MD5 hex of a fixed prefix, then the credential, then the
			// timestamp, in that order. The same timestamp is sent as a parameter.
			String summaryKey = "SUMMARY_SALT_PLACEHOLDER" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("timeStamp", new StringBuilder(String.valueOf(timeStamp))
					.toString());
			params.put("pageNo", new StringBuilder(String.valueOf(pageNo))
					.toString());
			params.put("credential", credential);
			params.put("summary", summary);

			HttpUtil.get("http://www.app-host.example/wechapi/demand/getMyDemandList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {

							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// When data is empty, the list and adapter are left unchanged.
									// A load-more that returns nothing therefore keeps the rows
									// already shown.
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {

										// pageNo is read when the response arrives. For example,
										// after two footer refreshes it is 3, so the rows are
										// appended.
										if (pageNo == 1) {
											dataList.clear();
										}
										dataList.addAll(gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<Demand>>() {
														}.getType()));

										// The adapter is created lazily on the first response that
										// has data, and later responses only notify it.
										if (adapter == null) {
											adapter = new ListViewMyPublishDemandNewAdapter(
													mContext, dataList);
											listView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
									}

								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								// A parse error is printed, and control still reaches the base
								// onSuccess call below.
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);

						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							// The progress dialog is dismissed here and again in onFinish.
							stopProgressDialog();
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void appoint(String orderId) {
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();

			// This digest covers only the prefix and the order id, without the credential or a
			// timestamp.
			String summaryKey = "SUMMARY_SALT_PLACEHOLDER" + orderId;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("orderId", orderId);
			params.put("summary", summary);

			HttpUtil.get("http://www.app-host.example/wechapi/account/confirmPayment", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {

							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// On success, pageNo is set to 1 and the list is reloaded, so
									// the confirmed order's state is fetched again from the first
									// page.
									startProgressDialog("");
									pageNo = 1;
									httpRequest();
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {

							stopProgressDialog();
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							super.onFailure(throwable, jsonObj);
						}

						@Override
						public void onFinish() {
							// The dialog is dismissed whether the request succeeded or failed.
							stopProgressDialog();

							super.onFinish();

						}
					});
		} catch (Exception e) {

		}

	}

}
