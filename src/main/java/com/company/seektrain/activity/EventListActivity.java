/*
 * Shows a paged list of events from a remote event-search service, filtered by category, skill,
 * sort, city, area, location and keyword. httpRequest is the single loader. onStart,
 * forHttpRequest, the keyboard search action and a header pull reset pageNo to 1 and clear
 * dataList first. A footer pull increments pageNo, so the next response is appended. Both response
 * handlers fill the shared dataList, attaching a new adapter on page 1 and notifying it on later
 * pages. nearByUsers sends a similar request and hands the parsed results to a map screen.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewEventAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.OverlayPo;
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EventListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	ImageView addButton;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView mPullToRefreshView2;
	ImageView paixu, homeImage, shaixuanImage;
	private GridView traner_gridview;
	private ListView list_view;
	private ListViewEventAdapter listviewadapter;
	/**
	 * Checked before the response handlers build or refresh the adapter; it starts true.
	 */
	private Boolean falg = true;
	/**
	 * One-based page index sent with every request; only onFooterRefresh advances it, and every
	 * other reload path sets it back to 1.
	 */
	private int pageNo = 1;
	private List<Event> dataList;
	String categoryId = "";
	String skillId = "";
	/**
	 * sortId, categoryId, skillId and areaLId are copied from the inherited selection fields each
	 * time httpRequest runs, so their initial values are only placeholders.
	 */
	String sortId = "1";
	String areaLId = "";
	String keywords = "";
	private RadioButton radio_button1, radio_button3, radio_button4;
	static Handler handler;
	public static Date currentDate = new Date();
	private EditText searchText;
	/**
	 * Static, so the filter panel's open state is shared across instances; onDestroy resets it to
	 * match the panel hidden in initView.
	 */
	static boolean issx = false;
	LinearLayout shaixuanLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.event_list);
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The progress dialog opened here is closed by the first request's handlers. cityId and
		// areaId are blanked after the area and location setup calls, and onStart blanks them
		// again before loading.
		startProgressDialog("");
		initSkills(0, "", "");
		initCityAreas(0);
		InitLocation();
		cityId = "";
		areaId = "";
	}

	@Override
	protected void initView() {
		addButton = (ImageView) findViewById(R.id.add_button);
		shaixuanLL = (LinearLayout) findViewById(R.id.lin_viewpager);
		// Starts hidden to match issx being false; the filter icon in onClick toggles both
		// together.
		shaixuanLL.setVisibility(View.GONE);
		shaixuanImage = (ImageView) findViewById(R.id.event_list_shaixuan);
		paixu = (ImageView) findViewById(R.id.paixu);
		homeImage = (ImageView) findViewById(R.id.home);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		traner_gridview = (GridView) findViewById(R.id.traner_gridview);
		list_view = (ListView) findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		searchText = (EditText) findViewById(R.id.searchText);
	}

	@Override
	protected void initData() {
		// The role test is a substring match, so a stored value of "2" or "12" shows the add
		// button and "1" hides it.
		if (SharePreferenceUtil.getParam("USER_ROLE", "").toString()
				.contains("2")) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}
		// The adapter is built over this same list instance, so later clear() and addAll() calls
		// reach the screen through notifyDataSetChanged.
		dataList = new ArrayList<Event>();
		// A keyword passed by the caller pre-fills the search box; httpRequest reads the box, so
		// the first load then takes the POST search path.
		if (getIntent().getStringExtra("keywords") != null) {
			searchText.setText(getIntent().getStringExtra("keywords"));
		} else {
			searchText.setText("");
		}
	}

	@Override
	protected void onClickRight() {
	}

	@Override
	protected void forHttpRequest() {

		// Restarts from the first page with an empty list before asking the server again.
		pageNo = 1;
		dataList.clear();
		httpRequest();
		super.forHttpRequest();
	}

	@Override
	protected void onStart() {
		// Each time the activity becomes visible the list is rebuilt from page 1 with city and
		// area filters cleared.
		pageNo = 1;
		dataList.clear();
		cityId = "";
		areaId = "";
		httpRequest();
		super.onStart();
	}

	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			// Trimmed, so an entry of only spaces becomes "" and is treated as no keyword.
			keywords = searchText.getText().toString().trim();
			// A selection of -1 is sent as an empty string; the inherited field itself is
			// overwritten, so the change persists for later requests.
			if (groupId.equals("-1")) {
				groupId = "";
			}
			if (childId.equals("-1")) {
				childId = "";
			}
			categoryId = groupId;
			skillId = childId;
			areaLId = areaId;
			sortId = sortSelectId;

			RequestParams params = new RequestParams();
			Event queryPo = new Event();
			queryPo.setCategoryId(categoryId);
			queryPo.setSkillId(skillId);
			queryPo.setSortId(sortId);
			queryPo.setCityId(cityId);
			queryPo.setAreaId(areaLId);
			queryPo.setLongs(Longitude + "");
			queryPo.setLats(Latitude + "");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords(keywords);
			// The summary signs only categoryId, sortId and pageNo: BeanUtils.diyParams turns
			// those three into a string, a fixed prefix is put in front, and the result is
			// MD5-hashed. The other request fields travel unsigned.
			String[] fields = {"categoryId","sortId","pageNo"};
			String summaryKey = "YOUR_API_KEY" + BeanUtils.diyParams(queryPo, fields, null);
			String summary = DigestUtils.md5Hex(summaryKey);
			// All nine fields, including the signed ones, are copied from queryPo into the request
			// parameters.
			String[] fields_ = {"categoryId","sortId","cityId","areaId","skillId","longs","lats","pageNo","keywords"};
			BeanUtils.diyRequestParams(params, queryPo, fields_);
			params.put("summary", summary);
			// a keyword search is posted, a plain listing is fetched with GET
			if(!BeanUtils.isEmptyJson(keywords)){
			HttpUtil.post("http://www.trainapp.example/wechapi/event/searchEventList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// A code of "0" means success; any other code shows the server's
								// msg text as a toast.
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										// The data array is parsed as Event objects and appended,
										// so pages accumulate in dataList in arrival order.
										List<Event> firstBeans = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<Event>>() {
												}.getType());
										dataList.addAll(firstBeans);
										// On page 1 a fresh adapter replaces whatever the ListView
										// held; later pages only notify the existing adapter of
										// the appended rows.
										if (pageNo == 1) {
											if (falg) {
												listviewadapter = new ListViewEventAdapter(
														mContext, dataList);
												list_view
														.setAdapter(listviewadapter);
											}
										} else {
											if (falg) {
												listviewadapter
														.notifyDataSetChanged();
											}
										}
									} else {
										// An empty data field still refreshes the list, so a list
										// cleared for page 1 shows as empty.
										listviewadapter.notifyDataSetChanged();
									}
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								// Parse or JSON errors are printed and dropped; rows added before
								// the error stay in dataList.
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							// The dialog is closed here and again in onFinish; the toast reports a
							// network problem for any failure.
							stopProgressDialog();
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
			}else{
				// Plain listing without a keyword: same endpoint and parameters, handled exactly
				// like the POST branch.
				HttpUtil.get("http://www.trainapp.example/wechapi/event/searchEventList", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, JSONObject jsonObj) {
								try {
									if (jsonObj != null
											&& jsonObj.getString("code")
													.equals("0")) {
										if (!BeanUtils.isEmptyJson(jsonObj
												.getString("data"))) {
											List<Event> firstBeans = gson.fromJson(
													jsonObj.getString("data"),
													new TypeToken<List<Event>>() {
													}.getType());
											dataList.addAll(firstBeans);
											if (pageNo == 1) {
												if (falg) {
													listviewadapter = new ListViewEventAdapter(
															mContext, dataList);
													list_view
															.setAdapter(listviewadapter);
												}
											} else {
												if (falg) {
													listviewadapter
															.notifyDataSetChanged();
												}
											}
										} else {
											listviewadapter.notifyDataSetChanged();
										}
									} else {
										ToastUtil.ToastMsgShort(mContext,
												jsonObj.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								super.onSuccess(statusCode, jsonObj);
							}

							@Override
							public void onFailure(Throwable error, JSONObject jsonObj) {
								super.onFailure(error, jsonObj);
								stopProgressDialog();
								ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							}

							@Override
							public void onFinish() {
								stopProgressDialog();
								super.onFinish();
							}
						});
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void setListener() {
		shaixuanImage.setOnClickListener(this);
		paixu.setOnClickListener(this);
		homeImage.setOnClickListener(this);
		radio_button1.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		findViewById(R.id.btn_trainersMap).setOnClickListener(this);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext,
						PublishEventActivityNew.class));
			}
		});
		// Grid and list clicks both use the row index directly as a dataList index; they open
		// different detail screens, passing only the event id.
		traner_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				Bundle bundle = new Bundle();
				bundle.putString("id", dataList.get(index).getId());
				startActivity(EventDetailsActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				Bundle bundle = new Bundle();
				Event r = (Event) dataList.get(index);
				bundle.putString("id", dataList.get(index).getId());
				startActivity(EventDetailsActivityNew.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled. It hides the keyboard, then
				// reloads from page 1, and returning true consumes the action; other actions
				// return false and fall through.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					startProgressDialog("");
					pageNo = 1;
					dataList.clear();
					httpRequest();
					flag = true;
				}
				return flag;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.paixu:
			showSortWindow(paixu, ApiUtils.EVENT_SORT);
			break;
		case R.id.event_list_shaixuan:
			// Toggles the filter panel and keeps issx in step with its visibility.
			if (issx == true) {
				shaixuanLL.setVisibility(View.GONE);
				issx = false;
			} else {
				shaixuanLL.setVisibility(View.VISIBLE);
				issx = true;
			}
			break;

		case R.id.radio_button1:
			// Opens the category/skill picker; the arrow icons mark which dropdown is open, up on
			// the pressed button and down on the other.
			showWindow(radio_button1);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);

			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			break;

		case R.id.radio_button3:
			showAreaWindow(radio_button3);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);

			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			break;
		case R.id.btn_trainersMap:
			startProgressDialog("");
			nearByUsers();// 地图找找
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// After a one-second delay the next page is requested. The footer indicator is cleared as
		// soon as httpRequest returns, not when the asynchronous response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo += 1;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

		// The second pull view sends no request; it only has its footer indicator cleared after
		// the same delay.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing and notifying before the request removes old rows at once, so they do
				// not linger while page 1 loads. The formatted current time becomes the header's
				// last-refreshed label.
				pageNo = 1;
				dataList.clear();
				if (listviewadapter != null) {
					listviewadapter.notifyDataSetChanged();
				}
				httpRequest();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);

		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView2.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}

	/**
	 * Sends a nearby search with category, skill, sort and keyword blank, areaId fixed to -99, and
	 * the current city, location and page. The results are parsed as OverlayPo items and opened in
	 * BaiduMapActivity with optionType "4". If data is empty, nothing opens and no message is
	 * shown.
	 */
	private void nearByUsers() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Event queryPo = new Event();
			queryPo.setCategoryId("");
			queryPo.setSkillId("");
			queryPo.setSortId("");
			queryPo.setCityId(cityId);
			queryPo.setAreaId("-99");
			queryPo.setLongs(Longitude + "");
			queryPo.setLats(Latitude + "");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords("");
			String[] fields = {"categoryId","sortId","pageNo"};
			String summaryKey = "YOUR_API_KEY" + BeanUtils.diyParams(queryPo, fields, null);
			String summary = DigestUtils.md5Hex(summaryKey);
			String[] fields_ = {"categoryId","sortId","cityId","areaId","skillId","longs","lats","pageNo","keywords"};
			BeanUtils.diyRequestParams(params, queryPo, fields_);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainapp.example/wechapi/event/searchEventList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {

									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										List<OverlayPo> firstBeans = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<OverlayPo>>() {
														}.getType());
										Bundle bundle = new Bundle();
										// The cast works because Gson builds an ArrayList for a
										// List type token, and ArrayList is Serializable.
										bundle.putSerializable("dataList",
												(Serializable) firstBeans);
										bundle.putSerializable("optionType",
												"4");
										startActivity(BaiduMapActivity.class,
												bundle);
									}
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
								// The dialog is stopped on success, on the error branch and in the
								// catch, and again in onFinish, so every outcome closes it.
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							stopProgressDialog();
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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

	@Override
	protected void onDestroy() {
		// Resets the shared static flag so the next instance, whose panel starts hidden, begins in
		// the matching state.
		issx = false;
		super.onDestroy();
	}
}
