/*
 * Shows the signed-in user's joined courses in five swipeable tabs, each a list filled by the same
 * paged, signed GET request that differs only in a status value equal to the tab index. A tab
 * header click or a swipe selects a ViewPager page and sets currIndex, which every later refresh,
 * page counter and request reads. httpRequest copies currIndex into the query and captures it, so
 * each response is appended to the tab that asked for it. A pull-down resets the current tab to
 * page 1 and a pull-up asks for its next page, both after a one-second delay. The pages must be
 * inflated in loadContentView before initView and initData search inside them.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewJoinCourseAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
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

/**
 * 我参与的课程
 */
public class MyJoinCourseActivity extends BaseActivity implements View.OnClickListener
		, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Root views of the five pages, inflated from one layout, so each holds its own list and
	 * pull-to-refresh view under identical ids.
	 */
	private View view1, view2, view3, view4, view5;
	private ViewPager viewPager;
	private List<View> views;
	/**
	 * Indicator views under the five tab headers; onPageSelected keeps exactly one visible, for
	 * the selected tab.
	 */
	private View v0 = null;
	private View v1 = null;
	private View v2 = null;
	private View v3 = null;
	private View v4 = null;
	private TextView textView1, textView2, textView3, textView4, textView5;
	/**
	 * Resolved color ints: white marks the selected tab header and grey the other four.
	 */
	private int grey, white;	
	private int offset = 0;
	/**
	 * Index 0 to 4 of the selected tab; it picks the status, page counter, list and adapter for
	 * every request and refresh.
	 */
	private int currIndex = 0;
	private int bmpW;
	private ListView list_view;
	private ListViewJoinCourseAdapter listviewadapter;
	/**
	 * Backing lists for tabs 0 to 4; each adapter is built on its list, so adding to or clearing a
	 * list and then notifying its adapter updates the screen.
	 */
	private List<BaseEntity> dataList;
	private List<BaseEntity> dataList2;
	private List<BaseEntity> dataList3;
	private List<BaseEntity> dataList4;
	private List<BaseEntity> dataList5;
	private ListView list_view2;
	private ListViewJoinCourseAdapter listviewadapter2;
	private ListView list_view3;
	private ListViewJoinCourseAdapter listviewadapter3;
	private ListView list_view4;
    private ListViewJoinCourseAdapter listviewadapter4;//adapter
    private ListView list_view5;
    private ListViewJoinCourseAdapter listviewadapter5;//adapter
	/**
	 * Holds only the current tab's refresh view; onPageSelected rebinds it on each tab change so
	 * delayed refresh callbacks complete on the visible page.
	 */
	private PullToRefreshView mPullToRefreshView;//下拉列表
	/**
	 * pageNo1 to pageNo5 are per-tab page counters starting at 1; pageNo holds the one copied for
	 * the request being built.
	 */
	private int pageNo = 1, pageNo1 = 1, pageNo2 = 1
			, pageNo3 = 1, pageNo4 = 1, pageNo5 = 1;
	/**
	 * Set from currIndex to "0" through "4" just before each request is built.
	 */
	private String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		// InitViewPager must run here, before initView and initData, because they look up children
		// of view1 to view5.
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		white = getResources().getColor(R.color.white);
		grey = getResources().getColor(R.color.grey);

		setContentView(R.layout.already_join_course);
		InitViewPager();
	}

	@Override
	protected void initView() {
		initTitlebar("参与的课程", R.drawable.iconfont_fanhui, "", -1, "");

		//上拉加载下拉刷新
		mPullToRefreshView = (PullToRefreshView) view1
				.findViewById(R.id.pull_refresh_view);
		// Tab 0 is shown first, so its page's refresh view receives pull events until another page
		// is selected.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// The indicators and headers belong to the activity layout rather than to the pages, so
		// they are found on the activity.
		v0 = findViewById(R.id.v);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		v4 = findViewById(R.id.v4);
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);
		textView5 = (TextView) findViewById(R.id.text5);
	}

	@Override
	protected void initData() {
		dataList = new ArrayList<BaseEntity>();
		dataList2 = new ArrayList<BaseEntity>();
		dataList3 = new ArrayList<BaseEntity>();
		dataList4 = new ArrayList<BaseEntity>();
		dataList5 = new ArrayList<BaseEntity>();
		// All five pages share one layout, so the list id is searched inside each page root to get
		// five distinct ListViews.
		list_view = (ListView) view1.findViewById(R.id.list);
		list_view2 = (ListView) view2.findViewById(R.id.list);
		list_view3 = (ListView) view3.findViewById(R.id.list);
		list_view4 = (ListView) view4.findViewById(R.id.list);
		list_view5 = (ListView) view5.findViewById(R.id.list);

		// currIndex is still 0 here, so only tab 0 is fetched at start; other tabs load when first
		// selected.
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
		// Starting colors match tab 0 being the first page shown.
		textView1.setTextColor(white);
		textView2.setTextColor(grey);
		textView3.setTextColor(grey);
		textView4.setTextColor(grey);
		textView5.setTextColor(grey);
		// Each listener keeps its tab index; a click only moves the pager, and onPageSelected then
		// does the loading and styling.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
		textView5.setOnClickListener(new MyOnClickListener(4));
	}

	/**
	 * 初始化viewPager
	 */
	private void InitViewPager() {
		// The order of pages in views is the tab index used by every switch in this class.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.list_me_viewpage, null);
		view2 = inflater.inflate(R.layout.list_me_viewpage, null);
		view3 = inflater.inflate(R.layout.list_me_viewpage, null);
		view4 = inflater.inflate(R.layout.list_me_viewpage, null);
		view5 = inflater.inflate(R.layout.list_me_viewpage, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// The listener is attached after page 0 is selected, so that selection never reaches
		// onPageSelected; the first load comes from initData.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left icon is handled; any other id is ignored.
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;

		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// currIndex must be set before httpRequest, which reads it to choose the status and
			// page counter.
			currIndex = arg0;
			if (arg0 == 0) {
				// A tab is fetched only while its list is empty, so returning to a loaded tab
				// keeps its rows and its page counter.
				if (BeanUtils.isEmptyList(dataList)) {
					httpRequest();
					startProgressDialog("");
				}
				// Rebinding the shared field makes later pull events and their completion calls
				// act on this page's refresh view.
				mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.pull_refresh_view);
				mPullToRefreshView.setOnHeaderRefreshListener(MyJoinCourseActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyJoinCourseActivity.this);
				// Only this tab's indicator is shown and only its header turns white; the other
				// four branches do the same for their own index.
				v0.setVisibility(View.VISIBLE);
				v1.setVisibility(View.INVISIBLE);
				v2.setVisibility(View.INVISIBLE);
				v3.setVisibility(View.INVISIBLE);
				v4.setVisibility(View.INVISIBLE);
				textView1.setTextColor(white);
				textView2.setTextColor(grey);
				textView3.setTextColor(grey);
				textView4.setTextColor(grey);
				textView5.setTextColor(grey);
			}
			if (arg0 == 1) {
				if (BeanUtils.isEmptyList(dataList2)) {
					startProgressDialog("");
					httpRequest();
				}
				mPullToRefreshView = (PullToRefreshView) view2.findViewById(R.id.pull_refresh_view); 
				mPullToRefreshView.setOnHeaderRefreshListener(MyJoinCourseActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyJoinCourseActivity.this);
				v0.setVisibility(View.INVISIBLE);
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.INVISIBLE);
				v3.setVisibility(View.INVISIBLE);
				v4.setVisibility(View.INVISIBLE);
				textView1.setTextColor(grey);
				textView2.setTextColor(white);
				textView3.setTextColor(grey);
				textView4.setTextColor(grey);
				textView5.setTextColor(grey);
			}
			if (arg0 == 2) {
				if (BeanUtils.isEmptyList(dataList3)) {
					startProgressDialog("");
					httpRequest();
				}
				mPullToRefreshView = (PullToRefreshView) view3.findViewById(R.id.pull_refresh_view); 
				mPullToRefreshView.setOnHeaderRefreshListener(MyJoinCourseActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyJoinCourseActivity.this);
				v0.setVisibility(View.INVISIBLE);
				v1.setVisibility(View.INVISIBLE);
				v2.setVisibility(View.VISIBLE);
				v3.setVisibility(View.INVISIBLE);
				v4.setVisibility(View.INVISIBLE);
				textView1.setTextColor(grey);
				textView2.setTextColor(grey);
				textView3.setTextColor(white);
				textView4.setTextColor(grey);
				textView5.setTextColor(grey);
			}
			if (arg0 == 3) {
				if (BeanUtils.isEmptyList(dataList4)) {
					startProgressDialog("");
					httpRequest();
				}
				mPullToRefreshView = (PullToRefreshView) view4.findViewById(R.id.pull_refresh_view); 
				mPullToRefreshView.setOnHeaderRefreshListener(MyJoinCourseActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyJoinCourseActivity.this);
				v0.setVisibility(View.INVISIBLE);
				v1.setVisibility(View.INVISIBLE);
				v2.setVisibility(View.INVISIBLE);
				v3.setVisibility(View.VISIBLE);
				v4.setVisibility(View.INVISIBLE);
				textView1.setTextColor(grey);
				textView2.setTextColor(grey);
				textView3.setTextColor(grey);
				textView4.setTextColor(white);
				textView5.setTextColor(grey);
			}
			// Last tab, index 4, which httpRequest maps to status "4" and pageNo5.
			if (arg0 == 4) {
				if (BeanUtils.isEmptyList(dataList5)) {
					startProgressDialog("");
					httpRequest();
				}
				mPullToRefreshView = (PullToRefreshView) view5.findViewById(R.id.pull_refresh_view); 
				mPullToRefreshView.setOnHeaderRefreshListener(MyJoinCourseActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyJoinCourseActivity.this);
				v0.setVisibility(View.INVISIBLE);
				v1.setVisibility(View.INVISIBLE);
				v2.setVisibility(View.INVISIBLE);
				v3.setVisibility(View.INVISIBLE);
				v4.setVisibility(View.VISIBLE);
				textView1.setTextColor(grey);
				textView2.setTextColor(grey);
				textView3.setTextColor(grey);
				textView4.setTextColor(grey);
				textView5.setTextColor(white);
			}
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/** 
	 * 定义适配器 
	 */  
	public class MyViewPagerAdapter extends PagerAdapter {  
		/**
		 * The activity's page views; a view's position in this list is its page index.
		 */
		private List<View> mListViews; 

		public MyViewPagerAdapter(List<View> mListViews) {  
			this.mListViews = mListViews;//构造方法，参数是页卡
		}  

		@Override  
		public void destroyItem(ViewGroup container, int position, Object object)   {                  
			// Every page view stays referenced in mListViews, so removing it here only detaches it
			// and instantiateItem re-adds the same object later.
			container.removeView(mListViews.get(position));//删除页卡  
		}   
		
		@Override  
		public Object instantiateItem(ViewGroup container, int position) { 
			// The page view itself is returned as the key object, which isViewFromObject compares
			// by identity.
			container.addView(mListViews.get(position), 0);//添加页卡  
			return mListViews.get(position);  
		}
		@Override  
		public int getCount() {  
			return mListViews.size();//返回页卡的数量  
		}  

		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {  
			return arg0==arg1;
		}  
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The runnable runs after one second, so currIndex is read when it runs, not when the pull
		// began.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (currIndex) {
				case 0:
					// Advances tab 0's page: after the first load pageNo1 becomes 2, and the
					// page-2 response is appended to dataList and notified instead of getting a
					// new adapter.
					pageNo1++;
					break;
				case 1:
					pageNo2++;
					break;
				case 2:
					pageNo3++;
					break;
				case 3:
					pageNo4++;
					break;
				case 4:
					pageNo5++;
					break;				
				default:
					break;
				}
				httpRequest();
				// Completion is signalled as soon as the request is sent, not when its response
				// arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (currIndex) {
				case 0:
					// Back to page 1 with an empty list, so the page-1 response builds a fresh
					// adapter instead of appending to old rows; the null check covers a tab whose
					// first load has not returned yet.
					pageNo1 = 1;
					dataList.clear();
					if (listviewadapter != null) listviewadapter.notifyDataSetChanged();
					break;
				case 1:
					pageNo2 = 1;
					dataList2.clear();
					if (listviewadapter2 != null) listviewadapter2.notifyDataSetChanged();
					break;
				case 2:
					pageNo3 = 1;
					dataList3.clear();
					if (listviewadapter3 != null) listviewadapter3.notifyDataSetChanged();
					break;
				case 3:
					pageNo4 = 1;
					dataList4.clear();
					if (listviewadapter4 != null) listviewadapter4.notifyDataSetChanged();
					break;
				case 4:
					pageNo5 = 1;
					dataList5.clear();
					if (listviewadapter5 != null) listviewadapter5.notifyDataSetChanged();
					break;				
				default:
					break;
				}
				httpRequest();
				// The completion time shown in the header is taken from the local clock and
				// printed with a 24-hour time.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}


	//http请求
	private void httpRequest() {
		final Gson gson = new Gson();

		// The status string is the tab index, so tab 2 sends "2" together with pageNo3.
		switch (currIndex) {
		case 0:
			status = "0";
			pageNo = pageNo1;
			break;
		case 1:
			status = "1";
			pageNo = pageNo2;
			break;
		case 2:
			status = "2";
			pageNo = pageNo3;
			break;
		case 3:
			status = "3";
			pageNo = pageNo4;
			break;
		case 4:
			status = "4";
			pageNo = pageNo5;
			break;				
		default:
			break;
		}
		// Captured so the response goes to the tab and page that made the request even if
		// currIndex or the counters change before it arrives.
		final int reqIndex = currIndex;
		final int reqPageNo = pageNo;
		try {
			RequestParams params = new RequestParams();
			// 封装共通参数到RequestParams 对象
			Course queryPo = new Course();
			// The query bean is the single source of values for both the signature and the sent
			// parameters.
			queryPo.setCredential(credential);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			queryPo.setStatus(status);
			queryPo.setPageNo(pageNo);
			// 用来计算签名的
			String[] notp = new String[] { "credential", "timeStamp", "status" };
			// Only credential, timeStamp and status are signed, not pageNo; diyParams builds the
			// signed string from those bean fields.
			String notParam = BeanUtils.diyParams(queryPo, notp, null);
			// summary is the MD5 hex of a fixed prefix followed by that string, so changing the
			// signed field list changes the summary.
			String needMD5 = "APP_SECRET_PLACEHOLDER" + notParam;
			String summary = DigestUtils.md5Hex(needMD5);

			String[] p = new String[] { "credential", "timeStamp", "status", "longs", "lats", "pageNo" };
			// Named bean fields are copied into params; status is then put again explicitly,
			// together with the summary.
			BeanUtils.diyRequestParams(params, queryPo, p);
			params.put("status", status);
			params.put("summary", summary);

			// The request is asynchronous; the callbacks below fill the lists and close the
			// progress dialog.
			HttpUtil.get("http://api.example/wechapi/course/getMyBookingCourse", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int code, JSONObject jsonObj) {
					try {
						// A code other than "0" shows the server's msg as a toast and leaves every
						// list unchanged.
						if (jsonObj == null || !jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(MyJoinCourseActivity.this, jsonObj.getString("msg"));
						} else {
							// An empty data value adds nothing, so a page past the end leaves the
							// list as it is while its page counter stays advanced.
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								// data is parsed as a JSON array of Course and added to the tab's
								// BaseEntity list.
								List<Course> firstBeans = gson.fromJson(jsonObj.getString("data"),
										new TypeToken<List<Course>>(){}.getType());
								switch (reqIndex) {
								case 0:
									dataList.addAll(firstBeans);
									// Page 1 sets a new adapter on the list; later pages only
									// notify the adapter that page 1 created.
									if (reqPageNo == 1) {
										listviewadapter = new ListViewJoinCourseAdapter(MyJoinCourseActivity.this, dataList);
										list_view.setAdapter(listviewadapter);
									} else {
										listviewadapter.notifyDataSetChanged();
									}
									break;
								case 1:
									dataList2.addAll(firstBeans);
									if (reqPageNo == 1) {
										listviewadapter2 = new ListViewJoinCourseAdapter(MyJoinCourseActivity.this, dataList2);
										list_view2.setAdapter(listviewadapter2);
									} else {
										listviewadapter2.notifyDataSetChanged();
									}
									break;
								case 2:
									dataList3.addAll(firstBeans);
									if (reqPageNo == 1) {
										listviewadapter3 = new ListViewJoinCourseAdapter(MyJoinCourseActivity.this, dataList3);
										list_view3.setAdapter(listviewadapter3);
									} else {
										listviewadapter3.notifyDataSetChanged();
									}
									break;
								case 3:
									dataList4.addAll(firstBeans);
									if (reqPageNo == 1) {
										listviewadapter4 = new ListViewJoinCourseAdapter(MyJoinCourseActivity.this, dataList4);
										list_view4.setAdapter(listviewadapter4);
									} else {
										listviewadapter4.notifyDataSetChanged();
									}
									break;
								case 4:
									dataList5.addAll(firstBeans);
									if (reqPageNo == 1) {
										listviewadapter5 = new ListViewJoinCourseAdapter(MyJoinCourseActivity.this, dataList5);
										list_view5.setAdapter(listviewadapter5);
									} else {
										listviewadapter5.notifyDataSetChanged();
									}
									break;				
								default:
									break;
								}
							}
						}
					} catch (Exception e) {
						// Parse and view errors are printed and dropped; onFinish still closes the
						// progress dialog.
						e.printStackTrace();
					}
					super.onSuccess(code, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject errorResponse) {
					super.onFailure(throwable, errorResponse);
					// Every failure is reported to the user as a network problem.
					ToastUtil.ToastMsgShort(MyJoinCourseActivity.this, "没有网络,请检查网络设置");
					stopProgressDialog();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after both success and failure, so the dialog is closed in each case.
					stopProgressDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
