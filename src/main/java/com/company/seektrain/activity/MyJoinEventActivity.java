/*
 * Shows the signed-in user's joined events in five swipeable pages, each backed by its own list,
 * adapter and page counter. Each page is tied to one server status value from "0" to "4".
 * InitViewPager, called from loadContentView, inflates the pages. initView and initData read view1
 * to view5, so InitViewPager must have run before them. initData fires the first request for page
 * 0. Selecting a page re-targets the shared mPullToRefreshView and loads the page if its list is
 * still empty. Pull-to-refresh resets or advances the counter of the page in currIndex, and
 * httpRequest appends the server's results to that page's list.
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
import com.company.seektrain.adapter.ListViewJoinEventAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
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

/*
 * 我的报名,参与的活动界面 
 * 
 */
public class MyJoinEventActivity extends BaseActivity implements android.view.View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Pull view of the currently selected page; onPageSelected reassigns it, and both refresh
	 * callbacks post and complete through it.
	 */
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView mPullToRefreshView2;
	private ViewPager viewPager;
	private List<View> views;
	/**
	 * Backing lists for pages 0 to 4 in order; httpRequest appends to them and onHeaderRefresh
	 * clears them.
	 */
	private List<BaseEntity> dataList,dataList2,dataList3,dataList4,dataList5;
	/**
	 * Adapters are created only when a page-1 response with data arrives, so each stays null until
	 * then.
	 */
	private ListViewJoinEventAdapter listviewadapter,listviewadapter2,listviewadapter3,listviewadapter4,
									listviewadapter5;
	private ListView list_view,list_view2,list_view3,list_view4,list_view5;
	  /**
	   * Underline indicators under the five tabs; exactly one is made visible, matching the
	   * selected page.
	   */
	  private View v0=null;
	  private View v1=null;
	  private View v2=null;
	  private View v3=null;
	  private View v4=null;
	  private TextView textView1;
	  private TextView textView2;	
	  private TextView textView3;
	  private TextView textView4;
	  private TextView textView5;
	  private int offset = 0;//动画图片偏移量
	  private int currIndex = 0;//当前页卡索引
	  private View view1;
	  private View view2;
	  private View view3;
	  private View view4;
	  private View view5;
	  /**
	   * white and grey are the selected and unselected tab text colours, read in loadContentView
	   * before setListener uses them.
	   */
	  private int bmpW,white,grey;
	  /**
	   * Scratch copy of the selected page's counter, overwritten on every httpRequest call.
	   */
	  private int pageNo=1;//当前加载数据页数
	  private int pageNo1=1;//第一页卡,当前加载数据页数
	  private int pageNo2=1;//第二页卡,当前加载数据页数
	  private int pageNo3=1;//第三页卡,当前加载数据页数
	  private int pageNo4=1;//第四页卡,当前加载数据页数
	  private int pageNo5=1;//第五页卡,当前加载数据页数
	  private String status = "0";//活动状态,与当前页卡索引对应

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  }
	  
	@Override
	protected void loadContentView() {
		// The credential read here is sent and signed by every later httpRequest.
		mContext = this;
		//创建SharePreferenceUtil工具对象
		shareUtils = new SharePreferenceUtil(mContext);
		//读取登录保存的数据
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		white=this.getResources().getColor(R.color.white);
		grey=this.getResources().getColor(R.color.grey);
		// The layout must be set before InitViewPager, which finds R.id.vPager in it.
		setContentView(R.layout.already_join_demand_new);
		InitViewPager();
	}


	@Override
	protected void initView() {
		initTitlebar("参与的活动", R.drawable.iconfont_fanhui, "", -1, "");
		// The page-change listener is attached only after setCurrentItem(0), so no selection
		// callback binds page 0's pull view; this line does.
		mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	      // v0 to v4 and textView1 to textView5 live in the activity layout, not in a page, so
	      // they are looked up on the activity.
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
		dataList=new ArrayList<BaseEntity>();
		dataList2=new ArrayList<BaseEntity>();
		dataList3=new ArrayList<BaseEntity>();
		dataList4=new ArrayList<BaseEntity>();
		dataList5=new ArrayList<BaseEntity>();
		// All five pages are inflated from the same layout, so R.id.list must be found inside each
		// page's own root to get distinct lists.
		list_view=(ListView) view1.findViewById(R.id.list);
		list_view2=(ListView) view2.findViewById(R.id.list);
		list_view3=(ListView) view3.findViewById(R.id.list);
		list_view4=(ListView) view4.findViewById(R.id.list);
		list_view5=(ListView) view5.findViewById(R.id.list);	
	    // currIndex is still 0 here, so this loads page 1 of status "0".
	    startProgressDialog("");
	    httpRequest();
	}

	@Override
	protected void setListener() {
		// Page 0 starts highlighted to match the item set in InitViewPager.
		textView1.setTextColor(white);
		textView2.setTextColor(grey);
		textView3.setTextColor(grey);
		textView4.setTextColor(grey);
		textView5.setTextColor(grey);
		textView1.setOnClickListener(new MyOnClickListener(0));
	    textView2.setOnClickListener(new MyOnClickListener(1));
	    textView3.setOnClickListener(new MyOnClickListener(2));
	    textView4.setOnClickListener(new MyOnClickListener(3));
	    textView5.setOnClickListener(new MyOnClickListener(4));
	}
	
	/**
	 * The order pages are added to views fixes each page index, and httpRequest maps that index to
	 * the status value.
	 */
	private void InitViewPager() {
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
	// Pages are inflated with a null parent; the adapter attaches them to the pager when they are
	// instantiated.
	viewPager.setAdapter(new MyViewPagerAdapter(views));
	viewPager.setCurrentItem(0);
	// Attached after setCurrentItem(0), so the initial selection does not trigger onPageSelected.
	viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	  
	 /**
	  * 头标点击监听,切换到对应的页卡
	  */
	  private class MyOnClickListener implements View.OnClickListener
	  {
	      /**
	       * Tab index passed to setCurrentItem; changing the page in turn fires onPageSelected,
	       * which updates colours and data.
	       */
	      private int index=0;
	      public MyOnClickListener(int i) {
	          index=i;
	      }
	      @Override
	      public void onClick(View v) {
	          viewPager.setCurrentItem(index);
	      }
	  };

	 /**
	  * 页卡切换监听
	  */
	  public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	      int one = offset * 2 + bmpW;//页卡1->页卡2偏移量
	      int two = one * 2;//页卡1 -> 页卡3偏移量

	      /**
	       * 当滑动状态改变时调用
	       *   1 表示正在滑动，2表示滑动完毕了，0表示什么都没做，就是停在那
	       */
	      @Override
	      public void onPageScrollStateChanged(int arg0) {
	      }

	      /**
	       * 当前页面被滑动时调用
	       * arg0 :当前页面，及你点击滑动的页面
	       * arg1:当前页面偏移的百分比  
	       * arg2:当前页面偏移的像素位置
	       */
	      @Override
	      public void onPageScrolled(int arg0, float arg1, int arg2) {
	      }

	      /**
	       * 当新的页面被选中时调用 
	       */
	      @Override
	      public void onPageSelected(int arg0) {
	          // Set first because httpRequest reads currIndex to pick the status and page counter.
	          currIndex = arg0;
	          //判断是否是第一页
	     	  if(arg0 == 0){
	     		 // Loads lazily only while the list is empty; a page whose response held no data
	     		 // stays empty and is requested again each time it is selected.
	     		 if(BeanUtils.isEmptyList(dataList)){
				      httpRequest();
				      startProgressDialog("");
	     		 }
				  // Re-targets the shared pull view so refresh callbacks and their completion
				  // calls act on the visible page.
				  mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.pull_refresh_view);
				  mPullToRefreshView.setOnHeaderRefreshListener(MyJoinEventActivity.this);
				  mPullToRefreshView.setOnFooterRefreshListener(MyJoinEventActivity.this);
				  //设置标签和下划线的显示隐藏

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
	     	 //判断是否是第二页
	     	 if(arg0 == 1){
	     		// Same pattern as page 0: lazy load, rebind the pull view, then highlight tab and
	     		// underline 1.
	     		if(BeanUtils.isEmptyList(dataList2)){	
				      httpRequest();
				      startProgressDialog("");
	     		}
				 mPullToRefreshView = (PullToRefreshView) view2.findViewById(R.id.pull_refresh_view);
				 mPullToRefreshView.setOnHeaderRefreshListener(MyJoinEventActivity.this);
				 mPullToRefreshView.setOnFooterRefreshListener(MyJoinEventActivity.this);
				//设置标签和下划线的显示隐藏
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
	     	 //判断是否是第三页
	     	 if(arg0 == 2){
	     		if(BeanUtils.isEmptyList(dataList3)){
				      httpRequest();
				      startProgressDialog("");
	     		}
				  mPullToRefreshView = (PullToRefreshView) view3.findViewById(R.id.pull_refresh_view);
				  mPullToRefreshView.setOnHeaderRefreshListener(MyJoinEventActivity.this);
				  mPullToRefreshView.setOnFooterRefreshListener(MyJoinEventActivity.this);
					//设置标签和下划线的显示隐藏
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
	     	 //判断是否是第四页
	     	 if(arg0 == 3){
	     		if(BeanUtils.isEmptyList(dataList4)){
				      httpRequest();
				      startProgressDialog("");
	     		}
				  mPullToRefreshView = (PullToRefreshView) view4.findViewById(R.id.pull_refresh_view);
				  mPullToRefreshView.setOnHeaderRefreshListener(MyJoinEventActivity.this);
				  mPullToRefreshView.setOnFooterRefreshListener(MyJoinEventActivity.this);
					//设置标签和下划线的显示隐藏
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
	     	 //判断是否是第五页
	     	 if(arg0 == 4){
	     		// Last page: status "4" with dataList5 and pageNo5.
	     		if(BeanUtils.isEmptyList(dataList5)){
				      httpRequest();
				      startProgressDialog("");
	     		}
				  mPullToRefreshView = (PullToRefreshView) view5.findViewById(R.id.pull_refresh_view);
				  mPullToRefreshView.setOnHeaderRefreshListener(MyJoinEventActivity.this);
				  mPullToRefreshView.setOnFooterRefreshListener(MyJoinEventActivity.this);
				//设置标签和下划线的显示隐藏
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
	  
	  // 定义ViewPager适配器 
	  public class MyViewPagerAdapter extends PagerAdapter{
	  	
	      /**
	       * Holds the same list object as views, so page indices here match currIndex.
	       */
	      private List<View> mListViews;
	      public MyViewPagerAdapter(List<View> mListViews) {
	          this.mListViews = mListViews; 
	      }
	      
	      @Override
	      public void destroyItem(ViewGroup container, int position, Object object){
	          // Only detaches the view; its ListView, adapter and data stay in fields and reappear
	          // when the page is re-instantiated.
	          container.removeView(mListViews.get(position));
	      }

	      @Override
	      public Object instantiateItem(ViewGroup container, int position) {
	          // The view itself is returned as the page key, which is why isViewFromObject can
	          // compare by identity.
	          container.addView(mListViews.get(position), 0);
	          return mListViews.get(position);
	      }
	      
	      @Override
	      public int getCount() {
	          return  mListViews.size(); 
	      }
	      
	      @Override
	      public boolean isViewFromObject(View arg0, Object arg1) {
	          return arg0==arg1; 
	      }
	  }


	
	//对各控件进行监听   
	@Override
	public void onClick(View v) {
		// Only the title bar's back button id is handled.
		switch(v.getId()){
		   case R.id.imgLeft://返回按钮
			   onClickLeft();
			   break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs one second later; currIndex is read when the runnable runs, not when the pull
		// happened.
		mPullToRefreshView.postDelayed(new Runnable() {
		    @Override
		    public void run() {
				switch (currIndex) {
				case 0:
					// Example: on page 1, pageNo2 goes from 1 to 2 and httpRequest then asks for
					// page 2 of status "1", whose results are appended.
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
				}
		    	httpRequest();    	
		    	// Called right after the asynchronous request is started, so the footer stops
		    	// before the response arrives.
		    	mPullToRefreshView.onFooterRefreshComplete();  
		    }
		}, 1000);    
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets the selected page: counter to 1 and list cleared, then a fresh page-1 request
		// builds a new adapter.
		mPullToRefreshView.postDelayed(new Runnable() {
		    @Override
		    public void run() {
				switch (currIndex) {
				case 0:
					pageNo1=1;
					dataList.clear();
					// The null check covers pages that never got a page-1 response with data,
					// where no adapter exists yet.
					if (listviewadapter != null) listviewadapter.notifyDataSetChanged();
					break;
				case 1:
					pageNo2=1;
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
				}
				httpRequest();
		    	// The formatted current time is handed to the header as its last-refreshed text.
		    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		    	Date curDate = new Date(System.currentTimeMillis());// 获取当前时间     
		    	String str = formatter.format(curDate);    
		    	mPullToRefreshView.onHeaderRefreshComplete(str);    
		    }
		}, 1000);
	}

	/**
	 * 加入的活动数据请求
	 */
	private void httpRequest(){
		// Captured by the response handler to parse the data array.
		final Gson gson = new Gson();
		
		// Example: currIndex 2 gives status "2" and pageNo = pageNo3; any other index leaves the
		// previous status and pageNo unchanged.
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
		}
		// Captured so a response is written to the page that issued it even if the user swipes
		// before it arrives.
		final int reqIndex = currIndex;
		final int reqPageNo = pageNo;
		try {
			RequestParams p = new RequestParams();	
			Event queryPo = new Event();
			queryPo.setCredential(credential);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			queryPo.setStatus(status);
			queryPo.setPageNo(pageNo);
			// The signature covers only credential, timeStamp and status; pageNo is sent but not
			// signed.
			String fixedParams[] = {"credential","timeStamp","status"};
			// The summary is the MD5 hex of a fixed prefix joined with the string
			// BeanUtils.diyParams builds from those three fields.
			String mk = "YOUR_SUMMARY_SALT" + BeanUtils.diyParams(queryPo, fixedParams, null);
			String summary = DigestUtils.md5Hex(mk);
		
			// longs and lats are listed but never set on queryPo here.
			String params[] = {"credential","timeStamp","status","longs","lats","pageNo"};
			BeanUtils.diyRequestParams(p, queryPo, params);
			// status is put again explicitly after diyRequestParams, so the request always carries
			// the value chosen above.
			p.put("status", status);
			p.put("summary", summary);

			HttpUtil.get("http://www.app-server.example/wechapi/event/getMyBookingEvent", p, new JsonHttpResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// A code of "0" means success; any other code shows the server's msg text
						// as a toast.
						if(jsonObj != null && jsonObj.getString("code").equals("0")){
			    				// Empty data leaves the list and adapter untouched, so paging past
			    				// the end adds nothing.
			    				if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
					    			List<Event> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Event>>(){}.getType());
			    					switch (reqIndex) {
									case 0:
										dataList.addAll(firstBeans);
										// Page 1 creates and sets a new adapter over the cleared
										// list; later pages only notify the existing adapter about
										// the appended rows.
										if(reqPageNo==1){
											listviewadapter = new ListViewJoinEventAdapter(MyJoinEventActivity.this,dataList);
											list_view.setAdapter(listviewadapter);
										}else {
											listviewadapter.notifyDataSetChanged();
										}
										break;
									case 1:
										dataList2.addAll(firstBeans);
										if(reqPageNo==1){
											listviewadapter2 = new ListViewJoinEventAdapter(MyJoinEventActivity.this,dataList2);
											list_view2.setAdapter(listviewadapter2);
										}else {
											listviewadapter2.notifyDataSetChanged();
										}
										break;
									case 2:
										dataList3.addAll(firstBeans);
										if(reqPageNo==1){
											listviewadapter3 = new ListViewJoinEventAdapter(MyJoinEventActivity.this,dataList3);
											list_view3.setAdapter(listviewadapter3);
										}else {
											listviewadapter3.notifyDataSetChanged();
										}
										break;
									case 3:
										dataList4.addAll(firstBeans);
										if(reqPageNo==1){
											listviewadapter4 = new ListViewJoinEventAdapter(MyJoinEventActivity.this,dataList4);
											list_view4.setAdapter(listviewadapter4);
										}else {
											listviewadapter4.notifyDataSetChanged();
										}
										break;
									case 4:
										dataList5.addAll(firstBeans);
										if(reqPageNo==1){
											listviewadapter5 = new ListViewJoinEventAdapter(MyJoinEventActivity.this,dataList5);
											list_view5.setAdapter(listviewadapter5);
										}else {
											listviewadapter5.notifyDataSetChanged();
										}
										break;
									}
			    				}
			    			}else{
			    				ToastUtil.ToastMsgShort(MyJoinEventActivity.this, jsonObj.getString("msg"));
			    			}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The superclass call lets the library continue its normal handling, which
					// includes calling onFinish, where the dialog is stopped.
					super.onSuccess(statusCode, jsonObj);
				}
				
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
					// Any failure, whatever its cause, is reported as no network.
					ToastUtil.ToastMsgShort(MyJoinEventActivity.this, "没有网络,请检查网络设置");
					stopProgressDialog();
				}
				
				@Override
				public void onFinish() {
					// Stops the dialog started by initData or onPageSelected once the request
					// ends, whether it succeeded or failed.
					stopProgressDialog();
					super.onFinish();
				}
			});		
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
