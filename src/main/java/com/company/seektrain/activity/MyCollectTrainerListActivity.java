/*
 * Shows the signed-in member's collected trainers and mentors as two swipeable list pages, page 0
 * for trainers (tmType "3") and page 1 for mentors (tmType "2"). loadContentView reads the member
 * id and credential, builds the pager and starts location lookup, and ForGetLocation issues a
 * fetch. httpRequest reads currIndex to pick the tab and its page counter, signs the query with an
 * MD5 summary and appends the parsed rows to dataList or dataList2. Pull-down resets the current
 * tab's counter and list, and pull-up advances it. currIndex, the page counters and the two lists
 * are shared by the pager listener, the refresh callbacks and the HTTP callbacks.
 */
package com.company.seektrain.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.company.seektrain.adapter.ListViewCollectMentorAdapter;
import com.company.seektrain.adapter.ListViewCollectTrainAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.Trainer;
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
 * 教练收藏列表
 */
public class MyCollectTrainerListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{

    /**
     * Holds the two pages built in InitViewPager; page index matches currIndex.
     */
    private ViewPager viewPager;// 页卡内容

    /**
     * Points at the refresh view of the visible page; onPageSelected reassigns it so refresh
     * callbacks complete on the page being shown.
     */
    private PullToRefreshView mPullToRefreshView;

    /**
     * Page root views in pager order: index 0 is view1 (trainers), index 1 is view2 (mentors).
     */
    private List<View> views;

    private View view1;

    private View view2;

    private View view3;

    private View view4;

    /**
     * v0 and v1 are the tab underlines; onPageSelected keeps exactly one of them visible.
     */
    private View v0 = null;// textview 下面的线

    private View v1 = null;// textview 下面的线

    private TextView textView1;

    private TextView textView2;
    /**
     * Stays null until tab 0's first page arrives, which is why every notify on it outside the
     * page-1 branch is guarded or follows a load.
     */
    private ListViewCollectTrainAdapter listviewadapter;

    private ListViewCollectMentorAdapter listviewadapter2;

    /**
     * Combined with bmpW to give the offsets one and two in MyOnPageChangeListener; neither is
     * assigned in the shown code, so both offsets come out 0.
     */
    private int offset = 0;// 动画图片偏移量

    /**
     * 0 = trainers, 1 = mentors; read by httpRequest and both refresh callbacks to choose list,
     * type and page counter.
     */
    private int currIndex = 0;// 当前页卡编号

    private ListView list_view;

    private ListView list_view2;

    /**
     * Backing rows for tab 0, handed to the adapter; the code appends to this list and then
     * notifies rather than replacing it.
     */
    private List<BaseEntity> dataList = new ArrayList<BaseEntity>();

    private List<BaseEntity> dataList2 = new ArrayList<BaseEntity>();

    /**
     * Scratch value: httpRequest copies pageNo1 or pageNo2 into it for the request being built.
     */
    private int pageNo = 1;

    /**
     * pageNo1 is tab 0's page and pageNo2 tab 1's; both start at 1, pull-up increments, pull-down
     * resets to 1.
     */
    private int pageNo1 = 1;

    private int pageNo2 = 1;

    /**
     * Sent to the server and included in the signature; httpRequest overwrites it per tab.
     */
    private String tmType = "3";

    /**
     * Toggled by onClickRight; being static it outlives an activity instance, so loadContentView
     * forces it back to false.
     */
    public static boolean showDelete = false;

    private int bmpW;// 动画图片宽度

    /**
     * Overwritten from preferences in loadContentView before any request.
     */
    String memberId = "41";

    private int TYPE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Preferences are read before isLogin, setContentView must come before InitViewPager because
     * that looks up vPager, and InitViewPager must run before initView because initView
     * dereferences view1.
     */
    @Override
    protected void loadContentView() {
        mContext = this;
        shareUtils = new SharePreferenceUtil(this);
        memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
        isLogin();
        setContentView(R.layout.my_collecttrainers);
        showDelete = false;
        InitViewPager();
        // The dialog opened here is closed by the onFinish of the request that ForGetLocation
        // starts.
        startProgressDialog("");
        InitLocation();
    }

