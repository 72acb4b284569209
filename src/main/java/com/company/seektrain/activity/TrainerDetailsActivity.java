/*
 * Shows one trainer's profile and lets the user chat with, befriend or save that trainer. The
 * trainer id comes from the launch extras. The loadContentView, initView, initData and setListener
 * hooks inflate the layout, bind its views, size the photo carousel and fetch the detail record;
 * initView needs the view from loadContentView, and setListener needs imgOther bound by initView.
 * The success callback of the detail request sets trainer and memberId and fills the name, area,
 * position, introduction, skill tags, avatar, course cards, carousel photos and award rows. The
 * favourite and friend requests depend on memberId from that response, and each request is signed
 * with an MD5 of a fixed prefix plus chosen fields, sent as "summary".
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.Friend;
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

/**
 * 教练详情
 */
@SuppressLint("NewApi")
public class TrainerDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Carousel at the top of the page; initData sizes it and initScrollGallerys gives it its image
	 * views.
	 */
	private MarqueeImage marqueeImage;
	/**
	 * Image views handed to the carousel; initScrollGallerys only appends to this list and never
	 * clears it.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2,
			R.drawable.home_banner3 };
	/**
	 * Wrap-content params built in initData and shared by every carousel image, so they must exist
	 * before initScrollGallerys runs.
	 */
	LinearLayout.LayoutParams mParams;
	private TextView trueNameTxv, txvArea, txvPostion, introductionTxt,
			labelTxv1, labelTxv2, labelTxv3, labelTxv4, labelTxv5, labelTxv6,
			labelTxv7, labelTxv8, online_chat, add_friend;
	private ImageView img_header, shrinkTxv;
	/**
	 * Starts as an empty array, so initAwards adds no rows when the response carries no prize
	 * text.
	 */
	private String[] awards = {};
	/**
	 * Mirrors the favourite state: set from the isCollect field of the detail response and after a
	 * successful save, and checked on each tap to block a second save.
	 */
	private boolean hasCollect = false;
	/**
	 * True while the course list is shown; flipped by each tap on shrinkTxv.
	 */
	private boolean shrinkFlag = true;
	private LinearLayout coursesLayout, labelsLayout, awardsLayout,
			titleLayout, bottomLayout;
	/**
	 * Stays null until the detail response parses; online chat does nothing while it is null.
	 */
	private Trainer trainer;
	/**
	 * memberId is the trainer's member id from the response, id is the trainer id from the extras,
	 * and currentMemberId is the signed-in user read from preferences.
	 */
	private String memberId, id, currentMemberId;
	private LayoutInflater inflater;
	/**
	 * Root of the inflated layout; most lookups in initView search from it.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {
		// Reads the trainer id and the saved login values; both preference reads default to an
		// empty string, so toString is not called on a missing value.
		mContext = this;
		id = getExtraByBundle("id");
		shareUtils = new SharePreferenceUtil(this);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		currentMemberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the attach flag has no effect, so the inflated tree is set as the
		// content view directly.
		view = inflater
				.inflate(R.layout.trainer_detail, null, true);
		setContentView(view);
	}

	@Override
	protected void initView() {
		// Title bar with a back icon on the left and a share icon on the right.
		initTitlebar("教练详情", R.drawable.iconfont_fanhui, "", R.drawable.top_share,
				"");
		trueNameTxv = (TextView) view.findViewById(R.id.trueNameTxv);
		txvArea = (TextView) view.findViewById(R.id.txvArea);
		txvPostion = (TextView) view.findViewById(R.id.txvPostion);
		introductionTxt = (TextView) view.findViewById(R.id.introductionTxt);
		img_header = (ImageView) view.findViewById(R.id.img_header);
		coursesLayout = (LinearLayout) view.findViewById(R.id.coursesLayout);
		labelsLayout = (LinearLayout) view.findViewById(R.id.labelsLayout);
		// These labels are found through the activity rather than view; both search the same tree
		// once view is the content view.
		labelTxv1 = (TextView) findViewById(R.id.labelTxv1);
		labelTxv2 = (TextView) findViewById(R.id.labelTxv2);
		labelTxv3 = (TextView) findViewById(R.id.labelTxv3);
		labelTxv4 = (TextView) findViewById(R.id.labelTxv4);
		labelTxv5 = (TextView) findViewById(R.id.labelTxv5);
		labelTxv6 = (TextView) findViewById(R.id.labelTxv6);
		labelTxv7 = (TextView) findViewById(R.id.labelTxv7);
		labelTxv8 = (TextView) findViewById(R.id.labelTxv8);
		awardsLayout = (LinearLayout) view.findViewById(R.id.awardsLayout);
		imgOther = (TextView) view.findViewById(R.id.imgOther);
		// The favourite icon starts off until the detail response reports whether the trainer is
		// already saved.
		imgOther.setBackgroundResource(R.drawable.top_favor_off);
		imgOther.setVisibility(View.VISIBLE);
		online_chat = (TextView) view.findViewById(R.id.online_chat);
		add_friend = (TextView) view.findViewById(R.id.add_friend);
		titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
		shrinkTxv = (ImageView) view.findViewById(R.id.shrinkTxv);

	}

	@Override
	protected void initData() {
		// Screen metrics give the carousel its height below.
		DisplayMetrics mertics = new DisplayMetrics();
		// 获得显示指标：
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		int ScreenWidth = mertics.widthPixels;
		int heightPixels = mertics.heightPixels;
		// 跑马灯图片
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		// Height equals the screen width, so the carousel is square; on a 1080-pixel-wide screen
		// it is 1080 by 1080.
		LinearLayout.LayoutParams mqLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenWidth);
		marqueeImage.setLayoutParams(mqLayoutParams);
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The dialog opened here is closed by the request callbacks.
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
		imgOther.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		add_friend.setOnClickListener(this);
		shrinkTxv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online_chat:
			// trainer and memberId are set in the same response, so chat waits until that response
			// has parsed.
			if (trainer == null) {
				break;
			}
			RongIM.getInstance().startPrivateChat(mContext, memberId,
					trainer.getTrueName());
			break;
		case R.id.shrinkTxv:
			// Collapses the course list and points the arrow down; the else branch restores the
			// list and points it up.
			if (shrinkFlag) {
				coursesLayout.setVisibility(View.GONE);
				shrinkFlag = false;
				shrinkTxv.setBackgroundResource(R.drawable.arrow_black_down);
			} else {
				coursesLayout.setVisibility(View.VISIBLE);
				shrinkTxv.setBackgroundResource(R.drawable.arrow_black_up);
				shrinkFlag = true;
			}
			;
			break;
		case R.id.add_friend:
			// The dialog is closed by the callbacks in addAsFriend.
			startProgressDialog("");
			addAsFriend();
			break;
		case R.id.imgLeft:
			// Back icon closes the screen.
			onClickLeft();
			break;
		case R.id.imgOther:
			// Already saved only shows a notice; with no credential the user is sent to login;
			// otherwise the save request is made.
			if (hasCollect) {
				ToastUtil.ToastMsgShort(mContext, "你已经收藏过此教练");
			} else {
				if (BeanUtils.isEmptyJson(credential)) {
					ToastUtil.ToastMsgShort(mContext, "请先登录");
					startActivity(LoginActivity.class);
				} else {
					startProgressDialog("");
					collect();
				}
			}
			;
			break;
		case R.id.imgRight:
			String url = "http://www.fitness-app.example/share/trainer/" + id;
			;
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

	private void httpRequest() {

		// Captured by the callback to turn the response JSON into Trainer and Course objects.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setId(id);
			queryPo.setCredential(credential);
			;
			// Only id goes into the signed string, while both id and credential are sent as
			// parameters.
			String[] srtArr = { "id" };
			String str = "YOUR_SUMMARY_KEY"
					+ BeanUtils.diyParams(queryPo, srtArr, null);
			// The digest covers the fixed prefix followed by what BeanUtils.diyParams builds from
			// the listed fields.
			String sign = DigestUtils.md5Hex(str);

			String[] strArr = { "id", "credential" };
			BeanUtils.diyRequestParams(params, queryPo, strArr);
			params.put("summary", sign);
			HttpUtil.get("http://www.fitness-app.example/wechapi/trainer/getTrainerDetail", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// A code of "0" means success; any other code shows the server's
								// msg text.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									JSONObject dataJson = jsonObj
											.getJSONObject("data");
									// The data object is parsed into trainer, while dataJson is
									// kept for fields read as raw JSON below.
									trainer = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<Trainer>() {
											}.getType());
									memberId = trainer.getMemberId();
									trueNameTxv.setText(trainer.getTrueName());
									
									txvArea.setText(trainer.getAreaName());
									txvPostion.setText(trainer.getPostion());
									introductionTxt.setText(trainer
											.getIntroduction());

									// 初始化收藏
									if ("1".equals(trainer.getIsCollect())) {
										hasCollect = true;
										imgOther.setBackgroundResource(R.drawable.top_favor_on);
									} else {
										hasCollect = false;
										imgOther.setBackgroundResource(R.drawable.top_favor_off);
									}

									// 初始化标签
									if (!BeanUtils.isEmptyJson(trainer
											.getSkill())) {
										// Comma-separated skills, so "yoga,boxing" becomes two
										// tags.
										String[] skills = trainer.getSkill()
												.split(",");
										initTags(skills);
									}
									// 初始化头像
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("headImageUrl"))) {
										String headImageUrl = dataJson
												.getString("headImageUrl");
										ImageUntil.loadImage(mContext,
												headImageUrl, img_header);
									}

									// 初始化课程列表
									List<Course> courseList = new ArrayList<Course>();
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("courseList"))) {
										courseList = gson
												.fromJson(
														dataJson.getString("courseList"),
														new TypeToken<List<Course>>() {
														}.getType());
									}
									initList(courseList);
									List<Course> historyList = new ArrayList<Course>();
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("historyList"))) {
										historyList = gson
												.fromJson(
														dataJson.getString("historyList"),
														new TypeToken<List<Course>>() {
														}.getType());
									}
									// 初始化教练照片
									List<String> imageList = new ArrayList<String>();
									// Collects each photo entry's fileUrl in response order for
									// the carousel.
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("photoList"))) {
										JSONArray photoList = dataJson
												.getJSONArray("photoList");
										for (int i = 0; i < photoList.length(); i++) {
											String imageUrl = photoList
													.getJSONObject(i)
													.getString("fileUrl");
											imageList.add(imageUrl);
										}
									}
									initScrollGallerys(imageList);

									// 初始化教练证书
									String prize = trainer.getPrize();
									if (!BeanUtils.isEmptyJson(prize)) {
										// The pattern is escaped because | means alternation in a
										// regex; "A||B" splits into two awards, "A" and "B".
										awards = prize.split("\\|\\|");
									}
									initAwards(awards);
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
								stopProgressDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							// Any failed request shows a no-network notice, whatever the cause.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(throwable, jsonObj);
						}

						@Override
						public void onFinish() {
							// Closes the dialog again when the request ends, whether it succeeded
							// or failed.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 收藏
	 */
	private void collect() {

		// Saves the current trainer to the user's favourites; memberId must already be set by the
		// detail response.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setMemberId(memberId);
			queryPo.setCredential(credential);
			queryPo.setTmType("3");
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			;
			// Signed in this order, while the same four fields are sent in the different order
			// below.
			String[] srtArr = { "credential", "timeStamp", "memberId", "tmType" };
			String str = "YOUR_SUMMARY_KEY"
					+ BeanUtils.diyParams(queryPo, srtArr, null);
			String sign = DigestUtils.md5Hex(str);

			String[] strArr = { "memberId", "credential", "tmType", "timeStamp" };
			BeanUtils.diyRequestParams(params, queryPo, strArr);
			params.put("summary", sign);
			HttpUtil.get("http://www.fitness-app.example/wechapi/trainer/saveCollect", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// After success further taps only show the already-saved
									// notice.
									imgOther.setBackgroundResource(R.drawable.top_favor_on);
									hasCollect = true;
									ToastUtil.ToastMsgShort(mContext, "收藏成功");
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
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
	 * 添加为好友
	 */
	private void addAsFriend() {
		// Sends a friend request from the signed-in user (currentMemberId) to the trainer
		// (memberId); the signed and the sent fields are the same three.
		try {
			RequestParams params = new RequestParams();
			Friend confirmPo = new Friend();
			confirmPo.setMemberId(currentMemberId);
			confirmPo.setFriendId(memberId);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			String[] srtArr = { "memberId", "friendId", "timeStamp" };
			String str = "YOUR_SUMMARY_KEY"
					+ BeanUtils.diyParams(confirmPo, srtArr, null);
			String sign = DigestUtils.md5Hex(str);

			String[] strArr = { "memberId", "friendId", "timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, strArr);
			params.put("summary", sign);
			HttpUtil.get("http://www.fitness-app.example/wechapi/chat/applyAddFriend", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext,
											"好友申请发送成功。");
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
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
	 * Inflates one card per course and appends it to coursesLayout; nothing is cleared first, so a
	 * second call would add duplicate cards.
	 */
	private void initList(List<Course> courses) {
		if (!BeanUtils.isEmptyList(courses)) {
			for (int i = 0; i < courses.size(); i++) {
				final int index = i;
				Course course = courses.get(i);
				View view = inflater.inflate(R.layout.trainer_detail_course,
						null);
				ViewHolder holder = new ViewHolder();
				holder.img_banner = (ImageView) view
						.findViewById(R.id.img_banner);
				holder.nameTxv = (TextView) view.findViewById(R.id.nameTxv);
				holder.priceTxv = (TextView) view.findViewById(R.id.priceTxv);
				holder.join_enter_count = (TextView) view
						.findViewById(R.id.join_enter_count);
				// Card ids are list positions starting at 0.
				view.setId(index);
				ImageUntil.loadImage(mContext, course.getBannerUrl(),
						holder.img_banner);
				holder.nameTxv.setText(course.getName());
				// Price is shown after a full-width yen sign, and counts as join/enter, for
				// example "3/10".
				holder.priceTxv.setText("￥" + course.getPrice());
				holder.join_enter_count.setText(course.getJoinCount() + "/"
						+ course.getEnterCount());
				view.setId(index);
				// Each card keeps its own course id, so a tap opens that course's details.
				view.setOnClickListener(new MyOnClickCourse(mContext, course
						.getId()));
				coursesLayout.addView(view);
			}
		}
	}

	/**
	 * Up to four skills fill labels 1 to 4 in order. With five or more, skills 0 to 3 go to labels
	 * 5 to 8 and skills 4 to 7 go to labels 1 to 4, so six skills fill labels 5 to 8 and then
	 * labels 1 and 2. Skills past the eighth are not shown.
	 */
	private void initTags(String[] skills) {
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
	 * Appends one inflated row per award text to awardsLayout, in array order.
	 */
	private void initAwards(String[] awards) {
		for (int i = 0; i < awards.length; i++) {
			View view = inflater
					.inflate(R.layout.trainer_awards_item, null);
			ViewHolder holder = new ViewHolder();
			holder.awardsTag = (TextView) view.findViewById(R.id.awardsTag);
			holder.awardsTag.setText(awards[i]);
			awardsLayout.addView(view);
		}
	}

	/**
	 * Holds the child views looked up in one inflated row; a new holder is made for every row.
	 */
	final class ViewHolder {
		private TextView nameTxv;
		private TextView awardsTag;
		private TextView priceTxv, join_enter_count;
		private ImageView img_banner;
		private TextView skillTag;
	}

	/**
	 * Click handler bound to one course id; it opens the course details screen with that id under
	 * "id".
	 */
	class MyOnClickCourse implements View.OnClickListener {
		private Context mContext;
		private String id;

		public MyOnClickCourse(Context mContext, String id) {
			this.mContext = mContext;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				startActivity(CourseDetailsActivity.class, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 初始化跑马灯图片
	 */
	private void initScrollGallerys(List<String> imageList) {
		// Each URL becomes an image stretched to fill its slot, and the whole list is then handed
		// to the carousel.
		for (String imageUrl : imageList) {
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(mParams);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, imageUrl, img);
			mImageList.add(img);
		}
		marqueeImage.setData(mImageList);
	}

	@Override
	protected void onResume() {
		// Rereads the login values on every resume, so a login started from the favourite tap is
		// seen when the user comes back.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		currentMemberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		super.onResume();
	}

}
