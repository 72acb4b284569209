/*
 * Shows a course the user has joined: it fetches the course by the id passed in the launching
 * intent and fills in the name, address, introduction, price and enrolment count. From the same
 * response it then builds the lesson list, the joiner list and an image carousel. The lifecycle
 * hooks share fields: loadContentView sets the inflater and id, initView binds the views, initData
 * adds comment rows and starts the request, and the response callback fills in the rest. Tapping
 * the order button sends an apply request for the loaded course and, on success, opens
 * PaymentActivity with the returned payment. Each request is signed with an MD5 summary of a fixed
 * key plus a parameter string.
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
public class MyJoinCourseDetailsActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout commentsLayout,lin_add_layout_imgcoueses;
	private LinearLayout joinersLayout;
	private TextView txvName, txvAddress, txvInfo,txvPrice,join_enter_count;
	private MarqueeImage marqueeImage;
	View v ;
	private Course course;
	LinearLayout.LayoutParams mParams;
	private LayoutInflater inflater;
	/**
	 * Carousel views, appended to by initScrollGallerys and never cleared there.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	private int[] pics =new int[]{R.drawable.home_banner1,R.drawable.home_banner2,R.drawable.home_banner3};
	/**
	 * Replaced by the intent extra in loadContentView before any request or click uses it.
	 */
	private String id = "45";
	private RatingBar ratingbar_yanvalue;
	private RatingBar ratingbar_evel;
	private RatingBar ratingbar_Teachingattitude;
	private RatingBar ratingbar_site;
	private RatingBar ratingbar_tickling;
	private PayMent payMent;
	private RelativeLayout rel_more_comment;
	private Button btn_order_course;
	GridView grid_joinin_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(this);
		// Falls back to an empty credential when none is stored, and appoint sends it as is.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id =getExtraByBundle("id");
		// Kept in a field because initData, initCourseHours and initJoins all inflate rows with
		// it, so this must run before them.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.already_join_course_detail);
		v  = LayoutInflater.from(mContext).inflate(R.layout.already_join_course_detail, null);
	}

	@Override
	protected void initView() {
		initTitlebar("课程详情", R.drawable.iconfont_fanhui, "", R.drawable.top_share, "");
		lin_add_layout_imgcoueses= (LinearLayout) findViewById(R.id.lin_add);
		joinersLayout = (LinearLayout) findViewById(R.id.joinersLayout);
		commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
		btn_order_course = (Button) findViewById(R.id.btn_order_course);
		rel_more_comment = (RelativeLayout) findViewById(R.id.rel_more_comment);
		txvName = (TextView) findViewById(R.id.txvName);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		join_enter_count = (TextView) findViewById(R.id.join_enter_count);
		ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude=(RatingBar)findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);
		imgOther = (TextView) findViewById(R.id.imgOther);
		imgOther.setBackgroundResource(R.drawable.top_good_off);
		imgOther.setVisibility(View.VISIBLE);

	}
	
	@Override
	protected void initData() {
		
		// Adds six rows from course_detail_discuss to the comment area, regardless of the server
		// response; each row gets its loop index 0 to 5 as its view id.
		View[] view_adddiscussimg = new View[6];
		for(int i=0;i<6;i++){
			view_adddiscussimg[i] = inflater.inflate(R.layout.course_detail_discuss, null);
			int  index = i;
			view_adddiscussimg[i].setId(index);
			commentsLayout.addView(view_adddiscussimg[i]);
		}
		
		// The carousel and the shared layout params must be set before httpRequest, because
		// initScrollGallerys uses both inside the response callback.
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		httpRequest();
	}

	@Override
	protected void setListener() {
		btn_order_course.setOnClickListener(this);
		rel_more_comment.setOnClickListener(this);
	}
	//点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rel_more_comment:
			 // Opens the comment list with object type 1 and this course's id.
			 startActivity(new Intent(this, CourseCommentsListActivity.class).putExtra("objectType", "1").putExtra("objectId", id));
			
			break;
		case R.id.btn_order_course:
			
			appoint();
			
			break;

		case R.id.imgLeft:
			onClickLeft();
			break;

		case R.id.imgRight:
			String shareurl=" http://share.example:8580/share/course/"+id;
				break;
		}
	}
	
	//加载课程详情
	private void httpRequest() {
		// Captured by the anonymous handler below to parse the course, lesson, comment and member
		// data.
		Gson gson = new Gson();
	
		try {
			RequestParams params = new RequestParams();
			Course queryPo = new Course();
			queryPo.setId(id);
			String splitStr = "id";
			//签名：密钥+参数串的MD5
			String keyword="SIGNING_SALT_PLACEHOLDER";
			// The signature covers only the id field: the fixed key is followed by the parameter
			// string BeanUtils.diyParams builds from queryPo, and the md5Hex of that is sent as
			// summary alongside the id.
			String newKeyword = keyword + BeanUtils.diyParams(queryPo, new String[] { splitStr },null);
			String summary = DigestUtils.md5Hex(newKeyword);
			BeanUtils.diyRequestParams(params, queryPo, new String[] { splitStr, });
			params.put("summary", summary);
			HttpUtil.get("http://api.example/wechapi/course/getSingle", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// Code "0" means success; any other code shows the server's msg. A null
						// body fails inside the else branch and ends up in the catch.
						if(jsonObj!=null&&jsonObj.getString("code").equals("0")){
							JSONObject dataJson=jsonObj.getJSONObject("data");
							course = gson.fromJson(jsonObj.getString("data"), new TypeToken<Course>() {}.getType());
							txvName.setText(course.getName());
							txvAddress.setText(course.getAddress());
							txvInfo.setText(course.getIntroduction());
							// parseDouble throws on a missing or non-numeric price, and the catch
							// then skips the lessons, joiners and gallery below, so they stay
							// empty.
							txvPrice.setText("￥"+BeanUtils.decimalFormat(Double.parseDouble(course.getPrice())));
							// Shows joined over total places; for example, 3 and 20 give "3/20".
							join_enter_count.setText(course.getJoinCount()+"/"+course.getEnterCount());//课程招生人数
							
							
							List<CourseItem> lessonList=new ArrayList<CourseItem>();
							// An empty lessonList leaves the list empty, so initCourseHours adds
							// nothing; a missing key makes getString throw, which ends the whole
							// fill.
							if(!BeanUtils.isEmptyJson(dataJson.getString("lessonList"))){
								lessonList=gson.fromJson(dataJson.getString("lessonList"),new TypeToken<List<CourseItem>>() {}.getType());
							}
							initCourseHours(lessonList);
							
							List<Comment> commentList=new ArrayList<Comment>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("commentList"))){
								commentList=gson.fromJson(dataJson.getString("commentList"),new TypeToken<List<Comment>>() {}.getType());
							}
							List<Member> enterlist=new ArrayList<Member>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("enterlist"))){
								enterlist=gson.fromJson(dataJson.getString("enterlist"),new TypeToken<List<Member>>() {}.getType());
							}
							initJoins(enterlist);
							List<String> images=new ArrayList<String>();		//课程图片列表
							if(!BeanUtils.isEmptyJson(dataJson.getString("courseImageList"))){
								// Only the url field of each image object is kept, in server
								// order.
								JSONArray photoList = dataJson.getJSONArray("courseImageList");
								for (int i = 0; i < photoList.length(); i++) {
									String imageUrl = photoList.getJSONObject(i).getString("url");
									images.add(imageUrl);
								}
							}
							initScrollGallerys(images);
						}else{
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
					super.onFinish();
				}
			});
			
			
		} catch (Exception e) {
			
		}
	}
	
	
	//报名
	private void appoint() {
		// Applies for the loaded course. course is set only by a successful detail response, so a
		// tap before that throws on course.getId(), and the empty catch ends the call without
		// sending a request.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			AppointMent confirmPo = new AppointMent();
			confirmPo.setCourseId(course.getId());
			confirmPo.setCredential(credential);
			// Type 1 and pay type 0 are always sent as fixed values.
			confirmPo.setType("1");
			confirmPo.setPayType("0");
			String splitStr = "credential,timeStamp";
			String keyword="SIGNING_SALT_PLACEHOLDER";
			// The signature string is built only from the credential and timeStamp fields, while
			// courseId, type and payType are sent unsigned.
			keyword = keyword + BeanUtils.diyParams(confirmPo, splitStr.split(",") , null);
			String summary = DigestUtils.md5Hex(keyword);
			BeanUtils.diyRequestParams(params, confirmPo,"courseId,credential,type,payType,timeStamp".split(","));
			params.put("summary", summary);
			HttpUtil.get("http://api.example/wechapi/account/applyCourse", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if(jsonObj!=null&&jsonObj.getString("code").equals("0")){
							// The payment returned in data is kept in a field so appointSuccess
							// can pass it on.
							payMent=gson.fromJson(jsonObj.getString("data"), new TypeToken<PayMent>() {}.getType());
							appointSuccess();
						}else{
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
					super.onFinish();
				}
			});
		} catch (Exception e) {
			
		}
	}
	
	//课时列表
	private void initCourseHours(List<CourseItem> cs){
		// Lessons are appended to lin_add in list order; an empty or null list adds nothing.
		if (!BeanUtils.isEmptyList(cs)) {
			
			for (int i = 0;i < cs.size(); i++) {
				int position=i;
				CourseItem courseItem=cs.get(i);
				View courseView=inflater.inflate(R.layout.course_item, null);
				ViewHolder holder = new ViewHolder();
				holder.nameTxv=(TextView)courseView.findViewById(R.id.nameTxv);
				holder.weekTag=(TextView)courseView.findViewById(R.id.weekTag);
				holder.dateTag=(TextView)courseView.findViewById(R.id.dateTag);
				holder.timeTag=(TextView)courseView.findViewById(R.id.timeTag);
				holder.topLine=(View)courseView.findViewById(R.id.topLine);
				holder.bottomLine=(View)courseView.findViewById(R.id.bottomLine);
				// Every row first gets the connector drawable on both lines, then the first row's
				// top line and the last row's bottom line are painted the background colour so the
				// connector stops at the ends. With three lessons, row 0 loses its top line and
				// row 2 its bottom line; a single lesson loses both.
				holder.topLine.setBackground(getResources().getDrawable(R.drawable.class_line));
				holder.bottomLine.setBackground(getResources().getDrawable(R.drawable.class_line));
				if (position == 0){
					holder.topLine.setBackgroundColor(getResources().getColor(R.color.background_color));
				}
				if (position == cs.size()-1){
					holder.bottomLine.setBackgroundColor(getResources().getColor(R.color.background_color));
				}
				courseView.setId(position);
				holder.nameTxv.setText(courseItem.getTheme());
				holder.weekTag.setText(BeanUtils.getWeekOfDate(courseItem.getCourseDate()));
				// The date is shown as month.day, with the weekday from BeanUtils.getWeekOfDate
				// beside it and the time as start-end.
				holder.dateTag.setText(BeanUtils.formatDate(courseItem.getCourseDate(),"MM.dd"));
				holder.timeTag.setText(courseItem.getStartTime()+"-"+courseItem.getEndTime());
				courseView.setId(position);
				lin_add_layout_imgcoueses.addView(courseView);
			}
		}
	}
	
	//参加者列表
	private void initJoins(List<Member> members){
		// Each joiner gets a course_detail_join row with the head image loaded by ImageUntil and
		// the true name, appended to joinersLayout in list order.
		if(!BeanUtils.isEmptyList(members)){
			for(int i=0;i<members.size();i++){
				int position=i;
				final Member m=members.get(i);
				View courseView=inflater.inflate(R.layout.course_detail_join, null);
				
				ViewHolder holder = new ViewHolder();
				holder.nameTxv=(TextView)courseView.findViewById(R.id.nameTxv);
				holder.nameTxv=(TextView)courseView.findViewById(R.id.nameTxv);
				holder.img_banner = (ImageView) courseView.findViewById(R.id.img_banner);
				courseView.setId(position);
				ImageUntil.loadImage(mContext, m.getHeadImageUrl(), holder.img_banner);
				holder.nameTxv.setText(m.getTrueName());
				courseView.setId(position);
				joinersLayout.addView(courseView);
			}
		}
	}
	
	
	/**
	 * Holds the child views found in one inflated row. A new holder is made per row and dropped
	 * once the row is filled, so each row layout uses only some of its fields.
	 */
	final class ViewHolder {
		private TextView join_enter_count;
		private TextView nameTxv;
		private TextView  priceTxv;
		private TextView weekTag;
		private TextView timeTag;
		private TextView dateTag;
		private View topLine;
		private View bottomLine;
		private ImageView img_banner;
		
		
	}
	
	/**
	 * Builds one FIT_XY ImageView per url with the wrap-content params from initData, appends it
	 * to mImageList and hands the whole list to the carousel. Because the list is not cleared
	 * here, a second call would pass the earlier images too, and an empty url list still calls
	 * setData.
	 */
	private void initScrollGallerys(List<String> images){
		for(String imgUrl:images){
			ImageView imageView=new ImageView(mContext);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, imgUrl, imageView);
			mImageList.add(imageView);
		}
		marqueeImage.setData(mImageList);
	}
	
	
	
	/**
	 * Passes the payment as a serializable extra under PAYMENT to PaymentActivity through
	 * BaseActivity's startActivity(Class, Bundle).
	 */
	private void appointSuccess(){
		Bundle bundle=new Bundle();
		bundle.putSerializable("PAYMENT", payMent);
		MyJoinCourseDetailsActivity.this.startActivity(PaymentActivity.class,bundle);
	}
	
}