    @Override
    protected void initView() {
        //标题栏
        initTitlebar("我的收藏", R.drawable.iconfont_fanhui,
                "", R.drawable.top_edit, "");
        // Taken from page 0 because the pager opens on item 0.
        mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        v0 = this.findViewById(R.id.v);
        v1 = this.findViewById(R.id.v1);
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // 初始颜色值
        textView1.setTextColor(getResources().getColor(R.color.white));
        textView2.setTextColor(getResources().getColor(R.color.grey));

        // The constructor argument is the page index the header selects: 0 for trainers, 1 for
        // mentors.
        textView1.setOnClickListener(new MyOnClickListener(0));	    // textview 左 添加点击事件	
        textView2.setOnClickListener(new MyOnClickListener(1));
        //点击跳转到详情
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Bundle bundle = new Bundle();
                // The click position is used directly as an index into dataList.
                bundle.putString("id", dataList.get(position).getId());
                startActivity(TrainerDetailsActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
        list_view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Bundle bundle = new Bundle();
                // Same "id" key as the trainer branch, stored through putSerializable since a
                // String is Serializable.
                bundle.putSerializable("id", dataList2.get(position).getId());
                startActivity(MentorDetailsActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
    }

    /*
     * 添加pageview切换
     *
     */
    private void InitViewPager() {
        // Both pages inflate the same layout, so each list and refresh view is found by the same
        // id within its own page root rather than through the activity.
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.list_me_viewpage, null);
        view2 = inflater.inflate(R.layout.list_me_viewpage, null);
        views.add(view1);
        views.add(view2);
        viewPager .setAdapter(new MyViewPagerAdapter(views));
        // The page listener is attached after this call, so this selection does not trigger
        // onPageSelected or a fetch.
        viewPager .setCurrentItem(0);
        viewPager .setOnPageChangeListener(new MyOnPageChangeListener());
        list_view = (ListView) view1.findViewById(R.id.list);
        list_view2 = (ListView) view2.findViewById(R.id.list);

    }

    /**
     * 导航栏右边按钮点击事件
     **/
    @Override
    protected void onClickRight() {
        // Flips edit mode: swaps the right title icon between edit and confirm, flips showDelete,
        // then notifies both adapters so existing rows redraw; adapters are null-checked because
        // each exists only after its tab's first page loaded.
        if (!showDelete) {
            initTitlebar("我的收藏", R.drawable.iconfont_fanhui,
                    "", R.drawable.choice_ok,
                    "");
            showDelete = true;
            if (listviewadapter != null) {
                listviewadapter.notifyDataSetChanged();
            }
            if (listviewadapter2 != null) {
                listviewadapter2.notifyDataSetChanged();
            }
        } else {
            initTitlebar("我的收藏", R.drawable.iconfont_fanhui,
                    "", R.drawable.top_edit,
                    "");
            showDelete = false;
            if (listviewadapter != null) {
                listviewadapter.notifyDataSetChanged();
            }
            if (listviewadapter2 != null) {
                listviewadapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Title-bar image clicks are routed to the left/right handlers; other views are ignored.
        switch (v.getId()) {
            // 导航栏左边按钮点击事件
            case R.id.imgLeft:
                onClickLeft();
                break;
            // 导航栏右边按钮点击事件
            case R.id.imgRight:
                onClickRight();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Runs after 1000 ms on the UI thread. The counter is bumped before httpRequest so it
        // copies the new value: tab 1 with pageNo2 = 1 becomes 2, page 2 is requested and its rows
        // are appended to dataList2. Completion is signalled right after the request is sent, not
        // when it returns.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                switch (currIndex) {
                    case 0:
                        pageNo1++;
                        break;
                    case 1:
                        pageNo2++;
                        break;
                    case 2:

                        break;
                }
                httpRequest();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets the tab to page 1 and clears its list first, so the response takes the reqPageNo
        // == 1 branch and builds a fresh adapter; the notify shows the empty list while the
        // request is in flight.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (currIndex) {
                    case 0:
                        pageNo1 = 1;
                        dataList.clear();
                        if (listviewadapter != null) {
                            listviewadapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        pageNo2 = 1;
                        dataList2.clear();
                        if (listviewadapter2 != null) {
                            listviewadapter2.notifyDataSetChanged();
                        }
                        break;
                }
                httpRequest();
                // The completion time is formatted as text for the refresh header.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);
    }

    /**
     * Issues a fetch for the current tab using the Longitude and Latitude values held at that
     * moment.
     */
    protected void ForGetLocation() {
        httpRequest();
    }

    /**
     * Loads one page of collections for currIndex and shows a progress dialog that onFinish
     * closes.
     */
    private void httpRequest() {
        startProgressDialog("");
        Gson gson = new Gson();
        // Maps the tab to its server type and copies that tab's page counter into pageNo.
        switch (currIndex) {
            case 0:
                tmType = "3";
                pageNo = pageNo1;
                break;
            case 1:
                tmType = "2";
                pageNo = pageNo2;
                break;
            case 2:
                break;
        }
        try {
            RequestParams params = new RequestParams();
            Trainer queryPo = new Trainer();
            queryPo.setCredential(credential);
            queryPo.setLongs(Longitude + "");
            queryPo.setLats(Latitude + "");
            queryPo.setTmType(tmType);
            queryPo.setPageNo(pageNo);
            // Captured as finals so the response is applied to the tab and page that were
            // requested, even if currIndex or the counters change while the request is in flight.
            final int reqIndex = currIndex;
            final int reqPageNo = pageNo;
            // The signature covers only credential and tmType, prefixed by the key string and
            // MD5-hex encoded, while the sent parameters also carry pageNo, longs and lats.
            String[] fields = {"credential", "tmType"};
            String s = "APP_KEY_PLACEHOLDER" + BeanUtils.diyParams(queryPo, fields, null);
            String summary = DigestUtils.md5Hex(s);
            String[] fields1 = {"credential", "pageNo", "tmType", "longs", "lats"};
            BeanUtils.diyRequestParams(params, queryPo, fields1);
            params.put("summary", summary);
            HttpUtil.get("http://www.fitness-api.example/wechapi/trainer/getCollects", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        // Code "0" means success; a non-empty data array is parsed into the type
                        // of the requested tab, while empty data shows the server's msg and leaves
                        // the list unchanged.
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                            if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
                                switch (reqIndex) {
                                    case 0:
                                        List<Trainer> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Trainer>>() {
                                        }.getType());
                                        dataList.addAll(firstBeans);
                                        // Page 1 builds and attaches a new adapter over the list;
                                        // later pages only notify the adapter built for page 1.
                                        if (reqPageNo == 1) {
                                            listviewadapter = new ListViewCollectTrainAdapter(mContext, dataList);
                                            list_view.setAdapter(listviewadapter);
                                        } else {
                                            listviewadapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 1:
                                        List<Mentor> firstMentorBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Mentor>>() {
                                        }.getType());
                                        // Mentor rows go into dataList2, which the mentor adapter
                                        // reads.
                                        dataList2.addAll(firstMentorBeans);
                                        if (reqPageNo == 1) {
                                            listviewadapter2 = new ListViewCollectMentorAdapter(mContext, dataList2);
                                            list_view2.setAdapter(listviewadapter2);
                                        } else {
                                            listviewadapter2.notifyDataSetChanged();
                                        }
                                        break;
                                    case 2:

                                        break;
                                }
                            } else {
                                // Reached with code "0" but empty data, e.g. paging past the last
                                // page.
                                ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObj) {
                    super.onFailure(throwable, jsonObj);
                    // Any failure, whatever its cause, is reported with the same no-network
                    // message.
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                }

                @Override
                public void onFinish() {
                    // Closes the dialog opened at the start of httpRequest after either success or
                    // failure.
                    stopProgressDialog();
                    super.onFinish();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then removes the row at location locally: type 0 removes from
     * dataList, anything else from dataList2. location must be a valid index in that list, and the
     * adapter for that tab must already exist. The cancel button only dismisses.
     */
    private void showNoticeDialog(final int type, final int location) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("确定要删除吗？");
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (type == 0) {
                    dataList.remove(location);
                    listviewadapter.notifyDataSetChanged();
                } else {
                    dataList2.remove(location);
                    listviewadapter2.notifyDataSetChanged();
                }

            }
        });
        builder.show();
    }

    /**
     * Sends a delete-collect request for memberId with tmType "2"; on code "0" it toasts and calls
     * httpRequest to refetch the current tab, otherwise it shows the server's msg.
     */
    private void cancelMentor(String memberId) {
        Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            Trainer queryPo = new Trainer();
            queryPo.setMemberId(memberId);
            queryPo.setCredential(credential);
            queryPo.setTmType("2");
            // The timestamp is in both the signed and the sent field sets, so both orderings list
            // the same four fields.
            queryPo.setTimeStamp(StringUtils.getTimeStamp());
            String[] fields = {"credential", "timeStamp", "memberId", "tmType"};
            String s = "APP_KEY_PLACEHOLDER" + BeanUtils.diyParams(queryPo, fields, null);
            String summary = DigestUtils.md5Hex(s);
            String[] fields1 = {"memberId", "credential", "tmType", "timeStamp"};
            BeanUtils.diyRequestParams(params, queryPo, fields1);
            params.put("summary", summary);
            HttpUtil.get("http://www.fitness-api.example/wechapi/trainer/deleteCollect", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                            ToastUtil.ToastMsgShort(mContext, "取消成功");
                            httpRequest();
                        } else {
                            ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is stopped here and again in onFinish.
                    stopProgressDialog();
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObj) {
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                    stopProgressDialog();
                    super.onFailure(throwable, jsonObj);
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


    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Page index passed to setCurrentItem when the header is clicked.
         */
        private int position = 0;

        public MyOnClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed once when the listener is built, from offset and bmpW at that time; two is
         * twice one.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageSelected(int arg0) {
            // currIndex is set first so a lazy httpRequest below targets the newly selected tab. A
            // tab is fetched only while its list is empty, so returning to a loaded tab keeps its
            // rows and page counter.
            currIndex = arg0;
            if (arg0 == 0) {
                if (BeanUtils.isEmptyList(dataList)) {
                    httpRequest();
                }
                // Rebinds the refresh view to this page so pull gestures and completion calls act
                // on the visible list.
                mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.pull_refresh_view);
                mPullToRefreshView.setOnHeaderRefreshListener(MyCollectTrainerListActivity.this);
                mPullToRefreshView.setOnFooterRefreshListener(MyCollectTrainerListActivity.this);
                v0.setVisibility(View.VISIBLE);
                v1.setVisibility(View.INVISIBLE);
                textView1.setTextColor(getResources().getColor(R.color.white));
                textView2.setTextColor(getResources().getColor(R.color.grey));
            }
            if (arg0 == 1) {
                if (BeanUtils.isEmptyList(dataList2)) {
                    httpRequest();
                }
                mPullToRefreshView = (PullToRefreshView) view2.findViewById(R.id.pull_refresh_view);
                mPullToRefreshView.setOnHeaderRefreshListener(MyCollectTrainerListActivity.this);
                mPullToRefreshView.setOnFooterRefreshListener(MyCollectTrainerListActivity.this);
                v0.setVisibility(View.INVISIBLE);
                v1.setVisibility(View.VISIBLE);
                textView1.setTextColor(getResources().getColor(R.color.grey));
                textView2.setTextColor(getResources().getColor(R.color.white));
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * 定义adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the page roots; the same View object serves as each page's key.
         */
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is added at child index 0 and returned as its own key, which is why
            // isViewFromObject is an identity check.
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            // Page count equals the number of views, here two.
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
