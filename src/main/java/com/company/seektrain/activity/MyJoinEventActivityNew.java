/*
 * Shows the signed-in member's booked events in a pull-to-refresh list, loaded page by page from
 * the server with an MD5 summary sent alongside the query. loadContentView reads the member id and
 * credential from preferences, and initData then fetches page 1. The header and footer listeners
 * reset or advance pageNo before fetching again. Each good response either replaces (page 1) or
 * extends dataList, which the adapter shares. A static Handler lets other code confirm an order
 * (message 0), open a comment dialog for a row (message 2), and drive the progress dialog and row
 * update around a comment (1, 5, 6).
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
import com.company.seektrain.adapter.ListViewMyJionEventNewAdapter;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.Event;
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

/**
 * 
 * @描述:已经报名的活动
 */
public class MyJoinEventActivityNew extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener {

	// 列表
	private ListView listView;
	/**
	 * Backing list handed to the adapter; it is only changed in place (clear, addAll, setStatus),
	 * so the adapter sees every change without being rebuilt.
	 */
	private List<Event> dataList = new ArrayList<Event>();
	private ListViewMyJionEventNewAdapter adapter;
 
	private PullToRefreshView mPullToRefreshView;

	// 用户凭据
	protected String credential = "";

	// 获取哪一页的数据
	private int pageNo = 1 ;

	// 用户id
	String memberId = "41";

	//返回键
	ImageView home; 
	
	/**
	 * Row index saved by message 2 so that message 5 can later update that same row.
	 */
	int position = 0;
	/**
	 * Static so other classes can post to it; each onCreate replaces it with a handler bound to
	 * the newest instance.
	 */
	public static Handler handler;

	String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					orderId = (String) msg.obj;
					appoint(orderId);
					break;

				case 1:
					//提交评价后弹出进度条
					startProgressDialog("");
					break;
				case 2: 
					position = msg.arg1;
					// Passes the chosen row's merchant member id and id, along with the string in
					// msg.obj. It also hands over this handler, and the comments on cases 1, 5 and
					// 6 describe the submit and result messages of the comment flow.
					DialogUtil.Comment("活动:",handler,mContext,credential,dataList.get(msg.arg1).getMchMemberId(),(String) msg.obj,"2",dataList.get(msg.arg1).getId());
					break;
				case 5:
					//评价成功后刷新页面
					stopProgressDialog();
					// Updates the saved row locally instead of refetching, so the list changes
					// without a network round trip.
					dataList.get(position).setStatus("7");
					adapter.refresh();
					ToastUtil.ToastMsgShort(mContext, "评论成功");
					break;
				case 6:
					//评价失败后的状态
					stopProgressDialog();
					break;
					
