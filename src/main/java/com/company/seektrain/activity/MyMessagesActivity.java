/*
 * Shows the user's system notices in a list. initData opens a progress dialog and calls
 * httpRequest, which needs the context set in loadContentView and the list_view found in initView.
 * httpRequest sends a GET request signed with an MD5 summary, parses the JSON "data" array into
 * MessageInfo objects, and binds them to the ListView through MessageListAdapter.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MessageListAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.MessageInfo;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMessagesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Rows are appended after each successful response and never cleared, so a second request
	 * would add to the rows already shown.
	 */
	private List<BaseEntity> dataList = new ArrayList<BaseEntity>();
	
	private Context context;
	private MessageListAdapter listviewadapter;
	private ListView list_view;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadContentView() {
		context = this;
		shareUtils = new SharePreferenceUtil(context);
		// Stored in an inherited field; it falls back to an empty string when no credential has
		// been saved.
		credential = shareUtils.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.my_message);
		
	}

	@Override
	protected void initView() {
		initTitlebar("我的消息", R.drawable.iconfont_fanhui, "",-1, "");
		list_view = ((ListView) findViewById(R.id.list_view));
		
	}

	@Override
	protected void initData() {
		// The dialog is stopped in onSuccess or onFailure and again in onFinish.
		startProgressDialog("");
		httpRequest();
		 
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgLeft://返回
			onClickLeft();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询消息列表数据
	 */
	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			MessageInfo queryPo = new MessageInfo();
			// The summary is the MD5 hex of a fixed prefix plus the serialized query fields. The
			// request carries those same fields, so the server can recompute the summary and
			// compare.
			String str = BeanUtils.diyParams(queryPo, new String[]{}, null);
			String srcStr = "YOUR_SUMMARY_SALT" + str;
			String summary = DigestUtils.md5Hex(srcStr);//MD5加密
			BeanUtils.diyRequestParams(params, queryPo, new String[]{});
			params.put("summary", summary);
			
			HttpUtil.get("http://www.service.example/wechapi/member/getSysNotice", params,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// An empty data payload leaves the list untouched and sets no adapter.
							if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
								List<MessageInfo> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<MessageInfo>>() {}.getType());
								dataList.addAll(firstBeans);
								// Each response builds a new adapter over the shared dataList.
								listviewadapter = new MessageListAdapter(context,dataList);
								list_view.setAdapter(listviewadapter);
							}
						}else{
							ToastUtil.ToastMsgShort(context,jsonObj.getString("msg"));									
						}
						stopProgressDialog();
					}catch (Exception e) {
						stopProgressDialog();
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Every failure shows the same no-network message, whatever the cause.
					ToastUtil.ToastMsgShort(context,"没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(e, errorResponse);
				}
				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	

}
