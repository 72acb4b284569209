/*
 * Shows a paged list of members who signed up for an event, loaded from a web endpoint, and lets
 * the user comment on one of them. loadContentView reads the stored member id and credential and
 * the event id from the intent. It also builds a handler that the comment flow posts to. initData
 * sends the request for page 1. A pull-down resets to page 1 and reloads, while a pull-up asks for
 * the next page and appends it.
 */
package com.company.seektrain.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.PostEventLsitAdapter;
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

/**
 * 活动报名列表
 */
public class PostEventListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	ImageView home;
	private ListView listView;
	private PullToRefreshView mPullToRefreshView;
	private PostEventLsitAdapter adapter;
	private String memberid;
	String id;
	/**
	 * Holds every row loaded so far; page 1 replaces it with the response list, and later pages
	 * are appended to it.
	 */
	List<Member> list = new ArrayList<Member>();
	TextView title;
	private int pageNo = 1;
	/**
	 * Row index saved by message 0 so that message 5 updates the same row.
	 */
	int position = 0;
	/**
	 * Public and static, so code outside this class can post to it; DialogUtil.Comment is also
	 * given it.
	 */
	public static Handler handler;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		memberid = SharePreferenceUtil.getParam("MEMBER_ID", "")
				.toString();
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
				.toString();
		id = getIntent().getStringExtra("id");
		setContentView(R.layout.post_comment_list);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 opens the comment dialog for row arg1 with msg.obj as its text,
				// message 1 shows the progress dialog, and message 5 ends a successful comment.
				switch (msg.what) {
				case 0:
					position = msg.arg1;
					DialogUtil.Comment("活动:", handler, mContext, credential,
							list.get(msg.arg1).getMemberId(), (String) msg.obj,
							"2", list.get(msg.arg1).getId());
					break;
				case 1:
					startProgressDialog("");
					break;
				case 5:
					stopProgressDialog();
					// Case 5 reads the stored position rather than the message, then sets that
					// row's publish status to "1" and refreshes the adapter.
					list.get(position).setPublishStatus("1");
					adapter.refresh();
					ToastUtil.ToastMsgShort(mContext, "评论成功");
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

		}
	}

	private void httpRequest() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The summary parameter is the MD5 hex of this fixed prefix joined with the event id.
			String summaryKey = "SIGN_SALT_PLACEHOLDER" + id;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("eventId", id);
			params.put("pageNo", pageNo + "");
			params.put("summary", summary);

			HttpUtil.get("http://www.service-host.example/wechapi/event/eventApplyList", params,
					new JsonHttpResponseHandler() {

						public void onSuccess(int statusCode, JSONObject response) {
							try {

								// Code "0" means success; any other code shows the server's msg
								// text as a toast.
								if (response != null
										&& response.getString("code")
												.equals("0")) {
									// Empty data leaves the list and adapter untouched.
									if (!BeanUtils.isEmptyJson(response
											.getString("data"))) {
										List<Member> page = gson
												.fromJson(
														response.getString("data"),
														new TypeToken<List<Member>>() {
														}.getType());
										// Page 1 builds a new adapter over the fresh list, so a
										// pull-down drops earlier pages. For example, after pages
										// 1 and 2 are loaded, a refresh leaves only page 1's rows.
										if (pageNo == 1) {
											list = page;
											adapter = new PostEventLsitAdapter(
													mContext, list);
											listView.setAdapter(adapter);
										} else {// 下一页接在后面
											list.addAll(page);
											adapter.notifyDataSetChanged();
										}
									}

								} else {
									ToastUtil.ToastMsgShort(mContext,
											response.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable error, JSONObject response) {
							super.onFailure(error, response);
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
							stopProgressDialog();
						}

						@Override
						public void onFinish() {
							// The progress dialog is closed here, after either outcome.
							stopProgressDialog();
							super.onFinish();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay the page number is raised and the request sent. The footer
		// indicator closes as soon as the request starts, before its response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = pageNo + 1;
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
				pageNo = 1;
				httpRequest();
				// The header's completion label shows the local time of this refresh.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}
}
