/*
 * Shows the signed-in member's booked courses in a paged, pull-to-refresh list loaded from the
 * server, and lets a static Handler drive payment confirmation and course comments. The member id
 * and credential come from shared preferences, and the credential signs each list request. A
 * header pull resets the page to 1 and replaces the list. A footer pull requests the next page and
 * appends it. Handler message 0 calls appoint, which confirms an order and then reloads page 1.
 * Message 2 opens a comment dialog, and message 5 marks that row as commented.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewJoinCourseNewAdapter;
import com.company.seektrain.bean.Course;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DialogUtil;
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

public class MyJoinCourseActivityNew extends BaseActivity implements View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Stays null until the first response with non-empty data, which creates it and binds it to
	 * listView; after that, responses only call notifyDataSetChanged.
	 */
	private ListViewJoinCourseNewAdapter adapter;
	/**
	 * The adapter holds this same list instance, so changes to it show after a notify or refresh;
	 * handler cases 2 and 5 index into it by row.
	 */
	private List<Course> dataList = new ArrayList<Course>();
	/**
	 * One-based page sent as pageNo: onHeaderRefresh and appoint set it to 1, and onFooterRefresh
	 * adds one.
	 */
	private int pageNo = 1;
	String memberId = "41";
	protected String credential = "";// 请求值
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	ImageView home;
	String orderId;
	/**
	 * Row saved by message 2, so message 5 updates the course that was commented on.
	 */
	int position = 0;
	/**
	 * Static so other classes can post to it; each onCreate replaces it with one bound to the new
	 * instance.
	 */
	public static Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Codes: 0 confirms payment for the order id in obj; 1 shows progress; 2 comments on row
		// arg1 with the text in obj; 5 handles a successful comment; 6 hides progress.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 确认付款
					orderId = (String) msg.obj;
					appoint(orderId);
					break;

				case 1:
					startProgressDialog("");
					break;
					
				case 2: // 评论
					position = msg.arg1;
					// arg1 must be a valid index into dataList; the dialog gets the row's merchant
					// member id and course id, plus this handler.
					DialogUtil.Comment("课程:", handler, mContext, credential, dataList.get(msg.arg1).getMchMemberId(), (String)msg.obj, "1", dataList.get(msg.arg1).getId());
					break;
					
				case 5: // 评论成功
					stopProgressDialog();
					// Updates the row locally to status "7" without a new request, then redraws
					// through the adapter.
					dataList.get(position).setStatus("7");
					adapter.refresh();
					ToastUtil.ToastMsgShort(mContext, "评论成功");
					break;
					
				case 6:
					stopProgressDialog();
					break;
				}
			}
		};
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// Both are read before isLogin and setContentView; a missing key becomes an empty string.
		memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		setContentView(R.layout.already_join_course_new);
	}

	@SuppressLint("CutPasteId") @Override
	protected void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView =  (ListView) findViewById(R.id.list_view);
		home = (ImageView) findViewById(R.id.home);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putString("id", dataList.get(position).getCourseId());
				startActivity(CourseDetailsActivity.class,bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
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
		// Runs after a one-second delay; the footer is marked complete as soon as the request is
		// sent, not when the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, 1 becomes 2, and that page's rows are appended; an empty page adds
				// nothing, but the counter keeps its new value.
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
				pageNo = 1;
				httpRequest();
				// The formatted current time is passed to the header as its completion label.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
			    String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}
	
	/**
	 * 课程列表
	 */
	private void httpRequest() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// The summary is the MD5 of a fixed prefix joined with the credential; it is sent
			// together with the credential.
			String summaryKey = "YOUR_APP_KEY" + credential;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("pageNo", pageNo+"");
			params.put("summary", summary);
			final String urlString = "http://api.example/wechapi/course/getMyBookingCourse";
			HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								// 第一页重新开始，之后的页接在后面
								if (pageNo == 1) {
									dataList.clear();
								}
								// The TypeToken keeps the generic List<Course> type, so Gson
								// builds Course objects rather than maps.
								dataList.addAll(gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Course>>() {}.getType()));
								// 设置适配器
								if (adapter == null) {
									adapter = new ListViewJoinCourseNewAdapter(mContext, dataList);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				// 请求失败执行方法
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
				}

				// 请求完成执行方法
				@Override
				public void onFinish() {
					// The progress dialog is closed here once the request ends, whatever the
					// outcome.
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 确认付款
	 */
	private void appoint(String orderId) {
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// Signed the same way as the list request, but with the order id in place of the
			// credential.
			String summaryKey = "YOUR_APP_KEY" + orderId;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("orderId", orderId);
			params.put("summary", summary);
			String urlString = "http://api.example/wechapi/account/confirmPayment";
			HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// After a confirmed payment, the first page is fetched again so the
							// order's new state shows.
							startProgressDialog("");
							pageNo = 1;
							httpRequest();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
						
					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(throwable, jsonObj);
				}

				 @Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

}
