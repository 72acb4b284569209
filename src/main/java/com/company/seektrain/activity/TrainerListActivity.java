/*
 * Shows a pageable list of trainers fetched from a remote query. The query is filtered by values
 * held in the base activity (group and child selection, city and area, sort, sex, age) and by the
 * search box text. httpRequest copies those values into a Trainer query object, adds an MD5
 * summary of selected fields and posts it. Each returned page is appended to dataList, which both
 * the list and grid adapters read. Pull-down refresh and search reset pageNo to 1 and clear
 * dataList first, while pull-up increments pageNo and appends.
 */
package com.company.seektrain.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.GridViewAdapter;
import com.company.seektrain.adapter.ListViewTrainAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.SwingBottomInAnimationAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TrainerListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private Button btn_toTop, btn_trainersMap;
	/**
	 * When true, responses go to listviewadapter and list_view; when false, they go to gvadapter
	 * and traner_gridview. It starts true.
	 */
	private Boolean falg = true;

	private ListViewTrainAdapter listviewadapter;
	/**
	 * Backing list shared by both adapters and by both item click handlers; clicked positions
	 * index straight into it, so its order must match what the adapter shows.
	 */
	private List<BaseEntity> dataList;

	private RadioButton radio_button1, radio_button3, radio_button4,
			radio_button5;
	RelativeLayout shaixuanLL;
	ImageView shaixuanImage, paixu, homeImage;
	/**
	 * Static, so this open or closed flag is shared by every instance of the activity and keeps
	 * its value between them, while initView always starts the panel hidden.
	 */
	static boolean issx = false;

	private GridView traner_gridview;
	private ListView list_view;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView mPullToRefreshView2;

	/**
	 * One-based page index sent with every query. A response for page 1 builds a fresh adapter,
	 * and any higher page is appended to the existing one.
	 */
	private int pageNo = 1;
	private String categoryId = "";
	private String skillId = "";
	/**
	 * The default "1" is replaced by sortSelectId before every query.
	 */
	private String sortId = "1";
	private String areaLId = "";
	private String keywords = "";

	private GridViewAdapter gvadapter;
	private EditText searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Sets the layout, loads city and skill choices and starts location lookup with the progress
	 * dialog shown. No trainer query is posted here; ForGetLocation posts it.
	 */
	@Override
	protected void loadContentView() {

		setContentView(R.layout.trainer_list);
		mContext = TrainerListActivity.this;

		// 初始化城市信息
		initCityAreas(0);

		// 初始化技能信息
		initSkills(0, "", "");

		startProgressDialog("");

		InitLocation();

	}

	@Override
	protected void initView() {
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);
		radio_button5 = (RadioButton) findViewById(R.id.radio_button5);
		shaixuanLL = (RelativeLayout) findViewById(R.id.lin_viewpager);
		// The filter panel starts hidden; the event_list_shaixuan click toggles it through issx.
		shaixuanLL.setVisibility(View.GONE);
		shaixuanImage = (ImageView) findViewById(R.id.event_list_shaixuan);
		paixu = (ImageView) findViewById(R.id.paixu);
		homeImage = (ImageView) findViewById(R.id.home);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		traner_gridview = (GridView) findViewById(R.id.traner_gridview);
		list_view = (ListView) findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// Both pull views report to this activity, and the refresh callbacks ignore which view
		// fired, so either one triggers the same query.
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

		// Clears the base class city and area values so the first query carries no location
		// filter.
		cityId = "";
		areaId = "";

		dataList = new ArrayList<BaseEntity>();

		// gvadapter is created here over the empty dataList so it is non-null when onHeaderRefresh
		// notifies it. listviewadapter exists only after a page-1 response while falg is true.
		gvadapter = new GridViewAdapter(this, dataList);
		traner_gridview.setAdapter(gvadapter);

		// Prefills the search box from the "keywords" extra; httpRequest reads the box back, so a
		// caller can open the list already filtered.
		if (getIntent().getStringExtra("keywords") != null) {
			searchText.setText(getIntent().getStringExtra("keywords"));
		} else {
			searchText.setText("");
		}
	}

	@Override
	protected void onClickRight() {
	}

	/**
	 * Restarts from page 1 with an empty list before querying, then lets the base class run its
	 * own step.
	 */
	@Override
	protected void forHttpRequest() {
		pageNo=1;
		dataList.clear();
		httpRequest();
		super.forHttpRequest();
	}

	/**
	 * Queries with the current pageNo and dataList unchanged; on first load these are still 1 and
	 * empty.
	 */
	@Override
	protected void ForGetLocation() {
		startProgressDialog("");
		httpRequest();
	}

	/**
	 * Rebuilds the query from current state on every call, so a filter change takes effect at the
	 * next request. Any exception while building the request is caught and ignored, and then
	 * nothing is posted.
	 */
	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			keywords = searchText.getText().toString().trim();
			// A "-1" is replaced by an empty string in the shared groupId and childId fields
			// themselves, so later reads also see "".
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

			final RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setCategoryId(categoryId);
			queryPo.setSkillId(skillId);
			queryPo.setSortId(sortId);
			queryPo.setCityId(cityId);
			queryPo.setAreaId(areaLId);
			// Concatenating with "" gives the number's decimal text, e.g. a double 116.4 becomes
			// "116.4".
			queryPo.setLongs(Longitude + "");
			queryPo.setLats(Latitude + "");
			queryPo.setPageNo(pageNo);
			queryPo.setSex(sex);
			// Age codes: "" sends no bounds, "20" sends 0 to 20, "50" sends 50 to 100, and
			// anything else is split as "min-max", e.g. "30-40" gives min 30, max 40. A value
			// without '-' throws at ages[1]; the outer catch takes it and no request is posted.
			if (!age.equals("")) {
				if (age.equals("20")) {
					queryPo.setMaxAge("20");
					queryPo.setMinAge("0");
				} else if (age.equals("50")) {
					queryPo.setMaxAge("100");
					queryPo.setMinAge("50");
				} else {
					String[] ages = age.split("-");
					queryPo.setMaxAge(ages[1]);
					queryPo.setMinAge(ages[0]);
				}

			}
			queryPo.setKeywords(keywords);

			// 摘要参数
			String digestParameters = "DIGEST_KEY_PLACEHOLDER"; // ## 固定摘要
			// Only longs, lats and keywords go into the digest, after the fixed prefix; the other
			// filters are sent but do not change the summary.
			String[] parmExts = { "longs", "lats", "keywords" };
			digestParameters += BeanUtils.diyParams(queryPo, parmExts, null); // ##
																				// 固定摘要参数
			String summary = DigestUtils.md5Hex(digestParameters);

			// 需要生成请求参数QueryPo
			String[] parmExt = { "categoryId", "skillId", "sortId", "cityId",
					"areaId", "longs", "lats", "pageNo", "keywords", //
					"sex", "maxAge", "minAge" }; // ## 添加至RequestParams的字段
			// Only the listed fields of queryPo are copied into the POST parameters; a field set
			// on queryPo but left out of this list is not sent.
			BeanUtils.diyRequestParams(params, queryPo, parmExt); // ## 查询参数

			params.put("summary", summary);
			// Both branches post the same parameters and parse responses the same way. Only the
			// handler for a non-empty keyword also stops the progress dialog at the end of
			// onSuccess.
			if (!BeanUtils.isEmptyJson(keywords)) {
				HttpUtil.post("http://www.trainer-service.example/wechapi/trainer/getTrainers", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									JSONObject jsonObj) {
								try {
									// Code "0" marks success; any other code shows the response's
									// "msg" in a toast and leaves dataList unchanged.
									if (jsonObj != null
											&& jsonObj.getString("code").equals(
													"0")) {

										// Non-empty "data" is parsed by Gson as a list of Trainer
										// and appended. Page 1 attaches a new adapter to the view
										// chosen by falg; later pages only notify the existing
										// adapter instead of replacing it.
										if (!BeanUtils
												.isEmptyJson(jsonObj
														.getString("data"))) {
											// 用Gson 直接转成Bean对象
											List<Trainer> firstBeans = gson
													.fromJson(
															jsonObj.getString("data"),
															new TypeToken<List<Trainer>>() {
															}.getType());
											dataList.addAll(firstBeans);
											if (pageNo == 1) {
												if (falg) {
													listviewadapter = new ListViewTrainAdapter(
															TrainerListActivity.this,
															dataList);
													list_view
															.setAdapter(listviewadapter);
												} else {
													gvadapter = new GridViewAdapter(
															mContext, dataList);
													traner_gridview
															.setAdapter(gvadapter);
												}
											} else {
												if (falg) {
													listviewadapter
															.notifyDataSetChanged();
												} else {
													gvadapter
															.notifyDataSetChanged();
												}
											}
										} else {
											// Empty data still notifies the adapter, so a list
											// cleared before the request is redrawn empty.
											if (falg) {
												listviewadapter
														.notifyDataSetChanged();
											} else {
												gvadapter
														.notifyDataSetChanged();
											}
										}

									} else {
										ToastUtil.ToastMsgShort(mContext,
												jsonObj.getString("msg"));
									}
									stopProgressDialog();
								} catch (Exception e) {
									stopProgressDialog();
									e.printStackTrace();
								}
								super.onSuccess(statusCode, jsonObj);
							}

							@Override
							public void onFailure(Throwable error,
									JSONObject jsonObj) {
								super.onFailure(error, jsonObj);
								stopProgressDialog();
								ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							}

							// Runs after success or failure, so the dialog opened by httpRequest
							// is closed whatever the outcome.
							@Override
							public void onFinish() {
								stopProgressDialog();
								super.onFinish();
							}

						});
			} else {

				HttpUtil.post("http://www.trainer-service.example/wechapi/trainer/getTrainers", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									JSONObject jsonObj) {
								// Same handling as the keyword branch, except this path leaves
								// closing the dialog to onFailure and onFinish.
								try {
									if (jsonObj != null
											&& jsonObj.getString("code").equals(
													"0")) {

										if (!BeanUtils
												.isEmptyJson(jsonObj
														.getString("data"))) {
											// 用Gson 直接转成Bean对象
											List<Trainer> firstBeans = gson
													.fromJson(
															jsonObj.getString("data"),
															new TypeToken<List<Trainer>>() {
															}.getType());
											dataList.addAll(firstBeans);
											if (pageNo == 1) {
												if (falg) {
													listviewadapter = new ListViewTrainAdapter(
															TrainerListActivity.this,
															dataList);
													list_view
															.setAdapter(listviewadapter);
												} else {
													gvadapter = new GridViewAdapter(
															mContext, dataList);
													traner_gridview
															.setAdapter(gvadapter);
												}
											} else {
												if (falg) {
													listviewadapter
															.notifyDataSetChanged();
												} else {
													gvadapter
															.notifyDataSetChanged();
												}
											}
										} else {
											if (falg) {
												listviewadapter
														.notifyDataSetChanged();
											} else {
												gvadapter
														.notifyDataSetChanged();
											}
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
							public void onFailure(Throwable error,
									JSONObject jsonObj) {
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
		btn_trainersMap.setOnClickListener(this);
		btn_toTop.setOnClickListener(this);
		radio_button1.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		radio_button4.setOnClickListener(this);
		radio_button5.setOnClickListener(this);

		// Grid clicks pass the entry's getId() as a serializable "id" to TrainerDetailsActivity.
		traner_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", dataList.get(position).getId());
				startActivity(TrainerDetailsActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		// List clicks cast the entry to Trainer and pass its memberId as the "id" string to
		// MemberDetailActivity, so the list and the grid open different screens for the same
		// entry.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				Trainer trainer = (Trainer) dataList.get(position);
				bundle.putString("id", trainer.getMemberId());
				startActivity(MemberDetailActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);

			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action runs a query; other actions return false so default
				// editor handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 2);
					}
					startProgressDialog("");
					// Resetting the page and clearing the list makes the new results replace the
					// old ones rather than append.
					pageNo = 1;
					dataList.clear();
					httpRequest();
					return true;
				}
				return false;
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
			showSortWindow(paixu, ApiUtils.TRAINER_SORT);
			break;
		case R.id.event_list_shaixuan:// 筛选视图
			if (issx) {
				shaixuanLL.setVisibility(View.GONE);
				issx = false;
			} else {
				shaixuanLL.setVisibility(View.VISIBLE);
				issx = true;
			}
			break;
		case R.id.radio_button1:
			showWindow(radio_button1);
			// Each filter button opens its popup, then shows an up arrow on itself and down arrows
			// on the other three.
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button5.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);

			break;
		case R.id.radio_button3:
			showAreaWindow(radio_button3);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button5.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			break;
		case R.id.btn_trainersMap:
			startProgressDialog("");
			// Passes "1" and the current pageNo to nearByUsers along with the same trainer
			// endpoint as the list query.
			nearByUsers("http://www.trainer-service.example/wechapi/trainer/getTrainers", "1", pageNo);
			break;
		case R.id.btn_toTop:
			// Wraps listviewadapter in the swing-in animation adapter and sets it on list_view;
			// setting a new adapter redraws the list from its first row. It does nothing before a
			// list adapter exists.
			if (listviewadapter != null) {
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
						listviewadapter);
				swingBottomInAnimationAdapter.setAbsListView(list_view);
				list_view.setAdapter(swingBottomInAnimationAdapter);
			}
			break;

		case R.id.radio_button4:
			showSexWindow(radio_button4, ApiUtils.SEX_SORT);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button5.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			break;

		case R.id.radio_button5:
			showAgeWindow(radio_button5, ApiUtils.AGE_SORT);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button5.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			break;
			
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			onClickRight();
			break;	

		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one second delay, increments pageNo and queries. The footer is marked complete
		// as soon as the request is posted, not when the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

		// The second view's footer is only marked complete after the same delay, without its own
		// query.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, resets to page 1 and clears dataList, notifying both adapters so the
		// views empty at once, and then queries. The header is stamped with the current time
		// formatted as year年month月day日 followed by HH:mm:ss.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				dataList.clear();
				if (listviewadapter != null) {
					listviewadapter.notifyDataSetChanged();
				}
				gvadapter.notifyDataSetChanged();
				httpRequest();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
				String refreshTime = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(refreshTime);
			}
		}, 1000);

		// The second view's header only gets the time stamp, since the query above already ran.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
				String refreshTime = formatter.format(curDate);
				mPullToRefreshView2.onHeaderRefreshComplete(refreshTime);
			}
		}, 1000);
	}

	/**
	 * Shows R.layout.dialog in the MyDialog style over the given activity; a tap anywhere on its
	 * dia container dismisses it.
	 */
	public void getHintDialogFalg(final Activity context) {

		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog);
		dialog.show();

		LinearLayout dia = (LinearLayout) dialog.findViewById(R.id.dia);

		dia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
