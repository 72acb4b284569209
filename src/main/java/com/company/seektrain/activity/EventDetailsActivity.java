/*
 * Shows the details screen for one event, identified by the "id" extra, and handles praising it,
 * booking it, chatting with its organiser and opening its mentor's page. loadContentView reads the
 * id and the saved credential. initView binds the widgets, and initData starts the eventDetails
 * request, whose callback writes into those widgets, so the views must be bound first. That
 * request stores the parsed Event in the event field; the chat, mentor and booking actions do
 * nothing until it is set, and praise uses the courseId taken from it. Each request hashes a fixed
 * prefix plus selected bean fields with MD5 into a "summary" parameter sent alongside those
 * fields.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.AppointMent;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.viewpage.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView online_chat;
	private TextView trueNameTxv, txvArea;
	private TextView labelTxv1, labelTxv2, labelTxv3, labelTxv4, labelTxv5, labelTxv6, labelTxv7, labelTxv8, txvName, txvAddress, txvInfo, txvPrice;
	private TextView startTimeTxv, endTimeTxv, join_enter_count;
	private RatingBar ratingbar_yanvalue, ratingbar_evel, ratingbar_Teachingattitude, ratingbar_site, ratingbar_tickling;
	private LinearLayout joinersLayout, labelsLayout, commentsLayout;
	private ImageView img_banner;
	private TextView hasNotJoinedTxv, reservation_event; // 未报名
	RelativeLayout rel_more_comment;
	private LinearLayout.LayoutParams mParams;
	/**
	 * id comes from the launching intent; courseId is copied from the fetched event and is what
	 * praise sends.
	 */
	private String id, courseId;

	/**
	 * Filled from the booking response and handed to PaymentActivity by appointSuccess.
	 */
	private PayMent payMent;

	/**
	 * Null until eventDetails succeeds; onClick and appoint check it before using it.
	 */
	private Event event;
	/**
	 * Views handed to marqueeImage; each initScrollGallerys call appends to this list.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	private LayoutInflater inflater;
	private MarqueeImage marqueeImage;
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3 };
	View v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// Read from shared preferences with an empty-string default, then sent with every request
		// on this screen.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id = this.getExtraByBundle("id");
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before initView, whose findViewById calls search the layout set here.
		this.setContentView(R.layout.event_details);
		v = LayoutInflater.from(mContext).inflate(R.layout.event_details, null);
	}

	@Override
	protected void initView() {
		this.initTitlebar("活动详情", R.drawable.iconfont_fanhui, "", R.drawable.top_share, "");
		joinersLayout = (LinearLayout) this.findViewById(R.id.joinersLayout);
		commentsLayout = (LinearLayout) this.findViewById(R.id.commentsLayout);
		rel_more_comment = (RelativeLayout) this.findViewById(R.id.rel_more_comment);
		labelsLayout = (LinearLayout) this.findViewById(R.id.labelsLayout);
		labelTxv1 = (TextView) this.findViewById(R.id.labelTxv1);
		labelTxv2 = (TextView) this.findViewById(R.id.labelTxv2);
		labelTxv3 = (TextView) this.findViewById(R.id.labelTxv3);
		labelTxv4 = (TextView) this.findViewById(R.id.labelTxv4);
		labelTxv5 = (TextView) this.findViewById(R.id.labelTxv5);
		labelTxv6 = (TextView) this.findViewById(R.id.labelTxv6);
		labelTxv7 = (TextView) this.findViewById(R.id.labelTxv7);
		labelTxv8 = (TextView) this.findViewById(R.id.labelTxv8);
		txvName = (TextView) this.findViewById(R.id.txvName);
		txvAddress = (TextView) this.findViewById(R.id.txvAddress);
		txvInfo = (TextView) this.findViewById(R.id.txvInfo);
		txvPrice = (TextView) this.findViewById(R.id.txvPrice);
		startTimeTxv = (TextView) this.findViewById(R.id.startTimeTxv);
		endTimeTxv = (TextView) this.findViewById(R.id.endTimeTxv);
		join_enter_count = (TextView) this.findViewById(R.id.join_enter_count);

		ratingbar_yanvalue = (RatingBar) this.findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar) this.findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude = (RatingBar) this.findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar) this.findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar) this.findViewById(R.id.ratingbar_tickling);

		imgOther = (TextView) this.findViewById(R.id.imgOther);
		imgOther.setBackgroundResource(R.drawable.top_good_off);
		imgOther.setVisibility(View.VISIBLE);

		reservation_event = (TextView) this.findViewById(R.id.reservation_event);
		online_chat = (TextView) this.findViewById(R.id.online_chat);
		trueNameTxv = (TextView) this.findViewById(R.id.trueNameTxv);

		txvArea = (TextView) this.findViewById(R.id.txvArea);

		img_banner = (ImageView) this.findViewById(R.id.img_banner);
		hasNotJoinedTxv = (TextView) this.findViewById(R.id.hasNotJoinedTxv);

	}

	@Override
	protected void initData() {
		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		int ScreenWidth = mertics.widthPixels;

		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		// Height is set to the screen width, so the carousel is square; a 1080 px wide screen
		// gives a 1080 by 1080 carousel.
		LinearLayout.LayoutParams mqLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenWidth);
		marqueeImage.setLayoutParams(mqLayoutParams);

		// One LayoutParams instance shared by every carousel ImageView.
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.eventDetails();
	}

	@Override
	protected void setListener() {
		imgOther.setOnClickListener(this);
		rel_more_comment.setOnClickListener(this);
		reservation_event.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		img_banner.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgOther:
			praise();
			break;
		case R.id.rel_more_comment:
			// Opens the comments list with objectType "2" and the event id as objectId.
			startActivity(new Intent(this, CourseCommentsListActivity.class).putExtra("objectType", "2").putExtra("objectId", id));
			break;
		case R.id.reservation_event:
			appoint();
			break;
		case R.id.online_chat:
			if (event == null)
				break;
			// Starts a RongIM private chat whose target is the event's member id, titled with the
			// event name.
			RongIM.getInstance().startPrivateChat(mContext, event.getMemberId(), event.getName());
			break;
		case R.id.img_banner:
			if (event == null)
				break;
			Bundle bundle = new Bundle();
			// The mentor id is passed under the "id" key that MentorDetailsActivity receives.
			bundle.putSerializable("id", event.getMentorId());
			startActivity(MentorDetailsActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	protected void onClickLeft() {
		this.finish();
	}

	@Override
	protected void onClickRight() {

	}

	private void eventDetails() {
		this.startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setId(id);
			queryPo.setCredential(credential);
			String[] fields = { "id" };
			// Only the id field feeds the summary, although both id and credential are sent as
			// parameters.
			String str = BeanUtils.diyParams(queryPo, fields, null);
			String summaryKey = "AUTH_KEY_PLACEHOLDER" + str;
			String summary = DigestUtils.md5Hex(summaryKey);

			String[] fields1 = { "id", "credential" };
			BeanUtils.diyRequestParams(params, queryPo, fields1);
			params.put("summary", summary);
			HttpUtil.get("http://app-server.example/wechapi/event/getSingle", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						stopProgressDialog();
						// Code "0" means success; any other code shows the server's msg text as a
						// toast.
						if (null != jsonObj && jsonObj.getString("code").equals("0")) {
							event = gson.fromJson(jsonObj.getString("data"), new TypeToken<Event>() {
							}.getType());
							trueNameTxv.setText(event.getMemberName());
							txvArea.setText(event.getAreaName());
							if (!BeanUtils.isEmptyJson(event.getHeadImageUrl())) {
								ImageUntil.loadImage(mContext, event.getHeadImageUrl(), img_banner);
							}

							if (!BeanUtils.isEmptyJson(event.getSkill())) {
								// Skills arrive as one comma-separated string, so "yoga,boxing"
								// yields two tags.
								String[] skills = event.getSkill().split(",");
								initTags(skills);
							}

							courseId = event.getId();
							txvName.setText(event.getName());
							txvAddress.setText(event.getAddress());
							txvInfo.setText(event.getIntroduction());
							// The price string is parsed as a double; a non-numeric value throws,
							// the catch below swallows it, and none of the later fields, joiners
							// or images are filled.
							txvPrice.setText("￥" + BeanUtils.decimalFormat(Double.parseDouble(event.getPrice())));
							startTimeTxv.setText(event.getStartTime());
							endTimeTxv.setText(event.getEndTime());
							// Shows joined over capacity, for example "3/20".
							join_enter_count.setText(event.getJoinCount() + "/" + event.getEnterCount());
							// An isPraise of "1" means the user already praised this event, so the
							// button is shown on and disabled so praise cannot be sent again.
							if ("1".equals(event.getIsPraise())) {
								imgOther.setBackgroundResource(R.drawable.top_good_on);
								imgOther.setFocusable(false);
								imgOther.setEnabled(false);
							} else {
								imgOther.setBackgroundResource(R.drawable.top_good_off);
								imgOther.setFocusable(true);
							}

							// The data object is read again as raw JSON because the nested lists
							// are parsed separately from the Event bean.
							JSONObject dataJson = jsonObj.getJSONObject("data");

							List<Event> list = new ArrayList<Event>();
							if (!BeanUtils.isEmptyJson(dataJson.getString("commentList"))) {
								list = gson.fromJson(dataJson.getString("commentList"), new TypeToken<List<Event>>() {
								}.getType());
							}

							List<Member> enterlist = new ArrayList<Member>();
							// An empty enterlist leaves an empty list, which makes initJoins show
							// the "not joined" label.
							if (!BeanUtils.isEmptyJson(dataJson.getString("enterlist"))) {
								enterlist = gson.fromJson(dataJson.getString("enterlist"), new TypeToken<List<Member>>() {
								}.getType());
							}
							initJoins(enterlist);

							List<String> imageList = new ArrayList<String>();
							if (!BeanUtils.isEmptyJson(dataJson.getString("eventImageList"))) {
								// Each array element is an object whose "url" field holds one
								// image address.
								JSONArray photoList = dataJson.getJSONArray("eventImageList");
								for (int i = 0; i < photoList.length(); i++) {
									String imageUrl = photoList.getJSONObject(i).getString("url");
									imageList.add(imageUrl);
								}
							}
							initScrollGallerys(imageList);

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
	 * 
	 * 点赞
	 */
	private void praise() {
		this.startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Course queryPo = new Course();
			queryPo.setCourseId(courseId);
			queryPo.setCredential(credential);
			// Course type "2" marks the praise as being for an event, matching the type "2" used
			// when booking.
			queryPo.setCourseType("2");
			queryPo.setTimeStamp(StringUtils.getTimeStamp());

			String[] fields = { "credential", "timeStamp" };
			// The summary covers credential and timeStamp; courseId and courseType are sent but
			// not signed.
			String str = BeanUtils.diyParams(queryPo, fields, null);
			String summaryKey = "AUTH_KEY_PLACEHOLDER" + str;
			String summary = DigestUtils.md5Hex(summaryKey);

			String[] fields1 = { "courseId", "credential", "courseType", "timeStamp" };
			BeanUtils.diyRequestParams(params, queryPo, fields1);
			params.put("summary", summary);
			HttpUtil.get("http://app-server.example/wechapi/course/savePraise", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					stopProgressDialog();
					try {
						if (null != jsonObj && jsonObj.getString("code").equals("0")) {
							// Same on-state as an already-praised event: the icon lights up and
							// the button is disabled.
							imgOther.setBackgroundResource(R.drawable.top_good_on);
							imgOther.setFocusable(false);
							imgOther.setEnabled(false);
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
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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
	 * 
	 * 预约活动
	 *
	 */
	private void appoint() {
		if (event == null)
			return;
		this.startProgressDialog("");
		// The booking button is disabled while the request runs; it is re-enabled only on an error
		// code or network failure, since success moves on to payment.
		disableView(reservation_event, getString(R.string.submiting));
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			AppointMent confirmPo = new AppointMent();
			confirmPo.setCourseId(event.getId());
			confirmPo.setCredential(credential);
			confirmPo.setType("2"); // 类型,2活动
			confirmPo.setPayType("0");
			// The summary covers credential and timeStamp, while courseId, type and payType are
			// sent unsigned.
			String[] fields = { "credential", "timeStamp" };
			String str = BeanUtils.diyParams(confirmPo, fields, null);
			String summaryKey = "AUTH_KEY_PLACEHOLDER" + str;
			String summary = DigestUtils.md5Hex(summaryKey);

			String[] fields1 = { "courseId", "credential", "type", "payType", "timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, fields1);
			params.put("summary", summary);
			HttpUtil.get("http://app-server.example/wechapi/account/applyCourse", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (null != jsonObj && jsonObj.getString("code").equals("0")) {
							// The response data is parsed into a PayMent, which appointSuccess
							// forwards to the payment screen.
							payMent = gson.fromJson(jsonObj.getString("data"), new TypeToken<PayMent>() {
							}.getType());
							appointSuccess();
						} else {
							enableView(reservation_event, "预约活动");
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					enableView(reservation_event, "预约活动");
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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
	 * Adds one inflated row per member, with avatar and nickname, to joinersLayout; a null or
	 * empty list instead reveals hasNotJoinedTxv. Rows are appended without clearing earlier ones.
	 */
	private void initJoins(List<Member> members) {
		if (!BeanUtils.isEmptyList(members)) {
			for (int i = 0; i < members.size(); i++) {
				final int index = i;
				Member member = members.get(i);
				View courseView = inflater.inflate(R.layout.course_detail_join, null);
				ViewHolder holder = new ViewHolder();
				holder.nameTxv = (TextView) courseView.findViewById(R.id.nameTxv);
				holder.img_banner = (ImageView) courseView.findViewById(R.id.img_banner);
				// Each row's view id is its position in the member list.
				courseView.setId(index);

				// The avatar is loaded only when a head image URL is present; otherwise the row
				// keeps the layout's default image.
				if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {
					ImageUntil.loadImage(mContext, member.getHeadImageUrl(), holder.img_banner);
				}

				holder.nameTxv.setText(member.getNickName());

				courseView.setId(index);
				joinersLayout.addView(courseView);
			}
		} else {
			hasNotJoinedTxv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标签
	 * 
	 * @param skills
	 */
	private void initTags(String[] skills) {
		// With up to four skills, they fill labelTxv1 to labelTxv4 in order. With more, the first
		// four go to labelTxv5 to labelTxv8 and the next up to four to labelTxv1 to labelTxv4, so
		// six skills put skills 0 to 3 in labels 5 to 8 and skills 4 and 5 in labels 1 and 2.
		// Skills beyond the eighth are not shown.
		int length = skills.length;
		if (length <= 4) {
			if (length > 0) {
				labelTxv1.setText(skills[0]);
				labelTxv1.setVisibility(View.VISIBLE);
			}
			if (length > 1) {
				labelTxv2.setText(skills[1]);
				labelTxv2.setVisibility(View.VISIBLE);
			}
			if (length > 2) {
				labelTxv3.setText(skills[2]);
				labelTxv3.setVisibility(View.VISIBLE);
			}
			if (length > 3) {
				labelTxv4.setText(skills[3]);
				labelTxv4.setVisibility(View.VISIBLE);
			}
		} else {
			labelTxv5.setText(skills[0]);
			labelTxv5.setVisibility(View.VISIBLE);
			labelTxv6.setText(skills[1]);
			labelTxv6.setVisibility(View.VISIBLE);
			labelTxv7.setText(skills[2]);
			labelTxv7.setVisibility(View.VISIBLE);
			labelTxv8.setText(skills[3]);
			labelTxv8.setVisibility(View.VISIBLE);
			if (length > 4) {
				labelTxv1.setText(skills[4]);
				labelTxv1.setVisibility(View.VISIBLE);
			}
			if (length > 5) {
				labelTxv2.setText(skills[5]);
				labelTxv2.setVisibility(View.VISIBLE);
			}
			if (length > 6) {
				labelTxv3.setText(skills[6]);
				labelTxv3.setVisibility(View.VISIBLE);
			}
			if (length > 7) {
				labelTxv4.setText(skills[7]);
				labelTxv4.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 滚动图片
	 * 
	 * @param imageList
	 */
	private void initScrollGallerys(List<String> imageList) {
		// Builds one stretched ImageView per URL and passes the accumulated list to the carousel;
		// an empty list still calls setData, with no images added.
		for (String imageUrl : imageList) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(mParams);
			// FIT_XY stretches each image to fill the square carousel regardless of its aspect
			// ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, imageUrl, imageView);
			mImageList.add(imageView);
		}
		marqueeImage.setData(mImageList);
	}

	/**
	 * 预约成功，支付
	 */
	private void appointSuccess() {
		// The PayMent from the booking response travels to PaymentActivity under the "PAYMENT"
		// key.
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAYMENT", payMent);
		startActivity(PaymentActivity.class, bundle);
	}

	/**
	 * Holds the views of one joiner row while initJoins fills it; it is not kept after the row is
	 * added.
	 */
	final class ViewHolder {
		private TextView nameTxv;
		private TextView skillTag;
		private ImageView img_banner;

	}
}
