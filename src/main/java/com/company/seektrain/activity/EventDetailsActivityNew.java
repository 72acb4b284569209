/*
 * Shows one event fetched by the id passed in the intent, and lets the viewer act on it.
 * loadContentView reads the stored credential and member id. onStart calls eventDetails each time
 * the screen starts, which parses the reply into the shared event field and fills every view. It
 * picks a status label or action button from the event's status code and from whether the viewer
 * is the publisher or an enrolled participant (isCanyu). The click handlers read that same event
 * to share, chat, like or unlike, edit or delete (publisher only), book through a payment dialog
 * and then applyEvent, confirm payment or leave a comment. The payment dialog and the static
 * handler share the static coupon and payType fields. Each request is signed with an MD5 hex
 * "summary" of a fixed prefix followed by a request-specific value.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewPropertyAnimator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MemberImageAdapter;
import com.company.seektrain.bean.Coupon;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.bean.PhotoURL;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DialogUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PopupWindowUntilNew;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * View handles are bound in initView and the event model is set in eventDetails. The click
 * handlers registered in setListener read both.
 */
@SuppressLint({"NewApi", "CutPasteId"})
public class EventDetailsActivityNew extends BaseActivity implements OnClickListener {

	// Static, so it can be reached without an instance of this class. It is replaced with a new
	// Handler on each onCreate. Message codes: 0 delivers a chosen coupon, 1 shows the progress
	// dialog, 5 reports a finished comment, and 6 hides the progress dialog.
	static Handler handler;
	// The event id taken from the intent extra "id". It is used in the detail request, the share
	// link and the more-comments and edit intents.
	private String id;
	// The signed-in member's id from preferences, or an empty string when none is stored. It is
	// compared with the event's publisher id and with each enrolled member's id.
	private String memberid;
	private TextView txvName;
	private TextView txvAddress;
	private TextView txvhasAddress;
	private ImageView hasAddressImage;
	private TextView txvsikll;
	private TextView txvPrice;
	private TextView txvInfo;
	private TextView startTimeTxv;
	private TextView join_enter_count;
	private RatingBar ratingbar_yanvalue;
	private RatingBar ratingbar_evel;
	private RatingBar ratingbar_Teachingattitude;
	private RatingBar ratingbar_site;
	private RatingBar ratingbar_tickling;
	private TextView trueNameTxv;
	private LinearLayout sexll;
	private ImageView sex;
	private TextView age;
	private TextView status;
	private TextView collectCount;
	private TextView comment;
	private TextView isContinueTxv;
	private ImageView home;// 返回键
	private ImageView share;// 分享键
	private ImageView img_banner;
	private ImageView peiBQ;// 陪标签
	private ImageView jiaoBQ;// 教标签
	private ImageView shimingBQ;// 实名标签
	private ImageView renqiBQ;// 人气标签
	private ImageView qianBQ;// 签标签
	private TextView online_chat; // 在线聊天（私聊）
	private TextView reservation_event;
	private LinearLayout onlineReservationLL;
	// The ten avatar slots for the first ten enrolled members. Slot enter n is shown together with
	// label enterTxv(n+1), so enterTxv2 pairs with enter1 and enterTxv11 pairs with enter10.
	ImageView enter1;// 已报名
	ImageView enter2;
	ImageView enter3;
	ImageView enter4;
	ImageView enter5;
	ImageView enter6;
	ImageView enter7;
	ImageView enter8;
	ImageView enter9;
	ImageView enter10;
	TextView enterTxv2;
	TextView enterTxv3;
	TextView enterTxv4;
	TextView enterTxv5;
	TextView enterTxv6;
	TextView enterTxv7;
	TextView enterTxv8;
	TextView enterTxv9;
	TextView enterTxv10;
	TextView enterTxv11;
	private TextView hasNotJoinedTxv;

