/*
 * Shows five swipeable lists for the current credential: trainers, mentors, members, courses and
 * events, each with its own list, page counter and adapter. loadContentView reads the stored
 * credential, inflates the five pages into the ViewPager and starts location. initView and
 * initData then find each page's ListView and load the first tab. Selecting a page fetches its
 * first page if that page's list is still empty, points the shared pull-to-refresh field at that
 * page and moves the tab indicator; pulling down reloads page 1 and pulling up fetches the next
 * page.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewCourseAdapter;
import com.company.seektrain.adapter.ListViewEventAdapter;
import com.company.seektrain.adapter.ListViewMentorAdapter;
import com.company.seektrain.adapter.ListViewMomentAdapter;
import com.company.seektrain.adapter.ListViewTrainAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.MomentFriends;
import com.company.seektrain.bean.Trainer;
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

/**
 * Serves as the click listener for the home button and as the header and footer refresh listener
 * for whichever page's PullToRefreshView is current.
 */
public class MyLikeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener  {

    private int                       selectTab = 0;

    private LinearLayout              lin_trainer;
    private LinearLayout              lin_mentor;
    private LinearLayout              lin_moment;
    private LinearLayout              lin_course;
    private LinearLayout              lin_event;

    private ListView                 list_view1;
    private ListView                 list_view2;
    private ListView                 list_view3;
    private ListView                 list_view4;
    private ListView                 list_view5;
    /**
     * Always points at the selected page's refresh view; onPageSelected reassigns it, and both
     * refresh callbacks post to and complete on this field rather than on their view argument.
     */
    private PullToRefreshView        mPullToRefreshView;
    private PullToRefreshView        mPullToRefreshView2;

    /**
     * One list per tab, in pager order 0 to 4, created once in initData and never reassigned;
     * adapters are built over these same objects, so clearing or appending here changes what the
     * adapters show.
     */
    private List<BaseEntity> dataList1;
    private List<BaseEntity> dataList2;
    private List<MomentFriends>  dataList3;
    private List<Course>  dataList4;
    private List<Event>  dataList5;

    /**
     * Read from shared preferences in loadContentView, defaulting to an empty string; every
     * request sends it and hashes it into the summary parameter.
     */
    private String credential = "";

    private int offset = 0;
    /**
     * Pager position of the visible page, starting at 0; the refresh callbacks switch on it to
     * pick which tab to load.
     */
    private int currIndex = 0;
    private int mentorCount, trainerCount, memberCount;
    private double mentorBonus, trainerBonus, memberBonus;
    private double amount;

    private int bmpW;
    private int white, grey;

    /**
     * One-based page number per tab. Resetting to 1 reloads a tab, incrementing fetches more, and
     * a value of 1 also tells the response handler to build a new adapter instead of notifying the
     * old one.
     */
    private int pageNo1 = 1;
    private int pageNo2 = 1;
    private int pageNo3 = 1;
    private int pageNo4 = 1;
    private int pageNo5 = 1;

    private int count;

    private ViewPager viewPager;
    /**
     * The five inflated pages in tab order, so a list index equals the ViewPager position.
     */
    private List<View> views;
    private View view1, view2, view3, view4, view5;
    /**
     * Tab indicator images; onPageSelected leaves exactly one visible, the one matching the
     * selected position.
     */
    private ImageView v1, v2, v3, v4, v5;
    
    /**
     * Each adapter stays null until its tab's first page-1 response succeeds, which is why header
     * refresh checks for null before notifying.
     */
    ListViewTrainAdapter listviewadapter1;
    ListViewMentorAdapter listviewadapter2;
    ListViewMomentAdapter listviewadapter3;
    ListViewCourseAdapter listviewadapter4;
    ListViewEventAdapter listviewadapter5;
    
