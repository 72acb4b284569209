/*
 * Shows a paged, pull-to-refresh list of demands fetched from the server and filtered by category,
 * skill, area, sort order and a typed keyword. Filter choices made in popup windows and the search
 * box are read into fields by httpRequest, which signs the request, sends it and appends the
 * returned Demand objects to dataList. A search, a header pull or forHttpRequest first sets pageNo
 * to 1 and clears dataList, while a footer pull increments pageNo so the next page is appended. A
 * page-1 response builds a new ListDemandAdapter over dataList, and later pages only notify the
 * existing adapter.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListDemandAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Demand;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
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

public class MyJionDemandActivityNew extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    ImageView home, bianji, paixu;
    private RadioButton radio_button1;
    private RadioButton radio_button3;
    LinearLayout shaixuanLL;
    ListView listView;
    PullToRefreshView mPullToRefreshView;
    /**
     * Rows shown in the list; responses append to it, and each reset clears this same list object
     * in place rather than replacing it.
     */
    List<Demand> dataList = new ArrayList<>();
    ListDemandAdapter listviewadapter;
    /**
     * Page number sent to the server, starting at 1; the value 1 also tells the success handler to
     * create a fresh adapter.
     */
    private int pageNo = 1;
    /**
     * Whether the filter panel is shown; it is static, so every instance of this activity shares
     * it, which is why onDestroy sets it back to false.
     */
    static boolean issx = false;
    String categoryId;
    ImageView shaixuanImage;
    private EditText searchText; //搜索关键字
    /**
     * Copies of the current filter values, taken at the start of each httpRequest; a non-empty
     * keywords value is also what makes the request use POST instead of GET.
     */
    String keywords ,skillId,areaLId ,sortId;

    @Override
    protected void loadContentView() {
        // mContext is set here because the response handlers, toasts and adapter all use it.
        setContentView(R.layout.demand_list);
        mContext = this;
        initSkills(0, "","");
        initCityAreas(0);
        InitLocation();
    }

    @Override
    protected void initView() {


        // The filter panel starts hidden, matching the initial false value of issx.
        shaixuanLL = (LinearLayout) findViewById(R.id.lin_viewpager);
        shaixuanLL.setVisibility(View.GONE);
        shaixuanImage = (ImageView) findViewById(R.id.event_list_shaixuan);
        paixu = (ImageView) findViewById(R.id.paixu);
        radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
        radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
        home = (ImageView) findViewById(R.id.home);
        bianji = (ImageView) findViewById(R.id.add_button);
        listView = (ListView) findViewById(R.id.list_view);

        searchText= (EditText) findViewById(R.id.searchText);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);



    }

    /**
     * Loads the first page; httpRequest reads searchText, so initView must already have run.
     */
    @Override
    protected void initData() {
        httpRequest();
    }

    @Override
    protected void setListener() {
        home.setOnClickListener(this);
        bianji.setOnClickListener(this);
        shaixuanImage.setOnClickListener(this);
        paixu.setOnClickListener(this);
        radio_button1.setOnClickListener(this);
        radio_button3.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Opens the detail screen for the tapped row, passing that Demand's id under the
                // key "id"; position indexes dataList directly.
                Bundle bundle = new Bundle();
                bundle.putString("id", dataList.get(position).getId());
                startActivity(DemandDetailsActivity.class, bundle);


                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
//        设置软件盘的搜索
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                boolean resut = false;
                // Only the keyboard's search action starts a search; any other action returns
                // false so the default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    startProgressDialog("");
                    // Starts over at page 1 with an empty list, so results for the new keywords
                    // replace the old rows instead of extending them.
                    pageNo = 1;
                    dataList.clear();
                    httpRequest();


                    resut = true;
                }
                return resut;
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
                    Intent intent =new Intent(mContext,PublishDemandActivity.class).putExtra("DemandListActivity","DemandListActivity");
                    startActivity(PublishDemandActivity.class);
                break;
            case R.id.paixu:
                showSortWindow(paixu, ApiUtils.EVENT_SORT);
                break;
            case R.id.event_list_shaixuan:
                // Toggles the filter panel; issx records the current state so the next tap
                // reverses it.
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
                // The arrow icons mark which popup is open: the tapped button's arrow points up
                // and the other button's points down.
                radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_up, 0);
                radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
                break;
            case R.id.radio_button3:
                showAreaWindow(radio_button3);
                radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
                radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_up, 0);
                break;

        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one-second delay, asks for the next page; the footer spinner closes as soon as
        // the request is sent, and the new rows are appended when the response arrives.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                httpRequest();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Empties the list and notifies the adapter at once, so old rows disappear before
                // the new first page arrives.
                pageNo = 1;
                dataList.clear();
                if (listviewadapter != null) {
                    listviewadapter.notifyDataSetChanged();
                }
                httpRequest();
                // Pattern gives year, month and day with Chinese unit characters, then the time to
                // the second; the result is shown as the last-refresh label in the header.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String refreshTime = formatter.format(curDate);
                mPullToRefreshView.onHeaderRefreshComplete(refreshTime);
            }
        }, 1000);
    }
    @Override
    protected void forHttpRequest() {
        // Restarts from page 1 with an empty list before the superclass's own handling runs.
        pageNo = 1;
        dataList.clear();
        httpRequest();
        super.forHttpRequest();
    }

    @Override
    protected void ForGetLocation() {
        // Requests again with the current pageNo and without clearing dataList, so rows already
        // loaded stay and the response is appended after them.
        httpRequest();
    }


    /**
     * Builds the request from the current filters and page, signs it and sends it; the handlers
     * append results to dataList, manage the adapter and close the progress dialog.
     */
    private void httpRequest() {
        startProgressDialog("");
        final Gson gson = new Gson();
        try {
            keywords=searchText.getText().toString().trim();
            // "-1" from the filter popups means no choice; it is sent as an empty string and also
            // written back to groupId and childId, so later requests see the filter as cleared.
            if (groupId.equals("-1")) {
                groupId = "";
            }
            if (childId.equals("-1")) {
                childId = "";

            }
            categoryId=groupId;
            skillId=childId;
            areaLId=areaId;
            sortId=sortSelectId;
            RequestParams params = new RequestParams();
            // The signature is the MD5 hex digest of a fixed prefix followed by categoryId,
            // skillId and timeStamp in that order, and it is sent as "summary" next to the same
            // timeStamp. For example, category "3" and skill "7" give the prefix, then "37", then
            // the timestamp.
            String timeStamp = StringUtils.getTimeStamp();
            String str = "YOUR_SIGN_KEY" + categoryId + skillId + timeStamp;
            String sign = null;
            sign = DigestUtils.md5Hex(str);
            params.put("categoryId", categoryId);
            params.put("skillId", skillId);
            params.put("sortId", sortId);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
            // Coordinates are turned into text by appending them to an empty string.
            params.put("longs",Longitude+"");
            params.put("lats",Latitude+"");
            params.put("pageNo", pageNo + "");
            params.put("keywords", keywords);
            params.put("timeStamp", timeStamp);
            params.put("summary", sign);
            // When BeanUtils.isEmptyJson reports the keywords as not empty, the request goes out
            // by POST; otherwise it goes by GET. Both branches use the same endpoint, the same
            // parameters and identical handlers.
            if (!BeanUtils.isEmptyJson(keywords)){
                HttpUtil.post("http://www.demandapp.example/wechapi/demand/searchDemandList", params,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject jsonObj) {
                                try {
                                    // A code of "0" marks success; any other code shows the
                                    // server's msg as a toast.
                                    if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                                        if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {

                                            // data is parsed as a JSON array of Demand through a
                                            // TypeToken, which keeps the element type that a plain
                                            // List class would lose.
                                            List<Demand> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Demand>>() {
                                            }.getType());

                                            dataList.addAll(firstBeans);
                                            // Page 1 gets a new adapter over dataList; later pages
                                            // already have one and only need it to redraw.
                                            if (pageNo == 1) {
                                                listviewadapter = new ListDemandAdapter(mContext, dataList);
                                                listView.setAdapter(listviewadapter);
                                            } else {
                                                listviewadapter.notifyDataSetChanged();
                                            }


                                        } else {
                                            listviewadapter.notifyDataSetChanged();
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
                            public void onFailure(Throwable error, JSONObject jsonObj) {
                                super.onFailure(error, jsonObj);
                                // A failed request closes the dialog and shows a no-network toast.
                                stopProgressDialog();
                                ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                            }

                            @Override
                            public void onFinish() {
                                // Called after both success and failure, so the progress dialog
                                // opened at the top of httpRequest is closed on either path.
                                stopProgressDialog();
                                super.onFinish();
                            }
                        });
            }else {
                // GET branch; its handlers repeat the POST branch's success, failure and finish
                // handling line for line.
                HttpUtil.get("http://www.demandapp.example/wechapi/demand/searchDemandList", params,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject jsonObj) {
                                try {
                                    // A code of "0" means the data field holds the page; any other
                                    // code shows the server's msg.
                                    if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                                        if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {

                                            List<Demand> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Demand>>() {
                                            }.getType());

                                            dataList.addAll(firstBeans);
                                            // As in the POST branch, page 1 binds a new adapter
                                            // and later pages only notify it.
                                            if (pageNo == 1) {
                                                listviewadapter = new ListDemandAdapter(mContext, dataList);
                                                listView.setAdapter(listviewadapter);
                                            } else {
                                                listviewadapter.notifyDataSetChanged();
                                            }


                                        } else {
                                            listviewadapter.notifyDataSetChanged();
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
                            public void onFailure(Throwable error, JSONObject jsonObj) {
                                super.onFailure(error, jsonObj);
                                stopProgressDialog();
                                ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                            }

                            @Override
                            public void onFinish() {
                                // Closes the progress dialog whether the GET succeeded or failed.
                                stopProgressDialog();
                                super.onFinish();
                            }
                        });
            }


        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static flag so the next instance, whose panel initView hides, does not start
        // with a stale "shown" state.
        issx = false;
        super.onDestroy();
    }
}