	private LinearLayout zanll;
	private ImageView zanImage;
	// The five star images that ImageUntil.setPingFenBai fills from the event score.
	private ImageView xing1, xing2, xing3, xing4, xing5;
	HorizontalListView horizontallistview;
	MemberImageAdapter adapter;
	private ImageView addButton;
	private ImageView newButton;
	private ImageView deleteButton;
	private ArrayList<View> mImageList = new ArrayList<View>();
	// The last event parsed from getSingle. It is null until the first successful fetch and
	// replaced on each later one. Most click handlers read it.
	private Event event;
	private String courseId;
	LinearLayout eventDetailLL;
	RelativeLayout bottomLL;
	View v;
	// Starts empty and is replaced by the event's member photo list on each fetch. It feeds the
	// horizontal photo strip.
	List<PhotoURL> photos = new ArrayList<PhotoURL>();
	// True once memberid is found in the event's enter list. Inside eventDetails it is only OR-ed
	// or set to true, and it is reset to false only in onCreate. Once true, it stays true across
	// refreshes on the same screen.
	boolean isCanyu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Clears the participation flag so a new screen starts as a non-participant until the
		// first fetch says otherwise.
		isCanyu = false;
		// Created in onCreate, so this no-argument Handler is tied to the main thread's looper.
		// Its UI updates therefore run on the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Stores the coupon in the static field that the payment dialog's confirm
					// button passes to applyEvent. youhuiTxv is assigned only when Payment builds
					// the dialog, so this message expects that dialog to have been opened first.
					coupon = (Coupon) msg.obj;
					youhuiTxv.setText(coupon.getCouponPrice());
					break;
				case 1:
					startProgressDialog("");
					break;
				case 5:
					// A finished comment switches the label to the grey "rated" state right away,
					// then refetches so the rest of the screen matches the server.
					stopProgressDialog();
					comment.setVisibility(View.GONE);
					status.setVisibility(View.VISIBLE);
					status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
					status.setText("已评价");
					status.setTextColor(mContext.getResources().getColor(
							R.color.zhaungtai_gry));
					eventDetails();
					ToastUtil.ToastMsgShort(mContext, "评论成功");
					break;
				case 6:
					stopProgressDialog();
					break;
				}
			}

		};
	}

	@Override
	protected void onStart() {

		// Fetching in onStart rather than onCreate reloads the event on every return to this
		// screen. For example, after editing, paying or commenting elsewhere, the status and
		// counts come back fresh.
		eventDetails();

		super.onStart();
	}

	@Override
	protected void loadContentView() {
		// Runs before initView. credential becomes an empty string when the user is not logged in,
		// and that empty value triggers the login prompts in onClick.
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id = getExtraByBundle("id");
		memberid = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		setContentView(R.layout.event_details_new);
		v = LayoutInflater.from(mContext).inflate(R.layout.event_details_new,
				null);
		// isAdd is static and shared by every instance. Resetting it to 1 (collapsed) keeps the
		// expand/collapse toggle in step with a freshly laid-out screen.
		isAdd = 1;
	}

	@Override
	protected void initView() {
		bottomLL = (RelativeLayout) findViewById(R.id.bottomLayout);
		eventDetailLL = (LinearLayout) findViewById(R.id.eventDetail_ll);
		// Both the content area and the bottom bar stay hidden until eventDetails receives a valid
		// event and shows them.
		bottomLL.setVisibility(View.GONE);
		eventDetailLL.setVisibility(View.GONE);
		horizontallistview = (HorizontalListView) findViewById(R.id.member_horizontallistview);
		xing1 = (ImageView) findViewById(R.id.all_xing1);
		xing2 = (ImageView) findViewById(R.id.all_xing2);
		xing3 = (ImageView) findViewById(R.id.all_xing3);
		xing4 = (ImageView) findViewById(R.id.all_xing4);
		xing5 = (ImageView) findViewById(R.id.all_xing5);
		home = (ImageView) findViewById(R.id.home);
		share = (ImageView) findViewById(R.id.share);
		addButton = (ImageView) findViewById(R.id.add_button);
		newButton = (ImageView) findViewById(R.id.newButton);
		deleteButton = (ImageView) findViewById(R.id.deleteButton);
		isContinueTxv = (TextView) findViewById(R.id.isContinue_text);
		txvName = (TextView) findViewById(R.id.txvName);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvhasAddress = (TextView) findViewById(R.id.hasAddress);
		hasAddressImage = (ImageView) findViewById(R.id.hasAddress_image);
		sexll = (LinearLayout) findViewById(R.id.sex_ll);
		onlineReservationLL = (LinearLayout) findViewById(R.id.online_reservation_ll);
		zanll = (LinearLayout) findViewById(R.id.zan_ll);
		zanImage = (ImageView) findViewById(R.id.zan_image);
		sex = (ImageView) findViewById(R.id.sex_image);
		jiaoBQ = (ImageView) findViewById(R.id.biaoqian_jiao);
		peiBQ = (ImageView) findViewById(R.id.biaoqian_pei);
		shimingBQ = (ImageView) findViewById(R.id.biaoqian_shiming);
		renqiBQ = (ImageView) findViewById(R.id.biaoqian_renqi);
		qianBQ = (ImageView) findViewById(R.id.biaoqian_qian);
		age = (TextView) findViewById(R.id.event_addview_);
		status = (TextView) findViewById(R.id.status);
		comment = (TextView) findViewById(R.id.comment);
		collectCount = (TextView) findViewById(R.id.collectCount);
		txvsikll = (TextView) findViewById(R.id.sikll_text);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		startTimeTxv = (TextView) findViewById(R.id.startTimeTxv);
		join_enter_count = (TextView) findViewById(R.id.join_enter_count);
		ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude = (RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);
		enter1 = (ImageView) findViewById(R.id.event_member1);
		enter2 = (ImageView) findViewById(R.id.event_member2);
		enter3 = (ImageView) findViewById(R.id.event_member3);
		enter4 = (ImageView) findViewById(R.id.event_member4);
		enter5 = (ImageView) findViewById(R.id.event_member5);
		enter6 = (ImageView) findViewById(R.id.event_member6);
		enter7 = (ImageView) findViewById(R.id.event_member7);
		enter8 = (ImageView) findViewById(R.id.event_member8);
		enter9 = (ImageView) findViewById(R.id.event_member9);
		enter10 = (ImageView) findViewById(R.id.event_member10);
		enterTxv2 = (TextView) findViewById(R.id.event_member_text2);
		enterTxv3 = (TextView) findViewById(R.id.event_member_text3);
		enterTxv4 = (TextView) findViewById(R.id.event_member_text4);
		enterTxv5 = (TextView) findViewById(R.id.event_member_text5);
		enterTxv6 = (TextView) findViewById(R.id.event_member_text6);
		enterTxv7 = (TextView) findViewById(R.id.event_member_text7);
		enterTxv8 = (TextView) findViewById(R.id.event_member_text8);
		enterTxv9 = (TextView) findViewById(R.id.event_member_text9);
		enterTxv10 = (TextView) findViewById(R.id.event_member_text10);
		enterTxv11 = (TextView) findViewById(R.id.event_member_text11);
		reservation_event = (TextView) findViewById(R.id.reservation_event);
		online_chat = (TextView) findViewById(R.id.online_chat);
		trueNameTxv = (TextView) findViewById(R.id.trueNameTxv);
		img_banner = (ImageView) findViewById(R.id.img_banner);
		hasNotJoinedTxv = (TextView) findViewById(R.id.hasNotJoinedTxv);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// Buttons routed through this activity's onClick are dispatched there by view id. The
		// comment button, photo strip and add button get their own listeners below.
		newButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		zanll.setOnClickListener(this);
		reservation_event.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		img_banner.setOnClickListener(this);
		home.setOnClickListener(this);
		share.setOnClickListener(this);

		// The action depends on the event status. For "5", it confirms payment for the event's
		// order. For "6", the publisher opens the post-event list for this event, while a
		// participant gets the comment dialog with object type "2", the publisher id, the event id
		// and the apply id. A non-participant with status "6" gets no action.
		comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event.getStatus().equals("5")) {
					appoint(event.getOrderId());
				} else if (event.getStatus().equals("6")) {
					if (memberid.equals(event.getMemberId())) {

						Intent intent = new Intent(mContext,
								PostPublishEventListActivity.class);
						intent.putExtra("id", event.getId());
						startActivity(intent);

					} else {

						// Commenting is offered only when the member's id was found in the enter
						// list during the last fetch.
						if (isCanyu) {
							DialogUtil.Comment("活动:", handler, mContext,
									credential, event.getMemberId(),
									event.getId(), "2", event.getApplyId());

						}

					}

				}
			}
		});
		// Builds the full-screen viewer's input from the event's member photos. It passes every
		// URL plus the tapped position under the extra "length", so the viewer can open at that
		// photo.
		horizontallistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EventDetailsActivityNew.this,
						ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < event.getMemberPhotoList().size(); i++) {
					list.add(event.getMemberPhotoList().get(i).getUrl()
							.toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", position);
				startActivity(intent);

			}

		});
		// 展开/收起编辑和删除按钮，400ms 内的重复点击忽略
		addButton.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// A debounce. time holds the moment of the last accepted toggle, so a click within
				// 400 ms of it is ignored. For example, after a toggle at t, a click at t+250 does
				// nothing and a click at t+450 toggles. time starts at 0, so the first click
				// passes.
				long time2 = System.currentTimeMillis();

				if (time2 - time > 400) {
					// isAdd 1 means collapsed, so this branch expands. The add button rotates from
					// 0 to -45 degrees, delete slides left 1.2 button widths and edit slides left
					// 2.4 widths. With 100 px buttons, that is -120 px and -240 px, giving each
					// button its own spot.
					if (isAdd == 1) {

						isAdd = 0;

						// Rotating about the centre makes the icon turn in place instead of
						// swinging around its corner.
						float pivotX = addButton.getWidth() / 2f;
						float pivotY = addButton.getHeight() / 2f;
						RotateAnimation rotateAnimation = new RotateAnimation(
								0, -45, pivotX, pivotY);
						rotateAnimation.setDuration(300);
						// Keeps the -45 degree pose after the animation ends. Without it, the icon
						// would snap back to 0 while the menu is still open.
						rotateAnimation.setFillAfter(true);
						addButton.startAnimation(rotateAnimation);
						// The animators are kept in fields because the collapse branch reuses them
						// to slide the same buttons back.
						deleteAnimator = deleteButton.animate();
						deleteAnimator.setStartDelay(100);
						deleteAnimator.setDuration(200);
						deleteAnimator
								.translationXBy(-(int) (deleteButton.getWidth() * 1.2));
						deleteAnimator.start();

						newAnimator = newButton.animate();
						newAnimator.setStartDelay(100);
						newAnimator.setDuration(300);
						newAnimator
								.translationXBy(-(int) (newButton.getWidth() * 2.4));
						newAnimator.start();

						// The debounce clock is reset only after an accepted toggle. Ignored
						// clicks do not extend the 400 ms window.
						time = System.currentTimeMillis();

					} else {
						// Collapse mirrors the expand step, rotating from -45 back to 0 and
						// translating both buttons right by the same amounts.
						isAdd = 1;

						float pivotX = addButton.getWidth() / 2f;
						float pivotY = addButton.getHeight() / 2f;
						RotateAnimation rotateAnimation = new RotateAnimation(
								-45, 0, pivotX, pivotY);
						rotateAnimation.setDuration(300);
						rotateAnimation.setFillAfter(true);
						addButton.startAnimation(rotateAnimation);
						// Reuses the animators saved by the expand branch. isAdd starts at 1, so
						// an expand always runs before the first collapse and these fields are set
						// by then.
						deleteAnimator.setStartDelay(100);
						deleteAnimator.setDuration(300);
						deleteAnimator.translationXBy((int) (deleteButton
								.getWidth() * 1.2));
						deleteAnimator.start();

						newAnimator.setStartDelay(100);
						newAnimator.setDuration(200);
						newAnimator.translationXBy((int) (newButton
								.getWidth() * 2.4));
						newAnimator.start();

						time = System.currentTimeMillis();
					}
				}
			}
		});
	}

	// Time of the last accepted add-button toggle, in milliseconds. It is static, so it is shared
	// by every instance of this screen.
	static long time;
	// 1 means the edit and delete buttons are tucked away, and 0 means they are slid out.
	static int isAdd = 1;
	ViewPropertyAnimator deleteAnimator;
	ViewPropertyAnimator newAnimator;

	@Override
	public void onClick(View v) {
		Bundle bundle;
		Intent it;
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.share:
			if (event == null)
				break;
			// The share link is built from the intent id. The location fields are turned into
			// strings by concatenation, and "2" is passed as the object type, the same code the
			// praise and comment requests use for events.
			String shareUrl = "http://www.trainapp.example/share/event/" + id;
			PopupWindowUntilNew.share(mContext, v, event.getName(),
					event.getIntroduction(), shareUrl,
					event.getHeadImageUrl(), credential,
					Longitude + "", Latitude + "", "2", event.getId());
			break;
		case R.id.img_banner:
			if (event == null)
				break;
			bundle = new Bundle();
			// Opens the publisher's member profile, using the event's member id as the extra "id".
			bundle.putSerializable("id", event.getMemberId());
			startActivity(MemberDetailActivity.class, bundle);
			break;
		case R.id.online_chat:
			if (event == null)
				break;
			// Chat needs a login. An empty credential gets a toast and the login screen, and this
			// screen finishes.
			if (credential.equals("")) {
				ToastUtil.ToastMsgShort(this, "请先登录");
				it = new Intent(this, LoginActivity.class);
				startActivity(it);
				finish();
				return;
			}

			// Starts a private chat through the messaging library's singleton, with the
			// publisher's member id as the target and the event name as the title.
			RongIM.getInstance().startPrivateChat(mContext,
					event.getMemberId(), event.getName());

			break;
		// 查看更多评论
		case R.id.rel_more_comment:
			// Opens the comment list for this event with object type "2" and the intent id as the
			// object id.
			startActivity(new Intent(this, CourseCommentsListActivity.class).putExtra("objectType", "2").putExtra("objectId", id));
			break;
		case R.id.zan_ll: // 赞(喜欢)活动
			if (credential.equals("")) {
				ToastUtil.ToastMsgShort(this, "请先登录");
				it = new Intent(this, LoginActivity.class);
				startActivity(it);
				finish();
				return;
			}
			// isPraise "0" means not yet liked, so a tap likes. Any other value unlikes. Each
			// request flips isPraise and the counter locally on success.
			if (event.getIsPraise().equals("0")) {
				Praise(); // 喜欢
			} else {
				DeletePraise(); // 取消喜欢
			}
			break;
		case R.id.newButton: // 编辑活动
			// The edit screen receives the whole Event as a Serializable plus the id, so it can
			// prefill without another fetch.
			Intent mIntent = new Intent(this, ChangeEventActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("event", event);
			mIntent.putExtras(mBundle);
			mIntent.putExtra("eventId", id);
			startActivity(mIntent);
			break;
		case R.id.deleteButton: // 删除活动
			Delete();
			break;
		case R.id.reservation_event:
			if (credential.equals("")) {
				ToastUtil.ToastMsgShort(this, "请先登录");
				it = new Intent(this, LoginActivity.class);
				startActivity(it);
				finish();
				return;
			}
			// Opens the payment dialog with the price text plus the "元" suffix, the event name and
			// the coupon type "event". Booking itself happens only when the dialog's confirm
			// button is pressed.
			Payment(mContext, event
					.getPrice()
					+ "元", event.getName(), "event");
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onClickLeft() {

		// The back control simply closes this screen.
		finish();
	}

	@Override
	protected void onClickRight() {

	}

	/*** 活动详情 ***/
	private void eventDetails() {
		// Starts a progress dialog and sends a GET to getSingle with credential, id, memberid and
		// a summary. The summary is the MD5 hex of the fixed prefix followed by the event id. Each
		// UI update runs inside the success callback. Any exception there is caught, which stops
		// filling at that point and leaves the remaining views as they were.
		startProgressDialog("");
		try {
			Gson gson = new Gson();
			RequestParams params = new RequestParams();
			String keysrc = "SUMMARY_SALT_PLACEHOLDER" + id;
			String summary = DigestUtils.md5Hex(keysrc);
			params.put("credential", credential);
			params.put("id", id);
			params.put("memberid", memberid);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainapp.example/wechapi/event/getSingle",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								stopProgressDialog();
								// A code of "0" means success. Any other code shows the server's
								// "msg" in a toast. A null body only stops the progress dialog.
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									// "data" is read as a string and parsed into Event. The same
									// JSON is read again below for the enrolled members.
									event = gson.fromJson(jsonObj
											.getString("data"),
											new TypeToken<Event>() {
											}.getType());
									if (event != null) {
										// The containers hidden by initView appear only once an
										// event has parsed. The owner branch below may hide the
										// bottom bar again.
										bottomLL.setVisibility(View.VISIBLE);
										eventDetailLL
												.setVisibility(View.VISIBLE);
										trueNameTxv
												.setText(event.getMemberName());
										// The publisher's head image is loaded only when the URL
										// is not empty according to BeanUtils.isEmptyJson.
										// Otherwise the banner keeps its layout default.
										if (!BeanUtils.isEmptyJson(event
												.getHeadImageUrl())) {
											ImageUntil.loadImage(mContext,
													event.getHeadImageUrl(),
													img_banner);
										}
										// isContinue "1" shows that the event goes ahead even if
										// it is not full. Any other value shows that it does not.
										if (event.getIsContinue().equals("1")) {
											isContinueTxv
													.setText("*若未报满活动继续");
										} else {
											isContinueTxv
													.setText("*若未报满活动不继续");
										}
										// 状态按钮要用本人是否已参与，先从报名名单里找
										List<Member> joined = gson.fromJson(jsonObj.getJSONObject("data").optString("enterlist"),
												new TypeToken<List<Member>>() {
												}.getType());
										if (joined != null) for (Member member : joined) {
											// OR-ing keeps the flag true once any entry matches,
											// and never clears a true value left from an earlier
											// fetch.
											isCanyu = isCanyu || member.getMemberId().equals(memberid);
										}
										// Status codes "1" and "2" both show the green "报名中"
										// (enrolling) label and hide the action button. An
										// unlisted status code leaves both views as they were.
										if (event.getStatus().equals("1")) {
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
											status.setText("报名中");
											status.setTextColor(mContext
													.getResources()
													.getColor(
															R.color.zhaungtai_green));

										} else if (event.getStatus().equals(
												"2")) {
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
											status.setText("报名中");
											status.setTextColor(mContext
													.getResources()
													.getColor(
															R.color.zhaungtai_green));
										} else if (event.getStatus().equals(
												"3")) {
											// Status "3" shows the red "已报满" (full) label.
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
											status.setText("已报满");
											status.setTextColor(mContext
													.getResources().getColor(
															R.color.zhaungtai_red));
										} else if (event.getStatus().equals(
												"4")) {
											// Status "4" shows the "进行中" (in progress) label.
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
											status.setText("进行中");
											status.setTextColor(mContext
													.getResources().getColor(
															R.color.zhaungtai_zong));
										} else if (event.getStatus().equals(
												"5")) {
											// Status "5" is the payment step. The publisher and
											// non-participants see the blue "待支付" (awaiting
											// payment) label. An enrolled participant instead gets
											// the "确认支付" (confirm payment) button, which the
											// comment listener routes to confirmPayment.
											if (memberid.equals(event.getMemberId())) {
												comment.setVisibility(View.GONE);
												status.setVisibility(View.VISIBLE);
												status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
												status.setText("待支付");
												status.setTextColor(mContext
														.getResources()
														.getColor(
																R.color.xb_nan));
											} else {
												if (isCanyu) {
													comment.setVisibility(View.VISIBLE);
													status.setVisibility(View.GONE);
													comment.setText("确认支付");
												} else {
													comment.setVisibility(View.GONE);
													status.setVisibility(View.VISIBLE);
													status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
													status.setText("待支付");
													status.setTextColor(mContext
															.getResources()
															.getColor(
																	R.color.xb_nan));
												}
											}
										} else if (event.getStatus().equals(
												"6")) {
											// Status "6" is the rating step. The publisher or a
											// participant gets the "去评价" (go rate) button.
											// Everyone else sees the "待评价" (awaiting rating)
											// label.
											if (memberid.equals(event.getMemberId())||isCanyu) {
												comment.setVisibility(View.VISIBLE);
												status.setVisibility(View.GONE);
												comment.setText("去评价");
											} else {
													comment.setVisibility(View.GONE);
													status.setVisibility(View.VISIBLE);
													status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
													status.setText("待评价");
													status.setTextColor(mContext
															.getResources()
															.getColor(
																	R.color.xb_nan));
											}
										} else if (event.getStatus().equals(
												"7")) {
											// Statuses "7", "8" and "9" use the grey style,
											// labelled rated, ended and expired.
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
											status.setText("已评价");
											status.setTextColor(mContext
													.getResources().getColor(
															R.color.zhaungtai_gry));
										} else if (event.getStatus().equals(
												"8")) {
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
											status.setText("已结束");
											status.setTextColor(mContext
													.getResources().getColor(
															R.color.zhaungtai_gry));
										} else if (event.getStatus().equals(
												"9")) {
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
											status.setText("已失效");
											status.setTextColor(mContext
													.getResources().getColor(
															R.color.zhaungtai_gry));
										} else if (event.getStatus().equals(
												"10")) {
											// Status "10" shows the same blue awaiting-payment
											// label as status "5", but with no participant button.
											// Status "11" shows the yellow "已支付" (paid) label.
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
											status.setText("待支付");
											status.setTextColor(mContext
													.getResources().getColor(
															R.color.xb_nan));
										} else if (event.getStatus().equals(
												"11")) {
											comment.setVisibility(View.GONE);
											status.setVisibility(View.VISIBLE);
											status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
											status.setText("已支付");
											status.setTextColor(mContext
													.getResources()
													.getColor(
															R.color.zhaungtai_yellow));
										}
										// Only the publisher gets edit and delete, and only while
										// joinCount is "0". Once anyone has joined, the
										// publisher's bottom bar and menu are hidden. The
										// publisher never sees the booking bar, and every other
										// viewer does.
										if (event.getMemberId().equals(memberid)) {
											if (event.getJoinCount().equals("0")) {
												addButton
														.setVisibility(View.VISIBLE);
												newButton
														.setVisibility(View.VISIBLE);
												deleteButton
														.setVisibility(View.VISIBLE);
											} else {
												bottomLL.setVisibility(View.GONE);
												addButton
														.setVisibility(View.GONE);
												newButton
														.setVisibility(View.GONE);
												deleteButton
														.setVisibility(View.GONE);
											}
											onlineReservationLL
													.setVisibility(View.GONE);
										} else {
											addButton.setVisibility(View.GONE);
											newButton.setVisibility(View.GONE);
											deleteButton
													.setVisibility(View.GONE);
											onlineReservationLL
													.setVisibility(View.VISIBLE);
										}

										courseId = event.getId();
										txvName.setText(event.getName());

										// Every "##" is removed from the address before display.
										txvAddress.setText(event.getAddress()
												.replaceAll("##", ""));
										photos = event.getMemberPhotoList();
										collectCount.setText(event
												.getPraiseCount());
										// The like icon follows isPraise: "0" shows the unliked
										// icon, and any other value shows the liked one.
										if (event.getIsPraise().equals("0")) {
											zanImage.setImageResource(R.drawable.iconfont_xihuabai);
										} else {
											zanImage.setImageResource(R.drawable.iconfont_xihuan);
										}
										ImageUntil.setPingFenBai(xing1, xing2,
												xing3, xing4, xing5, event
														.getScore());
										txvsikll.setText(event.getSkillName());
										// The price string is parsed as a double and reformatted
										// by BeanUtils.decimalFormat, then wrapped as "￥" + value
										// + "/人". A non-numeric price throws NumberFormatException
										// here, which the outer catch takes, so the views after
										// this line stay unfilled.
										txvPrice.setText("￥"
												+ BeanUtils
														.decimalFormat(Double
																.parseDouble(event
																		.getPrice()))
												+ "/人");
										// Both times are expected as "yyyy-MM-dd HH:mm". The text
										// shows the full start date and time, then " - " and only
										// the end's HH:mm, so an end on another day shows no date.
										// A ParseException leaves the previous text.
										try {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm");
											SimpleDateFormat sdf1 = new SimpleDateFormat(
													"yyyy年MM月dd日 HH:mm");
											SimpleDateFormat sdf2 = new SimpleDateFormat(
													"HH:mm");
											Date startDate;
											Date endDate;
											startDate = sdf.parse(event
													.getStartTime());
											endDate = sdf.parse(event
													.getEndTime());
											startTimeTxv.setText(sdf1
													.format(startDate)
													+ " - "
													+ sdf2.format(endDate));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										// Shown as joined over capacity. For example, joinCount
										// "3" and enterCount "10" read "3/10".
										join_enter_count.setText(event
												.getJoinCount()
												+ "/"
												+ event.getEnterCount());

										// The photo strip appears only with at least one photo. A
										// null or empty list hides it, and each fetch gets a fresh
										// adapter.
										if (photos != null) {
											if (photos.size() > 0) {
												horizontallistview
														.setVisibility(View.VISIBLE);
												adapter = new MemberImageAdapter(
														mContext, photos);
												horizontallistview
														.setAdapter(adapter);
											} else {
												horizontallistview
														.setVisibility(View.GONE);
											}

										} else {
											horizontallistview
													.setVisibility(View.GONE);
										}
										// Only the exact value "男" gets the blue male styling. Any
										// other value, including an empty one, gets the red female
										// styling. In both cases the age is followed by "岁".
										if (event.getSex().equals("男")) {
											sexll.setBackgroundResource(R.drawable.shape_blue);
											sex.setImageResource(R.drawable.iconfont_nanxing);
											age.setText(event.getAge() + "岁");
											age.setTextColor(mContext
													.getResources().getColor(
															R.color.xb_nan));
										} else {
											sexll.setBackgroundResource(R.drawable.shape_red);
											sex.setImageResource(R.drawable.iconfont_nvxing);
											age.setText(event.getAge() + "岁");
											age.setTextColor(mContext
													.getResources().getColor(
															R.color.xb_nv));
										}
										// roleType is tested with contains, so a value holding
										// several role codes can show both the "2" tag and the "3"
										// tag.
										if (event.getRoleType().contains("2")) {
											peiBQ.setVisibility(View.VISIBLE);
										} else {
											peiBQ.setVisibility(View.GONE);
										}

										if (event.getRoleType().contains("3")) {
											jiaoBQ.setVisibility(View.VISIBLE);
										} else {
											jiaoBQ.setVisibility(View.GONE);
										}
										// The real-name tag shows only for realNameAuthentication
										// "2". The hot tag needs isHot exactly "1", and the sign
										// tag needs isSign to contain "1".
										if (event.getRealNameAuthentication()
												.equals("2")) {
											shimingBQ
													.setVisibility(View.VISIBLE);
										} else {
											shimingBQ
													.setVisibility(View.GONE);
										}
										if (event.getIsHot().equals("1")) {
											renqiBQ.setVisibility(View.VISIBLE);
										} else {
											renqiBQ.setVisibility(View.GONE);
										}
										if (event.getIsSign().contains("1")) {
											qianBQ.setVisibility(View.VISIBLE);
										} else {
											qianBQ.setVisibility(View.GONE);
										}

										// An empty introduction hides the text view entirely
										// instead of leaving a blank gap.
										if (BeanUtils.isEmptyJson(event
												.getIntroduction())) {
											txvInfo.setVisibility(View.GONE);

										} else {
											txvInfo.setVisibility(View.VISIBLE);
											txvInfo.setText(event
													.getIntroduction());
										}
										if (event.getHasAddress().equals("1")) {
											txvhasAddress.setText("包含场地");
											hasAddressImage
													.setImageResource(R.drawable.greendian);
										} else {
											txvhasAddress.setText("不包含场地");
											hasAddressImage
													.setImageResource(R.drawable.reddian);
										}
										JSONObject dataJson = jsonObj
												.getJSONObject("data");

										List<Member> enterlist = new ArrayList<Member>();
										// Unlike the optString read above, getString throws a
										// JSONException when "enterlist" is absent. The outer
										// catch takes it and the avatars are skipped.
										if (!BeanUtils.isEmptyJson(dataJson
												.getString("enterlist"))) {
											enterlist = gson
													.fromJson(
															dataJson.getString("enterlist"),
															new TypeToken<List<Member>>() {
															}.getType());
											// Every entry is checked for the viewer's own id. A
											// match greys out and disables the booking button as
											// "已预约" (booked) and sets isCanyu. Avatars go only to
											// indices 0 to 9, so with 12 entries the last two get
											// no slot but are still checked for the viewer.
											if (enterlist.size() > 0) {
												for (int i = 0; i < enterlist.size(); i++) {
													if (enterlist.get(i)
															.getMemberId()
															.equals(memberid)) {
														reservation_event
																.setText("已预约");
														reservation_event
																.setBackgroundResource(R.drawable.shape_signup_gry);
														reservation_event
																.setEnabled(false);
														isCanyu = true;
														reservation_event
																.setFocusable(false);
														reservation_event
																.setFocusableInTouchMode(false);

													}
													// Each index i from 0 to 9 loads that member's head
													// image into slot i+1 and shows the slot with its
													// label. Slots are never hidden here, so one shown
													// on an earlier fetch stays visible.
													if (i == 0) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter1);
														enter1.setVisibility(View.VISIBLE);
														enterTxv2
																.setVisibility(View.VISIBLE);
													} else if (i == 1) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter2);
														enter2.setVisibility(View.VISIBLE);
														enterTxv3
																.setVisibility(View.VISIBLE);
													} else if (i == 2) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter3);
														enter3.setVisibility(View.VISIBLE);
														enterTxv4
																.setVisibility(View.VISIBLE);
													} else if (i == 3) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter4);
														enter4.setVisibility(View.VISIBLE);
														enterTxv5
																.setVisibility(View.VISIBLE);
													} else if (i == 4) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter5);
														enter5.setVisibility(View.VISIBLE);
														enterTxv6
																.setVisibility(View.VISIBLE);
													} else if (i == 5) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter6);
														enter6.setVisibility(View.VISIBLE);
														enterTxv7
																.setVisibility(View.VISIBLE);
													} else if (i == 6) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter7);
														enter7.setVisibility(View.VISIBLE);
														enterTxv8
																.setVisibility(View.VISIBLE);
													} else if (i == 7) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter8);
														enter8.setVisibility(View.VISIBLE);
														enterTxv9
																.setVisibility(View.VISIBLE);
													} else if (i == 8) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter9);
														enter9.setVisibility(View.VISIBLE);
														enterTxv10
																.setVisibility(View.VISIBLE);
													} else if (i == 9) {
														ImageUntil
																.loadImage(
																		mContext,
																		enterlist
																				.get(i)
																				.getHeadImageUrl(),
																		enter10);
														enter10.setVisibility(View.VISIBLE);
														enterTxv11
																.setVisibility(View.VISIBLE);
													}
												}
											}
										}
									}

									else {
										// A non-success code surfaces the server's message. The
										// content stays hidden when this was the first fetch.
										ToastUtil.ToastMsgShort(mContext,
												jsonObj.getString("msg"));

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {

							// Any transport failure shows the no-network toast. The progress
							// dialog is stopped here and again in onFinish.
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

	// The coupon used by the next booking. Payment resets it to a fresh Coupon marked "ALIPAY",
	// and handler message 0 replaces it with the one the user picks.
	static Coupon coupon = new Coupon();
	// Payment method for the next booking, either "ALIPAY" or "WXPAY". Payment resets it to
	// "ALIPAY" each time the dialog opens.
	static String payType = "ALIPAY";
	// The order data returned by applyEvent, handed to PaymentActivity by appointSuccess.
	private PayMent payMent;
	// The coupon amount text inside the payment dialog. It is set by Payment and updated by
	// handler message 0.
	TextView youhuiTxv;

	/** 活动报名接口 **/
	private void appoint(Coupon coupon, final String payType) {
		// Books the event. It disables the booking button with the submitting text, then sends
		// credential, eventId, couponId and a summary of the prefix plus the credential. On
		// success it parses PayMent and opens the payment screen. Any other code re-enables the
		// button as "预约活动" (book event) so the user can retry.
		startProgressDialog("");
		disableView(reservation_event, getString(R.string.submiting));
		try {
			Gson gson = new Gson();
			RequestParams params = new RequestParams();
			String keysrc = "SUMMARY_SALT_PLACEHOLDER" + credential;
			String summary = DigestUtils.md5Hex(keysrc);
			params.put("credential", credential);
			params.put("eventId", event.getId());
			params.put("couponId", coupon.getId());
			params.put("summary", summary);
			HttpUtil.get("http://www.trainapp.example/wechapi/account/applyEvent",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									payMent = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<PayMent>() {
											}.getType());
									// payType is final so that this callback can forward the
									// method chosen when the booking was confirmed.
									appointSuccess(payType);
								} else {
									enableView(reservation_event, "预约活动");
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {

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
	 * 活动删除
	 * */

	private void Delete() {
		// Deletes the event. It sends the id and a summary of the prefix plus the id, and no
		// credential. On success this screen closes. Otherwise the server message is shown.
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String keysrc = "SUMMARY_SALT_PLACEHOLDER" + event.getId();
			String summary = DigestUtils.md5Hex(keysrc);
			params.put("id", event.getId());
			params.put("summary", summary);
			HttpUtil.get("http://www.trainapp.example/wechapi/event/removeEvent",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									finish();
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {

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

	private void appointSuccess(String payType) {
		// PaymentActivity receives the order under "PAYMENT" and the method under "PAYTYPE".
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("PAYMENT", payMent);
		mBundle.putSerializable("PAYTYPE", payType);
		startActivity(PaymentActivity.class, mBundle);
	}

	private Coupon Payment(final Context context, String perice, String name,
			final String type) {
		// Resetting the static choice means each dialog starts with no selected coupon and the
		// first payment option highlighted. The dialog's confirm button reads whatever the fields
		// hold at click time.
		coupon = new Coupon();
		coupon.setIspay("ALIPAY");
		payType = "ALIPAY";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.payment_dialog, null);
		TextView periceTxv = (TextView) view.findViewById(R.id.perice);
		periceTxv.setText(perice);

		TextView nameTxv = (TextView) view.findViewById(R.id.name);
		nameTxv.setText(name);
		LinearLayout youhuill = (LinearLayout) view
				.findViewById(R.id.youhuill);
		youhuiTxv = (TextView) view.findViewById(R.id.youhuiMoney);
		final ImageView zhifubao = (ImageView) view
				.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		// The coupon row opens the coupon picker, filtered by type and by the event price passed
		// as "useMinMoney". The choice comes back through handler message 0.
		youhuill.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CouponActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("useMinMoney", event.getPrice());
				startActivity(intent);
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Closes the dialog before booking, then passes the current static coupon and payType. A
		// coupon picked after the dialog opened is therefore included.
		commmentGO.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				appoint(coupon, payType);
			}
		});
		// The two payment buttons work as a radio pair. Each sets payType and swaps the
		// highlighted and greyed icons.
		zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = "ALIPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);
			}
		});
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = "WXPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hui);
				weixin.setImageResource(R.drawable.weixin_hong);
			}
		});

		dialog.show();
		return coupon;
	}

	/**
	 * 活动点赞
	 * */

	private void Praise() {
		// Likes the event. It sends credential, a fresh timestamp, the event id, object type "2"
		// and a summary of the prefix plus credential plus timestamp. On success it sets isPraise
		// to "1" and updates the icon and counter locally without refetching.
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String timestamp = StringUtils.getTimeStamp();
			String keysrc = "SUMMARY_SALT_PLACEHOLDER" + credential + timestamp;
			String summary = DigestUtils.md5Hex(keysrc);
			params.put("credential", credential);
			params.put("timeStamp", timestamp);
			params.put("objectId", event.getId());
			// 2：活动
			params.put("objectType", "2");
			params.put("summary", summary);
			HttpUtil.get("http://www.trainapp.example/wechapi/course/savePraise",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									event.setIsPraise("1");
									zanImage.setImageResource(R.drawable.iconfont_xihuan);
									// The counter is incremented from its displayed text rather
									// than from the model. For example, "7" becomes "8".
									// Non-numeric text throws, and the catch leaves the counter
									// unchanged.
									collectCount.setText(Integer
											.parseInt(collectCount.getText()
													.toString()) + 1 + "");
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {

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
	 * 取消活动点赞
	 * */

	private void DeletePraise() {
		// The unlike counterpart of Praise. It uses the same parameters and summary recipe, sets
		// isPraise back to "0", shows the unliked icon and lowers the displayed count by one, for
		// example from "8" to "7".
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String timestamp = StringUtils.getTimeStamp();
			String keysrc = "SUMMARY_SALT_PLACEHOLDER" + credential + timestamp;
			String summary = DigestUtils.md5Hex(keysrc);
			params.put("credential", credential);
			params.put("timeStamp", timestamp);
			params.put("objectId", event.getId());
			// 2：活动
			params.put("objectType", "2");
			params.put("summary", summary);
			HttpUtil.get(
					"http://www.trainapp.example/wechapi/course/deletePraise",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									event.setIsPraise("0");
									zanImage.setImageResource(R.drawable.iconfont_xihuabai);
									collectCount.setText(Integer
											.parseInt(collectCount.getText()
													.toString()) - 1 + "");
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {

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

	final class ViewHolder {
		private TextView nameTxv;// 标题
		private ImageView img_banner; // 广告图
		private TextView skillTag; // 技能标签

	}

	/** 确认支付 **/

	private void appoint(String orderId) {
		// Confirms payment for an order. This overload takes only the order id and is chosen by
		// its single String parameter. The summary is the prefix plus the order id. On success it
		// refetches the details so the status moves past the payment step.
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String keysrc = "SUMMARY_SALT_PLACEHOLDER" + orderId;
			String summary = DigestUtils.md5Hex(keysrc);
			params.put("orderId", orderId);
			params.put("summary", summary);
			HttpUtil.get(
					"http://www.trainapp.example/wechapi/account/confirmPayment",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									startProgressDialog("");
									eventDetails();

								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {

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

}
