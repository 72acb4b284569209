/*
 * Shows one event fetched by the id passed in the intent, including its name, address,
 * description, price, join/enter counts, joiners and an image carousel. It also lets the user open
 * the event's comment list or apply for the event; a successful application hands the returned
 * payment to PaymentActivity. loadContentView reads the id and creates the inflater before
 * initView binds the views. initData then adds six comment rows, builds the layout params and only
 * then calls courseDetails, because the response callback fills views and the carousel that depend
 * on that setup. appoint reads the event loaded by courseDetails, so applying works only after the
 * details have arrived.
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

public class MyPublishEventDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created in loadContentView; used by initData for the comment rows and by initJoins for the
	 * joiner rows.
	 */
	private LayoutInflater inflater; // 资源布局实例化

	private TextView txvName; // 课程名称
	private TextView txvAddress; // 课程地址
	private TextView txvInfo; // 课程描述
	private TextView txvPrice; // 课程价格

	/**
	 * Read from the "id" extra. It is used for the getSingle request and as the objectId for the
	 * comment list.
	 */
	private String id;

	/**
	 * Stays null until the getSingle response is parsed; appoint reads its id.
	 */
	private Event event;

	private LinearLayout joinersLayout; // 参加着布局
	private LinearLayout commentsLayout; // 点评布局
	private TextView trueNameTxv; // 导师姓名

	private Button btn_order_event; // 预约活动

	private TextView join_enter_count;

	private RatingBar ratingbar_yanvalue;
	private RatingBar ratingbar_evel;
	private RatingBar ratingbar_Teachingattitude;
	private RatingBar ratingbar_site;
	private RatingBar ratingbar_tickling;

	/**
	 * Set from the applyCourse response and passed on to PaymentActivity.
	 */
	private PayMent payMent;

	// 图片集合
	private ArrayList<View> mImageList = new ArrayList<View>();

	// 轮换图片
	private MarqueeImage marqueeImage;
	/**
	 * Built in initData before courseDetails runs. Every carousel ImageView uses it, wrapping
	 * content in both directions.
	 */
	private LinearLayout.LayoutParams mParams;// 布局管理器

	// 本地图片测试
	private int[] pics = new int[] { R.drawable.home_banner1,
			R.drawable.home_banner2, R.drawable.home_banner3 };
	RelativeLayout rel_more_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		id = getExtraByBundle("id");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.alearldy_publish_event_details);

	}

	@Override
	protected void initView() {

		initTitlebar("活动详情", R.drawable.iconfont_fanhui, "",
				R.drawable.top_share, "");

		joinersLayout = (LinearLayout) findViewById(R.id.joinersLayout);
		commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
		btn_order_event = (Button) findViewById(R.id.btn_order_event);

		rel_more_comment = (RelativeLayout) findViewById(R.id.rel_more_comment);

		txvName = (TextView) findViewById(R.id.txvName);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		join_enter_count = (TextView) findViewById(R.id.join_enter_count);

		ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude = (RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);

		// The top-right text view is made visible with its off-state background.
		imgOther = (TextView) findViewById(R.id.imgOther);
		imgOther.setBackgroundResource(R.drawable.top_good_off);
		imgOther.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initData() {
		// Six comment rows are inflated and added up front, each given its index 0 to 5 as its
		// view id, no matter what the response later contains.
		View[] view_adddiscussimg = new View[6];
		for (int i = 0; i < 6; i++) {
			view_adddiscussimg[i] = inflater.inflate(
					R.layout.course_detail_discuss, null);
			// 为每个控件添加ID
			view_adddiscussimg[i].setId(i);

			// 把得到的布局添加到commentsLayout中去
			commentsLayout.addView(view_adddiscussimg[i]);
		}
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);

		// 设置布局管理器
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Called last because its callback uses marqueeImage and mParams, which are set just
		// above.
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
		case R.id.rel_more_comment:

			// Opens the comment list with the fixed object type "2" and this event's id as the
			// object id.
			startActivity(new Intent(this, CourseCommentsListActivity.class).putExtra("objectType", "2").putExtra("objectId", id));

			break;
		case R.id.btn_order_event:
			appoint();
			break;

		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			// 分享
			String url = " http://share-host.example:8580/share/event/" + id;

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

	private void courseDetails() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setId(id);
			String[] fields = { "id" };
			// The summary covers only the id field: it is the MD5 hex of a fixed prefix plus the
			// string BeanUtils.diyParams builds from the query object's id.
			String summaryKey = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(queryPo, fields, null);
			String summary = DigestUtils.md5Hex(summaryKey);

			fields = new String[] { "id" };

			// The request carries the same id field, plus the summary.
			BeanUtils.diyRequestParams(params, queryPo, fields);
			params.put("summary", summary);
			HttpUtil.get("http://www.api-host.example/api/event/getSingle", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (null != jsonObj
										&& jsonObj.getString("code").equals("0")) {
									// The data is parsed twice: once into an Event with Gson for
									// the top-level fields, and again below as a JSONObject to
									// reach the nested lists.
									event = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<Event>() {
											}.getType());
									txvName.setText(event.getName());
									txvAddress.setText(event.getAddress());
									txvInfo.setText(event.getIntroduction());
									// The price string is parsed as a double. A non-numeric price
									// throws here, and the catch below then skips the counts, the
									// joiners and the gallery.
									txvPrice.setText("￥"
											+ BeanUtils
													.decimalFormat(Double
															.parseDouble(event
																	.getPrice())));
									// Shows joinCount/enterCount; for example, 3 and 10 display as
									// "3/10".
									join_enter_count.setText(event
											.getJoinCount()
											+ "/"
											+ event.getEnterCount());
																		
									JSONObject dataJson = jsonObj.getJSONObject("data");
									List<Event> courseCommentList = new ArrayList<Event>();
									// Each nested list defaults to empty when
									// BeanUtils.isEmptyJson reports its value as empty, so a
									// missing section still yields a usable list.
									if(!BeanUtils.isEmptyJson(dataJson.getString("commentList"))){
										courseCommentList = gson.fromJson(dataJson.getString("commentList"), new TypeToken<List<Event>>(){}.getType());
									}
									List<Member> joinerList = new ArrayList<Member>();
									if(!BeanUtils.isEmptyJson(dataJson.getString("enterlist"))){
										joinerList = gson.fromJson(dataJson.getString("enterlist"), new TypeToken<List<Member>>(){}.getType());
									}
									initJoins(joinerList);
									List<String> eventImageList = new ArrayList<String>();
									if(!BeanUtils.isEmptyJson(dataJson.getString("eventImageList"))){
										// Only the "url" field of each image object is collected,
										// in array order.
										JSONArray photoList = dataJson.getJSONArray("eventImageList");
										for (int i = 0; i < photoList.length(); i++) {
											String imgURL = photoList.getJSONObject(i).getString("url");
											eventImageList.add(imgURL);
										}
									}
									initScrollGallerys(eventImageList);
									
								} else {
									// A non-zero code shows the server's msg.
									ToastUtil.ToastMsgShort(
											MyPublishEventDetailActivity.this,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							ToastUtil.ToastMsgShort(
									MyPublishEventDetailActivity.this,
									"没有网络,请检查网络设置");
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

			// If the button is tapped before the details arrive, event is null, the exception is
			// absorbed by the outer catch and no request is sent.
			confirmPo.setCourseId(event.getId());
			confirmPo.setCredential(credential);
			// The type and pay type are fixed values sent as-is.
			confirmPo.setType("2");
			confirmPo.setPayType("0");

			// The summary is computed from credential and timeStamp only, while the request below
			// sends five fields.
			String[] fields = { "credential", "timeStamp" };
			String summaryKey = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(confirmPo, fields, null);
			String summary = DigestUtils.md5Hex(summaryKey);

			fields = new String[] { "courseId", "credential", "type",
					"payType", "timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, fields);
			params.put("summary", summary);

			HttpUtil.get("http://www.api-host.example/api/account/applyCourse", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (null != jsonObj
										&& jsonObj.getString("code").equals("0")) {
									// The parsed payment is kept in the field so appointSuccess
									// can pass it on.
									payMent = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<PayMent>() {
											}.getType());
									appointSuccess();
								} else {
									ToastUtil.ToastMsgShort(
											MyPublishEventDetailActivity.this,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							ToastUtil.ToastMsgShort(
									MyPublishEventDetailActivity.this,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	private void initJoins(List<Member> joins) {
		// For each joiner, a row is inflated with the avatar loaded into img_banner and the true
		// name in nameTxv, given its list index as its view id, and appended to joinersLayout in
		// order.
		if (!BeanUtils.isEmptyList(joins)) {
			for (int i = 0; i < joins.size(); i++) {
				final Member member = joins
						.get(i);
				View courseView = inflater.inflate(
						R.layout.course_detail_join, null);
				final ViewHolder holder = new ViewHolder();
				holder.nameTxv = (TextView) courseView
						.findViewById(R.id.nameTxv);
				holder.img_banner = (ImageView) courseView.findViewById(R.id.img_banner);
				// 为每个控件添加ID
				courseView.setId(i);

				ImageUntil.loadImage(
						mContext,
						member.getHeadImageUrl(),
						holder.img_banner);

				holder.nameTxv.setText(member.getTrueName());
	
				courseView.setId(i);

				// 添加到布局中显示
				joinersLayout.addView(courseView);
			}
		}
	}

	

	private void initScrollGallerys(List<String> imgUrlList) {

		// Each URL becomes an ImageView with FIT_XY scaling, added to mImageList in order; the
		// whole list is then handed to the carousel, even when it is empty.
		for (String url : imgUrlList) {
			ImageView iv_pic = new ImageView(mContext);
			iv_pic.setLayoutParams(mParams);
			iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, url, iv_pic);
			mImageList.add(iv_pic);
		}
		marqueeImage.setData(mImageList);

	}

	private void appointSuccess() {
		Bundle bundle = new Bundle();
		// The payment is passed as a serializable extra under the "PAYMENT" key.
		bundle.putSerializable("PAYMENT", payMent);
		startActivity(PaymentActivity.class, bundle);
	}

	

	/**
	 * Holds the views of one joiner row; initJoins fills only nameTxv and img_banner.
	 */
	final class ViewHolder {
		private View topLine;
		private View bottomLine;
		private ImageView img_banner;
		private TextView dateTag;
		private TextView weekTag;
		private TextView timeTag;
		private TextView priceTxv;
		private TextView nameTxv;
		private TextView join_enter_count;
	}

}
