/*
 * Shows the signed-in member's account flow as a paged list with pull-to-refresh. The stored
 * credential is sent with a page number and an MD5 summary to the account-flow endpoint. The JSON
 * "data" array is parsed into Wallet rows and merged into dataList. Pulling down resets pageNo to
 * 1 and replaces the rows, while pulling up increments pageNo and appends the next page. Both
 * pulls wait one second on the refresh view before requesting, and the adapter is created on page
 * 1 and only notified for later pages.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MyWalletAdapter;
import com.company.seektrain.bean.BaseEntity;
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

/**
 * 我的钱包--账单详情
 */
public class WalletDetailsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ImageView home;
	private ListView list_view;
	private MyWalletAdapter listviewadapter;
	private Context context;
	/**
	 * This list collects every page loaded; page 1 (the first load or a pull-down refresh) starts
	 * it afresh. The adapter is built over this same list, so appended rows appear after
	 * notifyDataSetChanged.
	 */
	private List<BaseEntity> dataList = new ArrayList<BaseEntity>();
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Page that httpRequest asks for next. A value of 1 makes the response rebuild the list, and
	 * any higher value appends to it.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {

		context = this;
		shareUtils = new SharePreferenceUtil(context);
		// The credential is read before the layout is set, so every later request signs and sends
		// whatever value was stored, with "" as the default.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		setContentView(R.layout.my_wallet_details);
	}

	@Override
	protected void initView() {

		list_view = (ListView) findViewById(R.id.list_view);
		home = (ImageView) findViewById(R.id.home);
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onClickLeft();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The page is advanced before the request reads it, so the first pull-up after the
				// initial load asks for page 2.
				pageNo = pageNo + 1;
				httpRequest();
				// The footer is closed as soon as the request is started; the rows arrive later
				// through the response handler.
				mPullToRefreshView.onFooterRefreshComplete();

			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resetting to 1 makes the handler clear dataList and build a new adapter instead
				// of appending.
				pageNo = 1;
				httpRequest();
				// The header shows when the refresh ran, formatted as year, month and day followed
				// by the time to the second.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}

	private void httpRequest() {

		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String[] paArgs = { "credential" };
			StringBuilder prestr = new StringBuilder("SUMMARY_SALT_PLACEHOLDER");
			prestr.append(credential);
			// The summary is the MD5 hex of a fixed prefix followed by the credential, sent
			// alongside the credential itself.
			String summary = DigestUtils.md5Hex(prestr.toString());
			params.put("credential", credential);
			params.put("pageNo", pageNo + "");
			params.put("summary", summary);
			HttpUtil.get("https://api.fitapp.example/wechapi/finance/getMemberAcctFlow", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {

							try {
								// Only code "0" is treated as success; any other code shows the
								// server's msg as a toast.
								if (response != null
										&& response.getString("code")
												.equals("0")) {
									// An empty data value leaves dataList and the adapter
									// untouched, so pulling up past the last page keeps the
									// existing rows.
									if (!BeanUtils.isEmptyJson(response
											.getString("data"))) {

										List<Wallet> firstBeans = gson
												.fromJson(
														response.getString("data"),
														new TypeToken<List<Wallet>>() {
														}.getType());
										// Clearing before addAll makes page 1 replace earlier
										// rows. For example, 10 rows followed by a refresh that
										// returns 10 leaves 10 rows, whereas page 2 returning 10
										// leaves 20.
										if (pageNo == 1) {
											dataList.clear();
										}
										dataList.addAll(firstBeans);

										// Only page 1 creates the adapter, so the notify branch
										// relies on a page-1 response having arrived first.
										if (pageNo == 1) {
											listviewadapter = new MyWalletAdapter(
													context, dataList);
											list_view
													.setAdapter(listviewadapter);
										} else {
											listviewadapter
													.notifyDataSetChanged();
										}
									}
								} else {
									ToastUtil.ToastMsgShort(context,
											response.getString("msg"));

								}
							} catch (Exception e) {
								// JSON or parsing errors are printed and otherwise ignored,
								// leaving the list as it was.
								e.printStackTrace();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable error, JSONObject errorResponse) {

							super.onFailure(error, errorResponse);
							// Any request failure is reported as a missing network, whatever its
							// cause.
							ToastUtil.ToastMsgShort(context,
									"没有网络,请检查网络设置");

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
