/*
 * Shows one course's details, fetched by the "id" passed in the launching bundle, and lets the
 * user book that course. loadContentView reads the credential and id. initData inflates six fixed
 * comment rows, locates the marquee and sends the getSingle request. The success handler parses
 * the course, fills the text fields, then inflates the lesson schedule, the joiners and the banner
 * images into their containers. The booking button calls appoint, which needs course to be set by
 * that earlier response. On success it passes the parsed PayMent to the payment screen. Each
 * request is signed the same way: a fixed prefix plus BeanUtils' field string is hashed with MD5
 * and sent as "summary".
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.AppointMent;
import com.company.seektrain.bean.Comment;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.CourseItem;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.viewpage.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyPublishCourseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_order_course;
    private MarqueeImage marqueeImage;
    /**  banner image imgs*/
    private ArrayList<View> mImageList = new ArrayList<View>();
    private int[] pics = new int[] { R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3 };
    LinearLayout.LayoutParams mParams;
    /** 评论列表 */
    private LinearLayout commentsLayout;
    /** the LayoutInflater load the xmlResource*/
    private LayoutInflater inflater;
    /** 显示更多评论 */
    private RelativeLayout rel_more_comment;
    GridView grid_joinin_img;
    //课程安排
    private LinearLayout lin_add_layout_imgcoueses;
    //course infor
    private Course course;
    private TextView txvName;
    private TextView txvAddress;
    private TextView txvInfo;
    private TextView txvPrice;
    private TextView join_enter_count;
    //course review count stars param
    private RatingBar ratingbar_yanvalue;
    private RatingBar ratingbar_evel;
    private RatingBar ratingbar_tickling;
    private RatingBar ratingbar_Teachingattitude;
    private RatingBar ratingbar_site;
    //加入用户集合;
    private LinearLayout joinersLayout;
    /**
     * Filled from the applyCourse response, then read by appointSuccess.
     */
    private PayMent payMent;
    // 页面传来id
    private String id = "45";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {
        // 初始化上下文
        mContext = this;
        // 初始化共享参数
        shareUtils = new SharePreferenceUtil(this);
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
        // Replaces the default with the "id" extra, which the published-course list puts in its
        // bundle.
        id = getExtraByBundle("id");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.already_publish_course_detail);
    }

    @Override
    protected void initView() {
        // The back and share icons appear to match the imgLeft and imgRight cases handled in
        // onClick.
        initTitlebar("课程详情", R.drawable.iconfont_fanhui, "", R.drawable.top_share, "");
        lin_add_layout_imgcoueses = (LinearLayout) findViewById(R.id.lin_add);
        //加入用户集合;
        joinersLayout = (LinearLayout) findViewById(R.id.joinersLayout);
        //评论列表
        commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
        //预约
        btn_order_course = (Button) findViewById(R.id.btn_order_course);
        rel_more_comment = (RelativeLayout) findViewById(R.id.rel_more_comment);
        //base info course
        txvName = (TextView) findViewById(R.id.txvName);
        txvAddress = (TextView) findViewById(R.id.txvAddress);
        txvInfo = (TextView) findViewById(R.id.txvInfo);
        txvPrice = (TextView) findViewById(R.id.txvPrice);
        join_enter_count = (TextView) findViewById(R.id.join_enter_count);
        //stars params
        ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
        ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
        ratingbar_Teachingattitude = (RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
        ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
        ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);
        // imgOther is declared outside this class; here it is made visible with the top_good_off
        // background.
        imgOther= (TextView) findViewById(R.id.imgOther);
        imgOther.setBackgroundResource(R.drawable.top_good_off);
        imgOther.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        //评论的样本数据
        View[] view_adddiscussimg = new View[6];
        for (int i = 0; i < 6; i++) {
            view_adddiscussimg[i] = inflater.inflate(R.layout.course_detail_discuss, null);
            int index = i;
            view_adddiscussimg[i].setId(index);
            commentsLayout.addView(view_adddiscussimg[i]);
        }
        // Both the marquee and mParams must be set before httpRequest, because its success handler
        // calls initScrollGallerys, which uses them.
        marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);

        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        httpRequest();
    }

    @Override
    protected void setListener() {
        btn_order_course.setOnClickListener(this);
        rel_more_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //查看更多评论
        case R.id.rel_more_comment:
            // Opens the comment list with objectType "1" and this course's id as objectId.
            startActivity(new Intent(this, CourseCommentsListActivity.class).putExtra("objectType", "1").putExtra("objectId", id));
            break;
        // 预约课程
        case R.id.btn_order_course:
            appoint();
            break;
        case R.id.imgLeft:
            onClickLeft();
            break;
        case R.id.imgRight:
            {
                String shareUrl = " http://dh.share.example:8580/share/course/" + id;
                break;
            }
        default:
            break;
        }
    }

    /**
     * 获取课程详情
     */
    private void httpRequest() {
        final Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            Course queryPo = new Course();
            queryPo.setId(id);
            // 生成签名用的字段
            String[] excludeFields = new String[] { "id" };
            String literature = "SIGN_KEY_PLACEHOLDER" + BeanUtils.diyParams(queryPo, excludeFields, null);
            String summary = DigestUtils.md5Hex(literature);
            // 请求参数字段
            String[] includeFields = new String[] { "id" };
            BeanUtils.diyRequestParams(params, queryPo, includeFields);
            params.put("summary", summary);

            HttpUtil.get("http://api.courses.example/wechapi/course/getSingle", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                            // Both the nested lists and the Course bean are read from the same
                            // "data" object.
                            JSONObject dataJson = jsonObj.getJSONObject("data");
                            //base课程信息
                            course = gson.fromJson(jsonObj.getString("data"), new TypeToken<Course>() {
                            }.getType());
                            txvName.setText(course.getName());
                            txvAddress.setText(course.getAddress());
                            txvInfo.setText(course.getIntroduction());
                            // The price string is parsed as a double and formatted by BeanUtils
                            // behind a yuan sign. A non-numeric price throws, and the catch below
                            // then skips everything after this line.
                            txvPrice.setText("￥" + BeanUtils.decimalFormat(Double.parseDouble(course.getPrice())));
                            // Shown as join count over enter count, for example "3/10".
                            join_enter_count.setText(course.getJoinCount() + "/" + course.getEnterCount());
                            // 课程安排
                            List<CourseItem> lessonList = new ArrayList<CourseItem>();
                            // Each list starts empty and is parsed only when its JSON field is
                            // non-empty, so the render methods never receive null from here.
                            if (!(BeanUtils.isEmptyJson(dataJson.getString("lessonList")))) {
                                lessonList = gson.fromJson(dataJson.getString("lessonList"), new TypeToken<List<CourseItem>>() {
                                }.getType());
                            }
                            //显示课程安排
                            initCourseHours(lessonList);
                            // 评论内容列表
                            List<Comment> commentList = new ArrayList<Comment>();
                            if (!(BeanUtils.isEmptyJson(dataJson.getString("commentList")))) {
                                commentList = (List<Comment>) gson.fromJson(dataJson.getString("commentList"), new TypeToken<List<Comment>>() {
                                }.getType());
                            }
                            //参加用户列表
                            List<Member> enterlist = new ArrayList<Member>();
                            if (!(BeanUtils.isEmptyJson(dataJson.getString("enterlist")))) {
                                enterlist = gson.fromJson(dataJson.getString("enterlist"), new TypeToken<List<Member>>() {
                                }.getType());
                            }
                            //显示参加者
                            initJoins(enterlist);
                            //图片
                            List<String> imageList = new ArrayList<String>();
                            if (!(BeanUtils.isEmptyJson(dataJson.getString("courseImageList")))) {
                                // Each element is an object whose "url" string is collected, in
                                // array order, for the banner.
                                JSONArray photoList = dataJson.getJSONArray("courseImageList");
                                for (int i = 0; i < photoList.length(); i++) {
                                    String imageUrl = photoList.getJSONObject(i).getString("url");
                                    imageList.add(imageUrl);
                                }
                            }
                            //显示滚动图片
                            initScrollGallerys(imageList);
                        } else {
                            //提示错误 
                            ToastUtil.ToastMsgShort(MyPublishCourseDetailsActivity.this, jsonObj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable error, JSONObject jsonObj) {
                    // No progress dialog is used on this screen, so failure only shows the network
                    // toast.
                    super.onFailure(error, jsonObj);
                    //网络连接错误提示
                    ToastUtil.ToastMsgShort(MyPublishCourseDetailsActivity.this, "没有网络,请检查网络设置");
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }

            });

        } catch (Exception e) {

        }
    }

    private void appoint() {
        final Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            AppointMent confirmPo = new AppointMent();
            // If the details have not loaded yet, course is null; the resulting exception is
            // swallowed by the outer catch and no request is sent.
            confirmPo.setCourseId(course.getId());
            confirmPo.setCredential(credential);
            // type and payType are sent as the fixed values "1" and "0".
            confirmPo.setType("1");
            confirmPo.setPayType("0");
            // 生成签名用的字段
            String[] excludeFields = new String[] { "credential", "timeStamp" };
            String literature = "SIGN_KEY_PLACEHOLDER" + BeanUtils.diyParams(confirmPo, excludeFields, null);
            String summary = DigestUtils.md5Hex(literature);
            // 请求参数字段
            String[] includeFields = new String[] { "courseId", "credential", "type", "payType", "timeStamp" };
            BeanUtils.diyRequestParams(params, confirmPo, includeFields);
            params.put("summary", summary);

            HttpUtil.get("http://api.courses.example/wechapi/account/applyCourse", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {

                            // The payment bean is stored on the activity so appointSuccess can
                            // pass it on.
                            payMent = gson.fromJson(jsonObj.getString("data"), new TypeToken<PayMent>() {
                            }.getType());
                            appointSuccess();
                        } else {
                            //提示错误 
                            ToastUtil.ToastMsgShort(MyPublishCourseDetailsActivity.this, jsonObj.getString("msg"));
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
                    ToastUtil.ToastMsgShort(MyPublishCourseDetailsActivity.this, "没有网络,请检查网络设置");
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }

            });

        } catch (Exception e) {

        }
    }

    private void initCourseHours(List<CourseItem> courseItems) {
        //为空则不显示
        if (BeanUtils.isEmptyList(courseItems)) {
            return;
        } else {
            for (int i = 0; i < courseItems.size(); i++) {
                int index = i;
                CourseItem courseItem = courseItems.get(i);
                View courseView = inflater.inflate(R.layout.course_item, null);
                ViewHolder holder = new ViewHolder();
                holder.nameTxv = (TextView) courseView.findViewById(R.id.nameTxv);
                holder.weekTag = (TextView) courseView.findViewById(R.id.weekTag);
                holder.dateTag = (TextView) courseView.findViewById(R.id.dateTag);
                holder.timeTag = (TextView) courseView.findViewById(R.id.timeTag);
                holder.topLine = (View) courseView.findViewById(R.id.topLine);
                holder.bottomLine = (View) courseView.findViewById(R.id.bottomLine);
                // Both connector lines get the line drawable first. Then the first row's top line
                // and the last row's bottom line are recoloured to the background. For example,
                // with three lessons row 0 loses its top line and row 2 its bottom line; with one
                // lesson both are hidden.
                holder.topLine.setBackground(getResources().getDrawable(R.drawable.class_line));
                holder.bottomLine.setBackground(getResources().getDrawable(R.drawable.class_line));
                if (index == 0) {
                    holder.topLine.setBackgroundColor(getResources().getColor(R.color.background_color));
                }
                if (index == (courseItems.size() - 1)) {
                    holder.bottomLine.setBackgroundColor(getResources().getColor(R.color.background_color));
                }
                courseView.setId(index);
                holder.nameTxv.setText(courseItem.getTheme());
                // The weekday and the "MM.dd" date both come from courseDate, and the time shows
                // as "start-end".
                holder.weekTag.setText(BeanUtils.getWeekOfDate(courseItem.getCourseDate()));
                holder.dateTag.setText(BeanUtils.formatDate(courseItem.getCourseDate(), "MM.dd"));
                holder.timeTag.setText(courseItem.getStartTime() + "-" + courseItem.getEndTime());
                courseView.setId(index);
                // Rows are appended after any existing children; the container is not cleared
                // first.
                lin_add_layout_imgcoueses.addView(courseView);
            }
        }

    }

    /**
     * A plain holder for the views of one inflated row, used locally by initCourseHours and
     * initJoins; only some fields are filled in each case.
     */
    final class ViewHolder {
        private TextView weekTag;
        private TextView dateTag;
        private TextView timeTag;
        private TextView nameTxv;
        private TextView priceTxv;
        private TextView join_enter_count;
        private ImageView img_banner;
        private View topLine;
        private View bottomLine;

    }

    /**
     * 参与人列表的组装
     */
    private void initJoins(List<Member> members) {
        //为空则不显示
        if (BeanUtils.isEmptyList(members)) {
            return;
        } else {
            for (int i = 0; i < members.size(); i++) {
                int index = i;
                Member member = members.get(i);
                View courseView = inflater.inflate(R.layout.course_detail_join, null);
                ViewHolder holder = new ViewHolder();
                holder.nameTxv = (TextView) courseView.findViewById(R.id.nameTxv);
                holder.nameTxv = (TextView) courseView.findViewById(R.id.nameTxv);
                holder.img_banner = (ImageView) courseView.findViewById(R.id.img_banner);
                courseView.setId(index);
                // The avatar URL is loaded into the row's image view, and the member's true name
                // is shown under it.
                ImageUntil.loadImage(mContext, member.getHeadImageUrl(), holder.img_banner);
                holder.nameTxv.setText(member.getTrueName());
                courseView.setId(index);
                joinersLayout.addView(courseView);
            }
        }

    }

    private void initScrollGallerys(List<String> imageList) {
        // Each URL becomes a FIT_XY ImageView sharing mParams, and is loaded asynchronously by
        // ImageUntil. An empty list still calls setData with whatever mImageList already holds.
        for (String imageUrl : imageList) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(mParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUntil.loadImage(mContext, imageUrl, imageView);
            mImageList.add(imageView);
        }
        marqueeImage.setData(mImageList);
    }

    private void appointSuccess() {
        Bundle bundle = new Bundle();
        // PayMent travels in the bundle as a Serializable under "PAYMENT" for PaymentActivity to
        // read.
        bundle.putSerializable("PAYMENT", payMent);
        startActivity(PaymentActivity.class, bundle);
    }
}
