/*
 * Shows a paged, filterable list of mentors that the user can search, filter by category, area,
 * sex and age, sort, and refresh by pulling. Filter choices live in inherited state (groupId,
 * childId, cityId, areaId, sortSelectId, sex, age, Longitude, Latitude), which httpRequest reads
 * on every call. httpRequest copies that state into a Mentor query object, signs it with an MD5
 * summary and posts it. The JSON reply is parsed with Gson into dataList, which backs both the
 * list and grid adapters. Callers start a fresh query by setting pageNo to 1 and clearing dataList
 * before calling httpRequest; the footer pull instead raises pageNo so results are appended.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.GridViewMentorAdapter;
import com.company.seektrain.adapter.ListViewMentorAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Mentor;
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

public class MentorListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private EditText searchText;
	private RadioButton radio_button1;
	private RadioButton radio_button3;
	private RadioButton radio_button4;
	private RadioButton radio_button5;
	private GridView traner_gridview;
	private ListView list_view;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView mPullToRefreshView2;
	/**
	 * Shared backing list for whichever adapter is showing; every reload path clears it before
	 * page 1 and appends to it for later pages.
	 */
	private List<BaseEntity> dataList;
	private GridViewMentorAdapter gvadapter;
	private ListViewMentorAdapter listviewadapter;
	/**
	 * Chooses the adapter in the response handlers: true uses ListViewMentorAdapter on list_view,
	 * false uses GridViewMentorAdapter on traner_gridview.
	 */
	private Boolean falg = true;
	/**
	 * One-based page index sent as pageNo; reset to 1 by every fresh query and raised by one on
	 * each footer pull.
	 */
	private int pageNo = 1;
	String categoryId = "";
	String skillId = "";
	String sortId = "1";
	String areaLId = "";
	
	String keywords="";
	RelativeLayout shaixuanLL;
	ImageView shaixuanImage;
	ImageView paixu;
	ImageView homeImage;
	/**
	 * True while the filter panel shaixuanLL is visible; being static, its value is shared by all
	 * instances of this activity and outlives any one of them.
	 */
	static boolean issx =false;
	private Button btn_toTop;
	private Button btn_trainersMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void  loadContentView() {
		// Starts loading the skill and district choices for the filter windows and asks for the
		// device location, keeping a progress dialog up meanwhile.
		setContentView(R.layout.mentor_list);
		mContext = this;
		initSkills(0,"","");//获取职业/专长
		initCityAreas(0);//获取行政区
		startProgressDialog("");
		InitLocation();//获取经纬度
	}
	@Override
	protected void initView() {
		// The filter panel starts hidden, which matches issx starting false; onClick toggles both
		// together.
		shaixuanLL = (RelativeLayout) findViewById(R.id.lin_viewpager);
		shaixuanLL.setVisibility(View.GONE);
		shaixuanImage = (ImageView) findViewById(R.id.event_list_shaixuan);
		paixu = (ImageView) findViewById(R.id.paixu);
		homeImage = (ImageView) findViewById(R.id.home);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);
		radio_button5 = (RadioButton) findViewById(R.id.radio_button5);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		traner_gridview = (GridView) findViewById(R.id.traner_gridview);
		list_view = (ListView) findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this); //添加上拉监听
		
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this); //添加上拉监听
		btn_toTop = (Button) findViewById(R.id.btn_toTop);
		btn_trainersMap = (Button) findViewById(R.id.btn_trainersMap);
		
		searchText = (EditText) findViewById(R.id.searchText);
	}
	@Override
	protected void initData() {

		// The grid adapter is bound at once so the screen has an adapter before the first reply;
		// httpRequest replaces it on page 1.
		dataList = new ArrayList<BaseEntity>();
		gvadapter = new GridViewMentorAdapter(MentorListActivity.this, dataList);
		traner_gridview.setAdapter(gvadapter);
		// A "keywords" extra pre-fills the search box, and httpRequest reads the box on every
		// request, so the first query already uses the passed keywords.
		if(getIntent().getStringExtra("keywords")!=null){
			searchText.setText(getIntent().getStringExtra("keywords"));
		}else{
			searchText.setText("");
		}
		
		// City and area filters start empty so the first query is not limited by location.
		cityId = "";
		areaId = "";
	}
	
    /**
     * 执行httprequest请求
     */
	@Override
	protected void forHttpRequest() {
		// Resets paging and drops old rows before querying so the reply replaces the list instead
		// of being appended to it.
		pageNo = 1;
		dataList.clear();
		httpRequest();
		super.forHttpRequest();
	}
	@Override
	protected void ForGetLocation() {
	    // Queries with whatever pageNo and dataList hold, without resetting them.
	    httpRequest();
	}
    
    private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			keywords = searchText.getText().toString().trim();
			// "-1" is the filter windows' "no limit" choice; it is turned into an empty string so
			// the server gets no category or skill restriction.
			if(groupId.equals("-1")){//不限
				groupId="";
			}
			if(childId.equals("-1")){//不限
				childId="";
			}
			categoryId = groupId;
			skillId = childId;
			areaLId = areaId;
			sortId = sortSelectId;
			
			RequestParams params = new RequestParams();
			Mentor queryPo = new Mentor();
			//生成参数对象
			queryPo.setCategoryId(categoryId);
			queryPo.setSkillId(skillId);
			queryPo.setSortId(sortId);
			queryPo.setCityId(cityId);
			queryPo.setAreaId(areaLId);
			queryPo.setLongs(Longitude+"");
			queryPo.setLats(Latitude+"");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords(keywords);
			queryPo.setSex(sex);
			// An empty age means no age bounds are sent; "20" gives 0 to 20, "50" gives 50 to 100,
			// and any other value must be "min-max", so "30-40" gives minAge 30 and maxAge 40.
			if(!age.equals("")){
				if(age.equals("20")){
					queryPo.setMaxAge("20");
					queryPo.setMinAge("0");
				}else if(age.equals("50")){
					queryPo.setMaxAge("100");
					queryPo.setMinAge("50");
				}else{
					// A value without a dash makes ages[1] throw, which the outer catch absorbs,
					// so no request is posted.
					String[] ages = age.split("-");
					queryPo.setMaxAge(ages[1]);
					queryPo.setMinAge(ages[0]);
				}
			}
			// The summary is the MD5 hex of a fixed prefix followed by BeanUtils.diyParams output
			// for queryPo, which is also given the names longs, lats and keywords; the server
			// receives it as the "summary" parameter.
			String md5_summery = "SIGN_KEY_PLACEHOLDER"+BeanUtils.diyParams(queryPo, new String[]{"longs","lats","keywords"}, null);
			String summary = DigestUtils.md5Hex(md5_summery);
			// The named query fields are copied into the POST parameters; the summary is added
			// after them as its own field.
			BeanUtils.diyRequestParams(params, queryPo, new String[]{"categoryId","skillId","sortId","cityId","areaId","longs","lats","pageNo","keywords","sex","maxAge","minAge"});
			params.put("summary", summary);
				// Both branches post the same request with the same handlers; the choice depends
				// on whether the keyword text counts as empty to BeanUtils.isEmptyJson.
				if(!BeanUtils.isEmptyJson(keywords)){
				HttpUtil.post("http://www.mentor-service.example/wechapi/mentor/getMentors", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject jsonObj) {
						try {
							// Only code "0" counts as success; any other code shows the server's
							// msg text in a toast.
							if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
										List<Mentor> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Mentor>>(){}.getType());
										dataList.addAll(firstBeans);
										// Page 1 gets a new adapter built on dataList, while later
										// pages only notify the existing adapter, so rows appended
										// by addAll show below the earlier ones.
										if(pageNo==1){
											if(falg){
												listviewadapter = new ListViewMentorAdapter(MentorListActivity.this, dataList);
												list_view.setAdapter(listviewadapter);
											}else{
												gvadapter = new GridViewMentorAdapter(MentorListActivity.this, dataList);
												traner_gridview.setAdapter(gvadapter);
											}
										}else{
											if(falg){
												listviewadapter.notifyDataSetChanged();
											}else{
												gvadapter.notifyDataSetChanged();
											}
										}
									}else{
										// An empty data field (past the last page, for instance)
										// adds nothing, and the current adapter is just refreshed.
										if(falg){
											listviewadapter.notifyDataSetChanged();
										}else{
											gvadapter.notifyDataSetChanged();
										}		
									}
							}else{
								ToastUtil.ToastMsgShort(MentorListActivity.this, jsonObj.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, jsonObj);
					}
					@Override
					public void onFailure(Throwable error, JSONObject jsonObj) {
						super.onFailure(error, jsonObj);
						//提示错误
						stopProgressDialog();
						ToastUtil.ToastMsgShort(MentorListActivity.this, "没有网络,请检查网络设置");
					}
					@Override
					public void onFinish() {
						// Runs after success or failure, so the progress dialog opened at the
						// start of httpRequest is always closed.
						stopProgressDialog();
						super.onFinish();
					}
				});
			}else{
				HttpUtil.post("http://www.mentor-service.example/wechapi/mentor/getMentors", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject jsonObj) {
						try {
							if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
										List<Mentor> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Mentor>>(){}.getType());
										dataList.addAll(firstBeans);
										if(pageNo==1){
											if(falg){
												listviewadapter = new ListViewMentorAdapter(MentorListActivity.this, dataList);
												list_view.setAdapter(listviewadapter);
											}else{
												gvadapter = new GridViewMentorAdapter(MentorListActivity.this, dataList);
												traner_gridview.setAdapter(gvadapter);
											}
										}else{
											if(falg){
												listviewadapter.notifyDataSetChanged();
											}else{
												gvadapter.notifyDataSetChanged();
											}
										}
									}else{
										if(falg){
											listviewadapter.notifyDataSetChanged();
										}else{
											gvadapter.notifyDataSetChanged();
										}		
									}
							}else{
								ToastUtil.ToastMsgShort(MentorListActivity.this, jsonObj.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, jsonObj);
					}
					@Override
					public void onFailure(Throwable error, JSONObject jsonObj) {
						super.onFailure(error, jsonObj);
						//提示错误
						stopProgressDialog();
						ToastUtil.ToastMsgShort(MentorListActivity.this, "没有网络,请检查网络设置");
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
		// Grid taps send the mentor's id, as a Serializable, to MentorDetailsActivity.
		traner_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Bundle bundle = new Bundle();
    			bundle.putSerializable("id", dataList.get(position).getId());
    			startActivity(MentorDetailsActivity.class, bundle);
    			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
		// List taps cast the row to Mentor and send its member id to MemberDetailActivity, so the
		// two views open different screens for the same row.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Bundle bundle = new Bundle();
    			bundle.putString("id", ((Mentor) dataList.get(position)).getMemberId());
    			startActivity(MemberDetailActivity.class, bundle);
    			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the keyboard's search action runs a query; it hides the keyboard first and
				// starts again from page 1 with the typed keywords.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					startProgressDialog("");
					pageNo =1;
					dataList.clear();
					httpRequest();
					// Returning true consumes the search action; for other actions false lets the
					// system handle them.
					result = true;
				}
				return result;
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
			showSortWindow(paixu,ApiUtils.MENTOR_SORT);
			break;
		case R.id.event_list_shaixuan:
			
			// Toggles the filter panel and keeps issx in step with its visibility.
			if(issx){
				shaixuanLL.setVisibility(View.GONE);
				issx = false;
			}else{
				shaixuanLL.setVisibility(View.VISIBLE);
				issx = true;
			}
			
			break;
		case R.id.radio_button1:
		    // Each filter button opens its pop-up window and shows an up arrow on itself and a
		    // down arrow on the other three, so only one looks open at a time.
		    showWindow(radio_button1);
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
			nearByUsers("http://www.mentor-service.example/wechapi/mentor/getMentors", "2", pageNo);
			break;
		case R.id.btn_toTop:
			// Does nothing until a list adapter exists; otherwise it wraps the current list
			// adapter in SwingBottomInAnimationAdapter and installs the wrapper on list_view.
			if (listviewadapter != null) {
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
				swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(listviewadapter);
				swingBottomInAnimationAdapter.setAbsListView(list_view);
				list_view.setAdapter(swingBottomInAnimationAdapter);
			}
			break;
		case R.id.radio_button4:
			showSexWindow(radio_button4, ApiUtils.SEX_SORT);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_down, 0);
			radio_button5.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_down, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_up, 0);
			break;
		case R.id.radio_button5:
			showAgeWindow(radio_button5, ApiUtils.AGE_SORT);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_down, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_down, 0);
			radio_button5.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.black_arrow_w_up, 0);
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
	protected void onClickLeft() {
		finish();
	}
	@Override
	protected void onClickRight() {
	}
	@Override
	public void onFooterRefresh(com.company.seektrain.view.PullToRefreshView view) {
		// After a one-second delay the next page is requested and the footer is closed at once,
		// before the reply arrives; the reply later appends to dataList.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo +=1;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		
		// The second pull view only has its footer closed; it triggers no request of its own.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);
		
	}

	@Override
	public void onHeaderRefresh(com.company.seektrain.view.PullToRefreshView view) {
		// After a one-second delay paging resets and the emptied list is pushed to the adapters
		// before the new request, so old rows vanish while page 1 loads.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo =1;
				dataList.clear();
				// listviewadapter is null until a page-1 reply arrives with falg true, hence the
				// check; gvadapter is set in initData and needs none.
				if (listviewadapter != null) {
					listviewadapter.notifyDataSetChanged();
				}
				gvadapter.notifyDataSetChanged();
				httpRequest();
				// The completion label is the current local time as year, month, day, hours,
				// minutes and seconds, using the Chinese date markers.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateString = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(dateString);
			}
		}, 1000);
		
		// The second view only gets its header closed and stamped with the time; its refresh
		// starts no request.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateString = formatter.format(curDate);
				mPullToRefreshView2.onHeaderRefreshComplete(dateString );
			}
		}, 1000);
	}
}
