/*
 * Shows nearby friends in a pull-to-refresh list. When no keyword is given, it starts from a copy
 * of the radar's momentFriends; otherwise it queries the server once a location is available.
 * Pulling the header resets pageNo to 1 and clears the rows; pulling the footer advances pageNo.
 * Both then call httpRequest, which replaces the list and adapter for page 1 and appends for later
 * pages. Tapping a row opens MemberDetailActivity with that row's id.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMomentAdapter;
import com.company.seektrain.bean.MomentFriends;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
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

public class MomentListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * One-based page index sent as pageNo; page 1 replaces the list and any higher page appends to
	 * it.
	 */
	private int pageNo = 1;
	ListView listView;
	ImageView home;
	ListViewMomentAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	String keywords = "";
	/**
	 * The adapter shows this list, so a page-1 response assigns a new list and builds a new
	 * adapter, while later pages mutate it in place.
	 */
	List<MomentFriends> list = new ArrayList<MomentFriends>();

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
				.toString();
		if (MomentActivity.momentFriends != null) {
			// Copies the radar result, so clearing or appending here leaves MomentActivity's
			// static list untouched.
			list = new ArrayList<MomentFriends>(MomentActivity.momentFriends);
		}
		isLogin();
		setContentView(R.layout.activity_moment_list);
		InitLocation();
		if (getIntent().getStringExtra("keywords") != null) {
			keywords = getIntent().getStringExtra("keywords");
		} else {
			keywords = "";
		}
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 监听点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Position maps straight into list, which matches the rows only while the adapter
				// was built on this same list object.
				bundle.putString("id", list.get(position).getId());
				startActivity(MemberDetailActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		// 雷达的结果只在不带搜索关键字时使用
		if (MomentActivity.momentFriends != null && keywords.equals("")) {
			adapter = new ListViewMomentAdapter(mContext, list);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void ForGetLocation() {
		// A null adapter means the radar result was not used, because a keyword was given or no
		// data existed, so the list must come from the server.
		if (adapter == null) {
			httpRequest();
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Waits one second, then advances the page and requests it.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advances even if the previous page was empty or failed, so each footer pull asks
				// for the next page number.
				pageNo += 1;
				httpRequest();
				// Signals completion as soon as the request is sent, without waiting for the
				// response.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo = 1;
				// Clears and notifies first, so stale rows vanish while the page-1 request is in
				// flight.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				httpRequest();
				// The formatted current time is passed to the header as its last-refresh label.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateString = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(dateString);
			}
		}, 1000);
	}

	/**
	 * Same signed query as MomentActivity's httpRequest plus pageNo. On code "0" with non-empty
	 * data, page 1 swaps in a new list and adapter and later pages append; otherwise the server
	 * msg is toasted.
	 */
	private void httpRequest() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String text = "YOUR_SUMMARY_KEY" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(text);
			params.put("credential", credential);
			params.put("longs", Longitude + "");
			params.put("lats", Latitude + "");
			params.put("keywords", keywords);
			params.put("pageNo", pageNo + "");
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.get("http://api.example/wechapi/moment/queryMomentFriendsList",
					params, new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj == null
										|| !jsonObj.getString("code")
												.equals("0")) {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								} else {
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										if (pageNo == 1) {
											list = gson
													.fromJson(
															jsonObj.getString("data"),
															new TypeToken<List<MomentFriends>>() {
															}.getType());
											adapter = new ListViewMomentAdapter(
													mContext, list);
											listView.setAdapter(adapter);
										} else {
											List<MomentFriends> data = gson
													.fromJson(
															jsonObj.getString("data"),
															new TypeToken<List<MomentFriends>>() {
															}.getType());
											// Appending works because the adapter built on page 1,
											// or in initView, holds this same list object, so one
											// notify redraws the new rows.
											list.addAll(data);
											adapter.notifyDataSetChanged();
										}

									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});
		} catch (Exception e) {
		}
	}


}
