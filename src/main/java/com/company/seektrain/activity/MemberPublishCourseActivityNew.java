/*
 * Shows a pageable list of courses fetched from the server for the member id passed in the intent.
 * loadContentView reads the member id and the stored credential and inflates the layout. initView
 * then wires the list and the pull-to-refresh view, and initData shows a progress dialog and
 * requests page 1. Pulling the header resets pageNo to 1 and pulling the footer raises it, and
 * both call httpRequest. Its success handler either replaces dataList and builds a new adapter
 * (page 1) or appends to dataList and notifies the existing adapter.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewCourseAdapter;
import com.company.seektrain.bean.Course;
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

public class MemberPublishCourseActivityNew extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Rebuilt on each page-1 response and reused by later pages through notifyDataSetChanged.
	 */
	private ListViewCourseAdapter adapter;
	ImageView home;
	private ListView listView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Backing list shared with the adapter; responses clear or extend it in place, so the adapter
	 * sees changes once notified.
	 */
	private List<Course> dataList = new ArrayList<>();
	/**
	 * Page sent to the server; 1 means replace the list, larger values append to it.
	 */
	private int pageNo = 1;
	String memberId = "";
	protected String credential = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitLocation();
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		memberId = this.getIntent().getStringExtra("memberId");
		// getParam falls back to an empty string when no credential is stored, so toString gets a
		// non-null value here.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		// Inflates the layout that initView's findViewById calls search; those lookups only find
		// views after this has run.
		setContentView(R.layout.already_publish_course_new);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView)findViewById(R.id.list_view); 
		home = (ImageView) findViewById(R.id.home);
		// The activity itself handles both the header and the footer pull gestures.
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
        // Runs on the UI thread after a one-second delay; pageNo is raised before the request so
        // it asks for the next page, e.g. 1 becomes 2.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	pageNo ++;
    	        httpRequest();
                // The request is asynchronous, so the footer indicator closes right after it is
                // sent, not when the response arrives.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
    			// Returning to page 1 makes the success handler clear dataList and set a fresh
    			// adapter.
    			pageNo = 1;
    			httpRequest();

                // 最后更新更新
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                // The header's last-update label shows the time of this refresh, formatted with
                // the pattern above.
                mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);
    }

	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// The summary is the MD5 hex of a fixed prefix joined with memberId, sent alongside
			// memberId on each request.
			String strValue = "YOUR_SUMMARY_SALT" + memberId;
			String summary = DigestUtils.md5Hex(strValue);
			params.put("credential", credential);
			params.put("memberId", memberId);
			params.put("longs", String.valueOf(Longitude));
			params.put("lats", String.valueOf(Latitude));
			params.put("pageNo", String.valueOf(pageNo));
			params.put("summary", summary);
			HttpUtil.get("http://www.training-service.example/wechapi/course/getTrainerCourse", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj == null
										|| !jsonObj.getString("code").equals("0")) {

									ToastUtil
											.ToastMsgShort(mContext, jsonObj.getString("msg"));
								} else {
									// An empty data field only notifies the current adapter, so
									// the shown rows stay as they were.
									if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
										// The anonymous TypeToken keeps the List<Course> element
										// type so Gson builds Course objects.
										List<Course> firstBeans = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<Course>>() {
												}.getType());
										// a first page replaces what was loaded before
										if (pageNo == 1) {
											dataList.clear();
										}
										dataList.addAll(firstBeans);
										if(pageNo == 1){
											// Page 1 gets a new adapter over the same dataList;
											// later pages only notify the existing one.
											adapter = new ListViewCourseAdapter(mContext,dataList);
											listView.setAdapter(adapter);
										}else{
											adapter.notifyDataSetChanged();
										}
									}else {
										adapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {

								// Parse and JSON errors are only logged; no message is shown to
								// the user.
								e.printStackTrace();
							}

							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject json) {
							super.onFailure(arg0, json);
							// Any failure shows a fixed no-network toast and closes the progress
							// dialog.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
						}

						@Override
						public void onFinish() {
							// onFinish follows both success and failure, so the dialog is
							// dismissed either way.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			// Errors while building the request are only logged.
			e.printStackTrace();
		}

	}

}
