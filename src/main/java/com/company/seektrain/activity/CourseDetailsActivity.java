/*
 * Shows one course and its monthly schedule, and lets the signed-in member act on it according to
 * whether they own the course. The course, its comments and the time strategy each come from a
 * signed request, where the summary is md5Hex of APP_VERIFY plus fields that differ per request.
 * The year and month strings pick which month getCourseHours loads. Its lessonList feeds the
 * CalendarAdapter grid, and a tapped day (isposition) expands into one row per hour, rebuilt by
 * dian() after each reload. The owner can add or remove hours and delete the course; other members
 * book and pay, confirm payment, comment, like, chat and share. Network callbacks write straight
 * into fields and views on the callback thread, so later clicks read whatever the latest response
 * left there.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MemberImageAdapter;
import com.company.seektrain.bean.CommentNew;
import com.company.seektrain.bean.Coupon;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.CourseHours;
import com.company.seektrain.bean.CourseHoursItem;
import com.company.seektrain.bean.CourseItem;
import com.company.seektrain.bean.Enter;
import com.company.seektrain.bean.EnterCourseItem;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.bean.PhotoURL;
import com.company.seektrain.bean.Strategy;
import com.company.seektrain.bean.TimeLimit;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.ui.clander.CalendarAdapter;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is its own GestureDetector listener so CelanderOncreate can build the detector with
 * `this`. Every gesture callback below returns false, so swipes on the grid never change the
 * month; only the two arrow buttons do.
 */
