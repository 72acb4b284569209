/*
 * Base activity that the app's screens extend. In onCreate it registers the screen with
 * AppManager, sends the volume keys to media volume, loads the stored city and area ids, and then
 * runs the four abstract hooks in a fixed order. It also offers shared helpers: title-bar setup,
 * navigation, two kinds of loading dialog, and drop-down popups and dialogs for category, area,
 * sort, sex, age and one-level pickers. Each picker writes the chosen ids into protected fields
 * and then calls forHttpRequest so the subclass can reload. Asynchronous HttpUtil requests fill
 * groupList, cityList, areaList and static ApiUtils fields, which the pickers read later, so those
 * requests must finish before a picker is first opened. It also sets up RongIM chat, passes
 * lifecycle events to JPush, and takes a single Baidu location fix that ends in the ForGetLocation
 * hook.
 */
package com.company.seektrain.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.company.seektrain.R;
import com.company.seektrain.adapter.HomeCityAreaAdapter;
import com.company.seektrain.adapter.ListViewPopWindoWsynthesisAdapter;
import com.company.seektrain.adapter.ListViewPopWindowLeftAdapter;
import com.company.seektrain.adapter.ListViewPopWindowRightAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.City;
import com.company.seektrain.bean.CityArea;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.AppManager;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so calling
     * stop several times is harmless and the next start builds a new dialog.
     */
    CustomProgressDialog progressDialog = null;
    protected SharePreferenceUtil shareUtils = null;
    protected String credential = "";
    /**
     * The title-bar views are looked up by initTitlebar and stay null until one of its overloads
     * runs; imgRight is a TextView so it can show text as well as a background image.
     */
    protected TextView titleTxv;
    protected TextView imgRight;
    protected ImageView imgLeft;
    protected TextView imgOther;
    /**
     * The popup, dialog, toast and chat helpers below read this context, and nothing in this class
     * assigns it, so a subclass has to set it before calling them.
     */
    public Context mContext;
    protected LayoutInflater inflater;
    //类别搜索
    Dialog dialog;
    //区域搜索
    Dialog dialog_area, dialog_One_list;
    /**
     * All popups share this field; each show method points it at the dismiss area of its own popup
     * before attaching the listener, because the popup shown last has replaced it.
     */
    LinearLayout lin_diss;
    public static String TAG = "Tag";
    /**
     * A blank id marks the "all" child: the category child click shows the group's name when it
     * meets this entry, and initSkills uses the blank id to decide where to insert or remove it.
     */
    private Dict defaultDict = new Dict("", null, "不限");
    private Dict defaultArea = new Dict("", null, "所有区域");
    private Dict nearbyDict = new Dict("-99", null, "离我最近");
    /**
     * The category tree shown by showWindow and showDictDialog; initSkills replaces it with a new
     * list, so an adapter built before that request returns keeps showing the old list.
     */
    protected List<Dict> groupList = new ArrayList<Dict>();
    /**
     * Always points at the children of the group last selected; every child-click handler indexes
     * into it, so it has to be swapped whenever the selected group changes (see handler case 20).
     */
    protected List<Dict> childrenList = new ArrayList<Dict>();
    /**
     * Filled by showAreaDialog with the area children of ApiUtils.cityArea and then shown by
     * showOneListDialog, so its contents depend on which dialog ran first.
     */
    protected List<Dict> OneList = new ArrayList<Dict>();
    /**
     * Holds the single city Dict that showAreaDialog adds on its first call.
     */
    protected List<Dict> groupAreaList = new ArrayList<Dict>();
    /**
     * cityList is replaced by initCityAreas(0); areaList holds the areas of the city currently
     * picked and is cleared and refilled in place, so adapters built on it see the new contents.
     */
    protected List<City> cityList = new ArrayList<City>();
    protected List<CityArea> areaList = new ArrayList<CityArea>();
    /**
     * One field is reused for both the city list adapter and the area list adapter in
     * showAreaWindow; after that method it refers to the area adapter.
     */
    protected HomeCityAreaAdapter cityAreaAdapter = null;
    protected List<Dict> lablesList = new ArrayList<Dict>();
    protected ListViewPopWindowLeftAdapter groupAdapter = null;
    protected ListViewPopWindowLeftAdapter groupAreaAdapter = null;
    protected ListViewPopWindowRightAdapter childAdapter = null;
    protected ListViewPopWindowRightAdapter childAreaAdapter = null;
    /**
     * Category, sort, sex and age popups are built once and cached in these fields;
     * popupAeraWindow is rebuilt on every showAreaWindow call.
     */
    protected PopupWindow popupWindow = null;
    protected PopupWindow popupAeraWindow = null;
    protected PopupWindow popupSortWindow = null;
    protected PopupWindow popupSexWindow = null;
    protected PopupWindow popupAgeWindow = null;
    /**
     * Position of the group last clicked; handler case 20, the category child click and
     * showDictDialog all read it, so it has to be set before the message is sent.
     */
    protected int groupIndex = 0;
    protected ListView groupListView = null;
    protected ListView groupListView_area = null;
    protected ListView childListView_area = null;
    protected ListView childListView = null;
    protected ListView OneListView = null;
    /**
     * Shared by the sort, sex and age popups; the View-based show methods read it back from their
     * own list's adapter before clicks use it.
     */
    protected ListViewPopWindoWsynthesisAdapter sortAdapter;
    protected ListView lvGroup;

    /**
     * Selected category, city and area ids that forHttpRequest implementations read; an empty
     * string means no filter, and cityId and areaId start from the values stored in preferences.
     */
    protected String groupId = "";
    protected String groupName;
    protected String childId = "";
    protected String childName;
    protected String cityId = "";
    protected String areaId = "";

    //综合 id
    protected String sortSelectId = "1";
    //性别
    protected String sex = "";
    //年龄
    protected String age = "";

    //一级标签
    protected String OneId = "";
    protected String OneName;

    /**
     * Built once by initProgressDialog and reused; destoryProgressDialog only hides it.
     */
    private Dialog loadbar = null;


    /**
     * Subclass hooks run in a fixed order: the content view first so views can be found, then
     * views, then data, then listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with AppManager; onDestroy calls finishActivity for the same
        // instance.
        AppManager.getAppManager().addActivity(this);
        //设置音量键控制的是媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come before initView, because the findViewById calls there need the inflated
        // layout.
        loadContentView();
        Log.i("BASEACTIVITY", SharePreferenceUtil.getParam("CITY_ID", "") + "-----BASEACTIVITY----" + SharePreferenceUtil.getParam("AREA_ID", ""));
        Log.i("BASEACTIVITY", SharePreferenceUtil.getParam("CITY_NAME", "") + "---BASEACTIVITY------" + SharePreferenceUtil.getParam("AREA_NAME", ""));
        // Loaded before initView and initData so that subclass setup and the first request already
        // see the stored city and area; both default to an empty string.
        cityId = (String) SharePreferenceUtil.getParam("CITY_ID", "");
        areaId = (String) SharePreferenceUtil.getParam("AREA_ID", "");
        initView();
        initData();
        setListener();

    }

    /**
     * Hook called first by onCreate; it is expected to set the content view.
     */
    protected abstract void loadContentView();

    /**
     * Hook called after the layout is set and the stored city/area ids are loaded.
     */
    protected abstract void initView();

    /**
     * Hook called after initView, so views found there can be filled.
     */
    protected abstract void initData();

    /**
     * Hook called last in onCreate, once views and data are ready.
     */
    protected abstract void setListener();

    /**
     * 初始化标题栏
     *
     * @param leftImgId
     */
    protected void initTitlebar(String title, int leftImgId, String leftTxt, int rightImgId, String rightTxt) {
        // Requires a layout with txvTitle, imgLeft and imgRight views; without them the casts give
        // null and the setText calls below throw.
        titleTxv = (TextView) findViewById(R.id.txvTitle);
        titleTxv.setText(title);
        titleTxv.setTextColor(getResources().getColor(R.color.White));
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgRight = (TextView) findViewById(R.id.imgRight);
        imgRight.setText(rightTxt);
        titleTxv.setBackgroundColor(getResources().getColor(R.color.new_black));
        // A non-positive resource id hides the left icon with INVISIBLE, so it keeps its space and
        // the title stays centred; only a real icon gets a click listener.
        if (leftImgId > 0) {
            imgLeft.setImageResource(leftImgId);
            imgLeft.setOnClickListener(this);
        } else {
            imgLeft.setVisibility(View.INVISIBLE);
        }
        // Without a right icon the background is set to the same colour as the title background,
        // so only the text shows.
        if (rightImgId > 0) {
            imgRight.setBackgroundResource(rightImgId);
            imgRight.setOnClickListener(this);
        } else {
            imgRight.setBackgroundColor(getResources().getColor(R.color.new_black));
        }

        // Non-empty right text also makes the right view clickable even without an icon; every
        // click lands in this activity's onClick, which does nothing here, so a subclass overrides
        // onClick to react.
        if (!BeanUtils.isEmptyJson(rightTxt)) {
            imgRight.setOnClickListener(this);
        }
    }

    /**
     * 初始化标题栏
     *
     * @param titleBar
     * @param leftImgId
     */
    protected void initTitlebar(String title, int titleBar, int leftImgId, String leftTxt, int rightImgId, String rightTxt) {
        // Same as the other overload except that the title background comes from a resource and
        // the title text colour is left as the layout defines it.
        titleTxv = (TextView) findViewById(R.id.txvTitle);
        titleTxv.setText(title);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgRight = (TextView) findViewById(R.id.imgRight);
        imgRight.setText(rightTxt);

        // A non-positive id keeps the layout's own title background.
        if (titleBar > 0) {
            titleTxv.setBackgroundResource(titleBar);
        }
        if (leftImgId > 0) {
            imgLeft.setImageResource(leftImgId);
            imgLeft.setOnClickListener(this);
        } else {
            imgLeft.setVisibility(View.INVISIBLE);
        }
        if (rightImgId > 0) {
            imgRight.setBackgroundResource(rightImgId);
            imgRight.setOnClickListener(this);
        } else {
            imgRight.setBackgroundColor(getResources().getColor(R.color.new_black));
        }

        if (!BeanUtils.isEmptyJson(rightTxt)) {
            imgRight.setOnClickListener(this);
        }
    }


    /**
     * Receives title-bar clicks registered by initTitlebar; it does nothing here, so a subclass
     * overrides it to dispatch them.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 左侧按钮点击方法
     */
    protected void onClickLeft() {
        // Default left action closes the current screen; subclasses may override it.
        this.finish();
    }

    /**
     * 右侧按钮点击方法
     */
    protected void onClickRight() {
    }

    /**
     * Hook every picker calls after it stores a new selection (groupId, childId, cityId, areaId,
     * sortSelectId, sex, age); the base version does nothing.
     */
    protected void forHttpRequest() {
    }

    /**
     * 页面跳转
     *
     * @param cls
     */
    protected void startActivity(Class<?> cls) {
        // Passes a null bundle, so no extras are added.
        startActivity(cls, null);
    }

    /**
     * 页面跳转（可带bundle）
     *
     * @param cls
     * @param bundle
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        // Explicit intent for the given class; extras are copied only when a bundle is given.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 页面跳转
     *
     * @param action
     */
    protected void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * 页面跳转（可带bundle）
     *
     * @param action
     * @param bundle
     */
    protected void startActivity(String action, Bundle bundle) {
        // Implicit intent resolved by action string rather than by class.
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 得到上个页面传过来的参数
     *
     * @param key
     * @return
     */
    protected String getExtraByBundle(String key) {
        // Returns "" when the key is null or the intent has no extras; when the key is absent,
        // String.valueOf(null) produces the four-letter text "null", not an empty string.
        String resault = "";
        if (key != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                resault = String.valueOf(bundle.getSerializable(key));
            }
        }
        return resault;
    }

    /**
     * 得到上个页面传过来的参数
     *
     * @param key
     * @return
     */
    protected Object getExtraObjectByBundle(String key) {
        // Returns the raw Serializable, or null when the key is null, the extras are missing or
        // the key is absent; the caller casts it.
        if (key != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                return bundle.getSerializable(key);
            }
        }
        return null;
    }


    protected void showWindow(final RadioButton categoryView) {
        // The popup and its adapters are built once, on the first call; groupList has to be loaded
        // by then, because the group adapter keeps the list it receives here.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.activity_pic_popwindow_group_item_view, null);
            groupListView = (ListView) view.findViewById(R.id.groupListView);
            childListView = (ListView) view.findViewById(R.id.childListView);
            lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);

            groupAdapter = new ListViewPopWindowLeftAdapter(
                    mContext, groupList);

            groupListView.setAdapter(groupAdapter);

            // Fills the screen; the dismiss area inside the layout covers the part below the
            // lists.
            popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            popupWindow.update();

            // The non-null background drawable is what lets the focusable popup react to outside
            // touches and the back key on older platform versions.
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            view.setFocusableInTouchMode(true);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            int offsetX = windowManager.getDefaultDisplay().getWidth() / 3 - popupWindow.getWidth() / 3;

        }
        // Listeners are rebound on every call so the child handler updates the button passed this
        // time, not the one from the first call.
        groupListView.setOnItemClickListener(new MyItemClick());

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The child list shown is childrenList, which handler case 20 swaps in after a
                // group click.
                childId = childrenList.get(position).getId();
                Dict child = childrenList.get(position);
                //判断是否是点击了全部
                if ("".equals(child.getId())) {
                    categoryView.setText(groupList.get(groupIndex).getName());
                } else {
                    categoryView.setText(child.getName());
                }
                // childAdapter is created by the first group click in MyItemClick; the child list
                // has no data before that, so it exists whenever a child can be clicked.
                childAdapter.setSelectedPosition(position);
                // The request hook runs before the popup closes, with childId already updated.
                forHttpRequest();
                popupWindow.dismiss();

            }
        });

        lin_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Anchored directly below the button with no offset.
        popupWindow.showAsDropDown(categoryView, 0, 0);
    }

    /**
     * Index into cityList of the city being browsed; set from the stored city or by a city click,
     * and read when an area is picked so the area is paired with the right city.
     */
    int cityPosition;


    //选择区域
    protected void showAreaWindow(final RadioButton areaView) {
        // Unlike the other popups this one is inflated and built again on every call, so the lists
        // always reflect the current cityList, areaList and stored ids.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_pic_popwindow_group_item_view, null);
        groupListView_area = (ListView) view.findViewById(R.id.groupListView);
        childListView_area = (ListView) view.findViewById(R.id.childListView);
        lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);
        // "-1" means no city is stored; any other value, including an empty string, is searched
        // for in cityList.
        String cityid = (String) SharePreferenceUtil.getParam("CITY_ID", "-1");

        // Finds the stored city, selects it and copies its children into areaList; if no city
        // matches, areaList and cityPosition keep their earlier values.
        if (!cityid.equals("-1")) {
            cityAreaAdapter = new HomeCityAreaAdapter(mContext, cityList, cityid);
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getId().equals(cityid)) {
                    cityPosition = i;
                    areaList.clear();
                    for (int j = 0; j < cityList.get(i).getChildren().size(); j++) {
                        areaList.add((CityArea) cityList.get(i).getChildren().get(j));
                    }
                }
            }
        } else {
            // With no stored city the first city is highlighted, or nothing when cityList is
            // empty; areaList still holds whatever initCityAreas(0) loaded, the first city's
            // areas.
            cityAreaAdapter = new HomeCityAreaAdapter(mContext, cityList, cityList.isEmpty() ? "" : cityList.get(0).getId());
        }
        groupListView_area.setAdapter(cityAreaAdapter);
        String areaid = (String) SharePreferenceUtil.getParam("AREA_ID", "-1");
        // The same adapter class with the id first and the list second builds the area column; the
        // stored area is highlighted, otherwise the first area, or none when the list is empty.
        if (!areaid.equals("-1")) {
            cityAreaAdapter = new HomeCityAreaAdapter(mContext, areaid + "", areaList);
        } else {
            cityAreaAdapter = new HomeCityAreaAdapter(mContext, areaList.isEmpty() ? "" : areaList.get(0).getId(), areaList);
        }
        childListView_area.setAdapter(cityAreaAdapter);
        popupAeraWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popupAeraWindow.update();

        popupAeraWindow.setTouchable(true);
        popupAeraWindow.setFocusable(true);
        popupAeraWindow.setOutsideTouchable(true);

        view.setFocusableInTouchMode(true);

        popupAeraWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int offsetX = windowManager.getDefaultDisplay().getWidth() / 3
                - popupAeraWindow.getWidth() / 3;

        popupAeraWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {


            }
        });

        // A city click rebuilds the city adapter to move the highlight, refills areaList from that
        // city, and rebuilds the area column.
        groupListView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAreaAdapter = new HomeCityAreaAdapter(mContext, cityList, cityList.get(position).getId());
                groupListView_area.setAdapter(cityAreaAdapter);
                areaList.clear();
                for (int i = 0; i < cityList.get(position).getChildren().size(); i++) {
                    areaList.add((CityArea) cityList.get(position).getChildren().get(i));
                }
                String areaid = (String) SharePreferenceUtil.getParam("AREA_ID", "-1");
                if (!areaid.equals("-1")) {
                    cityAreaAdapter = new HomeCityAreaAdapter(mContext, areaid + "", areaList);
                } else {
                    // When no area is stored this takes the first area, so the clicked city has to
                    // have at least one child or get(0) throws.
                    cityAreaAdapter = new HomeCityAreaAdapter(mContext, areaList.get(0).getId(), areaList);
                }
                childListView_area.setAdapter(cityAreaAdapter);
                // Saved so that the area click below pairs the area with this city rather than the
                // stored one.
                cityPosition = position;
            }
        });

        childListView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an area click commits a choice: both cityId and areaId are written
                // together, the button shows the area name, and the request hook runs.
                cityId = cityList.get(cityPosition).getId() + "";
                areaId = areaList.get(position).getId() + "";
                areaView.setText(areaList.get(position).getAreaName() + "");

                forHttpRequest();
                popupAeraWindow.dismiss();
            }
        });

        lin_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAeraWindow.dismiss();
            }
        });
        popupAeraWindow.showAsDropDown(areaView, 0, 0);
    }

    /**
     * Shares popupSortWindow with the View overload: whichever runs first builds the adapter with
     * its list, and later calls only rebind listeners, so clicks index into the new arrList while
     * the rows still show the first one. Callers have to pass the same list each time.
     */
    protected void showSortWindow(final RadioButton sortView, final List<Dict> arrList) {
        if (popupSortWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_pic_popwindow_group_sort, null);
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);

            sortAdapter = new ListViewPopWindoWsynthesisAdapter(mContext, arrList);

            lvGroup.setAdapter(sortAdapter);

            popupSortWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            popupSortWindow.update();

            popupSortWindow.setTouchable(true);
            popupSortWindow.setFocusable(true);
            popupSortWindow.setOutsideTouchable(true);

            view.setFocusableInTouchMode(true);

            popupSortWindow.setBackgroundDrawable(new BitmapDrawable());
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            int offsetX = windowManager.getDefaultDisplay().getWidth() / 3 - popupSortWindow.getWidth() / 3;

        }
        //点击排序
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the clicked entry's id as a string, then reloads, highlights the row and
                // writes its name onto the button.
                sortSelectId = arrList.get(position).getId() + "";
                forHttpRequest();
                sortAdapter.setSelectedPosition(position);
                sortView.setText(arrList.get(position).getName());
                popupSortWindow.dismiss();

            }
        });

        lin_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSortWindow.dismiss();
            }
        });

        popupSortWindow.showAsDropDown(sortView, 0, 0);

    }

    /**
     * Same popup as the RadioButton overload, but the anchor is a plain View, so the clicked name
     * is not written onto it.
     */
    protected void showSortWindow(final View sortView, final List<Dict> arrList) {
        if (popupSortWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_pic_popwindow_group_sort, null);
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);

            sortAdapter = new ListViewPopWindoWsynthesisAdapter(mContext, arrList);

            lvGroup.setAdapter(sortAdapter);

            popupSortWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            popupSortWindow.update();

            popupSortWindow.setTouchable(true);
            popupSortWindow.setFocusable(true);
            popupSortWindow.setOutsideTouchable(true);

            view.setFocusableInTouchMode(true);

            popupSortWindow.setBackgroundDrawable(new BitmapDrawable());
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            int offsetX = windowManager.getDefaultDisplay().getWidth() / 3 - popupSortWindow.getWidth() / 3;

        }
        // lvGroup, lin_diss and sortAdapter are shared with the sex and age popups, which may have
        // replaced them, so they are read back from this popup's own content view first.
        View sortContent = popupSortWindow.getContentView();
        lvGroup = (ListView) sortContent.findViewById(R.id.lvGroup);
        lin_diss = (LinearLayout) sortContent.findViewById(R.id.lin_diss);
        sortAdapter = (ListViewPopWindoWsynthesisAdapter) lvGroup.getAdapter();
        //点击排序
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortSelectId = arrList.get(position).getId() + "";
                forHttpRequest();
                sortAdapter.setSelectedPosition(position);
                popupSortWindow.dismiss();

            }
        });

        lin_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSortWindow.dismiss();
            }
        });

        popupSortWindow.showAsDropDown(sortView, 0, 0);

    }

    /**
     * Cached in its own popupSexWindow and built from the same layout as the sort popup; the same
     * first-list rule applies to arrList.
     */
    protected void showSexWindow(final View sortView, final List<Dict> arrList) {
        if (popupSexWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_pic_popwindow_group_sort, null);
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);

            sortAdapter = new ListViewPopWindoWsynthesisAdapter(mContext, arrList);

            lvGroup.setAdapter(sortAdapter);

            popupSexWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            popupSexWindow.update();

            popupSexWindow.setTouchable(true);
            popupSexWindow.setFocusable(true);
            popupSexWindow.setOutsideTouchable(true);

            view.setFocusableInTouchMode(true);

            popupSexWindow.setBackgroundDrawable(new BitmapDrawable());
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            int offsetX = windowManager.getDefaultDisplay().getWidth() / 3 - popupSexWindow.getWidth() / 3;

        }
        // Re-reads the shared list, dismiss area and adapter from this popup so the handler below
        // updates the right rows.
        View sexContent = popupSexWindow.getContentView();
        lvGroup = (ListView) sexContent.findViewById(R.id.lvGroup);
        lin_diss = (LinearLayout) sexContent.findViewById(R.id.lin_diss);
        sortAdapter = (ListViewPopWindoWsynthesisAdapter) lvGroup.getAdapter();
        //点击性别
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // sex gets the entry's name, not its id, so the name text is the value the request
                // sends.
                sex = arrList.get(position).getName() + "";
                forHttpRequest();
                sortAdapter.setSelectedPosition(position);
                popupSexWindow.dismiss();

            }
        });

        lin_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSexWindow.dismiss();
            }
        });

        popupSexWindow.showAsDropDown(sortView, 0, 0);

    }

    /**
     * Cached in its own popupAgeWindow; like the sort and sex popups, the adapter keeps the list
     * from the first call.
     */
    protected void showAgeWindow(final View sortView, final List<Dict> arrList) {
        if (popupAgeWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_pic_popwindow_group_sort, null);
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);

            sortAdapter = new ListViewPopWindoWsynthesisAdapter(mContext, arrList);

            lvGroup.setAdapter(sortAdapter);

            popupAgeWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            popupAgeWindow.update();

            popupAgeWindow.setTouchable(true);
            popupAgeWindow.setFocusable(true);
            popupAgeWindow.setOutsideTouchable(true);

            view.setFocusableInTouchMode(true);

            popupAgeWindow.setBackgroundDrawable(new BitmapDrawable());
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            int offsetX = windowManager.getDefaultDisplay().getWidth() / 3 - popupAgeWindow.getWidth() / 3;

        }
        // Re-reads the shared fields from this popup's own content for the same reason as in
        // showSexWindow.
        View ageContent = popupAgeWindow.getContentView();
        lvGroup = (ListView) ageContent.findViewById(R.id.lvGroup);
        lin_diss = (LinearLayout) ageContent.findViewById(R.id.lin_diss);
        sortAdapter = (ListViewPopWindoWsynthesisAdapter) lvGroup.getAdapter();
        //点击年龄
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The first row always maps to "20" and the last to "50"; any other row drops the
                // last character of its name. For example, a name of "35" followed by one unit
                // character gives "35". In a one-row list the first-row rule wins.
                if (position == 0) {
                    age = "20";
                } else if (position == arrList.size() - 1) {
                    age = "50";
                } else {
                    // An empty name in a middle row would make substring throw, so middle rows
                    // need names at least one character long.
                    age = arrList.get(position).getName().substring(0, arrList.get(position).getName().length() - 1) + "";
                }
                forHttpRequest();
                sortAdapter.setSelectedPosition(position);
                popupAgeWindow.dismiss();

            }
        });

        lin_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAgeWindow.dismiss();
            }
        });

        popupAgeWindow.showAsDropDown(sortView, 0, 0);

    }


    /**
     * Shared group-click handler for showWindow and showDictDialog: it highlights the row, stores
     * the group id and name, creates the child adapter on first use, and then asks the handler to
     * swap in that group's children.
     */
    class MyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            groupAdapter.setSelectedPosition(position);

            //获取大类别
            Dict groupPo = groupList.get(position);
            groupId = groupPo.getId();
            groupName = groupPo.getName();

            // Created lazily, so the child list has no adapter until the first group click in the
            // popup; showDictDialog creates its own.
            if (childAdapter == null) {
                childAdapter = new ListViewPopWindowRightAdapter(mContext);
                childListView.setAdapter(childAdapter);
            }
            // A group id of "-1" is treated as no filter, and both groupId and childId are
            // cleared.
            if (groupId.equals("-1")) {
                groupId = "";
                childId = "";
            }

            Message msg = new Message();
            msg.what = 20;
            msg.arg1 = position;
            // groupIndex is set before sending because handler case 20 reads this field, not
            // msg.arg1.
            groupIndex = position;
            handler.sendMessage(msg);


        }
    }

    /**
     * Runs on the main thread; case 20 points childrenList at the selected group's children so the
     * child click handlers and the right adapter use the same list, then redraws both columns so
     * the new highlight shows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    childrenList = groupList.get(groupIndex).getChildren();
                    childAdapter.setChildData(childrenList);
                    childAdapter.notifyDataSetChanged();
                    //更新左边列表显示
                    groupAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's stack, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the push SDK sees this screen's resume and pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Copies the stored token into the static ApiUtils field and connects with it; an empty token
     * comes from preferences when none is saved, and the result is only shown as a toast.
     */
    protected void initRongCloud(final Context context) {
        ApiUtils.RONG_CLOUD_TOKEN = (String) SharePreferenceUtil.getParam("RONG_TOKEN", "");
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // Records the last requested user id; the lookup below answers only from info
                // already fetched for that id and otherwise returns null while the request runs.
                mId = userId;
                UserInfo info = GetMemberInfoById(userId);
                return info;
            }
        }, true);

        // Installs the conversation-click handling defined in MyConversationListBehaviorListener.
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());

        RongIM.connect(ApiUtils.RONG_CLOUD_TOKEN, new RongIMClient.ConnectCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(context, "connect onError", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String userId) {

                Toast.makeText(context, "connect onSuccess", Toast.LENGTH_SHORT).show();
                // After connecting, messages carry their sender's user info, and each received
                // message refreshes RongIM's cache with it, so names and avatars update without a
                // separate lookup.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                RongIM.getInstance().setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
                        message.getContent();

                        UserInfo uinfo = message.getContent().getUserInfo();
                        RongIM.getInstance().refreshUserInfoCache(uinfo);

                        return false;
                    }

                });
            }

            @Override
            public void onTokenIncorrect() {
                Toast.makeText(context, "token Incorrect", Toast.LENGTH_SHORT).show();
            }
        });
    }

    String mId;
    UserInfo userinfo;

    /**
     * Intercepts conversation-list clicks: it starts a profile fetch for the sender, and SYSTEM
     * conversations open RongAddFriendActivity with the sender id.
     */
    public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            boolean flag = false;
            // The fetch result is not used here; its success callback refreshes RongIM's user
            // cache when the response arrives.
            String id = uiConversation.getConversationSenderId();
            try {
                GetMemberInfoById(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The type is compared by its text, ignoring case; only a SYSTEM conversation returns
            // true, every other type returns false.
            if (uiConversation.getConversationType().toString().equalsIgnoreCase("SYSTEM")) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(RongAddFriendActivity.class, bundle);
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 当前登录人没有登录的情况调用
     */
    protected void isLogin() {

        // A blank stored credential sends the user to LoginActivity and closes this screen, so
        // code after isLogin in the caller still runs in that case.
        if (BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("CREDENTIAL", "").toString())) {
            ToastUtil.ToastMsgShort(this, "请先登录");
            Intent it = new Intent(this, LoginActivity.class);
            startActivity(it);
            finish();
        }
    }

    public void initProgressDialog() {
        // The loading dialog is inflated once and cannot be cancelled by the user; every call
        // shows the same instance, so it stays up until destoryProgressDialog is called.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            TextView view=(TextView)v.findViewById(R.id.tv_info);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
        } else {
            loadbar.show();
        }

    }

    public void destoryProgressDialog() {
        // Only hides the dialog and keeps the instance, so the next initProgressDialog reuses it.
        if (loadbar != null && loadbar.isShowing())
            loadbar.dismiss();
    }

    public void startPrivateChat(final String memberId, final String title) {
        // Opens a private chat screen with mContext, so the subclass must have set it.
        RongIM.getInstance().startPrivateChat(mContext, memberId, title);
    }

    public void addChatFriends() {

    }

    protected void startProgressDialog(String message) {
        // The message is applied only when the dialog is created; because stopProgressDialog nulls
        // the field, the text passed here shows only if no dialog is live. For example, start("A")
        // then start("B") still shows "A".
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(message);
        }

        progressDialog.show();
    }

    /**
     * 停止ProgressDialog
     */
    protected void stopProgressDialog() {
        // Nulls the field after dismissing, so a second call does nothing; nearByUsers calls it
        // from several paths.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private LocationClient mLocationClient;
    /**
     * Latitude and Longitude stay 0.0 until the first fix arrives; nearByUsers sends them as they
     * are.
     */
    double Latitude;
    double Longitude;
    private MyLocationLister mLocationLister;

    /**
     * Requests coordinates in bd09ll with address lookup and GPS, scanning every 10 * 1000 = 10000
     * ms; starting is skipped if the client is already running, and any exception during setup
     * leaves location off without notice.
     */
    protected void InitLocation() {
        try {
            mLocationClient = new LocationClient(this);
            mLocationLister = new MyLocationLister();
            mLocationClient.registerLocationListener(mLocationLister);
            LocationClientOption op = new LocationClientOption();
            op.setCoorType("bd09ll");
            op.setIsNeedAddress(true);
            op.setOpenGps(true);
            op.setScanSpan(10 * 1000);
            mLocationClient.setLocOption(op);
            if (!mLocationClient.isStarted()) mLocationClient.start();
        } catch (Exception err) {
        }
    }

    /**
     * Acts on a single fix: it stores the coordinates, calls ForGetLocation, then stops the
     * client, so callbacks that arrive after the stop only overwrite the coordinates.
     */
    private class MyLocationLister implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Latitude = location.getLatitude();
            Longitude = location.getLongitude();
            if (mLocationClient.isStarted()) {
                ForGetLocation();
                mLocationClient.stop();
            }
        }
    }

    /**
     * Hook called once the first location fix is stored in Latitude and Longitude; the base
     * version does nothing.
     */
    protected void ForGetLocation() {
    }

    /**
     * 查找附近用户并在地图上显示：列表接口带 areaId -99，optionType 1 教练、2 陪练
     */
    protected void nearByUsers(String url, final String optionType, int pageNo) {
        // Sends a nearby-users query and, on a non-empty result, opens BaiduMapActivity with the
        // parsed points; the caller is expected to have started the progress dialog, which every
        // result path stops.
        final Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            Mentor queryPo = new Mentor();
            //生成参数对象
            queryPo.setCategoryId("");
            queryPo.setSkillId("");
            queryPo.setSortId("");
            queryPo.setCityId(cityId);
            // "-99" is the same id nearbyDict uses; category, skill, sort and keywords are left
            // empty, and the current cityId and last fix are sent.
            queryPo.setAreaId("-99");
            queryPo.setLongs(Longitude+"");
            queryPo.setLats(Latitude+"");
            queryPo.setPageNo(pageNo);
            queryPo.setKeywords("");
            // The summary is the MD5 hex of the fixed prefix joined to the text
            // BeanUtils.diyParams builds from queryPo and the longs/lats/keywords name list; the
            // nine named fields then go into the request parameters.
            String md5_summery = "SIGN_KEY_PLACEHOLDER"+BeanUtils.diyParams(queryPo, new String[]{"longs","lats","keywords"}, null);
            String summary = DigestUtils.md5Hex(md5_summery);
            BeanUtils.diyRequestParams(params, queryPo, new String[]{"categoryId","skillId","sortId","cityId","areaId","longs","lats","pageNo","keywords"});
            params.put("summary", summary);
            HttpUtil.get(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        // Only code "0" counts as success; empty data opens nothing and shows no
                        // message, while any other code shows the server's msg text.
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                                if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
                                    List<OverlayPo> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<OverlayPo>>(){}.getType());
                                    Bundle bundle = new Bundle();
                                    // The list and optionType are passed as Serializable extras
                                    // under the dataList and optionType keys.
                                    bundle.putSerializable("dataList", (Serializable) firstBeans);
                                    bundle.putSerializable("optionType", optionType);
                                    startActivity(BaiduMapActivity.class, bundle);
                                }
                        }else{
                            ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                        }
                        stopProgressDialog();
                    } catch (Exception e) {
                        stopProgressDialog();
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }
                @Override
                public void onFailure(Throwable error, JSONObject jsonObj) {
                    super.onFailure(error, jsonObj);
                    //提示错误
                    stopProgressDialog();
                    // A transport failure shows a fixed network message; onFinish stops the dialog
                    // again, which is harmless because the field is already null.
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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
     * The request is asynchronous, so the return value is computed before the response arrives. It
     * is the previously fetched userinfo if that belongs to the same id, else null. When the
     * response comes, the result is pushed into RongIM's cache, and the provider is replaced by
     * one that answers this id from the fetched value and forwards other ids here.
     */
    public UserInfo GetMemberInfoById(String id) {
        final String id1 = id;

        Gson gson = new Gson();
        try {

            StringUtils.getTimeStamp();
            // The summary is the MD5 hex of the fixed prefix joined to the user id, so it changes
            // with every id.
            String summaryKey = "YOUR_SUMMARY_KEY" + id1;//用户id
            String summary = DigestUtils.md5Hex(summaryKey);
            RequestParams params = new RequestParams();
            params.put("id", id1);
            params.put("summary", summary);
            HttpUtil.get("http://www.app-server.example/wechapi/chat/getMemberById", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        if (jsonObj.get("code").toString().equals("0")) {
                            // Code "0" with non-empty data is the only path that updates anything;
                            // every other response, and any JSON error, leaves userinfo and the
                            // cache unchanged.
                            if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
                                Member member = gson.fromJson(jsonObj.getString("data"), new TypeToken<Member>() {
                                }.getType());
                                // An empty head-image URL gives a null portrait Uri instead of
                                // parsing an empty string.
                                final UserInfo fetched = new UserInfo(id1, member.getNickName(), BeanUtils.isEmptyJson(member.getHeadImageUrl()) ? null : Uri.parse(member.getHeadImageUrl()));
                                userinfo = fetched;
                                RongIM.getInstance().refreshUserInfoCache(userinfo);
                                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                    @Override
                                    public UserInfo getUserInfo(String s) {
                                        // Ids other than the fetched one start a new fetch, and
                                        // that fetch's own success installs the next provider.
                                        return id1.equals(s) ? fetched : GetMemberInfoById(s);
                                    }
                                }, true);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception err) {
        }
        return userinfo != null && id1.equals(userinfo.getUserId()) ? userinfo : null;
    }

    /**
     * 初始化 技能数据
     *
     * @param tag
     * @param type 技能 类别标识
     */
    protected void initSkills(final int tag, final String credential, final String type) {
        final int flag = tag;
        final String certificate = credential;
        final String tmType = type;
        Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            String summaryKey = "YOUR_SUMMARY_KEY";
            // Here the summary is the MD5 hex of the fixed prefix alone; the credential and type
            // are sent as separate parameters.
            String summary = DigestUtils.md5Hex(summaryKey);
            params.put("credential", certificate);
            params.put("tmType", tmType);
            params.put("summary", summary);
            HttpUtil.get("http://www.app-server.example/wechapi/skill/getSkillList", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {

                    try {
                        List<Dict> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Dict>>() {
                        }.getType());
                        ApiUtils.skillList = firstBeans;
                        // Flattens the children of every top-level skill into one list; it is
                        // built before the "all" entries are inserted, so it never contains
                        // defaultDict.
                        List<Dict> labelList = new ArrayList<Dict>();
                        for (Dict dict : firstBeans) {
                            labelList.addAll(dict.getChildren());
                        }
                        ApiUtils.labelList = labelList;
                        if (flag == 0) {
                            // Tag 0 starts with an extra top group whose only child is
                            // defaultDict, followed by the fetched skill groups; the groups are
                            // the same objects as in ApiUtils.skillList, so the insertion below
                            // changes that list's children as well.
                            groupList = new ArrayList<Dict>();
                            Dict first = new Dict();
                            first = new Dict("", null, "所有类别");
                            first.getChildren().add(defaultDict);
                            groupList.add(first);
                            groupList.addAll(ApiUtils.skillList);

                            //每个一集加一个默认选项
                            for (Dict group : groupList) {
                                List<Dict> childs = group.getChildren();
                                if (!BeanUtils.isEmptyList(childs)) {
                                    Dict dict = childs.get(0);
                                    // A group whose first child already has a blank id is left
                                    // alone, which keeps the extra top group from getting a second
                                    // one. For example, children [A, B] become [defaultDict, A,
                                    // B], while [defaultDict] stays as it is.
                                    if (!BeanUtils.isEmptyJson(dict.getId())) {
                                        group.getChildren().add(0, defaultDict);
                                    }
                                }
                            }
                        } else {
                            groupList = new ArrayList<Dict>();
                            groupList.addAll(ApiUtils.skillList);
                            // Any other tag removes a leading blank-id child, so every group
                            // starts with a real entry. For example, ["" , A] becomes [A]; empty
                            // child lists are skipped.
                            for (Dict group : groupList) {
                                List<Dict> childs = group.getChildren();
                                if (!BeanUtils.isEmptyList(childs)) {
                                    Dict dict = childs.get(0);
                                    if (BeanUtils.isEmptyJson(dict.getId())) {
                                        group.getChildren().remove(0);
                                    }
                                }
                            }
                            lablesList = ApiUtils.labelList;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(throwable, errorResponse);
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                }

                @Override
                public void onFinish() {

                    super.onFinish();
                }
            });
        } catch (Exception err) {
        }
    }


    /**
     * 初始化 城市和地区
     *
     * @param tag
     */
    protected void initCityAreas(final int tag) {
        Gson gson = new Gson();
        final int flag = tag;
        try {
            RequestParams params = new RequestParams();
            String summaryKey = "YOUR_SUMMARY_KEY";
            String summary = DigestUtils.md5Hex(summaryKey);
            params.put("summary", summary);
            // 0：所有城市及其区域（筛选）；1：当前城市及其区域（选区域）
            HttpUtil.get(flag == 0 ? "http://www.app-server.example/wechapi/position/getCityAreaTwo"
                    : "http://www.app-server.example/wechapi/position/getCityAreaJson", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {

                    try {

                        if (flag == 0) {

                            String dataJson = jsonObj.get("data")
                                    .toString();
                            Gson gson = new Gson();
                            List<City> citys = gson
                                    .fromJson(
                                            dataJson.toString(),
                                            new TypeToken<ArrayList<City>>() {
                                            }.getType());
                            // cityList is replaced, so adapters built earlier keep the old list;
                            // areaList is refilled in place with the first city's areas.
                            cityList = citys;
                            if (citys != null) {
                                areaList.clear();
                                // An empty city list makes get(0) throw; the catch below only
                                // prints it, so areaList stays cleared.
                                for (int i = 0; i < citys.get(0).getChildren().size(); i++) {
                                    areaList.add((CityArea) citys.get(0).getChildren().get(i));
                                }

                            }
                        } else {

                            // The field names are rewritten in the raw JSON text so the city and
                            // its areas parse into the generic id/name/children shape of Dict.
                            // Because this is plain text replacement, the same words inside any
                            // value are rewritten too.
                            String cityList = jsonObj.getString("data")
                                    .replaceAll("cityId", "id")
                                    .replaceAll("cityName", "name")
                                    .replaceAll("areaId", "id")
                                    .replaceAll("areaName", "name")
                                    .replaceAll("areaList", "children");

                            Dict areaInfo = gson.fromJson(cityList, new TypeToken<Dict>() {
                            }.getType());

                            // Overwrites cityId with the loaded city, replacing the value read
                            // from preferences in onCreate.
                            cityId = areaInfo.getId();
                            ApiUtils.cityArea = areaInfo;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        } catch (Exception err) {
        }
    }

    /**
     * 禁用 editext,textview
     *
     * @param view
     * @param text
     */
    protected void disableView(TextView view, String text) {
        // Disabling does not touch the background, so a view enabled earlier keeps the red shape
        // drawable.
        view.setFocusable(false);
        view.setEnabled(false);
        view.setText(text);
    }

    /**
     * 启用 editext,textview
     *
     * @param view
     * @param text
     */
    protected void enableView(TextView view, String text) {
        // Enabling also applies the red shape background, which disableView does not undo.
        view.setFocusable(true);
        view.setEnabled(true);
        view.setText(text);
        view.setBackgroundResource(R.drawable.shape_signup_red);
    }

    /**
     * 禁用Button
     *
     * @param view
     * @param text
     */
    protected void disableButton(Button view, String text) {
        // Unlike the TextView pair, the Button pair never changes the background.
        view.setFocusable(false);
        view.setEnabled(false);
        view.setText(text);
    }

    /**
     * 启用Button
     *
     * @param view
     * @param text
     */
    protected void enableButton(Button view, String text) {
        // Enabling only restores focus, enabled state and text; the background is left as it was.
        view.setFocusable(true);
        view.setEnabled(true);
        view.setText(text);
    }



    /**
     * 显示类别搜索
     *
     * @param course_type
     */
    protected void showDictDialog(final EditText course_type) {
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.MyDialogGrid);
            dialog.setContentView(R.layout.activity_dialog_group_item_view);
            groupListView = (ListView) dialog.findViewById(R.id.groupListView);
            childListView = (ListView) dialog.findViewById(R.id.childListView);
            groupAdapter = new ListViewPopWindowLeftAdapter(
                    mContext, groupList);
            groupListView.setAdapter(groupAdapter);
            //获取大类别
            Dict groupPo = groupList.get(groupIndex);
            groupId = groupPo.getId();
            groupName = groupPo.getName();
            childrenList = groupPo.getChildren();

            //获取小类别
            childAdapter = new ListViewPopWindowRightAdapter(mContext);
            childAdapter.setChildData(childrenList);
            childListView.setAdapter(childAdapter);
            childAdapter.notifyDataSetChanged();


        }
        // Group clicks go through MyItemClick, which updates groupName and swaps childrenList
        // through handler case 20.
        groupListView.setOnItemClickListener(new MyItemClick());

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childId = childrenList.get(position).getId();
                childName = childrenList.get(position).getName();

                // The field shows group and child joined by a slash. For example, group "A" and
                // child "B" give "A/B"; the "all" child still adds its own name after the slash.
                course_type.setText(groupName + "/" + childName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 搜索区域
     *
     * @param course_type
     */
    protected void showAreaDialog(final EditText course_type) {
        if (dialog_area == null) {
            dialog_area = new Dialog(mContext, R.style.MyDialogGrid);
            dialog_area.setContentView(R.layout.activity_dialog_group_item_view);
            groupAreaList.add(ApiUtils.cityArea);
            groupListView_area = (ListView) dialog_area.findViewById(R.id.groupListView);
            childListView_area = (ListView) dialog_area.findViewById(R.id.childListView);
            groupAreaAdapter = new ListViewPopWindowLeftAdapter(mContext, groupAreaList);
            childAreaAdapter = new ListViewPopWindowRightAdapter(mContext);
            // OneList is replaced by the city's area list here, which is also what
            // showOneListDialog shows afterwards.
            OneList = ApiUtils.cityArea.getChildren();
            childAreaAdapter.setChildData(OneList);
            childListView_area.setAdapter(childAreaAdapter);
            groupListView_area.setAdapter(groupAreaAdapter);
        }

        childListView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only areaId changes; cityId keeps the value initCityAreas set.
                areaId = OneList.get(position).getId();
                course_type.setText(OneList.get(position).getName());
                dialog_area.dismiss();
            }
        });
        dialog_area.show();
    }

    /*
    弹出dialog
     */
    protected void showOneListDialog(final EditText course_type) {
        if (dialog_One_list == null) {
            dialog_One_list = new Dialog(mContext, R.style.MyDialogGrid);
            dialog_One_list.setContentView(R.layout.activity_one_list_dialog_group_item_view);
            OneListView = (ListView) dialog_One_list.findViewById(R.id.childListView);
            groupAdapter = new ListViewPopWindowLeftAdapter(mContext, OneList);
            OneListView.setAdapter(groupAdapter);

        }
        OneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the clicked entry's id and name in OneId and OneName and shows the name
                // in the given field; no request hook is called.
                OneId = OneList.get(position).getId();
                OneName = OneList.get(position).getName();
                course_type.setText(OneName);
                dialog_One_list.dismiss();
            }
        });

        dialog_One_list.show();

    }
}
