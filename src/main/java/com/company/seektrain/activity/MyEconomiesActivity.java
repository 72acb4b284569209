/*
 * Shows the signed-in user's earnings in a three-page swipe view, with one list per page for
 * members, trainers and mentors. loadContentView inflates the three pages first, and initView and
 * initData then look up views inside them. Each list has its own data list, adapter and page
 * counter, filled by a signed GET request whose JSON "data" array is appended to the list. Header
 * pulls reset a page to its first results and footer pulls fetch the next page. currIndex, set by
 * the page-change listener, decides which list a pull refreshes.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MyEconomiesAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Economies;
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

public class MyEconomiesActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    /**
     * Tab index, 0 to 2, set by the tab-click and refresh paths; the refresh code branches on
     * currIndex rather than on this field.
     */
    private int selectTab=0;
    /**
     * The three inflated page views, in pager order; the pager adapter serves pages from this list
     * by position.
     */
    private List<View> views; 
	private TextView personText;
	private TextView trainerText;
	private TextView mentorText;
	
	private ListView list_view;
	private ListView list_view2;
	private ListView list_view3;
	private LinearLayout lin_person;
	private LinearLayout lin_trainer;
	private LinearLayout lin_mentor;
    private ViewPager viewPager;
	private MyEconomiesAdapter listviewadapter;
	private MyEconomiesAdapter listviewadapter2;
	private MyEconomiesAdapter listviewadapter3;
	ImageView home;
    /**
     * Backing rows for the member list; the adapter is built over this list, so rows are cleared
     * or appended here and then the adapter is notified.
     */
    private List<BaseEntity> dataList;
    private List<BaseEntity> dataList2;
    private List<BaseEntity> dataList3;
    /**
     * Read once from shared preferences and sent with, and hashed into, every request; it is the
     * empty string when nothing is stored.
     */
    private String credential="";
    private int offset = 0;
    private int count = 0;
    /**
     * Page currently shown by the pager, 0 to 2; header and footer refresh use it to pick which
     * list, counter and fetch method to act on.
     */
    private int currIndex = 0;
    private int bmpW;
    private View view1;
    private View view2;
    private View view3;
    /**
     * The tab underline views; view_person, view_trainer and view_mentor below hold the same three
     * objects, so both names toggle the same indicators.
     */
    private View v0 = null;
    private View v1 = null;
    private View v2 = null;
    private int white;
    private int grey;
    /**
     * One-based page numbers sent as "pageNo"; a value of 1 also tells the response handler to
     * build a fresh adapter instead of notifying the existing one.
     */
    private int pageNo1=1;
    private int pageNo2=1;
    private int pageNo3=1;

	private View view_person;
	private View view_trainer;
	private View view_mentor;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView mPullToRefreshView2;
	/**
	 * The count and bonus fields are filled by getTotal's response.
	 */
	private double amount;
	private int memberCount;
	private int trainerCount;
	private int mentorCount;
	private double memberBonus;
	private double trainerBonus;
	private double mentorBonus;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void loadContentView() {
		// mContext and shareUtils must be set before the static preference read on the next line
		// and before any toast or adapter uses mContext.
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential=SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		this.setContentView(R.layout.my_economic);
		white=this.getResources().getColor(R.color.white);
		grey= this.getResources().getColor(R.color.grey);

		 // Builds view1 to view3; initView and initData call findViewById on those views, so this
		 // must run before either of them.
		 this.InitViewPager();
	}
    @SuppressLint("CutPasteId")
    @Override
    protected void initView() {
        lin_person=(LinearLayout)findViewById(R.id.lin_person);
        lin_trainer=(LinearLayout)findViewById(R.id.lin_trainer);
        lin_mentor=(LinearLayout)findViewById(R.id.lin_mentor);
        home = (ImageView) findViewById(R.id.home);
        // Each tab layout only moves the pager to its index; the data loading and highlighting
        // follow from onPageSelected.
        lin_person.setOnClickListener(new MyOnClickListener(0));
        lin_trainer.setOnClickListener(new MyOnClickListener(1));
        lin_mentor.setOnClickListener(new MyOnClickListener(2));        
        // The casts are no-ops, because findViewById already returns a View.
        v0 = (View) findViewById(R.id.view_person);
        v1 = (View) findViewById(R.id.view_trainer);
        v2 = (View) findViewById(R.id.view_mentor);
        view_person = v0;
        view_trainer = v1;
        view_mentor = v2;
        personText =(TextView) findViewById(R.id.view_person_text);
        trainerText =(TextView) findViewById(R.id.view_trainer_text);
        mentorText =(TextView) findViewById(R.id.view_mentor_text);
		// The pull-to-refresh view starts bound to the first page; onPageSelected rebinds this
		// field to whichever page becomes current.
		mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
       
    }

    @Override
    protected void initData() {
        // The lists must exist before any response arrives, because each handler calls addAll on
        // them.
        dataList = new ArrayList<BaseEntity>();
        dataList2 = new ArrayList<BaseEntity>();
        dataList3 = new ArrayList<BaseEntity>();
        list_view = (ListView) view1.findViewById(R.id.list);
        list_view2= (ListView) view2.findViewById(R.id.list);
        list_view3= (ListView) view3.findViewById(R.id.list);
        // The summary request and the first member request are sent together with no ordering
        // between their responses; only the list requests stop the progress dialog in onFinish.
        this.getTotal();
        this.startProgressDialog("");
        this.getMembers();
    }

    @Override
    protected void setListener() {
        home.setOnClickListener(this);
    }
    /**
     * All three pages inflate the same layout, so each page holds its own ListView and pull view
     * with the same ids, and each lookup is done on a specific page view.
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater =getLayoutInflater();
        // The views are inflated with a null parent; the pager adapter attaches them to its
        // container when a page is instantiated.
        view1 = inflater.inflate(R.layout.list_me_viewpage, null);
        view2 = inflater.inflate(R.layout.list_me_viewpage, null);
        view3 = inflater.inflate(R.layout.list_me_viewpage, null);
		views.add(view1);
        views.add(view2);
        views.add(view3);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        // Setting the current item before the listener is registered means no onPageSelected call
        // occurs for page 0; initView and initData set up page 0 directly instead.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


	

	@Override
	public void onClick(View v) {
		// setListener registers this listener for the home button; each tab case resets its page
		// to 1, empties its list and fetches again.
		switch(v.getId()){
		case R.id.home:
			onClickLeft();
			break;
		case R.id.lin_trainer:
	        // Moving the underline only changes the indicator views; the pager page itself is
	        // changed by MyOnClickListener.
	        selectTab=1;
			view_person.setVisibility(View.INVISIBLE);	
			view_trainer.setVisibility(View.VISIBLE);
            view_mentor.setVisibility(View.INVISIBLE);
            
            
            selectTab=1;
            pageNo2=1;
            dataList2.clear();
	        getTrainers();
	        
			break;
		case R.id.lin_mentor:
			view_person.setVisibility(View.INVISIBLE);	
			view_trainer.setVisibility(View.INVISIBLE);
            view_mentor.setVisibility(View.VISIBLE);
            
            selectTab=2;
            pageNo3=1;
            dataList3.clear();
            getMentors();
			break;
			
		case R.id.lin_person:
			view_person.setVisibility(View.VISIBLE);	
			view_trainer.setVisibility(View.INVISIBLE);
            view_mentor.setVisibility(View.INVISIBLE);			
        	selectTab=0;
            pageNo1=1;
            dataList.clear();
        	getMembers();
			break;
		}
		
	}
    /**
     * Fetches the summary counts and bonuses, signing the request with an MD5 hash of a constant
     * prefix followed by the bean fields that BeanUtils serialises.
     */
    private void getTotal(){
        Gson gson = new Gson();
		try{
			RequestParams params = new RequestParams();
	    	Economies queryPo = new Economies();
	    	queryPo.setCredential(credential);
			
			// request signature: md5 of the salt followed by the signed fields
			String[] fields = { "credential"};	
			// The field array names which properties of queryPo go into the signed string; here
			// only the credential is used.
			String diyParams = BeanUtils.diyParams(queryPo,fields,null);
			String summary = "SUMMARY_SALT_PLACEHOLDER" + diyParams;
			summary = DigestUtils.md5Hex(summary);
			
			fields = new String[] { "credential"};
			// The same field list is copied into the request parameters, so the server receives
			// exactly the values that were hashed.
			BeanUtils.diyRequestParams(params, queryPo, fields);
			params.put("summary",summary);
			HttpUtil.get("http://www.app-host.example/wechapi/finance/getReferMemberOrderList", params,new JsonHttpResponseHandler() {
			    		@Override
			    		public void onSuccess(int statusCode, JSONObject jsonObj) {
			    			try {
			    				// A "code" of "0" marks success; any other code shows the server's
			    				// "msg" text as a toast.
			    				if (jsonObj != null && jsonObj.getString("code").equals("0")) {
			    					if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
		    							JSONObject dataJson=jsonObj.getJSONObject("data");
		    							
		    							// The summary JSON uses recBonus for the member bonus,
		    							// while the other two use trainerBonus and mentorBonus.
		    							memberCount=dataJson.getInt("memberCount");
		    							memberBonus=dataJson.getDouble("recBonus");
		    							
		    							trainerCount=dataJson.getInt("trainerCount");
		    							trainerBonus=dataJson.getDouble("trainerBonus");
		    							
		    							mentorCount=dataJson.getInt("mentorCount");
		    							mentorBonus=dataJson.getDouble("mentorBonus");
		    							
		    							double total=memberBonus+trainerBonus+mentorBonus;
			    			} 
			    				} else {
			    					ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
			    				}
			    			} catch (Exception e) {
			    				e.printStackTrace();
			    			}
			    			super.onSuccess(statusCode, jsonObj);
			    		}
			    		@Override
			    		public void onFailure(Throwable throwable, JSONObject jsonObj) {
			    			super.onFailure(throwable, jsonObj);
			    			// Any transport failure shows a fixed no-network toast whatever the
			    			// throwable was.
			    			ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
			    		}
			    		@Override
			    		public void onFinish() {
			    			super.onFinish();
			    		}
			    	});		
		}catch(Exception e){
			e.printStackTrace();
		}
	   }
	
	
    /**
     * Loads one page of member rows for pageNo1; getTrainers and getMentors follow the same steps
     * with their own counter, list, adapter and endpoint.
     */
    private void getMembers(){
		Gson gson = new Gson();
		try{
			RequestParams params = new RequestParams();
			// Unlike getTotal, the signature is built directly from the raw credential string
			// instead of a BeanUtils-serialised field list.
			String diyParams = credential.toString();
			String summary = "SUMMARY_SALT_PLACEHOLDER" + diyParams;
			summary = DigestUtils.md5Hex(summary);
			params.put("credential",credential);
			// The page number is sent as a decimal string, so pageNo1 = 3 goes out as "3".
			params.put("pageNo",pageNo1+"");
			params.put("summary",summary);
			HttpUtil.get("http://www.app-host.example/wechapi/finance/getMemberCashAndOrder", params,new JsonHttpResponseHandler() {
			    		@Override
			    		public void onSuccess(int statusCode, JSONObject jsonObj) {
			    			try {
			    				if (jsonObj != null && jsonObj.getString("code").equals("0")) {
			    					// An empty "data" value leaves the list and adapter untouched,
			    					// so a footer pull past the last page adds nothing.
			    					if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
		    							
			    					// The Gson instance from the enclosing method is captured
			    					// here; the TypeToken tells Gson to build a List of Economies
			    					// rather than raw maps.
			    					List<Economies> dataEntities = gson.fromJson(jsonObj.getString("data"),
		    								new TypeToken<List<Economies>>(){}.getType());
		    							dataList.addAll(dataEntities);
		    							// On page 1 a new adapter is built and set on the
		    							// ListView; for example, after a footer pull pageNo1 is 2,
		    							// the rows are appended and the existing adapter is only
		    							// notified.
		    							if(pageNo1==1){
		    								listviewadapter = new MyEconomiesAdapter(mContext, dataList);
		    								list_view.setAdapter(listviewadapter);
		    							}
		    							else
		    							{
		    								listviewadapter.notifyDataSetChanged();
		    							}
			    					}
			    				} else {
			    					ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
			    				}
			    			} catch (Exception e) {
			    				e.printStackTrace();
			    			}
			    			super.onSuccess(statusCode, jsonObj);
			    		}
			    		@Override
			    		public void onFailure(Throwable throwable, JSONObject jsonObj) {
			    			super.onFailure(throwable, jsonObj);
			    			ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
			    		}
			    		@Override
			    		public void onFinish() {
			    			// Stops the dialog that initData or onPageSelected started; this runs
			    			// after both success and failure.
			    			MyEconomiesActivity.this.stopProgressDialog();
			    			super.onFinish();
			    		}
			    	});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Same flow as getMembers, driven by pageNo2, dataList2 and listviewadapter2 for the second
     * page.
     */
    private void getTrainers(){
		Gson gson = new Gson();
		try{
			RequestParams params = new RequestParams();
			Economies queryPo = new Economies();
						
			String diyParams = credential.toString();
			String summary = "SUMMARY_SALT_PLACEHOLDER" + diyParams;
			summary = DigestUtils.md5Hex(summary);
			
			params.put("credential",credential);
			params.put("pageNo",pageNo2+"");
			params.put("summary",summary);
			HttpUtil.get("http://www.app-host.example/wechapi/finance/getTrainer", params,new JsonHttpResponseHandler() {
			    		@Override
			    		public void onSuccess(int statusCode, JSONObject jsonObj) {
			    			try {
			    				if (jsonObj != null && jsonObj.getString("code").equals("0")) {
			    					if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
		    							
			    					List<Economies> dataEntities = gson.fromJson(jsonObj.getString("data"),
		    								new TypeToken<List<Economies>>(){}.getType());
		    							dataList2.addAll(dataEntities);
		    							if(pageNo2==1){
		    								listviewadapter2 = new MyEconomiesAdapter(mContext, dataList2);
		    								list_view2.setAdapter(listviewadapter2);
		    							}
		    							else
		    							{
		    								listviewadapter2.notifyDataSetChanged();
		    							}
			    					}
			    				} else {
			    					ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
			    				}
			    			} catch (Exception e) {
			    				e.printStackTrace();
			    			}
			    			super.onSuccess(statusCode, jsonObj);
			    		}
			    		@Override
			    		public void onFailure(Throwable throwable, JSONObject jsonObj) {
			    			super.onFailure(throwable, jsonObj);
			    			ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
			    		}
			    		@Override
			    		public void onFinish() {
			    			MyEconomiesActivity.this.stopProgressDialog();
			    			super.onFinish();
			    		}
			    	});		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Same flow as getMembers, driven by pageNo3, dataList3 and listviewadapter3 for the third
     * page.
     */
    private void getMentors(){
		Gson gson = new Gson();
		try{
			RequestParams params = new RequestParams();
			Economies queryPo = new Economies();
			String[] fields = new String[] { "credential", "tmType"};
			
			String diyParams = credential.toString();
			String summary = "SUMMARY_SALT_PLACEHOLDER" + diyParams;
			summary = DigestUtils.md5Hex(summary);
			
			params.put("credential",credential);
			params.put("pageNo",pageNo3+"");
			params.put("summary",summary);
			HttpUtil.get("http://www.app-host.example/wechapi/finance/getMentor", params,new JsonHttpResponseHandler() {
			    		@Override
			    		public void onSuccess(int statusCode, JSONObject jsonObj) {
			    			try {
			    				if (jsonObj != null && jsonObj.getString("code").equals("0")) {
			    					if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
		    							
			    					List<Economies> dataEntities = gson.fromJson(jsonObj.getString("data"),
		    								new TypeToken<List<Economies>>(){}.getType());
		    							dataList3.addAll(dataEntities);
		    							if(pageNo3==1){
			    							listviewadapter3 = new MyEconomiesAdapter(mContext, dataList3);
			    							list_view3.setAdapter(listviewadapter3);		    								
		    							}
		    							else
		    							{
		    								listviewadapter3.notifyDataSetChanged();
		    							}

			    					}
			    				} else {
			    					ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
			    				}
			    			} catch (Exception e) {
			    				e.printStackTrace();
			    			}
			    			super.onSuccess(statusCode, jsonObj);
			    		}
			    		@Override
			    		public void onFailure(Throwable throwable, JSONObject jsonObj) {
			    			super.onFailure(throwable, jsonObj);
			    			ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
			    		}
			    		@Override
			    		public void onFinish() {
			    			MyEconomiesActivity.this.stopProgressDialog();
			    			super.onFinish();
			    		}
			    	});		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Advances the current page's counter and requests the next batch, which the handler appends
	 * to that page's list.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Posting with a one-second delay runs the fetch on the UI thread, so the counter and list
		// updates happen on the same thread as the response handlers.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// currIndex picks the list; for example, with the trainer page shown, pageNo2 goes
				// from 1 to 2 and getTrainers requests page "2".
				switch(currIndex){
				case 0:
				
					pageNo1++;
					MyEconomiesActivity.this.getMembers();
					break;
				case 1:
					pageNo2++;
					MyEconomiesActivity.this.getTrainers();
					break;
				case 2:
					pageNo3++;
					MyEconomiesActivity.this.getMentors();
					break;
				}
				// The footer indicator is completed as soon as the request is issued, before its
				// response arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		
	}

	/**
	 * Reloads the current page from its first page: it resets the counter to 1, empties the list
	 * and re-fetches, so the handler builds a fresh adapter.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch(currIndex){
				case 0:
					view_person.setVisibility(View.VISIBLE);	
					view_trainer.setVisibility(View.INVISIBLE);
		            view_mentor.setVisibility(View.INVISIBLE);			
		        	selectTab=0;
		            pageNo1=1;
		            dataList.clear();
		            // Notifying right after clear makes the ListView drop the old rows at once,
		            // instead of showing them until the new response arrives; the null check
		            // covers a page whose first load has not yet returned.
		            if (listviewadapter != null) {
		                listviewadapter.notifyDataSetChanged();
		            }
		        	MyEconomiesActivity.this.getMembers();
					break;
				case 1:
					view_person.setVisibility(View.INVISIBLE);	
					view_trainer.setVisibility(View.VISIBLE);
		            view_mentor.setVisibility(View.INVISIBLE);
		            selectTab=1;
		            pageNo2=1;
		            dataList2.clear();
		            if (listviewadapter2 != null) {
		                listviewadapter2.notifyDataSetChanged();
		            }
			        getTrainers();
					break;
				case 2:
					view_person.setVisibility(View.INVISIBLE);	
					view_trainer.setVisibility(View.INVISIBLE);
		            view_mentor.setVisibility(View.VISIBLE);
		            
		            selectTab=2;
		            pageNo3=1;
		            dataList3.clear();
		            if (listviewadapter3 != null) {
		                listviewadapter3.notifyDataSetChanged();
		            }
		            getMentors();
					break;
				}
				
				// The header indicator is completed with the current local time, formatted as
				// year, month, day and a 24-hour clock.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                mPullToRefreshView.onHeaderRefreshComplete(str);
                
			}
		}, 1000);
	}
    /**
     * Serves the page views from a fixed list; each page view is itself the key object passed
     * between the pager callbacks.
     */
    public class MyViewPagerAdapter extends PagerAdapter{   
        private List<View> mListViews;        
        public MyViewPagerAdapter(List<View> mListViews) {   
            this.mListViews = mListViews;
        }   
      
        @Override   
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view for the position being destroyed; the list keeps the view, so
            // instantiateItem can add the same instance again later.
            container.removeView(mListViews.get(position));
        }   

        @Override   
        public Object instantiateItem(ViewGroup container, int position) {  
        	
        	// The view is inserted at child index 0, and the same object is returned as the page
        	// key, which isViewFromObject then matches.
        	container.addView(mListViews.get(position), 0);  
        	return mListViews.get(position);
        }   
        @Override   
        public int getCount() {  
            return  mListViews.size();
        }   
       
        @Override   
        public boolean isViewFromObject(View arg0, Object arg1) {  
            // Uses reference equality, which holds because instantiateItem returns the view itself
            // as the key.
            return arg0==arg1;
        }   
    }
	 /**
	  * Tab click handler that holds a fixed pager index, set in initView as 0, 1 or 2.
	  */
	 private class MyOnClickListener implements View.OnClickListener{   
	        private int position = 0;   
	        public MyOnClickListener(int i) {
	            position = i;
	        }
	        public void onClick(View v) {
	             viewPager.setCurrentItem(position); 
	           
	        }   
	    }
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

	        /**
	         * Computed once when the listener is built, from offset and bmpW, which are both 0
	         * here, so one and two are 0.
	         */
	        int one = offset * 2 + bmpW;
	        int two = one * 2;

	        public void onPageScrollStateChanged(int arg0) {
	        }

	        public void onPageScrolled(int arg0, float arg1, int arg2) {	
		           
	        }

	        /**
	         * Records the new page in currIndex and, for page 0, 1 or 2, lazily loads its list,
	         * rebinds the refresh callbacks and highlights its tab.
	         */
	        public void onPageSelected(int arg0) {
	            currIndex = arg0;
                 if(arg0==0){
     				  // A page is fetched here only while its list is empty, so swiping back to a
     				  // loaded page keeps its rows and page counter.
     				  if(BeanUtils.isEmptyList(dataList)){
     					 MyEconomiesActivity.this.startProgressDialog("");
     		              MyEconomiesActivity.this.getMembers();
     				  }
     				  
     				 // Rebinding mPullToRefreshView to the visible page's pull view matters
     				 // because both refresh callbacks call their complete methods on this field.
     				 mPullToRefreshView = (PullToRefreshView)view1.findViewById(R.id.pull_refresh_view);    
		            mPullToRefreshView.setOnHeaderRefreshListener(MyEconomiesActivity.this);
		            mPullToRefreshView.setOnFooterRefreshListener(MyEconomiesActivity.this);
                	   v0.setVisibility(View.VISIBLE);  
     			       v1.setVisibility(View.INVISIBLE);
    			       v2.setVisibility(View.INVISIBLE);
                       // The selected tab's label turns white and the other two use the detail
                       // text color; every branch sets all three labels and indicators, so no
                       // earlier tab keeps its highlight.
                       personText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.White));
   			           trainerText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.detail_text));
   			           mentorText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.detail_text));
                } 
                 if(arg0==1){
              	   if(BeanUtils.isEmptyList(dataList2)){
              		  MyEconomiesActivity.this.startProgressDialog("");
           	    		  MyEconomiesActivity.this.getTrainers();
           		   }
         			 mPullToRefreshView = (PullToRefreshView)view2.findViewById(R.id.pull_refresh_view);    
        		    mPullToRefreshView.setOnHeaderRefreshListener(MyEconomiesActivity.this);
        		    mPullToRefreshView.setOnFooterRefreshListener(MyEconomiesActivity.this);
              	   v0.setVisibility(View.INVISIBLE);  
        		   v1.setVisibility(View.VISIBLE);
       			   v2.setVisibility(View.INVISIBLE);
                   personText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.detail_text));
      			   trainerText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.White));
      			   mentorText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.detail_text));
               }
                
                // The three branches are separate ifs on the same value, so only one of them runs
                // for any page index from 0 to 2.
                if(arg0==2){
                	   if(BeanUtils.isEmptyList(dataList3)){
                		  MyEconomiesActivity.this.startProgressDialog("");
             	    		  MyEconomiesActivity.this.getMentors();
             		   }
           			 mPullToRefreshView = (PullToRefreshView)view3.findViewById(R.id.pull_refresh_view);    
           			mPullToRefreshView.setOnHeaderRefreshListener(MyEconomiesActivity.this);
           			mPullToRefreshView.setOnFooterRefreshListener(MyEconomiesActivity.this);

                		   v0.setVisibility(View.INVISIBLE);  
            		       v1.setVisibility(View.INVISIBLE);
           			       v2.setVisibility(View.VISIBLE);
                           personText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.detail_text));
         			       trainerText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.detail_text));
         			       mentorText.setTextColor(MyEconomiesActivity.this.getResources().getColor(R.color.White));
                   }
	        
	        }
	    }
	
}
