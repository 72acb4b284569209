/*
 * Shows a paged, pull-to-refresh list of members returned for a course and course item, and lets
 * the user publish a comment on one row. Startup reads the stored credential and the two ids from
 * the intent and builds a Handler. initView then wires the pull view, and initData fetches page
 * one. httpRequest loads the page held in pageNo and either replaces or extends list, while header
 * and footer pulls reset or advance pageNo before calling it. The Handler and list share position,
 * so the row picked by message 0 is the one marked when message 5 arrives.
 */
package com.company.seektrain.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.PostCourseLsitAdapter;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DialogUtil;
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

public class PostPublishCourseListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{

    private PullToRefreshView mPullToRefreshView;
    private ListView listView;
	ImageView home;
	TextView title;
	private String memberid ;
	List<Member> list = new ArrayList<Member>(); 
	private PostCourseLsitAdapter adapter; 
	/**
	 * Page sent to the server: 1 means the response replaces the list, and higher values append to
	 * it. Only the refresh callbacks change it.
	 */
	private int pageNo = 1;
	String id;
	String courseItemId;
	/**
	 * Static, so code holding no reference to this activity can post to it; it is also handed to
	 * the comment dialog. Each new instance overwrites it.
	 */
	public static Handler handler;
	int position = 0;
	
	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		memberid = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id = getIntent().getStringExtra("id");
		courseItemId = getIntent().getStringExtra("courseItemId");
		setContentView(R.layout.post_comment_list);
		// Message 0 opens the comment dialog for the row in arg1, 1 shows the progress dialog, and
		// 5 closes it, marks the remembered row as published, redraws the list and toasts success.
		// Other codes are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Saved because message 5 carries no index and must update this same row.
					position = msg.arg1;
					// Passes the row's member id and row id with the course id; this screen sends
					// "1" where the event screen sends "2".
					DialogUtil.PublishComment("课程:",handler, mContext, credential, list.get(msg.arg1).getMemberId(), id, "1",list.get(msg.arg1).getId());
					break;
				case 1:
					startProgressDialog("");
					break;
				case 5:
					stopProgressDialog();
					// Uses the index saved by the earlier message 0, not anything in this message.
					list.get(position).setPublishStatus("1");
					adapter.refresh();
					ToastUtil.ToastMsgShort(mContext,"评论成功");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listView = (ListView) findViewById(R.id.list_view);
		home = (ImageView) findViewById(R.id.home);
		title = (TextView) findViewById(R.id.title);
		title.setText("评价列表");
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
			finish();
			break;

		default:
			break;
		}
	}
	
	private void httpRequest(){
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			StringUtils.getTimeStamp();
			// The summary is the MD5 hex of a fixed prefix plus the course id, so it changes only
			// with id, never with page or item.
			String summaryKey = "SUMMARY_SALT_PLACEHOLDER"+id;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("courseId", id);
			params.put("courseItemId", courseItemId);
			params.put("pageNo", pageNo + "");
			params.put("summary", summary);
			HttpUtil.get("http://www.service.example/wechapi/course/courseApplyList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// Only code "0" loads rows; any other code shows the server's msg.
								// Any exception thrown while parsing is printed and swallowed, so
								// list and adapter stay unchanged.
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									// Empty data leaves the current rows in place, even on page 1.
									if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
									List<Member> page = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Member>>() {}.getType());
									// Example: a pull-down sets pageNo to 1, so this response
									// replaces list and installs a new adapter. A footer pull that
									// reaches page 2 appends its rows to the same list and only
									// notifies the adapter.
									if (pageNo == 1) {
										list = page;
										adapter = new PostCourseLsitAdapter(mContext, list);
										listView.setAdapter(adapter);
									} else {// 下一页接在后面
										list.addAll(page);
										adapter.notifyDataSetChanged();
									}
									}
								} else {
									ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						public void onFailure(Throwable error, JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							// The same no-network text is shown whatever the error was.
							ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
							stopProgressDialog();
						}

						public void onFinish() {
							// Runs after both success and failure, so the progress dialog is
							// closed once the request ends.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second, then reloads page 1. The request is asynchronous, so the header is
		// marked complete with the current time before the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	pageNo = 1;
            	httpRequest();
                // 结束刷新
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
                String str = formatter.format(curDate);
                mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances pageNo before requesting so the response is appended. As with the header,
		// completion is signalled without waiting for the reply.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	pageNo = pageNo+1;
            	httpRequest();
                // 结束刷新
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
	}
}