    ImageView home;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {
        mContext = this;
        shareUtils = new SharePreferenceUtil(mContext);
        // Missing preference yields the empty-string default, and the stored value is converted to
        // a String for use in every request.
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
                .toString();
        // The layout must be set before InitViewPager looks up the pager in it.
        setContentView(R.layout.activity_my_like);
        white = getResources().getColor(R.color.white);
        grey = getResources().getColor(R.color.grey);
        // Inflates view1 to view5, which initView and initData later search for child views, so
        // this must run before those methods.
        InitViewPager();
        InitLocation();
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void initView() {
        lin_trainer = (LinearLayout) findViewById(R.id.lin_trainer);
        lin_mentor = (LinearLayout) findViewById(R.id.lin_mentor);
        lin_moment = (LinearLayout) findViewById(R.id.lin_moment);
        lin_course = (LinearLayout) findViewById(R.id.lin_course);
        lin_event = (LinearLayout) findViewById(R.id.lin_event);
        home = (ImageView) findViewById(R.id.home);

        lin_trainer.setOnClickListener(new MyOnClickListener(0));
        lin_mentor.setOnClickListener(new MyOnClickListener(1));
        lin_moment.setOnClickListener(new MyOnClickListener(2));
        lin_course.setOnClickListener(new MyOnClickListener(3));
        lin_event.setOnClickListener(new MyOnClickListener(4));

        v1 = (ImageView) findViewById(R.id.view_1);
        v2 = (ImageView) findViewById(R.id.view_2);
        v3 = (ImageView) findViewById(R.id.view_3);
        v4 = (ImageView) findViewById(R.id.view_4);
        v5 = (ImageView) findViewById(R.id.view_5);
   
        // The page-change listener is attached after the pager is set to item 0, so the starting
        // page never passes through onPageSelected and its refresh view is wired here directly.
        mPullToRefreshView = (PullToRefreshView) view1
                .findViewById(R.id.pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

    }

    @Override
    protected void initData() {
        // Lists exist before any request is sent, so response handlers can append and
        // onPageSelected can test for emptiness without null checks.
        dataList1 = new ArrayList<BaseEntity>();
        dataList2 = new ArrayList<BaseEntity>();
        dataList3 = new ArrayList<MomentFriends>();
        dataList4 = new ArrayList<Course>();
        dataList5 = new ArrayList<Event>();
        
        // Every page inflates the same layout, so R.id.list is looked up inside each page view
        // rather than on the activity.
        list_view1 = (ListView) view1.findViewById(R.id.list);
        list_view2 = (ListView) view2.findViewById(R.id.list);
        list_view3 = (ListView) view3.findViewById(R.id.list);
        list_view4 = (ListView) view4.findViewById(R.id.list);
        list_view5 = (ListView) view5.findViewById(R.id.list);        
        
        // The dialog is dismissed by the request's onFinish or onFailure callback.
        startProgressDialog("");
        getTrainers();
    }

    @Override
    protected void setListener() {
        home.setOnClickListener(this);
        
        // The clicked position indexes dataList1 directly; the cast to Trainer holds because only
        // getTrainers fills this list, and it adds Trainer objects.
        list_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle bundle = new Bundle();
                bundle.putString("id", ((Trainer) dataList1.get(arg2)).getMemberId());
                startActivity(MemberDetailActivity.class, bundle);
                // Called right after startActivity so the new screen slides in with the push
                // animations.
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
        list_view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle bundle = new Bundle();
                // The mentor tab opens the same member detail screen as the trainer tab, keyed by
                // the mentor's member id.
                bundle.putString("id", ((Mentor) dataList2.get(arg2)).getMemberId());
                startActivity(MemberDetailActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });

        list_view3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle bundle = new Bundle();
                // Members also open the member detail screen, using the member id from dataList3.
                bundle.putString("id", ((MomentFriends) dataList3.get(arg2)).getMemberId());
                startActivity(MemberDetailActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
    
        list_view4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle bundle = new Bundle();
                // Courses open their own detail screen, keyed by course id instead of a member id.
                bundle.putString("id", ((Course) dataList4.get(arg2)).getId());
                startActivity(CourseDetailsActivity.class, bundle);                
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });

        list_view5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle bundle = new Bundle();
                Event event = (Event) dataList5.get(arg2);
                // Events open the event detail screen with the event's id under the same "id" key
                // that the other tabs use.
                bundle.putString("id", ((Event) dataList5.get(arg2)).getId());
                startActivity(EventDetailsActivityNew.class, bundle);                
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
        
   
    }

