/*
 * Lists, page by page, the demands the logged-in member has responded to, with pull-down to reload
 * the first page and pull-up to load the next. pageNo is the shared state: the refresh callbacks
 * set it, httpRequest sends it, and the response either replaces dataList (page 1) or appends to
 * it before refreshing the adapter. A public static Handler lets other code show the progress
 * dialog, open a comment dialog for a row, or reload and confirm after a comment succeeds. Tapping
 * a row opens DemandDetailsActivity with that demand's id.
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
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyJoinDemandAdapter;
import com.company.seektrain.bean.Demand;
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

public class MyJoinDemandActivityNew extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener
{
	/**
	 * Static, so it points at the Handler of the most recently created instance.
	 */
	public static Handler handler;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private ListViewMyJoinDemandAdapter adapter;
	private List<Demand> dataList = new ArrayList<Demand>();
	/**
	 * 1-based page index; only page 1 clears dataList.
	 */
	private int pageNo = 1;
	ImageView home;
	String memberId = "41";
	protected String credential = "";
	TextView title;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case 1:
					startProgressDialog("");
					break;
				case 2:
					// arg1 must be a valid position in dataList and obj must be a String; the
					// dialog gets the credential and that demand's member id.
					DialogUtil.DemandComment(handler, mContext, credential,dataList.get(msg.arg1).getMemberId(), (String)msg.obj);
					break;		
				case 5:
					stopProgressDialog();
					// Reloads the current pageNo only, so if it is above 1, that page's demands
					// are appended again rather than replacing the list.
					httpRequest();
					ToastUtil.ToastMsgShort(mContext, "评论成功");
					break;
				}
				
				super.handleMessage(msg);
			};
		};
	}
	
	protected void loadContentView() 
	{
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		home = (ImageView) findViewById(R.id.home);
		// Missing preferences fall back to empty strings, which are then sent and signed as the
		// credential.
		memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		setContentView(R.layout.already_publish_event_new);
	}

	@SuppressLint("CutPasteId")
	protected void initView() 
	{
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.list_view);
		home = (ImageView) findViewById(R.id.home);
		title = (TextView) findViewById(R.id.title);
		title.setText("响应的需求");
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	protected void initData() 
	{
		startProgressDialog("");
		httpRequest();
	}

	protected void setListener()
	{
		home.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", dataList.get(position).getId());
				startActivity(DemandDetailsActivity.class,bundle);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.home:
			finish();
			break;
		}
	}


	public void onFooterRefresh(PullToRefreshView view) 
	{
		mPullToRefreshView.postDelayed(new Runnable() 
		{
			public void run() 
			{
				// pageNo rises before the request, and the footer is marked complete right away
				// without waiting for the response. An empty page leaves dataList unchanged but
				// keeps the raised pageNo.
				pageNo = pageNo + 1;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	public void onHeaderRefresh(PullToRefreshView view) 
	{
		mPullToRefreshView.postDelayed(new Runnable()
		{
			public void run()
			{
				pageNo = 1;
				httpRequest();
				// The refresh label shows the current local time as year, month and day followed
				// by hours:minutes:seconds.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateText = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(dateText);
			}
		}, 1000);
	}

	private void httpRequest()
	{
		Gson gson = new Gson();
		try 
		{
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			//签名：密钥+凭证+时间戳的MD5
			String keyword = "SIGNING_SALT_PLACEHOLDER" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(keyword);
			params.put("timeStamp", String.valueOf(timeStamp));
			params.put("pageNo",String.valueOf(pageNo));
			params.put("credential", credential);
			params.put("summary", summary);
			HttpUtil.get("http://api.example/wechapi/demand/getMyChoicedDemandList", params,new JsonHttpResponseHandler()
			{
				public void onSuccess(int statusCode, JSONObject jsonObj)
				{
					try 
					{
						if(jsonObj!=null&&jsonObj.getString("code").equals("0"))
						{
							// An empty data array leaves both the list and the adapter as they
							// are.
							if(!BeanUtils.isEmptyJson(jsonObj.getString("data")))
							{
								if (pageNo == 1)
								{
									dataList.clear();
								}
								dataList.addAll(gson.fromJson(jsonObj.getString("data"),new TypeToken<List<Demand>>() {}.getType()));
								// The adapter is created with dataList on the first non-empty
								// page; later pages only change dataList and notify.
								if (adapter == null)
								{
									adapter = new ListViewMyJoinDemandAdapter(mContext, dataList);
									listView.setAdapter(adapter);
								}
								else
								{
									adapter.notifyDataSetChanged();
								}
							}
						}
						else
						{
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}
				public void onFailure(Throwable throwable, JSONObject jsonObj) 
				{
					super.onFailure(throwable, jsonObj);
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					// The dialog is stopped here and again in onFinish, which runs after success
					// or failure.
					stopProgressDialog();
				}
				public void onFinish() 
				{
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
