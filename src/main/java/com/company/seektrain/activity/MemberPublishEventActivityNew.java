/*
 * Shows a pageable list of events fetched from the server for the member id passed in the intent.
 * It follows the same flow as the course list: loadContentView reads the member id and credential
 * and inflates the layout, initView wires the views, and initData loads page 1. Header and footer
 * pulls reset or raise pageNo before calling httpRequest, which replaces or extends dataList. A
 * public static Handler, assigned in onCreate, opens the event's post list when it receives a
 * message with what equal to 2.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewEventAdapter;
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

public class MemberPublishEventActivityNew extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListViewEventAdapter adapter;
	ImageView home;
	private ListView listView;
	private PullToRefreshView mPullToRefreshView;
	private List<Event> dataList = new ArrayList<>();
	private int pageNo = 1;
	String memberId = "";
	protected String credential = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitLocation();
		// Each onCreate replaces the static handler with one bound to this instance, so messages
		// reach the newest activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only what == 2 is acted on; any other message is ignored.
				case 2:
					Intent iPostPublishEventList = new Intent(mContext,
							PostPublishEventListActivity.class);
					// msg.obj is cast straight to String and passed as the "id" extra, so senders
					// must put a String id there.
					iPostPublishEventList.putExtra("id", (String) msg.obj);
					startActivity(iPostPublishEventList);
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
		memberId = this.getIntent().getStringExtra("memberId");
		// When no credential is stored, getParam's empty-string default is used.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		// Inflates the layout that initView searches; views are only found after this call.
		setContentView(R.layout.already_publish_event_new);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView)findViewById(R.id.list_view); 
		home = (ImageView) findViewById(R.id.home);
		// Both pull gestures are routed back to this activity.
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
	}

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
        // After one second on the UI thread, pageNo is raised first so the request asks for the
        // next page, e.g. 2 becomes 3.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	pageNo ++;
    	        httpRequest();
                // The indicator closes as soon as the asynchronous request is sent, not when it
                // completes.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
    			// Resetting to page 1 makes the success handler discard the loaded events and set
    			// a new adapter.
    			pageNo = 1;
    			httpRequest();

                // 最后更新更新
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                // The header's last-update label gets the current time in the pattern above.
                mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);
    }

	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// Summary is the MD5 hex of a fixed prefix plus memberId, sent with memberId so both
			// travel together.
			String strValue = "YOUR_SUMMARY_SALT" + memberId;
			String summary = DigestUtils.md5Hex(strValue);
			params.put("credential", credential);
			params.put("memberId", memberId);
			params.put("longs", String.valueOf(Longitude));
			params.put("lats", String.valueOf(Latitude));
			params.put("pageNo", String.valueOf(pageNo));
			params.put("summary", summary);
			HttpUtil.get("http://www.training-service.example/wechapi/event/getMentorEvent", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj == null
										|| !jsonObj.getString("code").equals("0")) {

									ToastUtil
											.ToastMsgShort(mContext, jsonObj.getString("msg"));
								} else {
									// When data is empty, the adapter is only notified and no rows
									// are added.
									if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
										// The TypeToken subclass carries the List<Event> type so
										// Gson yields Event objects.
										List<Event> firstBeans = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<Event>>() {
										}.getType());
										// a first page replaces what was loaded before
										if (pageNo == 1) {
											dataList.clear();
										}
										dataList.addAll(firstBeans);
										if(pageNo == 1){
											// Page 1 swaps in a new adapter over dataList; higher
											// pages notify the existing one.
											adapter = new ListViewEventAdapter(mContext,dataList);
											listView.setAdapter(adapter);
										}else{
											adapter.notifyDataSetChanged();
										}
									}else {
										adapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {

								// Parsing failures are logged only; the user sees nothing.
								e.printStackTrace();
							}

							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject json) {
							super.onFailure(arg0, json);
							// A failed request shows the fixed no-network toast and closes the
							// dialog.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
						}

						@Override
						public void onFinish() {
							// Runs after success or failure alike, so the dialog is always closed
							// at the end.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			// Exceptions while building the request are logged and otherwise ignored.
			e.printStackTrace();
		}

	}

	/**
	 * Public and static so code outside this activity can post messages to it; it holds whatever
	 * handler the last onCreate assigned.
	 */
	public static Handler handler;

}
