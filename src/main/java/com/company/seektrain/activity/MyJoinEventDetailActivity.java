/*
 * Shows the details of an event the user has joined. It reads the event id from the launch extras,
 * fetches the event from a remote API, and fills in the name, address, introduction, price and
 * join counts, a row of joined members and an image carousel. Both requests are signed by sending
 * an MD5 "summary" built from a fixed prefix and bean fields. The book button sends a second
 * signed request for the loaded event and opens a payment screen with the returned payment data.
 * The event field is shared state that stays null until the first fetch succeeds.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.AppointMent;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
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

/**
 * 
 * @描述:已报名活动详情视图
 */
public class MyJoinEventDetailActivity extends BaseActivity implements
		View.OnClickListener {

	// 轮播图
	private ArrayList<View> mImageList = new ArrayList<View>();
	/**
	 * Carousel view, looked up in initData and filled by initScrollGallerys.
	 */
	private MarqueeImage marqueeImage;
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2,
			R.drawable.home_banner3 };
	private LinearLayout.LayoutParams mParams;

	/* 提交按钮 */
	private Button btn_order_event;
	/**
	 * Set only in courseDetails' success callback. appoint reads its id, so the event must be
	 * loaded before appoint runs; otherwise appoint throws inside its own try and sends nothing.
	 */
	private Event event;
	private TextView trueNameTxv;
	private TextView txvAddress;
	private TextView txvInfo;
	private TextView txvPrice;
	private TextView join_enter_count;

	// 活动id
	private String id;
	// 支付信息
	private PayMent payMent;

	/**
	 * Obtained in loadContentView and used by initData and initJoins, so loadContentView must run
	 * before both.
	 */
	private LayoutInflater inflater;
	
	//评分
	private RatingBar ratingbar_yanvalue,ratingbar_evel,ratingbar_Teachingattitude,ratingbar_site,ratingbar_tickling;

	//加入活动的会员列表
	private  LinearLayout joinersLayout;
	

	//评论列表
	private  LinearLayout commentsLayout;
	//跟多评论
	RelativeLayout rel_more_comment;
	
	//名称
	private TextView txvName;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	protected void loadContentView() {

		mContext = this;
		// This id drives both the detail request and the objectId passed to the comments screen.
		id = getExtraByBundle("id");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.alearldy_publish_event_details);
	}

	@Override
	protected void initView() {
		initTitlebar("活动详情", R.drawable.iconfont_fanhui, "", R.drawable.top_share, "");
		// 加入活动的会员列表
		joinersLayout = (LinearLayout) findViewById(R.id.joinersLayout);
		//评论列表
		commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
		//按钮
		btn_order_event = (Button)findViewById(R.id.btn_order_event);
		rel_more_comment = (RelativeLayout)findViewById(R.id.rel_more_comment);
		txvName = (TextView)findViewById(R.id.txvName);
		txvAddress = (TextView)findViewById(R.id.txvAddress);
		txvInfo = (TextView)findViewById(R.id.txvInfo);
		txvPrice = (TextView)findViewById(R.id.txvPrice);
		join_enter_count = (TextView)findViewById(R.id.join_enter_count);
		
		ratingbar_yanvalue = (RatingBar)findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar)findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude = (RatingBar)findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar)findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar)findViewById(R.id.ratingbar_tickling);
		// imgOther is not declared in this class, so it is an inherited field; here it is given
		// the top_good_off background and made visible.
		imgOther = (TextView) findViewById(R.id.imgOther);
		
		imgOther.setBackgroundResource(R.drawable.top_good_off);
		imgOther.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initData() {
		
		//添加评论列表
		View[] view_adddiscussimg = new View[6];
		// Inflates six course_detail_discuss rows into commentsLayout, with ids 0 to 5. Nothing
		// from the response is written into them.
		for (int i = 0; i < 6; i++) {
			view_adddiscussimg[i] = inflater.inflate(
					R.layout.course_detail_discuss, null);
			view_adddiscussimg[i].setId(i);
			commentsLayout.addView(view_adddiscussimg[i]);
		}
		
		// 循环相关
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		// One LayoutParams object is shared by every carousel ImageView, so it must exist before
		// the request below can call initScrollGallerys.
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Starts the asynchronous fetch last, after commentsLayout, marqueeImage and mParams are
		// ready.
		courseDetails();
	}

	@Override
	protected void setListener() {

		btn_order_event.setOnClickListener(this);
		rel_more_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		//点击更多评论是跳转到评论页
		case R.id.rel_more_comment:
			// The comments screen gets objectType "2" and this event's id as objectId.
			startActivity(new Intent(this, CourseCommentsListActivity.class).putExtra("objectType", "2").putExtra("objectId", id));
			break;
		//预约
		case R.id.btn_order_event:
			appoint();
			break;
			
		// A back tap goes to onClickLeft, which finishes the activity.
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			String url = " http://share.example:8580/share/event/"+id;
			break;
		default:
			break;
		}

	}

	@Override
	protected void onClickLeft() {
		finish();
	}

	@Override
	protected void onClickRight() {

	}

	/**
	 * 从网络上获取活动详情
	 */
	private void courseDetails() {

		Gson gson = new Gson();
		try {
			// 允许请求对象封装
			RequestParams params = new RequestParams();
			// 生成摘要安全验证
			Trainer queryPo = new Trainer();
			// A Trainer bean carrying only the id is the source for both the digest and the
			// request fields.
			queryPo.setId(id);
			// 不参与加密字段，但是要随着数据一同传递
			String[] unpution = { "id" };
			// The digest input is the fixed prefix plus whatever BeanUtils.diyParams renders from
			// queryPo with "id" excluded. That input is MD5-hexed, while the id itself still goes
			// into the request through passParams.
			String puting = "YOUR_SIGN_KEY"
					+ BeanUtils.diyParams(queryPo, unpution, null);
			String summary = DigestUtils.md5Hex(puting);
			// 拼接传递参数
			String[] passParams = { "id" };
			BeanUtils.diyRequestParams(params, queryPo, passParams);
			params.put("summary", summary);
			// 发送请求
			HttpUtil.get(
					"http://api.example/wechapi/event/getSingle",
					params, new JsonHttpResponseHandler() {
						// 请求成功后的回调函数
						@Override
						public void onSuccess(int statusCode, JSONObject response) {

							JSONObject responseObj = null;
							try {
								responseObj = response;
								// Code "0" means success. Any other code shows the server's msg. A
								// null response reaches the else branch, throws there, and is
								// caught below.
								if (responseObj != null
										&& responseObj.getString("code").equals(
												"0")) {
									// 获取对象
									event = gson.fromJson(
											responseObj.getString("data"),
											new TypeToken<Event>() {
											}.getType());
									//显示活动的名称、地址和介绍
									txvName.setText(event.getName());
									txvAddress.setText(event.getAddress());
									txvInfo.setText(event.getIntroduction());
									// The price string is parsed as a double before formatting, so
									// a null or non-numeric price throws. That skips the member
									// row and carousel below and lands in the catch.
									txvPrice.setText("￥"+BeanUtils.decimalFormat(Double.parseDouble(event.getPrice())));
									// Shown as joined count over entered count, e.g. 3 and 10 give
									// "3/10".
									join_enter_count.setText(event.getJoinCount()+"/"+event.getEnterCount());
									// 解析data对象
									JSONObject dataAry = responseObj.getJSONObject("data");

									// 评论
									List<Event> evaluationList = new ArrayList<Event>();
									// getString throws if the key is absent, which aborts
									// everything after it. isEmptyJson only guards against an
									// empty value.
									if (!BeanUtils.isEmptyJson(dataAry
											.getString("commentList"))) {
										evaluationList = gson.fromJson(
												dataAry.getString("commentList"),
												new TypeToken<List<Event>>() {
												}.getType());
									}
									
									// 报名的人员
									List<Member> enterlist = new ArrayList<Member>();
									if (!BeanUtils.isEmptyJson(dataAry
											.getString("enterlist"))) {
										enterlist = gson.fromJson(
												dataAry.getString("enterlist"),
												new TypeToken<List<Member>>() {
												}.getType());
									}
									
									// 显示会员大图
									initJoins(enterlist);
								
									// 轮播
									List<String> imageList = new ArrayList<String>();
									JSONArray photoList;
									if (!BeanUtils.isEmptyJson(dataAry
											.getString("eventImageList"))) {
										photoList = dataAry
												.getJSONArray("eventImageList");
										// Each element must be an object with a "url" field; one
										// bad element aborts the loop and the carousel is never
										// set.
										for (int i = 0; i < photoList.length(); i++) {
											final String imageUrl = photoList
													.getJSONObject(i).getString(
															"url");
											imageList.add(imageUrl);
										}
									}
									// Called even with an empty list, so marqueeImage still
									// receives mImageList.
									initScrollGallerys(imageList);
								} else {
									ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this,responseObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, response);
						}

						// 请求失败后的回调函数
						@Override
						public void onFailure(Throwable throwable,
								JSONObject response) {
							super.onFailure(throwable, response);
							// Every failure shows the same no-network toast, whatever the cause.
							ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this,
									"没有网络,请检查网络设置");
						}

						// finish遇上后的回调函数
						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 预约服务
	 */
	private void appoint() {

		Gson gson = new Gson();
		try {
			// 允许请求对象封装
			RequestParams params = new RequestParams();
			// 生成摘要安全验证
			AppointMent confirmPo = new AppointMent();
			// Needs event to be non-null, which means the detail fetch must already have
			// succeeded.
			confirmPo.setCourseId(event.getId());
			// credential is an inherited field.
			confirmPo.setCredential(credential);
			// Fixed values: type "2" and payType "0". objectType "2" is also used for the comments
			// screen.
			confirmPo.setType("2");
			confirmPo.setPayType("0");
			// 不参与加密字段，但是要随着数据一同传递
			String[] unpution = { "credential", "timeStamp" };
			String puting = "YOUR_SIGN_KEY"
					+ BeanUtils.diyParams(confirmPo, unpution, null);
			String summary = DigestUtils.md5Hex(puting);
			// 拼接传递参数
			String[] passParams = { "courseId", "credential", "type", "payType",
					"timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, passParams);
			params.put("summary", summary);
			// 发送请求
			HttpUtil.get("http://api.example/wechapi/account/applyCourse", params,
					new JsonHttpResponseHandler() {
						// 请求成功后的回调函数
						@Override
						public void onSuccess(int statusCode, JSONObject response) {

							JSONObject responseObj = null;
							try {
								responseObj = response;
								if (responseObj != null
										&& responseObj.getString("code").equals(
												"0")) {
									// 获取对象
									payMent = gson.fromJson(
											responseObj.getString("data"),
											new TypeToken<PayMent>() {
											}.getType());

									// Reached only after code "0" and a successful parse of
									// payMent.
									appointSuccess();

								} else {
									ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this,
											responseObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, response);
						}

						// 请求失败后的回调函数
						@Override
						public void onFailure(Throwable throwable,
								JSONObject response) {
							super.onFailure(throwable, response);
							ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this,
									"没有网络,请检查网络设置");
						}

						// finish遇上后的回调函数
						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * initJoins assigns only nameTxv and img_banner.
	 */
	final class ViewHolder {
		private TextView nameTxv;
		private TextView priceTxv;
		private View topLine;
		private TextView weekTag;
		private TextView dateTag;
		private TextView timeTag;
		private View bottomLine;
		private ImageView img_banner;
		private TextView join_enter_count;
	}

	/**
	 * 预约成功后弹出支付视图
	 */
	private void appointSuccess() {
		Bundle bundle = new Bundle();
		// payMent goes into the bundle as Serializable under "PAYMENT", which the payment screen
		// must read with the same key.
		bundle.putSerializable("PAYMENT", payMent);
		startActivity(PaymentActivity.class, bundle);
	}

	/**
	 * 显示加入的人员大图
	 */
	private void initJoins(List<Member> members) {
		// A null or empty list adds nothing. Rows are appended without clearing joinersLayout
		// first.
		if(!BeanUtils.isEmptyList(members)){
			for (int i = 0; i < members.size(); i++) {
				final Member member = members.get(i);
				final int index = i;
				// 管理构件
				View courseView = inflater.inflate(
						R.layout.course_detail_join, null);
				// 绑定控件
				ViewHolder holder = new ViewHolder();
		
				holder.nameTxv = (TextView) courseView.findViewById(R.id.nameTxv);
				holder.img_banner = (ImageView) courseView.findViewById(R.id.img_banner);

				// Each member row gets its list index as id, so these ids overlap the 0 to 5 used
				// for the comment rows.
				courseView.setId(index);
				//设置加载头像
				ImageUntil.loadImage(mContext, member.getHeadImageUrl(),holder.img_banner);

				// 设置名称
				holder.nameTxv.setText(member.getTrueName());
				//添加视图到会员列表
				courseView.setId(index);
				joinersLayout.addView(courseView);

			}
		}		
	}

	/**
	 * 图片集合
	 */
	private void initScrollGallerys(List<String> imageList) {
		// mImageList is a field, so the views are added to whatever it already holds. Two URLs
		// give two FIT_XY ImageViews that share mParams.
		for (String imageUrl : imageList) {
			// 循环生成
			ImageView iv1 = new ImageView(mContext);
			iv1.setLayoutParams(mParams);
			iv1.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, imageUrl, iv1);
			mImageList.add(iv1);
		}
		// The carousel receives the whole accumulated list of views, not just the ones added in
		// this call.
		marqueeImage.setData(mImageList);
	}

}
