/*
 * Shows a paged list of the courses published by the logged-in member and opens a course's detail
 * screen when a row is tapped. loadContentView reads the member id and credential from shared
 * preferences. initData then shows a progress dialog and requests the first page. Pulling the
 * header down resets pageNo to 1, and pulling the footer up increments it; both then call
 * httpRequest. The response handler replaces dataList for page 1 and appends to it for later
 * pages. It builds the adapter on the first successful load and only notifies it after that.
 * setListener uses the views that initView assigns, so initView must run first.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyPublishCourseNewAdapter;
import com.company.seektrain.bean.Course;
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

public class MyPublishCourseActivityNew extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Both of its callbacks, header and footer, end in httpRequest, and each waits one second
     * before sending the request.
     */
    private PullToRefreshView mPullToRefreshView;
    /**
     * Mutated in place with clear and addAll, never reassigned, because the adapter is built over
     * this same list and is only notified of changes.
     */
    private List<Course> dataList = new ArrayList<Course>();
    private ListView listView;
    /**
     * A 1-based page number sent with every request; a value of 1 also tells the response handler
     * to clear the list before adding.
     */
    private int pageNo = 1;
    ImageView home;
    private ListViewMyPublishCourseNewAdapter adapter;
    /**
     * Replaced in loadContentView by the stored MEMBER_ID, or by an empty string if none is
     * stored.
     */
    String memberId = "41";
    protected String credential = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {
        // 初始化上下文
        mContext = this;
        // 初始化共享参数
        shareUtils = new SharePreferenceUtil(mContext);
        // getParam returns an Object, so toString turns it into the id string; the default ""
        // means a missing key gives an empty id.
        memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
        //检查登录状态
        isLogin();
        setContentView(R.layout.already_publish_course_new);
    }

    @Override
    @SuppressLint("CutPasteId")
    protected void initView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listView = (ListView) findViewById(R.id.list_view);
        home = (ImageView) findViewById(R.id.home);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The dialog is closed by the handler's onFinish, and also by onFailure.
        startProgressDialog("");
        httpRequest();
    }

    @Override
    protected void setListener() {
        home.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position is used directly as an index into dataList, the same list the adapter
                // shows, and the course id is passed under "id" for the detail screen.
                bundle.putString("id", dataList.get(position).getId());
                startActivity(CourseDetailsActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 上拉刷新
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, 1 becomes 2, so the next response is appended after the rows
                // already shown. The footer is marked complete right after the asynchronous
                // request is sent, not when its response arrives.
                pageNo++;
                httpRequest();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新调用此函数
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Going back to page 1 makes the response handler clear the old rows instead of
                // appending duplicates.
                pageNo = 1;
                httpRequest();
                // The formatted current time is passed to the header as its last-refreshed label.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String str = formatter.format(curDate);
                mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);

    }

    /**
     * 获取本人发布的课程列表
     */
    private void httpRequest() {
        // Declared final so the anonymous response handler can use it.
        final Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            Course queryPo = new Course();
            queryPo.setMemberId(memberId);
            queryPo.setPageNo(pageNo);
            queryPo.setCredential(credential);
            // 生成签名用的字段
            String[] excludeFields = new String[] { "credential" };
            // The signature string is a fixed prefix followed by BeanUtils' rendering of queryPo's
            // fields with credential excluded, so memberId and pageNo contribute to it. Its MD5
            // hex becomes the "summary" parameter.
            String literature = "SIGN_KEY_PLACEHOLDER" + BeanUtils.diyParams(queryPo, excludeFields, null);
            String summary = DigestUtils.md5Hex(literature);
            // 请求参数字段
            String[] includeFields = new String[] { "credential", "pageNo" };
            // Only credential and pageNo are copied into the query; memberId is covered by the
            // signature but is not sent as a field.
            BeanUtils.diyRequestParams(params, queryPo, includeFields);
            params.put("summary", summary);

            HttpUtil.get("http://api.courses.example/wechapi/course/searchTrainerCourse", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        // A code of "0" means success; for any other code the server's "msg" is
                        // shown as a toast.
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                            // Empty data leaves the list and pageNo as they are, for example after
                            // pulling up past the last page.
                            if ((!BeanUtils.isEmptyJson(jsonObj.getString("data")))) {
                                //获取提供的课程列表 adapter（第一页重新开始，之后的页接在后面）
                                if (pageNo == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Course>>() {
                                }.getType()));
                                // Only the first load with data creates and attaches the adapter;
                                // later loads refresh the existing one over the changed dataList.
                                if (adapter == null) {
                                    adapter = new ListViewMyPublishCourseNewAdapter(mContext, dataList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            //提示错误 
                            ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable error, JSONObject jsonObj) {
                    super.onFailure(error, jsonObj);
                    //网络连接错误提示
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                    stopProgressDialog();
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