				default:
					break;
				}
			}
		};
	};

	@Override
	protected void loadContentView() {
		mContext = this;
		//录入分享数据
		shareUtils = new SharePreferenceUtil(mContext);	
		home = (ImageView)findViewById(R.id.home);	
		//用户id
		memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		//用户凭据
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		//判断是否登陆了
		isLogin();
		
		setContentView(R.layout.already_join_event_new);
	}

	@SuppressLint("CutPasteId") @Override
	protected void initView() {
		// PullToRefreshView
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		// list
		listView = (ListView)findViewById(R.id.list_view);

		// home
		home = (ImageView)findViewById(R.id.home);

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

		//首页
		home.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 详情视图
				Bundle bundle=new Bundle();
				Event event = dataList.get(position);
				// Opens details by the row's event id rather than its own id.
				bundle.putString("id", dataList.get(position).getEventId());
				startActivity(EventDetailsActivityNew.class, bundle);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//如果是返回键则退出
		case R.id.home:
			finish();
			break;
		default:
			break;
		}
	}
	 

	/*
	 *  上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advances the page before requesting. Footer completion is signalled at once,
				// without waiting for the response.
				pageNo++;
				httpRequest();
				// Runs right after the request is sent, so the footer closes before any new rows
				// arrive.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/*
	 *  下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to 1 makes the success handler clear dataList before adding rows,
				// which turns the fetch into a full reload.
				pageNo = 1;
				httpRequest();
				// The formatted current time is passed to the header as its last-refresh label.
				SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date   curDate   =   new   Date(System.currentTimeMillis());
				//获取当前时间
				String   str   =   formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}


	/**
	 * 从网络上获取已报名的活动列表
	 */
	private void httpRequest(){

		Gson gson = new Gson();
		try {
			// 允许请求对象封装
			RequestParams params = new RequestParams();
			// 生成摘要安全验证
			Course queryPo = new Course();
			queryPo.setMemberId(memberId);
			queryPo.setPageNo(pageNo);
			queryPo.setCredential(credential);
			//不参与加密字段，但是要随着数据一同传递
			String[] unpution = {"credential"};
			// The signed string is the key prefix followed by BeanUtils.diyParams over the query
			// bean, with credential excluded from the signed fields. Its MD5 hex becomes the
			// summary.
			String puting = "YOUR_SIGN_KEY" + BeanUtils.diyParams(queryPo, unpution , null);
			String summary = DigestUtils.md5Hex(puting);
			//拼接传递参数
			String[] passParams = {"credential","pageNo"};
			// Only the fields listed here are copied into the request, and the summary is added
			// after them.
			BeanUtils.diyRequestParams(params, queryPo, passParams);
			params.put("summary", summary);
			// 发送请求
			HttpUtil.get("http://api.example/wechapi/event/getMyBookingEvent", params,new JsonHttpResponseHandler()
			{
				//请求成功后的回调函数
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					JSONObject responseObj = null;
					try {

						responseObj=response;
						if (responseObj != null && responseObj.getString("code").equals("0")) {
							// An empty data value leaves dataList untouched. On a refresh of page
							// 1 the old rows stay, and a footer pull keeps the advanced pageNo.
							if(!BeanUtils.isEmptyJson(responseObj.getString("data"))) {
								// For example, page 1 replaces the list, while a later footer pull
								// that sets pageNo to 3 appends its rows after those of pages 1
								// and 2.
								if (pageNo == 1) {
									dataList.clear();
								}
								List<Event> page = gson.fromJson(responseObj.getString("data"), new TypeToken<List<Event>>(){}.getType());
								dataList.addAll(page);
								// The adapter is created lazily on the first non-empty page. Later
								// pages only notify it.
								if (adapter == null) {
									adapter = new ListViewMyJionEventNewAdapter(mContext,dataList);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}	 		
						} else {
							// A non-zero code shows the server's own msg text.
							ToastUtil.ToastMsgShort(mContext, responseObj.getString("msg"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, response);
				}

				//请求失败后的回调函数
				@Override
				public void onFailure(Throwable throwable, JSONObject response) {				
					super.onFailure(throwable, response);
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
				}

				//finish遇上后的回调函数
				@Override
				public void onFinish() {
					// The progress dialog is closed here as well as on failure, so it is dismissed
					// on either outcome.
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认订单
	 */
	private void appoint(String orderId){
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			// 允许请求对象封装
			RequestParams params = new RequestParams();
			// 生成摘要安全验证
			String puting = "YOUR_SIGN_KEY" + orderId;
			String summary = DigestUtils.md5Hex(puting);
			//拼接传递参数
			params.put("orderId", orderId);
			params.put("summary", summary);
			// 发送请求
			HttpUtil.get("http://api.example/wechapi/account/confirmPayment", params,new JsonHttpResponseHandler()
			{
				//请求成功后的回调函数
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					JSONObject responseObj = null;
					try {
						responseObj=response;
						if (responseObj != null && responseObj.getString("code").equals("0")) {
							//确认成功，刷新列表
							startProgressDialog("");
							// After a successful confirmation, the list is reloaded from page 1 so
							// the changed order appears.
							pageNo = 1;
							httpRequest();
						} else {
							ToastUtil.ToastMsgShort(mContext, responseObj.getString("msg"));
						}

					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, response);
				}

				//请求失败后的回调函数
				@Override
				public void onFailure(Throwable throwable, JSONObject response) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(throwable, response);
				}

				//finish遇上后的回调函数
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