@SuppressLint("NewApi")
public class CourseDetailsActivity extends BaseActivity  implements View.OnClickListener,
		GestureDetector.OnGestureListener {
	// 请求签名用的应用密钥
	private static final String APP_VERIFY = "YOUR_APP_VERIFY_KEY";
	private int[] pics = {R.drawable.home_banner1, R.drawable.home_banner2,

			R.drawable.home_banner3};
	/**
	 * Static, so one handler is shared by all instances, and each onCreate replaces it. It is
	 * passed to DialogUtil.Comment, and its what codes 0 and 5 update the coupon text and reload
	 * the month.
	 */
	static Handler handler;
	private LinearLayout classesLayout;
	private LinearLayout joinersLayout;
	private LinearLayout commentsLayout;
	private LinearLayout addPinglunLL;
	private LinearLayout labelsLayout;
	private LinearLayout sexll;
	private ImageView sex;
	private TextView age;
	RelativeLayout myBottomLayout;
	LinearLayout myCourseLL;
	LinearLayout bottomLayout;
	LinearLayout addCourseBtn;
	LinearLayout courseLL;
	ScrollView scrollView;
	private ImageView home;
	private ImageView share;
	private TextView hasAddress;
	private TextView sikllText;
	private ImageView hasAddressImage;
	private ImageView calendarQian;
	private ImageView calendarHou;
	ImageView shiming;
	ImageView hot;
	ImageView qian;
	private ImageView xing1;
	private ImageView xing2;
	private ImageView xing3;
	private ImageView xing4;
	private ImageView xing5;
	ImageView pei;
	ImageView jiao;
	private TextView isContinue;
	private LayoutInflater inflater;
	private TextView txvName;
	private TextView txvAddress;
	private TextView txvStartTime;
	private TextView txvPrice;
	private TextView txvInfo;
	private String courseId;
	private ImageView img_banner;
	private TextView hasNotJoinedTxv;// 当前没有人报名时提示的Txv

	private RatingBar ratingbar_yanvalue;
	private RatingBar ratingbar_evel;
	private RatingBar ratingbar_Teachingattitude;
	private RatingBar ratingbar_site;
	private RatingBar ratingbar_tickling;
	private TextView online_chat;
	LinearLayout zanll;
	private TextView collectCount;
	private TextView trueNameTxv;
	private TextView labelTxv1;
	private TextView labelTxv2;
	private TextView labelTxv3;
	private TextView labelTxv4;
	private TextView labelTxv5;
	private TextView labelTxv6;
	private TextView labelTxv7;
	private TextView labelTxv8;
	ImageView zanImage;
	private ImageView enterImg1;
	private ImageView enterImg2;
	private ImageView enterImg3;
	private ImageView enterImg4;
	private ImageView enterImg5;
	private ImageView enterImg6;
	private TextView enterText;
	LinearLayout.LayoutParams mParams;
	private LinearLayout addCourseLL;
	/**
	 * Days of the shown month, each with its hours, as returned by getCourseHours. Each successful
	 * load replaces the list. It is passed into every new CalendarAdapter and searched by date
	 * string when a cell is tapped, and hourItem indexes into it.
	 */
	List<CourseHours> lessonList = new ArrayList<CourseHours>();
	/**
	 * Draft of the hour being created in the add editor. The start and deadline pickers fill it
	 * in, and the editor's delete handler replaces it with a fresh object.
	 */
	CourseHoursItem addNewHour = new CourseHoursItem();
	/**
	 * Holds text, not a number: the course length in minutes after courseDetails, then the whole
	 * hours added to the picked start after the start-time dialog splits it.
	 */
	String shi = "1";
	/**
	 * Minutes to add to the picked start minute. After a carry past 60 it is negative, e.g. "-30".
	 */
	String fen = "00";
	/**
	 * Single "H" in the hour so stored times such as "9:30" and "09:30" both parse in the overlap
	 * check; it is not used to format output.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm");
	/**
	 * Index into lessonList of the day last shown in addCourseLL. The start-time dialog checks for
	 * overlaps against that day's hours; the index stays 0 until a matching day is tapped.
	 */
	int hourItem = 0;
	/**
	 * Comment page sent by GetCommentList. Nothing in this class changes it, so only the first
	 * page loads here.
	 */
	int pageNo = 1;
	/**
	 * Grid position of the last tapped day, or -1 before any tap. dian() uses it to show the same
	 * day again after the month reloads.
	 */
	int isposition = -1;
	/**
	 * Month as unpadded text "1" to "12", kept in step with year. Both are sent to
	 * getCalendarMonth and are part of its signature, so they must match the request fields
	 * exactly.
	 */
	String  month ;
	String year;
	/**
	 * Course id from the launch extras. Requests run before the course detail arrives use this;
	 * courseId below is filled from the server's copy.
	 */
	private String id;
	ImageView deleteButton;
	ImageView newButton;
	ImageView addButton;
	private PayMent payMent;
	private Course course;
	/**
	 * Static text "ALIPAY" or "WXPAY". Payment resets it to "ALIPAY" each time it opens, and the
	 * two icon handlers switch it.
	 */
	static String payType = "ALIPAY";
	MemberImageAdapter adapter;
	HorizontalListView horizontallistview;
	TextView noImage;
	List<PhotoURL> imageList;
	/**
	 * Static 0/1 guard so only one add-hour editor is open at a time; it is reset in onCreate and
	 * when the editor is confirmed or closed.
	 */
	static int isaddview = 0;
	private String memberid;
	List<CommentNew> comment;
	LinearLayout courseNewView;
	/**
	 * Time of the last menu toggle on the add button; clicks less than 400 ms later are ignored.
	 */
	static long time;
	ViewPropertyAnimator deleteAnimator;
	ViewPropertyAnimator newAnimator;
	/**
	 * 1 while the owner's fan menu is folded and 0 while it is spread out; it picks which
	 * animation the next click plays.
	 */
	static int isAdd = 1;
	/**
	 * Loaded by GetTimeStrategy; it stays null until that request succeeds. While it is null the
	 * start-time dialog applies nothing.
	 */
	TimeLimit timeLimit; 
	/**
	 * Reads the current month and year in the GMT+8 zone when initData calls setToNow.
	 */
	Time timeMonth = new Time("GMT+8");
	private String  ruzhuTime;
	/**
	 * Either "" or a copy of the launch extra "state" ("ruzhu" or "lidian"). It decides which key
	 * the tap handlers put into bd.
	 */
	private String  state = "";
	TextView youhuiTxv;
	/**
	 * Coupon used by the next booking. Payment replaces it, and handler case 0 overwrites it with
	 * msg.obj.
	 */
	Coupon coupon = new Coupon();
	private String   lidianTime;

	/** 设置时间格式 年月日时分 **/
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private int jumpYear = 0;       // 年份偏移

	/** 获取当前时间 **/
	public CourseDetailsActivity()
	{
		// Field initializers run before this body wherever they appear, so the assignments here
		// are not undone by the later "= 0" and "= ''" declarations. The unpadded "yyyy-M-d"
		// format means the fifth of July splits into month_c 7 and day_c 5 for parseInt. These
		// start values also seed the schedule date used by the add-hour editor.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		scheduleYear =  year_c+ "";
		scheduleMonth = month_c+ "";
		scheduleDay = day_c+ "";
	}
	/**
	 * Today's date. CalendarAdapter offsets it by jumpMonth and jumpYear to get the month it
	 * shows.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Builds a fresh gesture detector and adapter from the current jumpMonth and lessonList, binds
	 * it to the grid and rewrites the header. It must run after setContentView, because
	 * addGridView and the header lookup use findViewById. getCourseHours calls it again after
	 * every load so the grid marks the new lessons.
	 */
	private void CelanderOncreate(){

		bd = new Bundle();  
		bun = getIntent().getExtras();  
		if (bd.getString("state")!= null) {
			// Both branches copy the same extra, so state ends up as "ruzhu" or "lidian"; any
			// other value leaves it at "".
			if (bun!= null&& bun.getString("state").equals("ruzhu")) {
				state = bun.getString("state");
			}
			else if (bun!= null&& bun.getString("state").equals("lidian")) {
				state = bun.getString("state");
			}
		}

		// Touches on the grid are forwarded here by addGridView's touch listener.
		gestureDetector = new GestureDetector(this);
		// The adapter receives the lessonList held at this moment; replacing the field later does
		// not reach an adapter that already exists, which is why each reload builds a new one.
		calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c,lessonList);
		addGridView(); // 添加一个gridView
		gridView.setAdapter(calV);
		topText = (TextView) findViewById(R.id.tv_month);
		addTextToTopTextView(topText);
	}
	private Bundle bd = null; 
	private Bundle bun = null; 

	/**
	 * Resets the static add-editor guard, which would otherwise keep its value from a previous
	 * instance. It starts the time-strategy request early so timeLimit can arrive before the owner
	 * picks a start time. It then installs the handler that DialogUtil and the coupon flow
	 * message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isaddview = 0;
		GetTimeStrategy();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case  0:
					// A what-0 message must carry a Coupon in obj. youhuiTxv is only assigned when
					// Payment builds its dialog, so this case needs that dialog to have been
					// opened first.
					coupon = (Coupon) msg.obj;
					youhuiTxv.setText(coupon.getCouponPrice());
					break;
				case 5:
					// Case 5 follows a submitted comment: it reloads the shown month so the hour's
					// status reflects the new comment.
					stopProgressDialog();
					getCourseHours(id, year, month);
					ToastUtil.ToastMsgShort(mContext, "评论成功");
					break;
				default:
					break;
				}
			}
		};
	}

	String scheduleYear;
	String scheduleMonth;
	String scheduleDay;
	/**
	 * 加载内容布局
	 */
	@Override
	protected void loadContentView() {
		// mContext and credential are set first because every request and toast below reads them.
		// setContentView must come before CelanderOncreate, which looks up the grid and the month
		// header in that layout.
		mContext = this;
		shareUtils= new SharePreferenceUtil(mContext);
		// Empty text means no signed-in member. The like and chat handlers test for "" and send
		// the user to LoginActivity.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id = this.getExtraByBundle("id");
		// The signed-in member id. Comparing it with course.getMemberId decides the owner view
		// against the visitor view throughout the class.
		memberid = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.course_detail_new);
		v = LayoutInflater.from(mContext).inflate(R.layout.course_detail_new, null);
		CelanderOncreate();
		// Starts the fan menu folded, matching the add button's first click.
		isAdd = 1;
	}
	View v;

	@Override
	protected void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		classesLayout = (LinearLayout) findViewById(R.id.classesLayout);
		joinersLayout = (LinearLayout) findViewById(R.id.joinersLayout);
		commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
		courseLL = (LinearLayout) findViewById(R.id.course_ll);
		courseLL.setVisibility(View.INVISIBLE);
		myBottomLayout = (RelativeLayout) findViewById(R.id.my_bottomLayout);
		myBottomLayout.setVisibility(View.INVISIBLE);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setVisibility(View.INVISIBLE);
		myCourseLL = (LinearLayout) findViewById(R.id.my_course_ll);
		myCourseLL.setVisibility(View.GONE);
		addCourseBtn = (LinearLayout) findViewById(R.id.add_courses_ll);
		courseNewView = (LinearLayout) findViewById(R.id.add_coursehours_new_ll);
		horizontallistview = (HorizontalListView) findViewById(R.id.member_horizontallistview);
		noImage = (TextView) findViewById(R.id.no_memberImage);

		xing1 = (ImageView) findViewById(R.id.all_xing1);
		xing2 = (ImageView) findViewById(R.id.all_xing2);
		xing3 = (ImageView) findViewById(R.id.all_xing3);
		xing4 = (ImageView) findViewById(R.id.all_xing4);
		xing5 = (ImageView) findViewById(R.id.all_xing5);
		addButton = (ImageView) findViewById(R.id.add_button);
		newButton = (ImageView) findViewById(R.id.newButton);
		deleteButton = (ImageView) findViewById(R.id.deleteButton);

		labelsLayout = (LinearLayout) findViewById(R.id.labelsLayout);
		sexll = (LinearLayout) findViewById(R.id.sex_ll);
		addCourseLL = (LinearLayout) findViewById(R.id.add_coursehours_ll);
		addPinglunLL = (LinearLayout) findViewById(R.id.add_pinglun_ll);
		isContinue = (TextView) findViewById(R.id.isContinue_text);

		labelTxv1 = (TextView) findViewById(R.id.labelTxv1);
		labelTxv2 = (TextView) findViewById(R.id.labelTxv2);
		labelTxv3 = (TextView) findViewById(R.id.labelTxv3);
		labelTxv4 = (TextView) findViewById(R.id.labelTxv4);
		labelTxv5 = (TextView) findViewById(R.id.labelTxv5);
		labelTxv6 = (TextView) findViewById(R.id.labelTxv6);
		labelTxv7 = (TextView) findViewById(R.id.labelTxv7);
		labelTxv8 = (TextView) findViewById(R.id.labelTxv8);

		home = (ImageView) findViewById(R.id.home);

		share = (ImageView) findViewById(R.id.share);
		calendarQian = (ImageView) findViewById(R.id.calendar_qian);
		calendarHou = (ImageView) findViewById(R.id.calendar_hou);

		enterImg1 = (ImageView) findViewById(R.id.enter_image_1);
		enterImg2 = (ImageView) findViewById(R.id.enter_image_2);
		enterImg3 = (ImageView) findViewById(R.id.enter_image_3);
		enterImg4 = (ImageView) findViewById(R.id.enter_image_4);
		enterImg5 = (ImageView) findViewById(R.id.enter_image_5);
		enterImg6 = (ImageView) findViewById(R.id.enter_image_6);
		// The six member avatars stay hidden until courseDetails knows how many members have
		// entered.
		enterImg1.setVisibility(View.GONE);
		enterImg2.setVisibility(View.GONE);
		enterImg3.setVisibility(View.GONE);
		enterImg4.setVisibility(View.GONE);
		enterImg5.setVisibility(View.GONE);
		enterImg6.setVisibility(View.GONE);

		age = (TextView) findViewById(R.id.event_addview_);
		txvName = (TextView) findViewById(R.id.txvName);
		hasAddress = (TextView) findViewById(R.id.hasAddress);
		sikllText = (TextView) findViewById(R.id.sikll_text);
		hasAddressImage = (ImageView) findViewById(R.id.hasAddress_image);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvStartTime = (TextView) findViewById(R.id.startTimeTxv);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude = (RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);
		online_chat = (TextView) findViewById(R.id.online_chat);
		zanll = (LinearLayout) findViewById(R.id.zan_ll);

		zanImage = (ImageView) findViewById(R.id.zan_image);
		collectCount = (TextView) findViewById(R.id.collectCount);

		trueNameTxv = (TextView) findViewById(R.id.trueNameTxv);

		jiao = (ImageView) findViewById(R.id.biaoqian_jiao);
		pei = (ImageView) findViewById(R.id.biaoqian_pei);
		shiming = (ImageView) findViewById(R.id.biaoqian_shiming);
		hot = (ImageView) findViewById(R.id.biaoqian_renqi);
		qian = (ImageView) findViewById(R.id.biaoqian_qian);
		qian.setVisibility(View.GONE);

		sex = (ImageView) findViewById(R.id.sex_image);
		img_banner = (ImageView) findViewById(R.id.img_banner);
		hasNotJoinedTxv = (TextView) findViewById(R.id.hasNotJoinedTxv);
		enterText = (TextView) findViewById(R.id.enter_text);
	}

	@Override
	protected void initData() {
		// Reads the screen metrics into width and height.
		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		int width = mertics.widthPixels;
		int height = mertics.heightPixels;
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Closed by the callbacks of courseDetails; the other requests started here do not touch
		// the dialog.
		startProgressDialog("");
		timeMonth.setToNow();
		// android.text.format.Time.month runs 0 to 11, so the else branch's +1 yields the 1 to 12
		// text that getCalendarMonth expects.
		if(timeMonth.month==12){
			month = "1";
		}else{
			month = (timeMonth.month + 1)+"";
		}
		year = timeMonth.year+"";
		// Detail and comments load once per creation; hours are loaded in onStart instead.
		courseDetails();
		GetCommentList();
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, so coming back from booking, payment or
		// editing screens reloads the shown month.
		getCourseHours(id, year, month);
		super.onStart();
	}
	@Override
	protected void setListener() {
		horizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override  
			public void onItemClick(AdapterView<?> parent, final View view,  
					int position, long id) 
			{  
				// The viewer gets every photo URL in order plus the tapped index, passed under the
				// key "length".
				Intent intent = new Intent(CourseDetailsActivity.this, ViewFlipperActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < imageList.size(); i++) {
					list.add(imageList.get(i).getUrl().toString());
				}
				intent.putStringArrayListExtra("photos", list);
				intent.putExtra("length", position);
				startActivity(intent);

			}
		});
		newButton.setOnClickListener(this);
		findViewById(R.id.rel_more_comment).setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		addCourseBtn.setOnClickListener(this);
		zanll.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		img_banner.setOnClickListener(this);
		home.setOnClickListener(this);
		share.setOnClickListener(this);
		calendarQian.setOnClickListener(this);
		calendarHou.setOnClickListener(this);
		addButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View mView) {
				long currentTime = System.currentTimeMillis();  
				// Debounce: a second click inside 400 ms of the last toggle is dropped, so a click
				// cannot start during a running animation.
				if((currentTime - time) > 400)  
				{  
					// Folded state: rotate the add icon to -45 degrees and slide the delete and
					// edit buttons left. With a 100 px wide delete button, delete moves 120 px and
					// edit moves 2.4 of its own width.
					if(isAdd == 1){
						float x = addButton.getWidth() / 2.0f;
						float y = addButton.getHeight() / 2.0f;
						RotateAnimation rotato = new RotateAnimation(0, -45, x, y);
						rotato.setDuration(300);
						rotato.setFillAfter(true);
						addButton.startAnimation(rotato);
						// The animators are kept in fields because the folding branch reuses them.
						// A fold therefore needs a prior spread, which isAdd starting at 1
						// ensures.
						deleteAnimator = deleteButton.animate();
						deleteAnimator.setStartDelay(100);
						deleteAnimator.setDuration(200);
						// translationXBy is relative, so the folding branch's matching positive
						// shifts bring the buttons back to where they started.
						deleteAnimator.translationXBy(-(int)(deleteButton.getWidth() * 1.2));
						deleteAnimator.start();
						newAnimator = newButton.animate();
						newAnimator.setStartDelay(100);
						newAnimator.setDuration(300);
						newAnimator.translationXBy(-(int)(newButton.getWidth() * 2.4));
						newAnimator.start();
						time = System.currentTimeMillis();  
						isAdd = 0;
					}else{
						// Spread state: rotate back to 0 and slide both buttons right by the same
						// multiples of the delete button's width.
						float x = addButton.getWidth() / 2.0f;
						float y = addButton.getHeight() / 2.0f;
						RotateAnimation rotato = new RotateAnimation(-45, 0, x, y);
						rotato.setDuration(300);
						rotato.setFillAfter(true);
						addButton.startAnimation(rotato);
						deleteAnimator.setStartDelay(100);
						deleteAnimator.setDuration(300);
						deleteAnimator.translationXBy((int)(deleteButton.getWidth()* 1.2));
						deleteAnimator.start();
						newAnimator.setStartDelay(100);
						newAnimator.setDuration(200);
						newAnimator.translationXBy((int)(deleteButton.getWidth() * 2.4));
						newAnimator.start();
						isAdd = 1;
						time = System.currentTimeMillis(); 
					}
				}  
			}
		});

	}

	@Override
	public void onClick(View v) {
		int gvFlag =0;
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.share:
			if (course == null)
				break;
			// The shared link carries only the course id; it is passed with the course's title,
			// introduction, head image, the credential and the base class's coordinates.
			String shareUrl = "http://www.coursehub.example/share/course/"+id;
			
			PopupWindowUntilNew.share(mContext, v, 
					course.getName(),
					course.getIntroduction(),shareUrl, 
					course.getHeadImageUrl(), 
					credential, 
					Longitude+"", 
					Latitude+"", 
					"1", 
					course.getId());
			break;
		case R.id.img_banner:
			if (course == null)
				break;
			Bundle bundle = new Bundle();
			bundle.putSerializable("id",course.getMemberId());
			startActivity(MemberDetailActivity.class, bundle);
			break;
		case R.id.online_chat:
			if (course == null)
				break;
			// Only logged-out users reach this: the login screen opens and this activity finishes,
			// so the course must load again afterwards.
			if(credential.equals("")){
				ToastUtil.ToastMsgShort(this, "请先登录");
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
				finish();
				return;
			}
			// Opens a private RongIM chat with the course's owner, titled with the course name.
			RongIM.getInstance().startPrivateChat(mContext, course.getMemberId(), course.getName());
			break;
		case R.id.rel_more_comment:
			// The full comment list takes the same object type "1" and course id that
			// GetCommentList uses.
			startActivity(new Intent(this, CourseCommentsListActivity.class).putExtra("objectType", "1").putExtra("objectId", id));
			break;
		case R.id.add_courses_ll:
			// Opens one editor for the date last selected in the grid. Before any tap that date is
			// today, from the constructor. The add button hides until the editor is confirmed or
			// closed.
			if(isaddview == 0){
				addNewCourseHoursView(scheduleYear, scheduleMonth, scheduleDay);
				isaddview = 1;
				addCourseBtn.setVisibility(View.GONE);
			}
			break;
		case R.id.zan_ll:
			if(credential.equals("")){
				ToastUtil.ToastMsgShort(this, "请先登录");
				Intent it = new Intent(this, LoginActivity.class);
				startActivity(it);
				finish();
				return;
			}
			// isPraise "0" means not yet liked. Any other value, "1" included, takes the unlike
			// path.
			if(course.getIsPraise().equals("0")){
				Praise();
			}else{
				DeletePraise();
			}
			break;
		case R.id.calendar_qian:
			startProgressDialog("");
			// Previous month with year wrap: month "1" becomes year - 1 and "12"; otherwise the
			// month drops by one.
			if (Integer.parseInt(month)-1> 0) {
				month = Integer.parseInt(month) - 1 + "";
				getCourseHours(id, year, month);
			} else {
				year = Integer.parseInt(year) - 1 + "";
				month = "12";
				getCourseHours(id, year, month);
			}
			// The grid is redrawn at once with the lessonList still in memory. When the new month
			// arrives, getCourseHours' success calls CelanderOncreate and redraws it again with
			// the new lessons.
			addGridView(); // 添加一个gridview
			jumpMonth--; // 上一个月

			// jumpMonth moves together with year and month above, so the adapter's shown month
			// matches what was requested.
			calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c,lessonList);
			gridView.setAdapter(calV);
			gvFlag++;
			addTextToTopTextView(topText);
			break;
		case R.id.calendar_hou:
			startProgressDialog("");
			// Next month with year wrap: month "12" becomes year + 1 and "1".
			if (Integer.parseInt(month)+1 <= 12) {
				month = Integer.parseInt(month) + 1 + "";
				getCourseHours(id, year, month);
			} else {
				year = Integer.parseInt(year) + 1 + "";
				month = "1";
				getCourseHours(id, year, month);
			}
			addGridView(); // 添加一个gridview
			jumpMonth++; // 下一个月

			calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c,lessonList);
			gridView.setAdapter(calV);
			addTextToTopTextView(topText);
			gvFlag++;
			break;
		case R.id.newButton:
			Intent mIntent = new Intent(CourseDetailsActivity.this, ChangeCoursesActivity.class);
			Bundle mBundle = new Bundle(); 
			mBundle.putSerializable("course", course);  
			mIntent.putExtras(mBundle);
			// The course id is sent both inside the serialized course and as its own extra.
			mIntent.putExtra("courseId",course.getId());
			startActivity(mIntent);
			break;
		case R.id.deleteButton:
			RemoveCourse();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgOther:
			startProgressDialog("");
			praise();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the course, signed over APP_VERIFY + id. On code "0" the data is read twice: into
	 * Course via Gson, and as raw JSON for the photo and enrolment arrays. Any exception inside
	 * the success handler skips the remaining view updates, but onFinish still closes the progress
	 * dialog.
	 */
	private void courseDetails() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String temp = APP_VERIFY + id;
			String summary = DigestUtils.md5Hex(temp);
			params.put("credential", credential);
			params.put("id", id);
			params.put("summary", summary);

			HttpUtil.post("http://www.coursehub.example/wechapi/course/getSingle", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							JSONObject dataJson = jsonObj.getJSONObject("data");
							// The TypeToken yields Course as the target type; any data fields that
							// match Course's properties are filled.
							course = gson.fromJson(jsonObj.getString("data"),
									new TypeToken<Course>() {
									}.getType());
							if(course!=null){
								courseLL.setVisibility(View.VISIBLE);
							}
							// Owner gets the management bar and the owner course panel; everyone
							// else gets the booking bar. This needs course to be non-null, so the
							// check above only guards showing the body.
							if(course.getMemberId().equals(memberid)){
								myCourseLL.setVisibility(View.VISIBLE);
								myBottomLayout.setVisibility(View.VISIBLE);
								bottomLayout.setVisibility(View.GONE);
							}else{
								myCourseLL.setVisibility(View.GONE);
								myBottomLayout.setVisibility(View.GONE);
								bottomLayout.setVisibility(View.VISIBLE);
							}

							// setPingFenBai turns the course score into the five header stars.
							ImageUntil.setPingFenBai(xing1, xing2, xing3, xing4,xing5, course.getScore());
							// "##" markers are removed from the name and address before display.
							txvName.setText(course.getName().replace("##", ""));
							// Price is parsed as a double, formatted by BeanUtils.decimalFormat
							// and wrapped, e.g. "￥" + formatted + "/人". A price that is not
							// numeric throws and ends this update.
							txvPrice.setText("￥"
									+ BeanUtils.decimalFormat(Double
											.parseDouble(course.getPrice()))
											+ "/人");
							// "1" shows that the course continues if not fully booked; any other
							// value shows the opposite notice.
							if(course.getIsContinue().equals("1")){
								isContinue.setText("*若未报满课程继续");
							}else{
								isContinue.setText("*若未报满课程不继续");
							}
							if(course.getHasAddress().equals("1")){
								hasAddress.setText("包含场地");
								hasAddressImage.setImageResource(R.drawable.greendian);
							}else{
								hasAddress.setText("不包含场地");
								hasAddressImage.setImageResource(R.drawable.reddian);
							}

							// roleType is tested by substring, so a value such as "2,3" shows both
							// the pei and jiao badges.
							if(course.getRoleType().contains("2")){
								pei.setVisibility(View.VISIBLE);
							}else{
								pei.setVisibility(View.GONE);
							}
							if(course.getRoleType().contains("3")){
								jiao.setVisibility(View.VISIBLE);
							}else{
								jiao.setVisibility(View.GONE);
							}
							if(course.getRealNameAuthentication().equals("1")){
								shiming.setVisibility(View.VISIBLE);
							}else{
								shiming.setVisibility(View.GONE);
							}
							if(course.getIsHot().equals("1")){
								hot.setVisibility(View.VISIBLE);
							}else{
								hot.setVisibility(View.GONE);
							}

							sikllText.setText(course.getSkillName());
							txvInfo.setText(course.getIntroduction());
							// Course length in minutes; the start-time dialog reads it again from
							// the course before it computes an end time.
							shi = course.getCoursetime();
							// Shown as minutes, then a gap, then the seats per hour.
							txvStartTime.setText(course.getCoursetime()+ "分钟" + "         每课时" + course.getEnterCount()+"人");
							txvAddress.setText(course.getAddress().replace("##", ""));

							// isPraise 0:未点赞过 1:点赞过
							if(course.getIsPraise().equals("1")){
								zanImage.setImageResource(R.drawable.iconfont_xihuan);
							}else{
								zanImage.setImageResource(R.drawable.iconfont_xihuabai);
							}

							collectCount.setText(course.getPraiseCount());
							trueNameTxv.setText(course.getMemberName());
							// The head image loads only when BeanUtils.isEmptyJson rejects the
							// value as empty.
							if (!BeanUtils.isEmptyJson(course.getHeadImageUrl())) {
								ImageUntil.loadImage(mContext,
										course.getHeadImageUrl(), img_banner);
							}
							// courseId is what publishCourseItem and praise() send, so those
							// requests need this response first.
							courseId = course.getId();
							// Only "男" picks the blue style; any other value, empty included, gets
							// the red style.
							if (course.getSex().equals("男")) {
								sexll.setBackgroundResource(R.drawable.shape_blue);
								sex.setImageResource(R.drawable.iconfont_nanxing);
								age.setText(course.getAge() + "岁");
								age.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
							} else {
								sexll.setBackgroundResource(R.drawable.shape_red);
								sex.setImageResource(R.drawable.iconfont_nvxing);
								age.setText(course.getAge() + "岁");
								age.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
							}
							// Rebuilt on every call so a later reload does not add duplicate
							// photos. The photo viewer click reads this list.
							imageList = new ArrayList<PhotoURL>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("memberPhotoList"))){
								JSONArray photoList =  dataJson.getJSONArray("memberPhotoList");
								for (int i = 0; i < photoList.length(); i++) {
									JSONObject photo = photoList.getJSONObject(i);
									PhotoURL photoURL = new PhotoURL(); 
									String imageUrl = photo.getString("url");
									photoURL.setUrl(imageUrl);
									imageList.add(photoURL);
								}
								horizontallistview.setVisibility(View.VISIBLE);
								adapter = new MemberImageAdapter(mContext, imageList);
								horizontallistview.setAdapter(adapter);
								noImage.setVisibility(View.GONE);
							}else{
								noImage.setVisibility(View.VISIBLE);
								horizontallistview.setVisibility(View.GONE);
							}

							// entercount decides how many of the six avatar slots are shown;
							// counts above six still show six. enterlist must hold at least that
							// many entries, otherwise get throws and the catch below ends the
							// update.
							if(!BeanUtils.isEmptyJson(dataJson.getString("enter"))){
								Enter enterList = gson.fromJson(dataJson.getString("enter"),
										new TypeToken<Enter>() {
										}.getType());
								// Zero or a negative count shows the "no members" text and leaves
								// every avatar hidden.
								if(enterList.entercount > 0){
									enterText.setText("已参加"+enterList.entercount+"人");
								}else{
									enterText.setText("暂无学员");
								}
								if(enterList.entercount==1){
									enterImg1.setVisibility(View.VISIBLE);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(0).headImageUrl, enterImg1);
								}else if(enterList.entercount==2){
									enterImg1.setVisibility(View.VISIBLE);
									enterImg2.setVisibility(View.VISIBLE);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(0).headImageUrl, enterImg1);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(1).headImageUrl, enterImg2);
								}else if(enterList.entercount==3){
									enterImg1.setVisibility(View.VISIBLE);
									enterImg2.setVisibility(View.VISIBLE);
									enterImg3.setVisibility(View.VISIBLE);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(0).headImageUrl, enterImg1);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(1).headImageUrl, enterImg2);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(2).headImageUrl, enterImg3);
								}else if(enterList.entercount==4){
									enterImg1.setVisibility(View.VISIBLE);
									enterImg2.setVisibility(View.VISIBLE);
									enterImg3.setVisibility(View.VISIBLE);
									enterImg4.setVisibility(View.VISIBLE);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(0).headImageUrl, enterImg1);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(1).headImageUrl, enterImg2);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(2).headImageUrl, enterImg3);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(3).headImageUrl, enterImg4);
								}else if(enterList.entercount==5){
									enterImg1.setVisibility(View.VISIBLE);
									enterImg2.setVisibility(View.VISIBLE);
									enterImg3.setVisibility(View.VISIBLE);
									enterImg4.setVisibility(View.VISIBLE);
									enterImg5.setVisibility(View.VISIBLE);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(0).headImageUrl, enterImg1);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(1).headImageUrl, enterImg2);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(2).headImageUrl, enterImg3);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(3).headImageUrl, enterImg4);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(4).headImageUrl, enterImg5);
								}else if(enterList.entercount>=6){
									enterImg1.setVisibility(View.VISIBLE);
									enterImg2.setVisibility(View.VISIBLE);
									enterImg3.setVisibility(View.VISIBLE);
									enterImg4.setVisibility(View.VISIBLE);
									enterImg5.setVisibility(View.VISIBLE);
									enterImg6.setVisibility(View.VISIBLE);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(0).headImageUrl, enterImg1);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(1).headImageUrl, enterImg2);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(2).headImageUrl, enterImg3);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(3).headImageUrl, enterImg4);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(4).headImageUrl, enterImg5);
									ImageUntil.loadImage(mContext, enterList.enterlist.get(5).headImageUrl, enterImg6);
								}
							}
						} else {
							// A code other than "0" shows the server's msg field.
							ToastUtil.ToastMsgShort(CourseDetailsActivity.this,jsonObj.getString("msg"));
						}
						// Inside the try, so it runs only when nothing above threw; onFinish
						// closes the dialog in either case.
						stopProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				// Covers transport or parse failure. It always shows the "no network" toast,
				// whatever the real cause.
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(CourseDetailsActivity.this,
							"没有网络,请检查网络设置");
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
	 * Like request keyed by courseId; it is reached only from the imgOther case in onClick. Its
	 * signature covers the bean's fields as built by BeanUtils.diyParams, with credential and
	 * timeStamp passed as names to leave out.
	 */
	private void praise() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Course queryPo = new Course();
			queryPo.setCourseId(courseId);
			queryPo.setCredential(credential);
			queryPo.setCourseType("1");
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			// These names are handed to BeanUtils.diyParams, which builds the text appended to
			// APP_VERIFY before hashing.
			String[] notField = { "credential", "timeStamp" };
			String temp = APP_VERIFY
					+ BeanUtils.diyParams(queryPo, notField, null);
			String summary = DigestUtils.md5Hex(temp);
			String[] publicParam = { "courseId", "credential", "courseType",
					"timeStamp" };
			// Copies the four named properties of queryPo into params, so the server receives the
			// values that were signed plus the credential and timestamp.
			BeanUtils.diyRequestParams(params, queryPo, publicParam);
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/course/savePraise", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {

						} else {
							ToastUtil.ToastMsgShort(CourseDetailsActivity.this,
									jsonObj.getString("msg"));
						}

						stopProgressDialog();

					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(CourseDetailsActivity.this,
							"没有网络,请检查网络设置");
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
	 * Holds the views of one inflated row while it is filled in. A new holder is made per row and
	 * never stored on the view.
	 */
	final class ViewHolder {
		private View topLine;
		private View bottomLine;
		private TextView timeTag;
		private TextView skillTag;
		private TextView dateTag;
		private TextView weekTag;
		private TextView nameTxv;
		private ImageView img_banner;
	}

	/**
	 * Books one course hour. The button shows the submitting text while the request runs, and goes
	 * back to "预约课程" on a server error or failure. The signature covers APP_VERIFY + credential,
	 * while the course, hour and coupon ids are sent unsigned. A successful response is parsed
	 * into payMent and passed to PaymentActivity with the chosen payType.
	 */
	private void appoint(final TextView v, String id,String couponId,String payType) {
		startProgressDialog("");
		disableView(v, getString(R.string.submiting));
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String temp = APP_VERIFY + credential;
			String summary = DigestUtils.md5Hex(temp);
			params.put("credential", credential);
			params.put("courseId", course.getId());
			params.put("courseItemId", id);
			params.put("couponId", couponId);
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/account/applyCourse", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							// payMent must be set before appointSuccess runs, since that method
							// reads the field and not a parameter.
							payMent = gson.fromJson(jsonObj.getString("data"),
									new TypeToken<PayMent>() {
									}.getType());
							appointSuccess(payType);
						} else {
							enableView(v, "预约课程");
							ToastUtil.ToastMsgShort(CourseDetailsActivity.this,
									jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					enableView(v, "预约课程");
					ToastUtil.ToastMsgShort(CourseDetailsActivity.this,
							"没有网络,请检查网络设置");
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
	 * Adds one timeline row per CourseItem to classesLayout; a null or empty list adds nothing.
	 * Connectors are drawn on every row, then blanked at the outer edges.
	 */
	private void initCourseHours(List<CourseItem> params) {
		if (BeanUtils.isEmptyList(params)) {
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			final int index = i;
			CourseItem courseItem = params.get(i);
			View view = inflater.inflate(R.layout.course_item, null);
			ViewHolder holder = new ViewHolder();
			holder.nameTxv = (TextView) view.findViewById(R.id.nameTxv);
			holder.weekTag = (TextView) view.findViewById(R.id.weekTag);
			holder.dateTag = (TextView) view.findViewById(R.id.dateTag);
			holder.timeTag = (TextView) view.findViewById(R.id.timeTag);
			holder.topLine = view.findViewById(R.id.topLine);
			holder.bottomLine = view.findViewById(R.id.bottomLine);
			holder.topLine.setBackground(getResources().getDrawable(
					R.drawable.class_line));
			holder.bottomLine.setBackground(getResources().getDrawable(
					R.drawable.class_line));
			// The first row's upper connector and the last row's lower one take the background
			// colour, so lines appear only between rows; a single item hides both.
			if (index == 0) {
				holder.topLine.setBackgroundColor(getResources().getColor(
						R.color.background_color));
			}
			if (index == params.size() - 1) {
				holder.bottomLine.setBackgroundColor(getResources().getColor(
						R.color.background_color));
			}
			// Each row's id is its list index.
			view.setId(index);
			holder.nameTxv.setText(courseItem.getTheme());
			holder.weekTag.setText(BeanUtils.getWeekOfDate(courseItem
					.getCourseDate()));
			holder.dateTag.setText(BeanUtils.formatDate(
					courseItem.getCourseDate(), "MM.dd"));
			holder.timeTag.setText(courseItem.getStartTime() + "-"
					+ courseItem.getEndTime());
			view.setId(index);
			classesLayout.addView(view);
		}
	}

	/**
	 * An empty or null list shows the "nobody joined" hint and adds no rows. Otherwise there is
	 * one avatar-and-nickname row per member in joinersLayout.
	 */
	private void initJoins(List<Member> params) {
		if (BeanUtils.isEmptyList(params)) {
			hasNotJoinedTxv.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			final int index = i;
			Member member = params.get(i);
			View view = inflater.inflate(R.layout.course_detail_join, null);
			ViewHolder holder = new ViewHolder();
			holder.nameTxv = (TextView) view.findViewById(R.id.nameTxv);
			holder.nameTxv = (TextView) view.findViewById(R.id.nameTxv);
			holder.img_banner = (ImageView) view.findViewById(R.id.img_banner);
			view.setId(index);
			// The avatar only loads when the URL passes BeanUtils.isEmptyJson; otherwise the
			// layout's default image stays.
			if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {
				ImageUntil.loadImage(mContext, member.getHeadImageUrl(),
						holder.img_banner);
			}
			holder.nameTxv.setText(member.getNickName());
			view.setId(index);
			joinersLayout.addView(view);
		}
	}

	private void initTags(String[] params) {
		int paramLength = params.length;
		// Four or fewer tags fill labelTxv1 to 4 in order; an empty array shows nothing.
		if (paramLength <= 4) {
			if(paramLength>0){
				labelTxv1.setText(params[0]);
				labelTxv1.setVisibility(View.VISIBLE);
			}
			if(paramLength>1){
				labelTxv2.setText(params[1]);
				labelTxv2.setVisibility(View.VISIBLE);
			}
			if(paramLength>2){
				labelTxv3.setText(params[2]);
				labelTxv3.setVisibility(View.VISIBLE);
			}
			if(paramLength>3){
				labelTxv4.setText(params[3]);
				labelTxv4.setVisibility(View.VISIBLE);
			}
		} else {
			// Five or more: tags 0 to 3 go to labelTxv5 to 8, and the rest fill labelTxv1 onward.
			// With six tags, tags 4 and 5 land in labelTxv1 and 2. Tags past the eighth are not
			// shown.
			labelTxv5.setText(params[0]);
			labelTxv5.setVisibility(View.VISIBLE);
			labelTxv6.setText(params[1]);
			labelTxv6.setVisibility(View.VISIBLE);
			labelTxv7.setText(params[2]);
			labelTxv7.setVisibility(View.VISIBLE);
			labelTxv8.setText(params[3]);
			labelTxv8.setVisibility(View.VISIBLE);
			if(paramLength>4){
				labelTxv1.setText(params[4]);
				labelTxv1.setVisibility(View.VISIBLE);
			}
			if(paramLength>5){
				labelTxv2.setText(params[5]);
				labelTxv2.setVisibility(View.VISIBLE);
			}
			if(paramLength>6){
				labelTxv3.setText(params[6]);
				labelTxv3.setVisibility(View.VISIBLE);
			}
			if(paramLength>7){
				labelTxv4.setText(params[7]);
				labelTxv4.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Passes the booking response and the pay method to PaymentActivity.
	 */
	private void appointSuccess(String payType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAYMENT", payMent);
		bundle.putSerializable("PAYTYPE", payType);
		startActivity(PaymentActivity.class, bundle);
	}

	/**
	 * None of these gesture callbacks consumes an event, so the detector reports every touch as
	 * unhandled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity-level touches also go through the detector. Since the callbacks return false,
		// this returns false for them.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 在头部显示当前日历的年份和月份
	 */
	 public  void addTextToTopTextView(TextView view){
		// Builds e.g. "<year>年<month>月" plus a tab from calV's shown year and month. It must run
		// after calV is replaced, or the header shows the previous month.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
		.append(calV.getShowMonth()).append("月").append("\t"); 
		view.setText(textDate);
		view.setTextColor(getResources().getColor(R.color.list_grey));
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * 添加GridView
	 */
	private void addGridView() {

		// Called every time an adapter is built. The same grid is fetched again and its listeners
		// are replaced, so they never pile up.
		gridView = (GridView) findViewById(R.id.gridview);
	
		// Passes raw grid touches to the detector, which is rebuilt in CelanderOncreate.
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);// 每次手动划日历的时候
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Saved so dian() can show the same cell again after the month reloads.
				isposition = position;

				// Both calls run for their side effects on the adapter; their return values are
				// not kept.
				calV.getStartPositon();
				calV.getEndPosition();

				// getDateByClickItem returns text with a "." separator; only the part before the
				// first "." is the day number.
				scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];
				scheduleYear = calV.getShowYear();
				scheduleMonth = calV.getShowMonth(position);
				// Display form "M月D日", stored for the "ruzhu" state.
				ruzhuTime = scheduleMonth+ "月"
						+ scheduleDay + "日";
				final String day;
				// lessonList dates carry a two-digit day, so a day below 10 is padded: "5" becomes
				// "05". The month is left as getShowMonth returns it.
				if(Integer.parseInt(scheduleDay)<10){
					day = "0"+Integer.parseInt(scheduleDay);
				}else{
					day = scheduleDay;
				}
				// lidianTime keeps the unpadded day for the "lidian" state; lidianTime2 is the
				// padded key compared against lessonList.
				lidianTime = scheduleYear + "-" + scheduleMonth + "-"
						+ scheduleDay;
				final String lidianTime2 = scheduleYear + "-" + scheduleMonth + "-"
						+ day;

				// The hour rows of the previous day are cleared before the rows of the new day are
				// built.
				addCourseLL.removeAllViews();
				// Every day whose date equals the key adds its rows and sets hourItem. If two days
				// matched, hourItem would end on the later one.
				for(int i= 0;i<lessonList.size();i++){
					String date = lessonList.get(i).getDate();
					if(date.equals(lidianTime2)){
						hourItem = i;
						for(int j= 0;j<lessonList.get(i).getCourseItem().size();j++){
							addCourseHoursView(lessonList.get(i).getCourseItem().get(j));
						}
					}
				}
				Intent intent = new Intent();
				if(state.equals("ruzhu")){
					bd.putString("ruzhu", ruzhuTime);  
				}else if(state.equals("lidian")){
					bd.putString("lidian", lidianTime);  
				}
			}
		});

	}

	/**
	 * Builds one schedule row for an existing hour and appends it to addCourseLL. It shows start,
	 * end and deadline, up to ten member avatars, then a status badge or an action button. Status
	 * codes "1" to "11" pick those, with different texts for the owner and for a visitor. This
	 * needs course to be loaded, because it compares owner ids.
	 */
	private void addCourseHoursView(final CourseHoursItem item) {	

		LayoutInflater factory = LayoutInflater.from(this);  
		final View view = factory.inflate(R.layout.add_coursehours, null);  
		TextView time = (TextView) view.findViewById(R.id.course_time);
		final TextView edtStartTime = (TextView) view.findViewById(R.id.edtStartTime);
		final TextView edtEndTime = (TextView) view.findViewById(R.id.edtEndTime);
		final TextView endTime = (TextView) view.findViewById(R.id.endTime);
		edtStartTime.setText(item.getStartTime());
		edtEndTime.setText(item.getEndTime());
		endTime.setText(item.getUpToTime());

		final ImageView delete = (ImageView) view.findViewById(R.id.delete);
		LinearLayout timell = (LinearLayout) view.findViewById(R.id.timell);
		LinearLayout coursell1 = (LinearLayout) view.findViewById(R.id.course_ll1);
		LinearLayout coursell2 = (LinearLayout) view.findViewById(R.id.course_ll2);
		// Everything optional starts hidden; the blocks below show only what the hour's data calls
		// for.
		timell.setVisibility(View.GONE);
		coursell1.setVisibility(View.GONE);
		coursell2.setVisibility(View.GONE);
		LinearLayout changeTimell = (LinearLayout) view.findViewById(R.id.change_time_ll);

		TextView go = (TextView) view.findViewById(R.id.go);
		TextView status = (TextView) view.findViewById(R.id.status);
		delete.setVisibility(View.GONE);

		ImageView hourimage1= (ImageView) view.findViewById(R.id.course_image1);
		ImageView hourimage2= (ImageView) view.findViewById(R.id.course_image2);
		ImageView hourimage3= (ImageView) view.findViewById(R.id.course_image3);
		ImageView hourimage4= (ImageView) view.findViewById(R.id.course_image4);
		ImageView hourimage5= (ImageView) view.findViewById(R.id.course_image5);
		ImageView hourimage6= (ImageView) view.findViewById(R.id.course_image6);
		ImageView hourimage7= (ImageView) view.findViewById(R.id.course_image7);
		ImageView hourimage8= (ImageView) view.findViewById(R.id.course_image8);
		ImageView hourimage9= (ImageView) view.findViewById(R.id.course_image9);
		ImageView hourimage10= (ImageView) view.findViewById(R.id.course_image10);
		ImageView hourimage11= (ImageView) view.findViewById(R.id.course_image11);
		TextView  hourText1= (TextView) view.findViewById(R.id.course_text1);
		TextView  hourText2= (TextView) view.findViewById(R.id.course_text2);
		TextView  hourText3= (TextView) view.findViewById(R.id.course_text3);
		TextView  hourText4= (TextView) view.findViewById(R.id.course_text4);
		TextView  hourText5= (TextView) view.findViewById(R.id.course_text5);
		TextView  hourText6= (TextView) view.findViewById(R.id.course_text6);
		TextView  hourText7= (TextView) view.findViewById(R.id.course_text7);
		TextView  hourText8= (TextView) view.findViewById(R.id.course_text8);
		TextView  hourText9= (TextView) view.findViewById(R.id.course_text9);
		TextView  hourText10= (TextView) view.findViewById(R.id.course_text10);
		TextView  hourText11= (TextView) view.findViewById(R.id.course_text11);

		if(item.getEnter() != null){
			// One to five members use only the first row: images 1..n, then the text after them,
			// hourText(n+1). Three members, for example, show images 1 to 3 and hourText4.
			if(item.getEnter().size()<=5 && item.getEnter().size()>0){
				coursell1.setVisibility(View.VISIBLE);
				coursell2.setVisibility(View.GONE);
				if(item.getEnter().size()==1){
					hourimage1.setVisibility(View.VISIBLE);
					hourText2.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
				}else if(item.getEnter().size()==2){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourText3.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
				}else if(item.getEnter().size()==3){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourText4.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
				}else if(item.getEnter().size()==4){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourimage4.setVisibility(View.VISIBLE);
					hourText5.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
					ImageUntil.loadImage(mContext, item.getEnter().get(3).getHeadImageUrl(), hourimage4);
				}else if(item.getEnter().size()==5){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourimage4.setVisibility(View.VISIBLE);
					hourimage5.setVisibility(View.VISIBLE);
					hourText6.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
					ImageUntil.loadImage(mContext, item.getEnter().get(3).getHeadImageUrl(), hourimage4);
					ImageUntil.loadImage(mContext, item.getEnter().get(4).getHeadImageUrl(), hourimage5);
				}

			}else if(item.getEnter().size()>5 && item.getEnter().size()>0){

				// Six to ten members open both rows. Six members fill images 1 to 5 and 7 with
				// hourText8, and from seven on the slots fill in order. A list longer than ten
				// shows both rows without avatars.
				coursell1.setVisibility(View.VISIBLE);
				coursell2.setVisibility(View.VISIBLE);
				if(item.getEnter().size()==6){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourimage4.setVisibility(View.VISIBLE);
					hourimage5.setVisibility(View.VISIBLE);
					hourimage7.setVisibility(View.VISIBLE);
					hourText8.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
					ImageUntil.loadImage(mContext, item.getEnter().get(3).getHeadImageUrl(), hourimage4);
					ImageUntil.loadImage(mContext, item.getEnter().get(4).getHeadImageUrl(), hourimage5);
					ImageUntil.loadImage(mContext, item.getEnter().get(5).getHeadImageUrl(), hourimage7);

				}else if(item.getEnter().size()==7){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourimage4.setVisibility(View.VISIBLE);
					hourimage5.setVisibility(View.VISIBLE);
					hourimage6.setVisibility(View.VISIBLE);
					hourimage7.setVisibility(View.VISIBLE);
					hourText8.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
					ImageUntil.loadImage(mContext, item.getEnter().get(3).getHeadImageUrl(), hourimage4);
					ImageUntil.loadImage(mContext, item.getEnter().get(4).getHeadImageUrl(), hourimage5);
					ImageUntil.loadImage(mContext, item.getEnter().get(5).getHeadImageUrl(), hourimage6);
					ImageUntil.loadImage(mContext, item.getEnter().get(6).getHeadImageUrl(), hourimage7);
				}else if(item.getEnter().size()==8){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourimage4.setVisibility(View.VISIBLE);
					hourimage5.setVisibility(View.VISIBLE);
					hourimage6.setVisibility(View.VISIBLE);
					hourimage7.setVisibility(View.VISIBLE);
					hourimage8.setVisibility(View.VISIBLE);
					hourText9.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
					ImageUntil.loadImage(mContext, item.getEnter().get(3).getHeadImageUrl(), hourimage4);
					ImageUntil.loadImage(mContext, item.getEnter().get(4).getHeadImageUrl(), hourimage5);
					ImageUntil.loadImage(mContext, item.getEnter().get(5).getHeadImageUrl(), hourimage6);
					ImageUntil.loadImage(mContext, item.getEnter().get(6).getHeadImageUrl(), hourimage7);
					ImageUntil.loadImage(mContext, item.getEnter().get(7).getHeadImageUrl(), hourimage8);
				}else if(item.getEnter().size()==9){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourimage4.setVisibility(View.VISIBLE);
					hourimage5.setVisibility(View.VISIBLE);
					hourimage6.setVisibility(View.VISIBLE);
					hourimage7.setVisibility(View.VISIBLE);
					hourimage8.setVisibility(View.VISIBLE);
					hourimage9.setVisibility(View.VISIBLE);
					hourText10.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
					ImageUntil.loadImage(mContext, item.getEnter().get(3).getHeadImageUrl(), hourimage4);
					ImageUntil.loadImage(mContext, item.getEnter().get(4).getHeadImageUrl(), hourimage5);
					ImageUntil.loadImage(mContext, item.getEnter().get(5).getHeadImageUrl(), hourimage6);
					ImageUntil.loadImage(mContext, item.getEnter().get(6).getHeadImageUrl(), hourimage7);
					ImageUntil.loadImage(mContext, item.getEnter().get(7).getHeadImageUrl(), hourimage8);
					ImageUntil.loadImage(mContext, item.getEnter().get(8).getHeadImageUrl(), hourimage9);
				}else if(item.getEnter().size()==10){
					hourimage1.setVisibility(View.VISIBLE);
					hourimage2.setVisibility(View.VISIBLE);
					hourimage3.setVisibility(View.VISIBLE);
					hourimage4.setVisibility(View.VISIBLE);
					hourimage5.setVisibility(View.VISIBLE);
					hourimage6.setVisibility(View.VISIBLE);
					hourimage7.setVisibility(View.VISIBLE);
					hourimage8.setVisibility(View.VISIBLE);
					hourimage9.setVisibility(View.VISIBLE);
					hourimage10.setVisibility(View.VISIBLE);
					hourText11.setVisibility(View.VISIBLE);
					ImageUntil.loadImage(mContext, item.getEnter().get(0).getHeadImageUrl(), hourimage1);
					ImageUntil.loadImage(mContext, item.getEnter().get(1).getHeadImageUrl(), hourimage2);
					ImageUntil.loadImage(mContext, item.getEnter().get(2).getHeadImageUrl(), hourimage3);
					ImageUntil.loadImage(mContext, item.getEnter().get(3).getHeadImageUrl(), hourimage4);
					ImageUntil.loadImage(mContext, item.getEnter().get(4).getHeadImageUrl(), hourimage5);
					ImageUntil.loadImage(mContext, item.getEnter().get(5).getHeadImageUrl(), hourimage6);
					ImageUntil.loadImage(mContext, item.getEnter().get(6).getHeadImageUrl(), hourimage7);
					ImageUntil.loadImage(mContext, item.getEnter().get(7).getHeadImageUrl(), hourimage8);
					ImageUntil.loadImage(mContext, item.getEnter().get(8).getHeadImageUrl(), hourimage9);
					ImageUntil.loadImage(mContext, item.getEnter().get(9).getHeadImageUrl(), hourimage10);
				}
			}
		}
		// Owner view. Only status "1" shows the delete icon, and only "6" shows an action button
		// ("去评价"); every other code shows a coloured badge.
		if (course.getMemberId().equals(memberid)) {
			// Status texts, owner side: 1 and 2 are open for enrolment, 3 full, 4 running, 5 and
			// 10 awaiting payment, 6 to be reviewed, 7 reviewed, 8 and 9 expired, 11 bought. Codes
			// outside 1 to 11 leave both go and status as the layout left them.
			if (item.getStatus().equals("1")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
				status.setText("报名中");
				delete.setVisibility(View.VISIBLE);
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
			}else if (item.getStatus().equals("2")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
				status.setText("报名中");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
			}else if(item.getStatus().equals("3")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
				status.setText("已报满");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
			}else if (item.getStatus().equals("4")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
				status.setText("进行中");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
			}else if (item.getStatus().equals("5")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
				status.setText("待支付");
				status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
			}else if(item.getStatus().equals("6")) {
				go.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				go.setText("去评价");
			}else if(item.getStatus().equals("7")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
				status.setText("已评价");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
			}else if(item.getStatus().equals("8")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
				status.setText("已失效");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
			}else if(item.getStatus().equals("9")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
				status.setText("已失效");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
			}else if (item.getStatus().equals("10")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
				status.setText("待支付");
				status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
			}else if (item.getStatus().equals("11")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
				status.setText("已购买");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_yellow));
			}
		} else {
			// Visitor view: statuses "1" and "2" offer booking through the go button.
			if (item.getStatus().equals("1")) {
				go.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				go.setText("预约课程");
			}else if (item.getStatus().equals("2")) {
				go.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				go.setText("预约课程");
			}else if (item.getStatus().equals("3")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
				status.setText("已报满");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));}
			else if (item.getStatus().equals("4")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
				status.setText("进行中");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
			}else if (item.getStatus().equals("5")) {
				// For a visitor, payment confirmation appears only when this member is among the
				// hour's entrants; others see a plain "待支付" badge.
				boolean isgo = false;
				if (item.getEnter() != null) {
					for (int i = 0; i < item.getEnter().size(); i++) {
						if(item.getEnter().get(i).getMemberId().equals(memberid)){
							isgo = true;
						}
					}
				}
				if(isgo){
					go.setVisibility(View.VISIBLE);
					status.setVisibility(View.GONE);
					go.setText("确认付款");
				}else{
					go.setVisibility(View.GONE);
					status.setVisibility(View.VISIBLE);
					status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
					status.setText("待支付");
					status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
				}
			}else if(item.getStatus().equals("6")) {
				boolean isgo = false;
				if (item.getEnter() != null) {
					for (int i = 0; i < item.getEnter().size(); i++) {
						if(item.getEnter().get(i).getMemberId().equals(memberid)){
							isgo = true;
						}
					}
				}
				if(isgo){
					go.setVisibility(View.VISIBLE);
					status.setVisibility(View.GONE);
					go.setText("去评价");
				}else{
					go.setVisibility(View.GONE);
					status.setVisibility(View.VISIBLE);
					status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
					status.setText("待评价");
					status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
				}
			}else if(item.getStatus().equals("7")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
				status.setText("已评价");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
			}else if(item.getStatus().equals("8")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
				status.setText("已失效");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
			}else if(item.getStatus().equals("9")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
				status.setText("已失效");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
			}else if (item.getStatus().equals("10")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
				status.setText("待确认");
				status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
			}else if (item.getStatus().equals("11")) {
				go.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
				status.setText("已购买");
				status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_yellow));
			}
		}
		// Deletes this hour on the server through its own id. The icon is only visible to the
		// owner while the status is "1".
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RemoveCourseItem(item.getId());
			}
		});

		// Shows the last five characters of each stored time, so "<date> 09:30" shows "09:30".
		// Each time must be at least five characters long, or substring throws.
		time.setText(item.getStartTime().substring(item.getStartTime().length()-5, item.getStartTime().length()) + " - " +
				item.getEndTime().substring(item.getEndTime().length()-5, item.getEndTime().length()));

		// Only the owner can open or close the time details panel; for others the click does
		// nothing.
		changeTimell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(course.getMemberId().equals(memberid)){
					if(timell.getVisibility() == View.VISIBLE){
						timell.setVisibility(View.GONE);
					}else{
						timell.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The owner's button opens the publish list for this course and hour, whatever the
				// status.
				if(course.getMemberId().equals(memberid)){
					Intent intent = new Intent(mContext,
							PostPublishCourseListActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("courseItemId", item.getId());
					startActivity(intent);
				}else{
					// Visitor on an open hour: the payment dialog shows the hour's price with "元"
					// and its name, with "course" as the coupon type.
					if(item.getStatus().equals("1")  ||  item.getStatus().equals("2")){
						Payment(mContext, go, item,item.getPrice()+"元",item.getName(),"course");
					}else if (item.getStatus().equals("5")) {
						boolean isgo = false;
						// The entrant list is searched again here without a null check. That is
						// reachable because the button only shows for status 5 or 6 when the
						// member was found in a non-null list.
						for (int i = 0; i < item.getEnter().size(); i++) {
							if(item.getEnter().get(i).getMemberId().equals(memberid)){
								isgo = true;
							}
						}
						if(isgo){
							appoint(item.getOrderId());
						}
					}else if(item.getStatus().equals("6")){
						boolean isgo = false;
						for (int i = 0; i < item.getEnter().size(); i++) {
							if(item.getEnter().get(i).getMemberId().equals(memberid)){
								isgo = true;
							}
						}
						if(isgo){
							// The comment dialog gets the shared handler; handler case 5 shows the
							// success toast and reloads the month.
							DialogUtil.Comment("课程:", handler,mContext, credential, course.getMemberId(), course.getId(), "1", item.getApplyId());
						}
					}
				}
			}
		});
		// Rows are appended, so callers clear addCourseLL first.
		addCourseLL.addView(view);
	}
	// 添加新课时的编辑视图
	private void addNewCourseHoursView(final String year,final String month,final String day) {

		// Editor for a new hour on the given date, added to courseNewView. The start picker fills
		// the start, end and deadline from the course length and the time strategy. The deadline
		// picker only lets the deadline move earlier. Confirming sends the texts to
		// publishCourseItem.
		LayoutInflater factory = LayoutInflater.from(mContext);  
		final View view = factory.inflate(R.layout.course_detail_addview, null);  
		final ImageView delete = (ImageView) view.findViewById(R.id.delete);
		final TextView startTime = (TextView) view.findViewById(R.id.edtStartTime);
		final TextView edtEndTime = (TextView) view.findViewById(R.id.edtEndTime);
		final TextView eventTime = (TextView) view.findViewById(R.id.event_time);
		final TextView optoTime = (TextView) view.findViewById(R.id.endTime);
		final LinearLayout add = (LinearLayout) view.findViewById(R.id.add_courses_ll);

		// Confirm needs both a start and a deadline; with either empty the click does nothing.
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(startTime.getText().toString().equals("")||
						optoTime.getText().toString().equals("")){
				}else{
					publishCourseItem(year+"-"+month+"-"+day, 
							startTime.getText().toString() 
							, edtEndTime.getText().toString(), optoTime.getText().toString());
					// The editor view is hidden and the guard cleared, so the add button can open
					// a new editor.
					view.setVisibility(View.GONE);
					addCourseBtn.setVisibility(View.VISIBLE);
					isaddview = 0;
				}
			}
		});
		// Close throws the editor and the draft away and lets a new editor open.
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addCourseBtn.setVisibility(View.VISIBLE);
				courseNewView.removeAllViews();
				addNewHour = new CourseHoursItem();
				isaddview = 0;
			}
		});

		startTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final View view = View.inflate(mContext, R.layout.time_dialog,
						null);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				builder.setView(view);

				// The dialog starts at the hour of the current start text, read with dateFormat,
				// or at the current hour when that text is empty. A parse failure leaves the
				// calendar at now.
				String dateStr = startTime.getText().toString();
				Calendar calendar = Calendar.getInstance();
				if (!BeanUtils.isEmptyJson(dateStr)) {
					try {
						calendar.setTimeInMillis(dateFormat.parse(dateStr)
								.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					calendar.setTimeInMillis(System.currentTimeMillis());
				}
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				// The minute always starts at 12, whatever the current text.
				timePicker.setCurrentMinute(12);
				// The input type is set to TYPE_NULL and then back to its old value, which leaves
				// it as it was.
				int inType = startTime.getInputType();
				startTime.setInputType(InputType.TYPE_NULL);
				startTime.setInputType(inType);
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Course length in minutes. bool turns false when start plus length runs
						// past the day: with a carry, the hour sum may reach 24; without one, it
						// must stay below 24.
						shi = course.getCoursetime() ;
						boolean bool = true;
						if(timePicker.getCurrentMinute()+ (Integer.parseInt(shi)%60)>=60){
							if(timePicker.getCurrentHour()+(Integer.parseInt(shi)/60)>24){
								bool = false;
							}
						}
						else{
							if(timePicker.getCurrentHour()+(Integer.parseInt(shi)/60)>=24){
								bool = false;
							}
						}

						// fen 是要加到开始分钟上的分钟数，进位时减去 60
						if(Integer.parseInt(shi)%60+timePicker.getCurrentMinute()>=60){
							// Splits the length into whole hours (shi) and leftover minutes (fen),
							// carrying into the hour when the minutes overflow. A 90-minute course
							// started at 10:40 gives fen "-30" and shi "2", so the end is 12:10.
							// Started at 10:10 it gives fen "30" and shi "1", so the end is 11:40.
							fen = (Integer.parseInt(shi)%60-60)+"";
							shi = Integer.parseInt(shi)/60+1+"";
						}else{
							fen = (Integer.parseInt(shi)%60)+"";
							shi = Integer.parseInt(shi)/60+"";
						}
						if(bool){
							// Start text: date, space, then the picked hour and minute, each
							// padded to two digits when below 10.
							StringBuffer sb = new StringBuffer();
							sb.append(year+"-"+month+"-"+day);
							sb.append(" ");
							sb.append(timePicker.getCurrentHour() < 10 ? "0"
									+ timePicker.getCurrentHour()
									: timePicker.getCurrentHour());
							sb.append(":");
							sb.append(timePicker
									.getCurrentMinute() < 10 ? "0"
											+ timePicker
											.getCurrentMinute()
											: timePicker
											.getCurrentMinute());
							// End text on the same date: picked hour plus shi, and picked minute
							// plus fen, padded the same way.
							StringBuffer sbtwo = new StringBuffer();
							sbtwo.append(year+"-"+month+"-"+day);
							sbtwo.append(" ");

							// substring(0) is the whole string, so this branch runs only when fen
							// is exactly "0", as for a 60-minute course. The end then keeps the
							// picked minute.
							if(fen.substring(0).equals("0")){
								if (fen.length()>1) {
								sbtwo.append(timePicker.getCurrentHour() + (Integer.parseInt(shi)) < 10 ? "0"
										+ (timePicker.getCurrentHour() + (Integer.parseInt(shi)))
										: (timePicker.getCurrentHour() + (Integer.parseInt(shi))));
								sbtwo.append(":");
								sbtwo.append(timePicker.getCurrentMinute() + (Integer.parseInt(fen.substring(1))) < 10 ? "0"
										+ (timePicker.getCurrentMinute() + (Integer.parseInt(fen.substring(1))))
										: (timePicker.getCurrentMinute() + (Integer.parseInt(fen.substring(1))))
										);
								}else {
									sbtwo.append(timePicker.getCurrentHour() + (Integer.parseInt(shi)) < 10 ? "0"
											+ (timePicker.getCurrentHour() + (Integer.parseInt(shi)))
											: (timePicker.getCurrentHour() + (Integer.parseInt(shi))));
									sbtwo.append(":");
									sbtwo.append(timePicker
											.getCurrentMinute() < 10 ? "0"
													+ timePicker
													.getCurrentMinute()
													: timePicker
													.getCurrentMinute());
								}
							}else{
								sbtwo.append(timePicker.getCurrentHour() + (Integer.parseInt(shi)) < 10 ? "0"
										+ (timePicker.getCurrentHour() + (Integer.parseInt(shi)))
										: (timePicker.getCurrentHour() + (Integer.parseInt(shi))));
								sbtwo.append(":");
								// Any other fen is added to the picked minute, negative values
								// included; this is what applies the carry traced above.
								sbtwo.append(timePicker.getCurrentMinute() + (Integer.parseInt(fen)) < 10 ? "0"
										+ (timePicker.getCurrentMinute() + (Integer.parseInt(fen)))
										: (timePicker.getCurrentMinute() + (Integer.parseInt(fen)))
										);
							}

							// Overlap check against the hours of day hourItem. The new hour
							// clashes when its start or end falls inside an existing hour, ends
							// included. Against 09:00-10:00, a new 09:30-11:00 clashes because
							// 09:30 lies inside.
							boolean  isTrue =true;
							// 判断时间冲突
							try {
								// An empty lessonList makes get throw; the catch below swallows it
								// and the slot counts as free.
								for(int i = 0 ;i < lessonList.get(hourItem).getCourseItem().size(); i++){
									CourseHoursItem aItem = lessonList.get(hourItem).getCourseItem().get(i); //取出数据中一项
									String s1 = sb.toString();
									String s2 = sbtwo.toString();
									String s3 = aItem.getStartTime();
									String s4 = aItem.getEndTime();

									long start = sdf.parse(s1).getTime();
									long end = sdf.parse(s2).getTime();//毫秒数
									long startold = sdf.parse(s3).getTime();//毫秒数
									long endold = sdf.parse(s4).getTime();//毫秒数

									if(start >= startold && start <= endold){
										isTrue = false;
									}
									if(end >= startold && end <= endold){
										isTrue = false;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Nothing is filled in unless timeLimit has loaded and
							// startTimeBoolean accepts the start; a rejection shows its own toast.
							if(isTrue){
								try {
									if(timeLimit != null && startTimeBoolean(dateFormat.parse(sb.toString()).getTime(),timeLimit.getTimeLimit())){
										startTime.setText(sb);
										edtEndTime.setText(sbtwo);
										eventTime.setText("时间："+startTime.getText().toString()+"-"+edtEndTime.getText().toString().substring(edtEndTime.getText().toString().length() - 5, edtEndTime.getText().toString().length()));
										// The draft keeps the date as given and the times as
										// unpadded hour:minute; its end is the picked hour plus
										// two.
										addNewHour.setCourseDate(year+"-"+month+"-"+day);
										addNewHour.setStartTime(timePicker
												.getCurrentHour()
												+ ":"
												+ timePicker
												.getCurrentMinute());
										addNewHour.setEndTime((timePicker
												.getCurrentHour() + 2)
												+ ":"
												+ timePicker
												.getCurrentMinute());
										// 只使用第一条时间策略
										if(timeLimit.getStrategy().size() > 0){
											setTimeLimit(dateFormat.parse(sb.toString()).getTime(),timeLimit.getStrategy().get(0)).equals("");
											// The deadline comes from the first strategy only.
											// setTimeLimit returns "" when the start lies outside
											// its window, which leaves the field empty and blocks
											// confirm.
											optoTime.setText(setTimeLimit(dateFormat.parse(sb.toString()).getTime(),timeLimit.getStrategy().get(0)));
											addNewHour.setUpToTime(setTimeLimit(dateFormat.parse(sb.toString()).getTime(),timeLimit.getStrategy().get(0)));
										}

									}

								} catch (ParseException e) {
									e.printStackTrace();
								}
							}else{
								// Shown when the new hour overlaps an existing one on that day.
								ToastUtil.ToastMsgShort(mContext, "课时重复");
							}
						}else{
							// Shown when the end would run past midnight by the rules above.
							ToastUtil.ToastMsgShort(mContext, "课时超出了当天的范围");
						}
						dialog.cancel();
					}
				});

				final Dialog dialog = builder.create();
				dialog.show();

			}
		});

		// 选择时间
		optoTime.setOnClickListener(new View.OnClickListener() {

			// Picker for the enrolment deadline on the same date. Its start hour comes from the
			// current deadline text, or from now.
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final View view = View.inflate(mContext, R.layout.time_dialog,
						null);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				builder.setView(view);

				String dateStr = optoTime.getText().toString();
				Calendar calendar = Calendar.getInstance();
				if (!BeanUtils.isEmptyJson(dateStr)) {
					try {
						calendar.setTimeInMillis(dateFormat.parse(dateStr)
								.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					calendar.setTimeInMillis(System.currentTimeMillis());
				}
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(12);
				int inType =optoTime.getInputType();
				optoTime.setInputType(InputType.TYPE_NULL);
				optoTime.setInputType(inType);
				builder.setTitle("选取报名截止时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(year+"-"+month+"-"+day);
						sb.append(" ");
						// Hour and minute are appended unpadded; dateFormat still parses the
						// result when it is compared below.
						sb.append(timePicker.getCurrentHour());
						sb.append(":");
						sb
						.append(timePicker.getCurrentMinute());
						try {
							// Only a deadline earlier than the one already set is taken. If the
							// current text is empty, parsing it throws, the catch swallows it and
							// nothing changes.
							if(dateFormat.parse(sb.toString()).getTime()
									<dateFormat
									.parse(optoTime.getText().toString()).getTime()	){
								optoTime.setText(sb);
								addNewHour.setUpToTime(sb.toString());
							}else{
								ToastUtil.ToastMsgShort(mContext, "截止报名时间不能小于"+optoTime.getText().toString());
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						dialog.cancel();
					}
				});
				final Dialog dialog = builder.create();
				dialog.show();
			}
		});
		// The editor goes into courseNewView, which the close handler clears.
		courseNewView.addView(view);
	}
	// 根据课程id获取课时数据中的每月课时安排
	private void getCourseHours(String courseId, final String year, final String month) {
		// Fetches the course hours for one month. The signature covers APP_VERIFY + courseId +
		// year + month, in that order. On success the list is replaced, the grid rebuilt and the
		// selected day shown again; on any response the progress dialog closes.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String temp = APP_VERIFY + courseId+year+month;
			String summary = DigestUtils.md5Hex(temp);
			params.put("credential", credential);
			params.put("courseId", courseId);
			params.put("year", year);
			params.put("month", month);
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/course/getCalendarMonth", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							// The list is reset before parsing, so a month with no data leaves it
							// empty. The grid is rebuilt only when data is present.
							lessonList = new ArrayList<CourseHours>();
							if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
								lessonList = gson.fromJson(jsonObj.getString("data"),
										new TypeToken<List<CourseHours>>() {
								}.getType());
								// CelanderOncreate has to run before dian(), because dian reads
								// the new calV for the selected cell.
								CelanderOncreate();
								dian();
							}
						} else {
							ToastUtil.ToastMsgShort(CourseDetailsActivity.this,jsonObj.getString("msg"));
						}

						stopProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(CourseDetailsActivity.this,
							"没有网络,请检查网络设置");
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
	 * Builds and shows the booking dialog for one hour, returning the fresh coupon at once, before
	 * any choice is made. Confirming cancels the dialog and books with the hour id, the coupon
	 * field's id and the chosen payType.
	 */
	private Coupon Payment(final Context context,final TextView go, final CourseHoursItem item,
			final String perice, final String name,final String type) {
		coupon = new Coupon();
		// Each opening starts over with Alipay selected and no coupon, so a previous dialog's
		// choices do not carry over.
		coupon.setIspay("ALIPAY");
		payType = "ALIPAY";
		coupon.setTicketNumber("");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = View.inflate(context, R.layout.payment_dialog, null);
		TextView periceTxv = (TextView) view.findViewById(R.id.perice);
		periceTxv.setText(perice);
		TextView nameTxv = (TextView) view.findViewById(R.id.name);
		nameTxv.setText(name);
		LinearLayout youhuill = (LinearLayout) view
				.findViewById(R.id.youhuill);
		// Assigned to the field so handler case 0 can write the chosen coupon's amount into this
		// dialog.
		youhuiTxv = (TextView) view.findViewById(R.id.youhuiMoney);
		final ImageView zhifubao = (ImageView) view.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();

		// 选择优惠
		youhuill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The coupon screen gets the order type and the course price as useMinMoney.
				Intent intent = new Intent(context, CouponActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("useMinMoney", course.getPrice());
				startActivity(intent);
			}
		});

		// 关闭支付框
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		//确定支付
		commmentGO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// coupon.getId() is read at click time, so a coupon delivered through the handler
				// before confirming is used.
				appoint(go,item.getId(),coupon.getId(), payType);
			}
		});
		// 支付宝支付
		zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switches the pay method and swaps both icons to mark the selection; the WeChat
				// handler below does the reverse.
				payType = "ALIPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);
			}
		});
		// 微信支付
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payType = "WXPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hui);
				weixin.setImageResource(R.drawable.weixin_hong);
			}
		});

		dialog.show();
		return coupon;
	}


	/**
	 * Sends a new hour as one JSON string built from CourseHoursItem, signed over APP_VERIFY + a
	 * fresh timestamp. courseId comes from the course detail response, so that must have loaded
	 * first.
	 */
	private void publishCourseItem(String courseDate, String startTime
			,String edtEndTime,String optoTime) {

		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			CourseHoursItem data = new CourseHoursItem();
			data.setCourseId(courseId);
			data.setCourseDate(courseDate);
			data.setStartTime(startTime);
			data.setEndTime(edtEndTime);
			data.setUpToTime(optoTime);
			String str = gson.toJson(data);
			String timeStamp = StringUtils.getTimeStamp();
			String temp = APP_VERIFY + timeStamp;
			String summary = DigestUtils.md5Hex(temp);
			params.put("jsonStr", str);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/course/publishCourseItem", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							// Reloads the month and redraws the grid at once. The redraw uses the
							// list still in memory; the reload rebuilds it again when the new data
							// arrives.
							getCourseHours(id, year, month);
							addGridView();
							calV = new CalendarAdapter(mContext, getResources(), jumpMonth,
									jumpYear, year_c, month_c, day_c,lessonList);
							gridView.setAdapter(calV);
							addTextToTopTextView(topText);
							ToastUtil.ToastMsgShort(mContext, "添加课时成功");
						} else {
							ToastUtil.ToastMsgShort(CourseDetailsActivity.this,jsonObj.getString("msg"));
						}
						stopProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(CourseDetailsActivity.this,
							"没有网络,请检查网络设置");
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
	 * Likes the course. Signed over APP_VERIFY + credential + timestamp, with object type "1"
	 * marking a course.
	 */
	private void Praise() {
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String temp = APP_VERIFY + credential + timeStamp;
			String summary = DigestUtils.md5Hex(temp);

			params.put("credential", credential);
			params.put("timeStamp", timeStamp);
			params.put("objectId", course.getId());
			params.put("objectType", "1");// 对象类型 1:课程
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/course/savePraise", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							// The local state, the icon and the counter update without a reload.
							// The count is parsed from the shown text, so non-numeric text makes
							// parseInt throw after the icon has already changed.
							course.setIsPraise("1");
							zanImage.setImageResource(R.drawable.iconfont_xihuan);
							collectCount.setText(Integer.parseInt(collectCount.getText().toString())+1+"");
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {

					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext,
							"没有网络,请检查网络设置");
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
	 * Mirror of Praise: removes the like and lowers the shown count by one.
	 */
	private void DeletePraise() {
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String temp = APP_VERIFY + credential + timeStamp;
			String summary = DigestUtils.md5Hex(temp);

			params.put("credential", credential);
			params.put("timeStamp", timeStamp);
			params.put("objectId", course.getId());
			params.put("objectType", "1");// 对象类型 1:课程
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/course/deletePraise", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {

							course.setIsPraise("0");
							zanImage.setImageResource(R.drawable.iconfont_xihuabai);
							collectCount.setText(Integer.parseInt(collectCount.getText().toString())-1+"");
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {

					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext,
							"没有网络,请检查网络设置");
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
	 * Deletes the whole course. Signed over APP_VERIFY + course id; on success this screen closes.
	 */
	private void RemoveCourse() {
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();

			String temp = APP_VERIFY + course.getId();
			String summary = DigestUtils.md5Hex(temp);

			params.put("id", course.getId());
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/course/removeCourse", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							finish();
						} else {
							ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
						}
					} catch (Exception e) {

					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext,
							"没有网络,请检查网络设置");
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
	 * Deletes one hour. Signed over APP_VERIFY + the hour id.
	 */
	private void RemoveCourseItem(String id) {
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String temp = APP_VERIFY + id;
			String summary = DigestUtils.md5Hex(temp);

			params.put("id", id);
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/course/removeCourseItem", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							// The parameter id hides the field, so the course id is read through
							// CourseDetailsActivity.this.
							getCourseHours(CourseDetailsActivity.this.id, year, month);
							addGridView();
							calV = new CalendarAdapter(mContext, getResources(), jumpMonth,
									jumpYear, year_c, month_c, day_c,lessonList);
							gridView.setAdapter(calV);
							addTextToTopTextView(topText);
						} else {
							ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
						}
					} catch (Exception e) {

					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext,
							"没有网络,请检查网络设置");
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
	 *获得老师的评论列表
	 */
	private void GetCommentList() {
		// Loads comments on this course, page pageNo. The signed text is APP_VERIFY followed by
		// the digit 1, while object id and page go unsigned. Results are appended to addPinglunLL
		// without clearing, so each further call adds its rows again.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String temp = APP_VERIFY + 1;
			String summary = DigestUtils.md5Hex(temp);
			params.put("objectType", "1");
			params.put("objectId", id);
			params.put("pageNo", pageNo + "");
			params.put("summary", summary);
			HttpUtil.post("http://www.coursehub.example/wechapi/comment/commentList", params,
					new JsonHttpResponseHandler() {

						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									comment = gson.fromJson(jsonObj.getString("data"),
											new TypeToken<List<CommentNew>>() {
											}.getType());
									// One view per comment, in server order.
									for (int i = 0; i < comment.size(); i++) {
										addKCView(comment.get(i));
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
							super.onFailure(throwable, jsonObj);
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one comment row and appends it to addPinglunLL.
	 */
	private void addKCView(CommentNew comment) {

		View view = LayoutInflater.from(this)
				.inflate(R.layout.item_addview_pinglun, null);
		ImageView img_banner = (ImageView) view.findViewById(R.id.img_banner);
		ImageView xing1 = (ImageView) view.findViewById(R.id.xing1);
		ImageView xing2 = (ImageView) view.findViewById(R.id.xing2);
		ImageView xing3 = (ImageView) view.findViewById(R.id.xing3);
		ImageView xing4 = (ImageView) view.findViewById(R.id.xing4);
		ImageView xing5 = (ImageView) view.findViewById(R.id.xing5);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);

		ImageUntil.loadHeadImage(mContext, comment.getHeadImageUrl(), img_banner);
		// The average score drives the five row stars through setPingFenHui.
		ImageUntil.setPingFenHui(xing1, xing2, xing3, xing4, xing5, comment.getAvgScore());
		name.setText(comment.getTrueName());
		time.setText(comment.getCreateTime());
		title.setText(comment.getName());
		content.setText(comment.getContent());

		addPinglunLL.addView(view);
	}

	/**
	 *获取时间策略
	 */
	private void GetTimeStrategy() {
		// Loads the booking time window and the deadline strategies into timeLimit, signed over
		// APP_VERIFY + timestamp. Failure only shows a toast and leaves timeLimit null.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String temp = APP_VERIFY + timeStamp;
			String summary = DigestUtils.md5Hex(temp);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.coursehub.example/wechapi/demand/getTimeStrategy", params,
					new JsonHttpResponseHandler() {

						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									JSONObject dateJson = jsonObj
											.getJSONObject("data");
									timeLimit = gson.fromJson(jsonObj.getString("data"),
											new TypeToken<TimeLimit>() {
											}.getType());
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
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断该起始时间是否在范围之内
	private boolean startTimeBoolean(long time, String timeLimit){
		// Checks a start time against a window text of two comma-separated parts, both counting
		// hours from now. "<A,>B" needs the start at least A hours and under B hours ahead: with
		// "<2,>48", 1 hour ahead and 48 hours ahead both fail. "<A,B)" fails only when the start
		// is more than B hours ahead. A first part without "<" accepts any time, and the text
		// needs a second part whenever the first has "<".
		String[] str = timeLimit.split(",");
		if(str[0].contains("<")){
			str[0] = str[0].replace("<", "");
			// Hours become milliseconds so they compare directly with the start minus
			// System.currentTimeMillis().
			long times = Integer.parseInt(str[0])*60*60*1000;
			if(time-System.currentTimeMillis()<times ){
				ToastUtil.ToastMsgShort(mContext, "开始时间不能小于现在时间"+str[0]+"小时");
				return false;
			}
			if(str[1].contains(">")){
				str[1] = str[1].replace(">", "");
				long times2 = Integer.parseInt(str[1])*60*60*1000;
				if(time-System.currentTimeMillis()>= times2){
					ToastUtil.ToastMsgShort(mContext, "开始时间不能大于等于现在时间"+str[1]+"小时");
					return false;
				}
			}else if(str[1].contains(")")){
				str[1] = str[1].replace(")", "");
				long times2 = Integer.parseInt(str[1])*60*60*1000;
				if(time-System.currentTimeMillis()> times&& time-System.currentTimeMillis()> times2){
					ToastUtil.ToastMsgShort(mContext, "开始时间不能大于现在时间"+str[1]+"小时");
					return false;
				}
			}
		}
		return true;
	}

	// 获取报名截止时间
	private String setTimeLimit(long time, Strategy strategy){
		// Derives the enrolment deadline: the start minus strategy.timeValue minutes, formatted
		// with dateFormat. It uses the same window text as startTimeBoolean, read from the
		// timeLimit field. For "<A,>B" the start must lie strictly between A and B hours ahead;
		// for "<A,B)" it may equal B. Otherwise the result is "".
		String[] str = timeLimit.getTimeLimit().split(",");
		if(str[0].contains("<")){
			str[0] = str[0].replace("<", "");
			long times = Integer.parseInt(str[0])*60*60*1000;
			if(str[1].contains(">")){
				str[1] = str[1].replace(">", "");
				long times2 = Integer.parseInt(str[1])*60*60*1000;
				if(time-System.currentTimeMillis()> times&& time-System.currentTimeMillis()< times2){
					Calendar currC = Calendar.getInstance();
					currC.setTimeInMillis(time);
					// With timeValue "120", a start at 10:00 gives a deadline of 08:00 on the same
					// day, and a move across midnight carries to the previous date.
					currC.add(Calendar.MINUTE, -Integer.parseInt(strategy.timeValue));//减少分钟
					return dateFormat.format(new java.util.Date(currC.getTimeInMillis()));
				}
			}else if(str[1].contains(")")){
				str[1] = str[1].replace(")", "");
				long times2 = Integer.parseInt(str[1])*60*60*1000;
				if(time-System.currentTimeMillis()> times&& time-System.currentTimeMillis()<= times2){
					Calendar currC = Calendar.getInstance();
					currC.setTimeInMillis(time);
					currC.add(Calendar.MINUTE, -Integer.parseInt(strategy.timeValue));//减少分钟
					return dateFormat.format(new java.util.Date(currC.getTimeInMillis()));
				}
			}
		}
		return "";
	}

	/**
	 * Confirms payment for an existing order, signed over APP_VERIFY + orderId. On success it
	 * reloads both the course detail and the shown month so badges and counts refresh.
	 */
	private void appoint(String orderId){
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String temp = APP_VERIFY + orderId;
			String summary = DigestUtils.md5Hex(temp);
			params.put("orderId", orderId);
			params.put("summary", summary);

			HttpUtil.get("http://www.coursehub.example/wechapi/account/confirmPayment", params,
					new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							startProgressDialog("");
							courseDetails();
							getCourseHours(id, year, month);
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext,
							"没有网络,请检查网络设置");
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
	// 刷新后重新显示之前选中日期的课时
	private void dian() {

		// Does nothing until a cell has been tapped. Otherwise it repeats the tap logic of
		// addGridView's click listener on isposition, against the newly built adapter and
		// lessonList. The day is zero-padded the same way before matching, and hourItem is set
		// again.
		if(-1 != isposition){

			calV.getStartPositon();
			calV.getEndPosition();

			scheduleDay = calV.getDateByClickItem(isposition).split("\\.")[0];
			scheduleYear = calV.getShowYear();
			scheduleMonth = calV.getShowMonth(isposition);
			ruzhuTime = scheduleMonth+ "月"
					+ scheduleDay + "日";
			final String day ;
			if(Integer.parseInt(scheduleDay)<10){
				day = "0"+Integer.parseInt(scheduleDay);
			}else{
				day = scheduleDay;
			}
			lidianTime = scheduleYear + "-" + scheduleMonth + "-"
					+ scheduleDay;
			final String lidianTime2 = scheduleYear + "-" + scheduleMonth + "-"
					+ day;

			// The old rows are cleared first so the rebuilt day is not shown twice.
			addCourseLL.removeAllViews();
			for(int i= 0;i<lessonList.size();i++){
				String date = lessonList.get(i).getDate();
				if(date.equals(lidianTime2)){
					hourItem = i;
					for(int j= 0;j<lessonList.get(i).getCourseItem().size();j++){
						addCourseHoursView(lessonList.get(i).getCourseItem().get(j));
					}
				}
			}
			Intent intent = new Intent();
			if(state.equals("ruzhu")){
				bd.putString("ruzhu", ruzhuTime);  
			}else if(state.equals("lidian")){
				bd.putString("lidian", lidianTime);  
			}

		}

	}
}
