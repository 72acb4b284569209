/*
 * Shows the signed-in member's own published events as a paged, pull-to-refresh list.
 * loadContentView reads the member id and credential from shared preferences, initData shows a
 * progress dialog and fetches the first page, and each header or footer pull adjusts pageNo before
 * fetching again. Each successful response either replaces the list (page 1) or appends to it. The
 * list object is shared with the adapter, so both see the same rows. Tapping a row opens the event
 * details for that event's id, and a static handler opens the post list for an id sent as message
 * 2.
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

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyPublishEventNewAdapter;
import com.company.seektrain.bean.Event;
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

public class MyPublishEventActivityNew extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private ListView listView;
	ImageView home;

	private PullToRefreshView mPullToRefreshView;
	/**
	 * Shared by reference with the adapter, so it is only changed in place (clear and addAll),
	 * never reassigned; otherwise notifyDataSetChanged would not show new rows.
	 */
	private List<Event> dataList = new ArrayList<Event>();

	private ListViewMyPublishEventNewAdapter adapter;

	/** 当前分页 */
	private int pageNo = 1;

	/**
	 * Static so other components can post to it: a message with what 2 and a String obj opens
	 * PostPublishEventListActivity with that string as the "id" extra. It is replaced each time
	 * onCreate runs.
	 */
	public static Handler handler;
	String memberId = "41";
	protected String credential = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 2:
					Intent intent = new Intent(mContext,
							PostPublishEventListActivity.class);
					intent.putExtra("id", (String) msg.obj);
					startActivity(intent);
					break;
				}
			}
		};

	}

	@Override
	protected void loadContentView() {

		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		home = (ImageView) findViewById(R.id.home);

		memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		// The credential is sent with every list request and is also hashed into its summary.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		setContentView(R.layout.already_publish_event_new);

	}

	@Override
	@SuppressLint("CutPasteId")
	protected void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.list_view);

		home = (ImageView) findViewById(R.id.home);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

	}

	@Override
	protected void initData() {
		// The dialog is dismissed in httpRequest's onFinish, or in onFailure.
		startProgressDialog("");
		httpRequest();

	}

	@Override
	protected void setListener() {

		home.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();

				Event event = (Event) dataList.get(position);

				bundle.putString("id", dataList.get(position).getId());
				startActivity(EventDetailsActivityNew.class, bundle);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.home:
			finish();

			break;

		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				// pageNo is raised before the request, so the request asks for the next page. The
				// footer is closed as soon as the request is sent, not when the data arrives.
				pageNo++;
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

				// Resetting to page 1 makes the success handler clear dataList before adding, so a
				// header pull replaces the list instead of appending to it.
				pageNo = 1;
				httpRequest();
				// The current time is passed to the header as the last refresh time.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis()); 
				String   str  =formatter.format(curDate); 

				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);

	}

	private void httpRequest() {

		final Gson gson = new Gson();

		try {
			RequestParams params = new RequestParams();
			// The summary is the MD5 hex of a fixed prefix followed by the credential, and it is
			// sent alongside the credential.
			String summaryKey = "YOUR_SUMMARY_SALT" + credential;
			String summary = DigestUtils.md5Hex(summaryKey);

			params.put("credential", credential);
			params.put("pageNo", pageNo + "");
			params.put("summary", summary);

			HttpUtil.get("http://www.api-host.example/wechapi/event/searchMentorEvent",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (null != jsonObj
										&& jsonObj.getString("code").equals("0")) {

									// An empty data payload leaves the list untouched, so pulling
									// past the last page changes nothing, although pageNo stays
									// raised.
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {

										// Only page 1 clears the list. For example, page 1 gives
										// 10 events, a footer pull fetches page 2 with 10 more and
										// the list holds 20; a header pull then clears it and
										// reloads 10.
										if (pageNo == 1) {
											dataList.clear();
										}
										List<Event> page = gson
												.fromJson(jsonObj
														.getString("data"),
														new TypeToken<List<Event>>() {
														}.getType());
										dataList.addAll(page);

										// The adapter is created and bound on the first non-empty
										// page; after that, only a change notification is needed.
										if (adapter == null) {
											adapter = new ListViewMyPublishEventNewAdapter(
													mContext, dataList);
											listView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}

									}

								} else {
									// A non-zero code shows the server's msg. A null jsonObj makes
									// getString throw, which the catch below absorbs.
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);

							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();

						}

						@Override
						public void onFinish() {

							// onFinish runs on both success and failure, so the dialog closes
							// either way.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