    /**
     * Only onPageSelected does work; the scroll callbacks are empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Set first so that any refresh started on this page switches to the right tab.
            currIndex = position;
            if (position == 0) {

                // Loads only when the tab has no rows, so returning to a loaded tab keeps its rows
                // and page number; a tab whose first fetch returned nothing is fetched again each
                // time it is selected.
                if (BeanUtils.isEmptyList(dataList1)) {
                    startProgressDialog("");
                    getTrainers();
                }
                // Moves the shared field to this page's refresh view and registers the activity on
                // it, so later pulls on this page are handled and completed on the right view.
                mPullToRefreshView = (PullToRefreshView) view1
                        .findViewById(R.id.pull_refresh_view);
                mPullToRefreshView.setOnHeaderRefreshListener(MyLikeActivity.this);
                mPullToRefreshView.setOnFooterRefreshListener(MyLikeActivity.this);
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.INVISIBLE);
                v3.setVisibility(View.INVISIBLE);
                v4.setVisibility(View.INVISIBLE);
                v5.setVisibility(View.INVISIBLE);
            }
            // Same steps as position 0, for the mentor tab.
            if (position == 1) {
                if (BeanUtils.isEmptyList(dataList2)) {
                    startProgressDialog("");
                    getMentors();
                }
                mPullToRefreshView = (PullToRefreshView) view2
                        .findViewById(R.id.pull_refresh_view);
                mPullToRefreshView.setOnHeaderRefreshListener(MyLikeActivity.this);
                mPullToRefreshView.setOnFooterRefreshListener(MyLikeActivity.this);
                v1.setVisibility(View.INVISIBLE);
                v2.setVisibility(View.VISIBLE);
                v3.setVisibility(View.INVISIBLE);
                v4.setVisibility(View.INVISIBLE);
                v5.setVisibility(View.INVISIBLE);
            }
            // Same steps for the member tab.
            if (position == 2) {
                if (BeanUtils.isEmptyList(dataList3)) {
                    startProgressDialog("");
                    getMomentFriends();
                }
                mPullToRefreshView = (PullToRefreshView) view3
                        .findViewById(R.id.pull_refresh_view);
                mPullToRefreshView.setOnHeaderRefreshListener(MyLikeActivity.this);
                mPullToRefreshView.setOnFooterRefreshListener(MyLikeActivity.this);
                v1.setVisibility(View.INVISIBLE);
                v2.setVisibility(View.INVISIBLE);
                v3.setVisibility(View.VISIBLE);
                v4.setVisibility(View.INVISIBLE);
                v5.setVisibility(View.INVISIBLE);
            }
            // Same steps for the course tab.
            if (position == 3) {
                if (BeanUtils.isEmptyList(dataList4)) {
                    startProgressDialog("");
                    getCourses();
                }
                mPullToRefreshView = (PullToRefreshView) view4
                        .findViewById(R.id.pull_refresh_view);
                mPullToRefreshView.setOnHeaderRefreshListener(MyLikeActivity.this);
                mPullToRefreshView.setOnFooterRefreshListener(MyLikeActivity.this);
                v1.setVisibility(View.INVISIBLE);
                v2.setVisibility(View.INVISIBLE);
                v3.setVisibility(View.INVISIBLE);
                v4.setVisibility(View.VISIBLE);
                v5.setVisibility(View.INVISIBLE);
            }

            // Same steps for the event tab.
            if (position == 4) {
                if (BeanUtils.isEmptyList(dataList5)) {
                    startProgressDialog("");
                    getEvents();
                }
                mPullToRefreshView = (PullToRefreshView) view5
                        .findViewById(R.id.pull_refresh_view);
                mPullToRefreshView.setOnHeaderRefreshListener(MyLikeActivity.this);
                mPullToRefreshView.setOnFooterRefreshListener(MyLikeActivity.this);
                v1.setVisibility(View.INVISIBLE);
                v2.setVisibility(View.INVISIBLE);
                v3.setVisibility(View.INVISIBLE);
                v4.setVisibility(View.INVISIBLE);
                v5.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Builds five identical pages from one layout; the tab each page shows depends only on its
     * position in views.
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

        // The adapter keeps the prebuilt views, and the page-change listener is set only after the
        // initial item is chosen.
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Maps a tab header to a fixed pager position chosen at construction; the page change it
     * triggers does the loading.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    };

    /**
     * Pages are the prebuilt views, never re-inflated; instantiateItem returns the view itself as
     * the page key, so isViewFromObject can compare by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view from the container when the pager discards that position,
            // without destroying it; instantiateItem re-adds the same view later.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    public void onClick(View v) {
        // Home goes back through the base class's onClickLeft. Each tab case resets that tab to
        // page 1, empties its list and requests page 1, and the response installs a fresh adapter
        // over the refilled list.
        switch (v.getId()) {
        case R.id.home:
            onClickLeft();
            break;
        case R.id.lin_trainer:
            selectTab = 0;
            pageNo1 = 1;
            dataList1.clear();
            getTrainers();
            break;
        case R.id.lin_mentor:
            selectTab = 1;
            pageNo2 = 1;
            dataList2.clear();
            getMentors();
            break;
        case R.id.lin_moment:
            selectTab = 2;
            pageNo3 = 1;
            dataList3.clear();
            getMomentFriends();
            break;
        case R.id.lin_course:
            selectTab = 3;
            pageNo4 = 1;
            dataList4.clear();
            getCourses();
            break;
        case R.id.lin_event:
            selectTab = 4;
            pageNo5 = 1;
            dataList5.clear();
            getEvents();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits one second, then advances the current tab's page number and requests it.
        // Completion is signalled right after the asynchronous request is issued, so the footer
        // closes before the response arrives. Example: on tab 3 with pageNo4 at 2, a pull up sends
        // pageNo=3, and the results are appended to dataList4 before adapter4 is notified.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (currIndex) {
                case 0:
                    pageNo1++;
                    getTrainers();
                    break;
                case 1:
                    pageNo2++;
                    getMentors();
                    break;
                case 2:
                    pageNo3++;
                    getMomentFriends();
                    break;
                case 3:
                    pageNo4++;
                    getCourses();
                    break;
                case 4:
                    pageNo5++;
                    getEvents();
                    break;
                default:
                    break;
                }
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Also delayed by one second. For the current tab it resets the page to 1, empties the
        // list and notifies the adapter so old rows disappear at once, then refetches page 1; the
        // adapter can still be null if no page-1 response has succeeded yet.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (currIndex) {
                case 0:
                    selectTab = 0;
                    pageNo1 = 1;
                    dataList1.clear();
                    if (listviewadapter1 != null) listviewadapter1.notifyDataSetChanged();
                    getTrainers();
                    break;
                case 1:
                    selectTab = 1;
                    pageNo2 = 1;
                    dataList2.clear();
                    if (listviewadapter2 != null) listviewadapter2.notifyDataSetChanged();
                    getMentors();
                    break;
                case 2:
                    selectTab = 2;
                    pageNo3 = 1;
                    dataList3.clear();
                    if (listviewadapter3 != null) listviewadapter3.notifyDataSetChanged();
                    getMomentFriends();
                    break;
                case 3:
                    selectTab = 3;
                    pageNo4 = 1;
                    dataList4.clear();
                    if (listviewadapter4 != null) listviewadapter4.notifyDataSetChanged();
                    getCourses();
                    break;
                case 4:
                    selectTab = 4;
                    pageNo5 = 1;
                    dataList5.clear();
                    if (listviewadapter5 != null) listviewadapter5.notifyDataSetChanged();
                    getEvents();
                    break;
                default:
                    break;
                }
                // Formats the current time as year, month, day, then hours, minutes and seconds,
                // and passes it as text to onHeaderRefreshComplete.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);
    }
        
    /**
     * Requests the trainer page given by pageNo1 and appends the parsed Trainer objects to
     * dataList1. The request runs asynchronously: success updates the list view, failure shows a
     * toast, and finish dismisses the progress dialog.
     */
    private void getTrainers() {
        final Gson gson = new Gson();
        RequestParams params = new RequestParams();
        // request signature: md5 of the sign key followed by the credential
        String unSignCode = "YOUR_SIGN_KEY" + credential;
        String summary = DigestUtils.md5Hex(unSignCode);
        params.put("credential", credential);
        // Page number and coordinates are sent as strings built by concatenation; Longitude and
        // Latitude are not declared in this class, so they come from the base class.
        params.put("pageNo", pageNo1 + "");
        params.put("longs", Longitude + "");
        params.put("lats", Latitude + "");
        params.put("summary", summary);

        HttpUtil.get("http://www.api-host.example/wechapi/trainer/getCollects", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObj) {
                        try {
                            // Success requires a non-null body whose "code" field is the string
                            // "0"; any other code shows the server's "msg" text as a toast.
                            if (jsonObj != null
                                    && jsonObj.getString("code").equals("0")) {
                                // The "data" field is read as a JSON string and parsed by Gson;
                                // the anonymous TypeToken subclass keeps the List<Trainer> element
                                // type that erasure would otherwise lose.
                                List<Trainer> firstBeans = gson.fromJson(
                                        jsonObj.getString("data"),
                                        new TypeToken<List<Trainer>>() {
                                        }.getType());
                                // Appends before the page check, so an adapter built for page 1
                                // already sees the new rows.
                                dataList1.addAll(firstBeans);
                                // On page 1 a new adapter is bound to the same dataList1, so later
                                // pages only need notifyDataSetChanged. A later page reaching the
                                // else branch relies on an adapter from an earlier page-1 success.
                                if (pageNo1 == 1) {
                                    listviewadapter1 = new ListViewTrainAdapter(mContext,dataList1);
                                    list_view1.setAdapter(listviewadapter1);
                                } else {
                                    listviewadapter1.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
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
                        ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        super.onFinish();
                    }
                });
    }
    
    /**
     * Same request and response flow as getTrainers, for mentors: pageNo2 selects the page, Mentor
     * objects go into dataList2, and listviewadapter2 is created or notified.
     */
    private void getMentors() {
        final Gson gson = new Gson();
        RequestParams params = new RequestParams();

        String unSignCode = "YOUR_SIGN_KEY"+credential;
        String summary = DigestUtils.md5Hex(unSignCode);
        params.put("credential", credential);
        params.put("pageNo", pageNo2 + "");
        params.put("longs", Longitude + "");
        params.put("lats", Latitude + "");
        params.put("summary", summary);

        HttpUtil.get("http://www.api-host.example/wechapi/mentor/getCollects", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObj) {
                        try {
                            if (jsonObj != null
                                    && jsonObj.getString("code").equals("0")) {
                                List<Mentor> firstBeans = gson.fromJson(
                                        jsonObj.getString("data"),
                                        new TypeToken<List<Mentor>>() {
                                        }.getType());
                                // Appended before the adapter decision so that a new page-1
                                // adapter starts with these mentors.
                                dataList2.addAll(firstBeans);                                
                                // Page 1 creates and sets a fresh adapter over dataList2, and
                                // later pages notify the existing one.
                                if (pageNo2 == 1) {                                        
                                    listviewadapter2 = new ListViewMentorAdapter(mContext,dataList2);
                                    list_view2.setAdapter(listviewadapter2);
                                } else {
                                    listviewadapter2.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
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
                        ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        super.onFinish();
                    }
                });
    }
    
    /**
     * Same flow for the member tab: pageNo3 selects the page, MomentFriends objects fill
     * dataList3, and listviewadapter3 shows them.
     */
    private void getMomentFriends() {
        final Gson gson = new Gson();
        RequestParams params = new RequestParams();
        String unSignCode = "YOUR_SIGN_KEY" + credential;
        String summary = DigestUtils.md5Hex(unSignCode);
        params.put("credential", credential);
        params.put("pageNo", pageNo3 + "");
        params.put("longs", Longitude + "");
        params.put("lats", Latitude + "");
        params.put("summary", summary);
        
        HttpUtil.get("http://www.api-host.example/wechapi/member/getCollects", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObj) {
                        try {
                            if (jsonObj != null
                                    && jsonObj.getString("code").equals("0")) {
                                List<MomentFriends> result = gson.fromJson(
                                        jsonObj.getString("data"),
                                        new TypeToken<List<MomentFriends>>() {
                                        }.getType());
                                // Results are added to the same list object the adapter holds, so
                                // notifying is enough for pages after the first.
                                dataList3.addAll(result);                                
                                // A fresh adapter for page 1 replaces any adapter left from before
                                // a header refresh.
                                if (pageNo3 == 1) {                                                                    
                                    listviewadapter3 = new ListViewMomentAdapter(mContext,dataList3);
                                    list_view3.setAdapter(listviewadapter3);
                                } else {
                                    listviewadapter3.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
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
                        ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        super.onFinish();
                    }
                });
    }
    
    /**
     * Same flow for the course tab with pageNo4, dataList4 and listviewadapter4; the request
     * parameters match the other tabs.
     */
    private void getCourses() {
        final Gson gson = new Gson();
        RequestParams params = new RequestParams();
        String unSignCode = "YOUR_SIGN_KEY" + credential;
        String summary = DigestUtils.md5Hex(unSignCode);
        params.put("credential", credential);
        params.put("pageNo", pageNo4+"");
        params.put("longs", Longitude + "");
        params.put("lats", Latitude + "");
        params.put("summary", summary);

        HttpUtil.get("http://www.api-host.example/wechapi/course/getPraises", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObj) {
                        try {
                            if (jsonObj != null
                                    && jsonObj.getString("code").equals("0")) {
                                List<Course> result = gson.fromJson(
                                        jsonObj.getString("data"),
                                        new TypeToken<List<Course>>() {
                                        }.getType());
                                // Courses are appended to dataList4, the list whose items the
                                // course click handler reads by position.
                                dataList4.addAll(result);
                                // Page 1 binds a new course adapter; later pages notify it.
                                if (pageNo4 == 1) {
                                    listviewadapter4 = new ListViewCourseAdapter(mContext,dataList4);
                                    list_view4.setAdapter(listviewadapter4);
                                } else {
                                    listviewadapter4.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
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
                        ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        super.onFinish();
                    }
                });
    }
        
    /**
     * Same flow for the event tab with pageNo5, dataList5 and listviewadapter5, sending the same
     * signed parameters.
     */
    private void getEvents() {
        final Gson gson = new Gson();
        RequestParams params = new RequestParams();
        String unSignCode = "YOUR_SIGN_KEY" + credential;
        String summary = DigestUtils.md5Hex(unSignCode);
        params.put("credential", credential);
        params.put("pageNo", pageNo5 + "");
        params.put("longs", Longitude + "");
        params.put("lats", Latitude + "");
        params.put("summary", summary);
        HttpUtil.get("http://www.api-host.example/wechapi/event/getPraises", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObj) {
                        try {
                            if (jsonObj != null
                                    && jsonObj.getString("code").equals("0")) {
                                List<Event> result = gson.fromJson(
                                        jsonObj.getString("data"),
                                        new TypeToken<List<Event>>() {}.getType());
                                
                                // Appended events become clickable by position through the event
                                // click handler.
                                dataList5.addAll(result);
                                
                                // Page 1 builds and sets the event adapter; later pages reuse it
                                // and only notify.
                                if (pageNo5 == 1) {
                                    listviewadapter5 = new ListViewEventAdapter(mContext,dataList5);                                
                                    list_view5.setAdapter(listviewadapter5);
                                } else {
                                    listviewadapter5.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }            
                        super.onSuccess(statusCode, jsonObj);
                    }

                    @Override
                    public void onFailure(Throwable error, JSONObject jsonObj) {
                        // On failure the dialog is dismissed and the fixed network toast is shown;
                        // onFinish dismisses the dialog again.
                        super.onFailure(error, jsonObj);
                        stopProgressDialog();
                        ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFinish() {
                        stopProgressDialog();
                        super.onFinish();
                    }
                });
    }

 
        
}
