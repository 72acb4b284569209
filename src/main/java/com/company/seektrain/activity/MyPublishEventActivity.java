/*
 * Shows the logged-in member's published events in four swipeable tabs. Each tab has its own list,
 * page counter and event-type filter, and data comes from a signed paged GET request.
 * loadContentView builds the four pages before initView and initData run, because both methods
 * read view1 to view4. currIndex is shared state: page changes set it, and refresh callbacks and
 * httpRequest read it to pick which list, adapter and counter to use. Each response is routed by
 * the tab index captured when the request was sent, then appended to that tab's list.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyPublishEventAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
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

public class MyPublishEventActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {	
    /**
     * Colours resolved once in loadContentView. White marks the selected tab label and grey the
     * other three.
     */
    private int white;
	private int grey;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	/**
	 * Indicator views under the four tab labels. onPageSelected keeps exactly one of them visible.
	 */
	private View v0 = null;
	private View v1 = null;
	private View v2 = null;
	private View v3 = null;
	private int bmpW; // 动画图片宽度
	private int offset = 0; // 动画图片偏移量
	/**
	 * Index of the tab now shown, from 0 to 3. It is updated only in onPageSelected and read by
	 * the refresh callbacks and httpRequest.
	 */
	private int currIndex = 0; // 当前页卡编号
	private ViewPager viewPager; // 页卡内容
	private List<View> views; // Tab页面列表
	private View view1, view2,view3,view4; // 各个页卡
	private PullToRefreshView mPullToRefreshView;
	private ListViewMyPublishEventAdapter listviewadapter;
	private ListViewMyPublishEventAdapter listviewadapter2; 
	private ListViewMyPublishEventAdapter listviewadapter3; 
	private ListViewMyPublishEventAdapter listviewadapter4;
	/**
	 * Each adapter wraps one of these list objects. They are only cleared or appended to, never
	 * reassigned, so notifyDataSetChanged sees the changes.
	 */
	private List<BaseEntity> dataList= new ArrayList<BaseEntity>();
	private List<BaseEntity> dataList2= new ArrayList<BaseEntity>();
	private List<BaseEntity> dataList3= new ArrayList<BaseEntity>();
	private List<BaseEntity> dataList4= new ArrayList<BaseEntity>();
	private ListView list_view;
	private ListView list_view2;
	private ListView list_view3;
	private ListView list_view4;
	/**
	 * Scratch copy of the current tab's counter, set in httpRequest just before the query is
	 * built.
	 */
	private int pageNo=1;//页码
	/**
	 * Page counters for each tab. A pull down resets the tab's counter to 1 and a pull up adds 1.
	 */
	private int pageNo1=1;//1页码
	private int pageNo2=1;//2页码
	private int pageNo3=1;//3页码
	private int pageNo4=1;//4页码
	private String eventType="";
	/**
	 * Default that loadContentView overwrites with the stored MEMBER_ID.
	 */
	String memberId="41";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		// mContext and shareUtils are assigned before getParam runs below.
		mContext=this;
		shareUtils = new SharePreferenceUtil(mContext);
		// With no stored value the default is "", so memberId becomes an empty string.
		memberId=SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		isLogin();
		white=getResources().getColor(R.color.white);
		grey=getResources().getColor(R.color.grey);
		setContentView(R.layout.already_publish_event);
		// The pages must be inflated here, because initView and initData dereference view1 to
		// view4.
		InitViewPager();
	}

	@Override
	protected void initView() {
		initTitlebar("发布的活动", R.drawable.iconfont_fanhui, "", R.drawable.top_edit, "");
		// Only the first page's pull view is wired here. onPageSelected rewires it for the other
		// pages.
		mPullToRefreshView=(PullToRefreshView)view1.findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		v0 = (View) findViewById(R.id.v);
		v1 = (View) findViewById(R.id.v1);
		v2 = (View) findViewById(R.id.v2);
		v3 = (View) findViewById(R.id.v3);
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);
	}

	@Override
	protected void initData() {
		list_view = (ListView) view1.findViewById(R.id.list);
		list_view2 = (ListView) view2.findViewById(R.id.list);
		list_view3 = (ListView) view3.findViewById(R.id.list);
		list_view4 = (ListView) view4.findViewById(R.id.list);

		startProgressDialog("");
		// First load, with currIndex 0, so eventType is "" and the page is pageNo1, which is 1.
		httpRequest();
	}

	@Override
	protected void setListener() {
		// Highlights tab 0 to match the pager's starting item.
		textView1.setTextColor(white);
		textView2.setTextColor(grey);
		textView3.setTextColor(grey);
		textView4.setTextColor(grey);
		// A label only moves the pager. Highlighting and loading happen in onPageSelected.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
			    // position indexes dataList directly, which is the list this view's adapter wraps.
			    bundle.putString("id",dataList.get(position).getId());
			    startActivity(EventDetailsActivity.class, bundle);
			    overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		}); 
		list_view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Bundle bundle = new Bundle();
			     bundle.putString("id",dataList2.get(position).getId());
			     startActivity(EventDetailsActivity.class, bundle);
			     overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		}); 
		list_view3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
			    bundle.putString("id",dataList3.get(position).getId());
			    startActivity(EventDetailsActivity.class, bundle);
			    overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		}); 
		list_view4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
			    bundle.putString("id",dataList4.get(position).getId());
			    startActivity(EventDetailsActivity.class, bundle);
			    overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
			
		}); 
	}
	/**
	 * All four pages come from one layout, so their child ids repeat. Lookups go through each page
	 * view, not through the activity.
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.list_me_viewpage, null);
		view2 = inflater.inflate(R.layout.list_me_viewpage, null);
		view3 = inflater.inflate(R.layout.list_me_viewpage, null);
		view4 = inflater.inflate(R.layout.list_me_viewpage, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// The initial page's data comes from initData, not from this listener.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			// Set first, because httpRequest below reads it to choose the filter and counter.
			currIndex = arg0;

			if (arg0 == 0) {
				// Fetches only while the tab's list is empty. Revisiting a loaded tab reuses its
				// data, but a tab whose reply had no data is queried again on each visit.
				if(BeanUtils.isEmptyList(dataList))
				{
					startProgressDialog("");
					httpRequest();
				}
				// Points the shared field at the visible page's pull view, so later refresh
				// callbacks post on and complete that view.
				mPullToRefreshView=(PullToRefreshView)view1.findViewById(R.id.pull_refresh_view);
				mPullToRefreshView.setOnHeaderRefreshListener(MyPublishEventActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyPublishEventActivity.this);
				// VISIBLE and INVISIBLE are static View constants, here reached through an
				// instance.
				v0.setVisibility(v1.VISIBLE);
				v1.setVisibility(v1.INVISIBLE);
				v2.setVisibility(v1.INVISIBLE);
				v3.setVisibility(v1.INVISIBLE);
			
				textView1.setTextColor(white);
				textView2.setTextColor(grey);
				textView3.setTextColor(grey);
				textView4.setTextColor(grey);
			}
			
			
			if (arg0 == 1) {
				if(BeanUtils.isEmptyList(dataList2))
				{
					startProgressDialog("");
					httpRequest();
				}
				mPullToRefreshView=(PullToRefreshView)view2.findViewById(R.id.pull_refresh_view);
				mPullToRefreshView.setOnHeaderRefreshListener(MyPublishEventActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyPublishEventActivity.this);
				v0.setVisibility(v1.INVISIBLE);
				v1.setVisibility(v1.VISIBLE);
				v2.setVisibility(v1.INVISIBLE);
				v3.setVisibility(v1.INVISIBLE);
				
				textView1.setTextColor(grey);
				textView2.setTextColor(white);
				textView3.setTextColor(grey);
				textView4.setTextColor(grey);
			}
			
			if (arg0 == 2) {
				if(BeanUtils.isEmptyList(dataList3))
				{
					startProgressDialog("");
					httpRequest();
				}
				mPullToRefreshView=(PullToRefreshView)view3.findViewById(R.id.pull_refresh_view);
				mPullToRefreshView.setOnHeaderRefreshListener(MyPublishEventActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyPublishEventActivity.this);
				v0.setVisibility(v1.INVISIBLE);
				v1.setVisibility(v1.INVISIBLE);
				v2.setVisibility(v1.VISIBLE);
				v3.setVisibility(v1.INVISIBLE);
				
				textView1.setTextColor(grey);
				textView2.setTextColor(grey);
				textView3.setTextColor(white);
				textView4.setTextColor(grey);
			}
			
			if (arg0 == 3) {
				if(BeanUtils.isEmptyList(dataList4))
				{
					startProgressDialog("");
					httpRequest();
				}
				mPullToRefreshView=(PullToRefreshView)view4.findViewById(R.id.pull_refresh_view);
				mPullToRefreshView.setOnHeaderRefreshListener(MyPublishEventActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyPublishEventActivity.this);
				v0.setVisibility(v1.INVISIBLE);
				v1.setVisibility(v1.INVISIBLE);
				v2.setVisibility(v1.INVISIBLE);
				v3.setVisibility(v1.VISIBLE);
				
				textView1.setTextColor(grey);
				textView2.setTextColor(grey);
				textView3.setTextColor(grey);
				textView4.setTextColor(white);
			}
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index that this tab label selects.
		 */
		private int position = 0;

		public MyOnClickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	};

	/**
	 * ViewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the same four view instances for the adapter's whole life.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. It stays in the list, so instantiateItem re-adds the same
			// instance with its list contents.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			return arg0 == arg1;
		}
	}
	@Override
	protected void onClickRight() {
		// The right title-bar button opens the event publishing screen.
		startActivity(PublishEventActivity.class);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// The page advance and request wait one second on the UI thread.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
				// Advances the current tab's counter. The reply for that page is appended to the
				// existing rows.
				switch (currIndex) {
					case 0:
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
					default:
						break;
				}
				httpRequest();
                // Ends the footer animation as soon as the request is sent, not when the reply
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
            	// Restarts the current tab at page 1. Clearing and notifying empties the list at
            	// once, and the page-1 reply then builds a fresh adapter.
            	switch (currIndex){
					case 0:
						pageNo1=1;
						dataList.clear();
						if(listviewadapter!=null) listviewadapter.notifyDataSetChanged();
						break;
					case 1:
						pageNo2=1;
						dataList2.clear();
						if(listviewadapter2!=null) listviewadapter2.notifyDataSetChanged();
						break;
					case 2:
						pageNo3=1;
						dataList3.clear();
						if(listviewadapter3!=null) listviewadapter3.notifyDataSetChanged();
						break;
					case 3:
						pageNo4=1;
						dataList4.clear();
						if(listviewadapter4!=null) listviewadapter4.notifyDataSetChanged();
						break;
					default:
						break;
				}
            	httpRequest();
            	// The formatted time is passed to the header as the last-refresh label.
            	SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);
	}
	/**
	 * Builds the query for the tab in currIndex, signs it, and sends it. The reply is appended to
	 * that tab's list.
	 */
	private void httpRequest() {
		 final Gson gson = new Gson();
		 // Tab to filter: 0 sends an empty type, 1 sends "1", 2 sends "3", 3 sends "4". An index
		 // outside 0 to 3 keeps the previous eventType and pageNo.
		 switch (currIndex) {
			 case 0:
				 eventType="";
				 pageNo = pageNo1;
				 break;
			 case 1:
				 eventType="1";
				 pageNo = pageNo2;
				 break;
			 case 2:
				 eventType="3";
				 pageNo = pageNo3;
				 break;
			 case 3:
				 eventType="4";
				 pageNo = pageNo4;
				 break;
			 default:
				 break;
		 }
		// Captured at send time, so a reply that arrives after a swipe still fills the tab that
		// asked for it.
		final int reqIndex = currIndex;
		final int reqPageNo = pageNo;
		try {
			RequestParams params = new RequestParams();
			Event queryPo=new Event();
			/**md5 签名值
			 *1.签名前缀+memberId+pageNo 拼字符串
			 *2.字符串做md5，产生签名串
			 *注意：如果页面修改参数请参考上面的拼接顺序修改
			 **/
			queryPo.setMemberId(memberId);          //memberId 必填
			queryPo.setEventType(eventType);       //eventType  选填 活动类型
			queryPo.setPageNo(pageNo);            //pageNo     必填
			// eventType is sent as a parameter but is left out of the signed fields.
			String[] md5StrString = {"memberId","pageNo"};//参与签名的字段
			String md5strDiyParams = BeanUtils.diyParams(queryPo,md5StrString,null);
			// The fixed prefix is joined before the signed fields, and the hex MD5 of the result
			// is sent as summary.
			String md5str = "SUMMARY_SALT_PLACEHOLDER"+md5strDiyParams;
			String summary = DigestUtils.md5Hex(md5str);
			String[] requestParams={"memberId","pageNo","eventType"};//参数
			BeanUtils.diyRequestParams(params, queryPo,requestParams);
			params.put("summary",summary);
			HttpUtil.get("http://www.api-host.example/wechapi/event/searchMentorEvent", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {  
					  try {
						   // A code of "0" means success. Any other code shows the server's msg as
						   // a toast.
						   if (jsonObj!=null&&jsonObj.getString("code").equals("0")) {
							   // An empty data value leaves the tab's list and adapter unchanged.
							   if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
								  List<Event> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Event>>(){}.getType());
								  switch (reqIndex){
									  case 0:
									  	dataList.addAll(firstBeans);
										// Page 1 attaches a new adapter over the same list. Later
										// pages only notify the adapter created by page 1.
										if(reqPageNo==1) {
											listviewadapter = new ListViewMyPublishEventAdapter(mContext, dataList);
											list_view.setAdapter(listviewadapter);
										} else {
											listviewadapter.notifyDataSetChanged();
										}
										break;
									  case 1:
										  dataList2.addAll(firstBeans);
										  if(reqPageNo==1) {
											  listviewadapter2 = new ListViewMyPublishEventAdapter(mContext, dataList2);
											  list_view2.setAdapter(listviewadapter2);
										  } else {
											  listviewadapter2.notifyDataSetChanged();
										  }
										  break;
									  case 2:
									  	  dataList3.addAll(firstBeans);
										  if(reqPageNo==1) {
											  listviewadapter3 = new ListViewMyPublishEventAdapter(mContext, dataList3);
											  list_view3.setAdapter(listviewadapter3);
										  } else {
											  listviewadapter3.notifyDataSetChanged();
										  }
										  break;
									  case 3:
									  	   dataList4.addAll(firstBeans);
										   if(reqPageNo==1) {
											   listviewadapter4 = new ListViewMyPublishEventAdapter(mContext, dataList4);
											   list_view4.setAdapter(listviewadapter4);
										   } else {
											   listviewadapter4.notifyDataSetChanged();
										   }
										   break;
									  default:
										  break;
								  }
							   }	
							}else{
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg")); 
							} 
							
					   }catch(Exception ex){
						   // Parse errors are printed and dropped, so the list keeps its previous
						   // rows.
						   ex.printStackTrace();
					   };
					   super.onSuccess(statusCode,jsonObj);
				 }
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
					// Every failure shows the no-network toast, whatever the error was.
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
				}
				@Override
				public void onFinish() {
					// Hides the progress dialog after success as well. After a failure it is
					// stopped a second time, since onFailure also stops it.
					stopProgressDialog();
					super.onFinish();
				}
				
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
}
