/*
 * Shows a paged, filterable list of courses from a remote course search endpoint, with a way to
 * open the found courses on a map. The base activity's hooks set up the layout, views, data and
 * listeners, and location, refresh, search and filter actions all lead into httpRequest.
 * httpRequest copies the inherited filter selections into the request, signs part of it with an
 * MD5 summary, and appends each page of results to the shared dataList. Page 1 builds a fresh
 * adapter over dataList, while later pages only notify it. Search, pull-down and forHttpRequest
 * reset pageNo to 1 and clear dataList first, and pull-up advances pageNo.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewCourseAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Course;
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
import com.sage.popupwindow.SwingBottomInAnimationAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CourseListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	ImageView homeImage;
	ImageView shaixuanImage;
	ImageView addButton;
	ImageView paixu;
	private RadioButton radio_button1;
	private RadioButton radio_button3;
	private RadioButton radio_button4;
	private Button btn_trainersMap;
	private Button btn_toTop;
	private EditText searchText;
	LinearLayout shaixuanLL;
	private Boolean falg = true;
	private ListView list_view;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView mPullToRefreshView2;
	private ListViewCourseAdapter listviewadapter;
	private List<Course> dataList;
	/**
	 * The page requested next is 1-based; httpRequest reads it for both the signature and the
	 * pageNo parameter.
	 */
	private int pageNo = 1;
	/**
	 * These defaults are overwritten from groupId, childId, areaId and sortSelectId at the start
	 * of every httpRequest, so they never reach the server unchanged.
	 */
	String categoryId = "13";
	String skillId = "16";
	String sortId = "1";
	String areaLId = "";
	String keywords = "";
	/**
	 * Static, so the filter panel's open or closed flag is shared by every instance of this
	 * activity.
	 */
	static boolean issx = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.course_list);
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		initSkills(0, "", "");
		initCityAreas(0);
		startProgressDialog("");
		InitLocation();// 重新定位
		// City and area are cleared so that the first requests carry empty city and area filters.
		cityId = "";
		areaId = "";
	}

	@Override
	protected void initView() {
		cityId = "";
		areaLId = "";
		shaixuanLL = (LinearLayout) findViewById(R.id.lin_viewpager);
		shaixuanLL.setVisibility(View.GONE);
		shaixuanImage = (ImageView) findViewById(R.id.event_list_shaixuan);
		paixu = (ImageView) findViewById(R.id.paixu);
		homeImage = (ImageView) findViewById(R.id.home);
		addButton = (ImageView) findViewById(R.id.add_button);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		list_view = (ListView) findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		btn_toTop = (Button) findViewById(R.id.btn_toTop);
		btn_trainersMap = (Button) findViewById(R.id.btn_trainersMap);
		searchText = (EditText) findViewById(R.id.searchText);

	}

	@Override
	protected void initData() {
		dataList = new ArrayList<Course>();
		// This is a substring test, so a stored role of "3" or "23" both show the publish button.
		if (SharePreferenceUtil.getParam("USER_ROLE", "").toString()
				.contains("3")) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}
		// A keywords extra passed by the caller pre-fills the search box, and httpRequest then
		// sends it.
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
		// The list is reset to page 1 and emptied before requesting, so the page-1 branch of the
		// response builds a new adapter; the base implementation runs afterwards.
		pageNo = 1;
		dataList.clear();
		httpRequest();
		super.forHttpRequest();
	}

	@Override
	protected void ForGetLocation() {
	
		// Requests with the current pageNo and without clearing dataList, so any rows already
		// loaded are kept and the results are appended.
		httpRequest();
	}

	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			keywords = searchText.getText().toString().trim();
			// A value of "-1" from the category pickers is sent as an empty parameter, e.g.
			// groupId "-1" becomes categoryId "".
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
			// Only the prefix, categoryId, sortId and pageNo are signed; e.g. category "", sort
			// "1" and page 2 hash the prefix followed by "12", and the other parameters are
			// unsigned.
			final String summaryKey = "YOUR_SUMMARY_SALT" + categoryId + sortId
					+ pageNo;
			final String summary = DigestUtils.md5Hex(summaryKey);
			params.put("categoryId", categoryId);
			params.put("wSkillId", skillId);
			params.put("sortId", sortId);
			params.put("cityId", cityId);
			params.put("areaId", areaId);
			// Coordinates are sent as their decimal string forms.
			params.put("longs", Longitude + "");
			params.put("lats", Latitude + "");
			params.put("pageNo", pageNo + "");
			params.put("keywords", keywords);
			params.put("summary", summary);
			// The keyword text decides the method: when BeanUtils.isEmptyJson reports it as
			// non-empty the parameters are POSTed, otherwise the same URL is requested with GET.
			if (!BeanUtils.isEmptyJson(keywords)) {
				HttpUtil.post("http://www.api-host.example/wechapi/course/searchCourseList", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									JSONObject jsonObj) {
								try {
									if (jsonObj != null
											&& jsonObj.getString("code")
													.equals("0")) {
										if (!BeanUtils.isEmptyJson(jsonObj
												.getString("data"))) {
											List<Course> firstBeans = gson
													.fromJson(
															jsonObj.getString("data"),
															new TypeToken<List<Course>>() {
															}.getType());
											dataList.addAll(firstBeans);
											// The adapter wraps dataList itself, so on later pages
											// addAll plus notifyDataSetChanged is enough to show
											// the appended rows.
											if (pageNo == 1) {
												listviewadapter = new ListViewCourseAdapter(
														mContext, dataList);
												list_view.setAdapter(listviewadapter);
											} else {
												listviewadapter
														.notifyDataSetChanged();
											}

										} else {
											listviewadapter
													.notifyDataSetChanged();
										}
									} else {
										// A non-zero code shows the server's msg text as a toast,
										// and the list is left unchanged.
										ToastUtil.ToastMsgShort(mContext,
												jsonObj.getString("msg"));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								// The superclass handler runs even when parsing threw, because the
								// exception is caught above.
								super.onSuccess(statusCode, jsonObj);
							}

							@Override
							public void onFailure(Throwable throwable,
									JSONObject jsonObj) {
								super.onFailure(throwable, jsonObj);
								// The dialog is stopped here and again in onFinish, so it closes
								// whether the request fails or succeeds.
								stopProgressDialog();
								ToastUtil.ToastMsgShort(mContext,
										"没有网络,请检查网络设置");
							}

							@Override
							public void onFinish() {
								stopProgressDialog();
								super.onFinish();
							}
						});

			} else {
				HttpUtil.get("http://www.api-host.example/wechapi/course/searchCourseList", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									JSONObject jsonObj) {
								try {
									if (jsonObj != null
											&& jsonObj.getString("code")
													.equals("0")) {
										// An empty data result here only notifies an existing
										// adapter, so the list shows what dataList holds.
										if (!BeanUtils.isEmptyJson(jsonObj
												.getString("data"))) {
											List<Course> firstBeans = gson
													.fromJson(
															jsonObj.getString("data"),
															new TypeToken<List<Course>>() {
															}.getType());
											dataList.addAll(firstBeans);
											if (pageNo == 1) {
												listviewadapter = new ListViewCourseAdapter(
														mContext, dataList);
												list_view.setAdapter(listviewadapter);
											} else {
												listviewadapter
														.notifyDataSetChanged();
											}

										} else if (listviewadapter != null) {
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
							public void onFailure(Throwable throwable,
									JSONObject jsonObj) {
								super.onFailure(throwable, jsonObj);
								stopProgressDialog();
								ToastUtil.ToastMsgShort(mContext,
										"没有网络,请检查网络设置");
							}

							@Override
							public void onFinish() {
								stopProgressDialog();
								super.onFinish();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		shaixuanImage.setOnClickListener(this);
		paixu.setOnClickListener(this);
		homeImage.setOnClickListener(this);
		addButton.setOnClickListener(this);
		btn_trainersMap.setOnClickListener(this);
		btn_toTop.setOnClickListener(this);
		radio_button1.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes dataList directly, which holds because the adapter, wrapped
				// or not, is built over that same list.
				bundle.putString("id", dataList.get(position).getId());
				startActivity(CourseDetailsActivity.class, bundle);
				// 渐入动画
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		// 软键盘监听
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled: it hides the keyboard, restarts at
				// page 1 with an empty list and returns true to consume the event. Other actions
				// return false and get default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);// 强制隐藏键盘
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
		case R.id.add_button:
			// The button is visible only for roles containing "3", as set in initData.
			startActivity(PublishCoursesActivityNew.class);
			break;
		case R.id.paixu:
			showSortWindow(paixu, ApiUtils.COURSE_SORT);

			break;
		case R.id.event_list_shaixuan:
			// Each tap flips the filter panel between hidden and shown and records the new state
			// in issx.
			if (issx) {
				shaixuanLL.setVisibility(View.GONE);
				issx = false;
			} else {
				shaixuanLL.setVisibility(View.VISIBLE);
				issx = true;
			}
			break;
		case R.id.radio_button1:
			// The opened picker's arrow points up and the other's points down, so only one filter
			// looks active at a time.
			showWindow(radio_button1);// 显示筛选框
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			break;
		case R.id.radio_button3:
			showAreaWindow(radio_button3);// 区域筛选
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			break;
		case R.id.btn_trainersMap:
			startProgressDialog("");
			// The progress dialog is started here because nearByUsers does not start one itself;
			// its callbacks close it.
			nearByUsers();// 地图找找
			break;
		case R.id.btn_toTop:
			// Nothing happens until page 1 has loaded, because listviewadapter is still null
			// before that.
			if (listviewadapter != null) {
				// The existing adapter is wrapped in an animating adapter and set on the list
				// again, which redraws the list from its first row; dataList and pageNo stay as
				// they are.
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
						listviewadapter);
				swingBottomInAnimationAdapter.setAbsListView(list_view);
				list_view.setAdapter(swingBottomInAnimationAdapter);
			}
			break;
		default:
			break;
		}
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay the next page is requested, and the footer is marked complete as
		// soon as the request starts, not when the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo += 1;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		// The second pull view only has its footer closed; it never requests data itself.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing dataList and notifying the adapter first empties the visible list while
				// page 1 is being fetched again.
				pageNo = 1;
				dataList.clear();
				if (listviewadapter != null) {
					listviewadapter.notifyDataSetChanged();
				}
				httpRequest();
				// The formatted current time is passed to the header as its last-refresh label.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
		// As with the footer, the second view only ends its refresh animation and shows the
		// timestamp.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				mPullToRefreshView2.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}

	// 地图找人：查询课程位置后在地图上显示 (optionType=3)
	private void nearByUsers() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// The query ignores the category, skill, sort and keyword filters and keeps only the
			// current city, the coordinates and pageNo; the area is fixed at "-99".
			final Course queryPo = new Course();
			queryPo.setCategoryId("");
			queryPo.setSkillId("");
			queryPo.setSortId("");// 排序参数
			queryPo.setCityId(cityId);// 当前城市iD
			queryPo.setAreaId("-99");
			queryPo.setLongs(Longitude + "");
			queryPo.setLats(Latitude + "");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords("");
			String[] fields = { "categoryId", "sortId", "pageNo" };
			// The summary is the MD5 of the prefix followed by BeanUtils.diyParams over queryPo's
			// categoryId, sortId and pageNo fields.
			final String summaryKey = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(queryPo, fields, null);
			final String summary = DigestUtils.md5Hex(summaryKey);
			String[] fields1 = { "categoryId", "sortId", "skillId", "cityId",
					"areaId", "longs", "lats", "pageNo", "keywords" };
			// BeanUtils.diyRequestParams copies the nine listed queryPo fields into the request
			// parameters before the summary is added.
			BeanUtils.diyRequestParams(params, queryPo, fields1);
			params.put("summary", summary);
			HttpUtil.get("http://www.api-host.example/wechapi/course/searchCourseList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										// The same endpoint's data is parsed here as OverlayPo
										// items and not as Course items, and the whole list is
										// passed to the map screen together with optionType "3".
										List<OverlayPo> firstBeans = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<OverlayPo>>() {
														}.getType());
										Bundle bundle = new Bundle();
										bundle.putSerializable("dataList",
												(Serializable) firstBeans);
										bundle.putSerializable("optionType",
												3 + "");
										startActivity(BaiduMapActivity.class,
												bundle);

									}
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
								// An empty data array opens nothing; the dialog is just closed, on
								// both the success path and the exception path.
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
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
			e.printStackTrace();
		}
	}
}
