/*
 * Shows two lists on one screen, the user's messages and system notices, switched by two tab
 * labels and refreshed through a pull-to-refresh wrapper around a single ListView. The isMessage
 * flag records which tab is active, and initData, header refresh and the tab clicks use it to
 * choose between Message(), which pages through the user's messages with pageNo, and
 * httpRequest(), which loads the unpaged notice list. Both requests sign their parameters with an
 * MD5 summary built from MD5KEY plus request data, append the parsed results to their own list and
 * bind that list to the shared ListView. When the screen is destroyed, the ids collected in the
 * static ids list are sent to the server as read.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MessageListAdapter;
import com.company.seektrain.adapter.MyMessageListAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.MessageInfo;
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
 * 我的消息
 *
 */
public class MessageActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/** 接口签名用的盐值 */
	private static final String MD5KEY = "YOUR_SUMMARY_SALT";

	ImageView home;   //返回
	TextView message,tongzhi;  //消息
	/**
	 * Notices from httpRequest(), kept across tab switches so that returning to the notice tab
	 * rebinds them without a new request.
	 */
	private List<BaseEntity> dataList = new ArrayList<BaseEntity>();
	private MessageListAdapter listviewadapter;
	private ListView list_view;
	PullToRefreshView mPullToRefreshView; //刷新
	private MyMessageListAdapter myadapter;
	/**
	 * Messages from Message(), accumulated page by page.
	 */
	private List<MessageInfo> myMessageList = new ArrayList<MessageInfo>();
	boolean isMessage=true; //是否显示消息
	/**
	 * Next page of messages to request. It starts at 1, is incremented only by footer refresh on
	 * the message tab, and is reset to 1 by header refresh.
	 */
	int pageNo=1;
	/**
	 * Static, and replaced with an empty list each time loadContentView runs; MarkMessage joins
	 * its contents when the screen is destroyed.
	 */
	public static List<String> ids=new ArrayList<String>();  //消息id
	
	@Override
	protected void loadContentView() {
		mContext=this;
		shareUtils=new SharePreferenceUtil(mContext);
		// The credential is read before any request; Message() and MarkMessage() send it and sign
		// it into the summary.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_message);
		// Starting on the message tab means initData calls Message() first.
		isMessage=true;
		ids=new ArrayList<String>();
	}

	@Override
	protected void initView() {
		home=(ImageView) findViewById(R.id.home);
		message=(TextView) findViewById(R.id.message);
		tongzhi=(TextView) findViewById(R.id.tongzhi);
		
		list_view=(ListView) findViewById(R.id.list_view);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void initData() {
		// Each callback of the request that follows closes this dialog again.
		startProgressDialog("");
		if(isMessage){
			Message();
		}else{
			httpRequest();
		}
	}

	/** 刷新监听器：上拉加载下一页 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The work runs 500 ms later on the UI thread, the same thread that handles the tab clicks
		// and the adapters.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 通知不分页，只有消息页签加载下一页
				if(isMessage){
					// pageNo moves forward before the request, so Message() appends the new page
					// to myMessageList and only notifies the existing adapter, because pageNo is
					// no longer 1.
					pageNo=pageNo+1;
					Message();
				}
				// The footer is closed straight away, before the asynchronous request returns.
				mPullToRefreshView.onFooterRefreshComplete();
				
			}
		}, 500);
	}

	/** 刷新监听器：下拉刷新 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo=1;
				// Both lists are emptied and their adapters notified before the reload. Old rows
				// disappear, and the reload does not append onto stale data. With pageNo back at
				// 1, Message() creates a fresh adapter.
				dataList.clear();
				myMessageList.clear();
				if(listviewadapter!=null){
					listviewadapter.notifyDataSetChanged();
				}
				if(myadapter!=null){
					myadapter.notifyDataSetChanged();
				}
				// 刷新当前页签的列表
				if(isMessage){
					Message();
				}else{
					httpRequest();
				}
				// The header shows when this refresh happened, as year, month, day and time to the
				// second.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 500);
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		message.setOnClickListener(this);
		tongzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onClickLeft();  //返回
			break;
		case R.id.message:
			isMessage=true;
			// Only an empty list triggers a request. Otherwise the cached messages are bound again
			// with a new adapter, because the ListView may currently hold the notice adapter.
			if(myMessageList.size()==0){
				Message();
			}else{
				myadapter = new MyMessageListAdapter(MessageActivity.this, myMessageList);
				list_view.setAdapter(myadapter);
			}
			// The selected tab gets black text on a white rounded background, and the other tab
			// gets white text on the dark colour.
			message.setTextColor(getResources().getColor(R.color.black));
			message.setBackgroundResource(R.drawable.shape_white_5dip);
			tongzhi.setTextColor(getResources().getColor(R.color.White));
			tongzhi.setBackgroundResource(R.color.new_black);
			break;
		case R.id.tongzhi:
			isMessage=false;
			// Same caching as the message tab: notices are fetched once, then rebound from
			// dataList afterwards.
			if(dataList.size()==0){
				httpRequest();
			}else{
				listviewadapter = new MessageListAdapter(MessageActivity.this, dataList);
				list_view.setAdapter(listviewadapter);
			}
			tongzhi.setTextColor(getResources().getColor(R.color.black));
			tongzhi.setBackgroundResource(R.drawable.shape_white_5dip);
			message.setTextColor(getResources().getColor(R.color.White));
			message.setBackgroundResource(R.color.new_black);
			break;
		} 
	}
	/////////////////////////////////////////////////////////// 网络请求///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 网络请求  系统消息
	 */
	private void httpRequest() {
		final Gson gson = new Gson();
		try {

			final RequestParams params = new RequestParams();
			
			MessageInfo queryPo = new MessageInfo();
			// The summary is the MD5 hex of the salt followed by the string BeanUtils.diyParams
			// builds from an empty MessageInfo. The same bean is copied into params alongside it.
			String joinToStr = BeanUtils.diyParams(queryPo, new String[] {}, null);
			String md5key = MD5KEY + joinToStr;
			String summary = DigestUtils.md5Hex(md5key);
			BeanUtils.diyRequestParams(params, queryPo, new String[] {});
			params.put("summary", summary);
			HttpUtil.get("http://www.appserver.example/wechapi/member/getSysNotice", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// Code "0" means success. For any other code, the server's msg is shown as
						// a toast. Exceptions raised while reading the JSON go to the catch, which
						// still closes the dialog.
						if (null != jsonObj&& jsonObj.getString("code").equals("0")) {
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								List<MessageInfo> firstBeans = gson
										.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<MessageInfo>>() {
												}.getType());
								// Notices are appended, not replaced. Header refresh clears
								// dataList first, so a reload does not duplicate rows.
								dataList.addAll(firstBeans);
								listviewadapter = new MessageListAdapter(MessageActivity.this, dataList);
								list_view.setAdapter(listviewadapter);
							}
						}else {
							ToastUtil.ToastMsgShort(mContext,
									jsonObj.getString("msg")); 
						}
						stopProgressDialog();
					}  catch (Exception e) {
						stopProgressDialog();
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(error, jsonObj);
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
	
	/**
	 * 网络请求  我的消息
	 */
	private void Message() {
		final Gson gson = new Gson();
		try {

			final RequestParams params = new RequestParams();
			// The signature covers only the salt and the credential; pageNo is sent outside it.
			String md5key = MD5KEY + credential;
			String summary = DigestUtils.md5Hex(md5key);
			params.put("credential", credential);
			params.put("pageNo", pageNo+"");
			params.put("summary", summary);

			HttpUtil.get("http://www.appserver.example/wechapi/message/getMessageList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (null != jsonObj&& jsonObj.getString("code").equals("0")) {
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								List<MessageInfo> lists = gson.fromJson(jsonObj.getString("data"),new TypeToken<List<MessageInfo>>() { }.getType());
								for(int i=0;i<lists.size();i++){
									// Each newly loaded message gets isOpen set to "0" before it
									// is added to the shared list.
									lists.get(i).setIsOpen("0");
								}
								myMessageList.addAll(lists);
								// Page 1 binds a new adapter because the ListView may be showing
								// notices. Later pages reuse myadapter and only notify it, so the
								// list grows in place.
								if(pageNo==1){
									myadapter = new MyMessageListAdapter(MessageActivity.this, myMessageList);
									list_view.setAdapter(myadapter);
								}else{
									myadapter.notifyDataSetChanged();
								}
							}
						}else {
							ToastUtil.ToastMsgShort(mContext,
									jsonObj.getString("msg")); 
						}
						stopProgressDialog();
					}  catch (Exception e) {
						stopProgressDialog();
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(error, jsonObj);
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
	@Override
	protected void onDestroy() {
		// Read marks are sent as the screen goes away; the request is fired and its outcome is not
		// shown to the user.
		MarkMessage();  //标记消息为已读
		super.onDestroy();
	}
	/*
	 * 标记消息 为已读
	 */
	private void MarkMessage() {
		final Gson gson = new Gson();
		try {

			final RequestParams params = new RequestParams();
			String md5key = MD5KEY + credential;
			String summary = DigestUtils.md5Hex(md5key);
			StringBuffer buffer= new StringBuffer();
			for(int i=0;i<ids.size();i++){
				buffer.append(ids.get(i)+",");
			}
			// Joins ids with commas and then drops the trailing one. For example, ids ["3","7"]
			// builds "3,7," and becomes "3,7". With no ids, the end index is -1 and substring
			// throws; the catch below prints the exception, and no request is sent.
			String readIds=buffer.toString().substring(0, buffer.toString().length()-1);
			params.put("credential", credential);
			params.put("readIds", readIds);
			params.put("summary", summary);

			// Every callback only defers to the base handler, so neither success nor failure of
			// the marking changes the screen.
			HttpUtil.get("http://www.appserver.example/wechapi/message/markMessage", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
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
