/*
 * Builds the home screen: a looping image banner, shortcut tiles that open list screens, a city
 * and area picker in a popup, and two paged lists of events and courses shown only when a
 * credential is stored. onCreateView binds every view in initView, starts location, then initTitle
 * fetches cities and, when logged in, the two lists. Each network handler later writes into views
 * found by initView, so that order must hold. Login values and the chosen city and area come from
 * preferences in the constructor, are changed by the picker, and are sent with the held
 * coordinates on every list request.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.company.seektrain.R;
import com.company.seektrain.activity.AddSkillActivtiy;
import com.company.seektrain.activity.BannerImageWebViewActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.CourseListActivity;
import com.company.seektrain.activity.DemandListActivity;
import com.company.seektrain.activity.EventDetailsActivityNew;
import com.company.seektrain.activity.EventListActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MentorListActivity;
import com.company.seektrain.activity.MessageActivity;
import com.company.seektrain.activity.MomentActivity;
import com.company.seektrain.activity.SearchActivity;
import com.company.seektrain.activity.TrainerListActivity;
import com.company.seektrain.adapter.HomeCityAreaAdapter;
import com.company.seektrain.bean.Banner;
import com.company.seektrain.bean.City;
import com.company.seektrain.bean.CityArea;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Result;
import com.company.seektrain.bean.SkillS;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes an Activity through a non-default constructor; the no-argument constructor delegates to it
 * with null, and onCreateView replaces the context with the attached activity.
 */
@SuppressLint("ValidFragment")
public class SeekTrainFragement extends Fragment {

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so null
	 * means no dialog is showing.
	 */
	CustomProgressDialog progressDialog = null;
	protected SharePreferenceUtil shareUtils = null;
	

	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;

	private View view = null;

	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * One ImageView per banner entry, filled by createBanner and read by ViewPagerAdapter modulo
	 * its size; it must be non-empty before the adapter is attached.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();;
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2,
			R.drawable.home_banner3 };
	EditText searchET;
	LinearLayout linCoach, linPartner, linCourse, linActivity, linMoment,
			linDemand, linall;

	/**
	 * Down and up coordinates of the latest banner touch, shared by every MyOnTouchListener; a tap
	 * is judged by comparing the two pairs on ACTION_UP.
	 */
	float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	/**
	 * sh is the screen height minus a 113 dp strip and is the swipe-up animation distance; yy is a
	 * quarter of it. Both are set in initView.
	 */
	int sh, yy = 0;
	TextView cityName;
	ImageView cityImage;
	// 返回banner轮播，判断退出流畅
	private boolean fg = true;
	/**
	 * Read from preferences in the constructor; token comes from the same credential key and
	 * decides whether a banner tap opens the web view, and cellPhone is appended to banner target
	 * URLs.
	 */
	private String cellPhone = "", token = "";
	PopupWindow popupWindow = null;
	protected ListView cityListView = null;
	protected ListView areaListView = null;

	protected HomeCityAreaAdapter groupAdapter = null;

	/**
	 * Replaced wholesale by getCitys; showWindow and its click handlers index into it by
	 * cityPosition and by list position.
	 */
	List<City> cityList = new ArrayList<City>();
	/**
	 * Areas of the currently shown city, refilled in place from a City's children; the picker
	 * opens only when both lists are non-empty.
	 */
	List<CityArea> areaList = new ArrayList<CityArea>();
	/**
	 * Full-width, wrap-height params shared by every banner ImageView; built in initView, so
	 * initView must run before createBanner.
	 */
	LinearLayout.LayoutParams mParams;
	protected LinearLayout lin_diss;
	ImageView messageImage, redImage;
	/**
	 * Sent with every list request; cityId and areaId start from preferences and are replaced when
	 * the user picks an area, while credential stays as read at construction.
	 */
	String credential, cityId, areaId;

	/**
	 * Always loads cities; the event and course sections and their separators are hidden unless a
	 * credential is stored, and only then are the two lists fetched. This check reads preferences
	 * directly rather than the credential field.
	 */
	private void initTitle() {
		getCitys();
		if (BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("CREDENTIAL",
				"").toString())) {
			evevntll.setVisibility(View.GONE);
			coursell.setVisibility(View.GONE);
			evevntView1.setVisibility(View.GONE);
			evevntView2.setVisibility(View.GONE);
			courseView1.setVisibility(View.GONE);
			courseView2.setVisibility(View.GONE);

		} else {

			evevntll.setVisibility(View.VISIBLE);
			coursell.setVisibility(View.VISIBLE);
			evevntView1.setVisibility(View.VISIBLE);
			evevntView2.setVisibility(View.VISIBLE);
			courseView1.setVisibility(View.VISIBLE);
			courseView2.setVisibility(View.VISIBLE);
			getEvents();
			getCourses();
		}
	}

	/**
	 * Refreshes the unread-message dot each time the fragment starts, but only for a logged-in
	 * user, because the check sends the credential.
	 */
	@Override
	public void onStart() {
		if (!credential.equals("")) {
			MarkMessage();
		}
		super.onStart();
	}

	private void initView() {
		cityName = (TextView) view.findViewById(R.id.home_page_Area_text);
		// Falls back to the default city name when none is saved.
		cityName.setText((String) SharePreferenceUtil.getParam("CITY_NAME", "上海"));
		cityImage = (ImageView) view.findViewById(R.id.home_page_Area_image);
		messageImage = (ImageView) view.findViewById(R.id.home_message_image);
		redImage = (ImageView) view.findViewById(R.id.home_message_reddian);
		// Without a credential the message icon sends the user to login and finishes the host
		// activity.
		messageImage.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if (credential.equals("")) {
					ToastUtil.ToastMsgShort(getActivity(), "请先登录");
					Intent it = new Intent(getActivity(), LoginActivity.class);
					startActivity(it);
					getActivity().finish();
				} else {
					startActivity(new Intent(getActivity(),
							MessageActivity.class));
				}
			}
		});
		searchET = (EditText) view.findViewById(R.id.home_search_editText);
		searchET.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchET.setCursorVisible(true);// 再次点击显示光标

				} else {
					searchET.setCursorVisible(false);
				}
			}
		});
		// Runs on any editor action: non-empty trimmed text opens search with it and hides the
		// keyboard, and the box is cleared either way. Returning false leaves the default action
		// handling in place.
		searchET.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				String rcontent = searchET.getText().toString().trim();
				if (!rcontent.equals("")) {
					Intent intent = new Intent(mContext, SearchActivity.class);
					intent.putExtra("keywords", rcontent);
					startActivity(intent);

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0); // 强制隐藏键盘

				}
				searchET.setText("");
				return false;
			}
		});
		linMoment = (LinearLayout) view.findViewById(R.id.home_moment);
		 evevntll = (LinearLayout) view.findViewById(R.id.evevnt_ll);
		 coursell = (LinearLayout) view.findViewById(R.id.course_ll);
		evevntView1 = view.findViewById(R.id.evevnt_view1);
		evevntView2 = view.findViewById(R.id.evevnt_view2);
		courseView1 = view.findViewById(R.id.course_view1);
		courseView2 = view.findViewById(R.id.course_view2);
		evevntAddll = (LinearLayout) view
				.findViewById(R.id.home_huanyihuanevevnt_ll);
		courseAddll = (LinearLayout) view
				.findViewById(R.id.home_huanyihuancourse_ll);
		eventAddViewLL = (LinearLayout) view
				.findViewById(R.id.home_event_addview_lin);
		courseAddViewLL = (LinearLayout) view
				.findViewById(R.id.home_course_addview_lin);
		homePageAreaLL = (LinearLayout) view.findViewById(R.id.home_page_Area_ll);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		linCoach = (LinearLayout) view.findViewById(R.id.linCoach);
		linPartner = (LinearLayout) view.findViewById(R.id.linPartner);
		linActivity = (LinearLayout) view.findViewById(R.id.home_searchEvent);
		linCourse = (LinearLayout) view.findViewById(R.id.home_searchCourse);
		linDemand = (LinearLayout) view.findViewById(R.id.home_demand);
		// Each tap asks for the next page; getEvents replaces the shown rows, and an empty page
		// past the first wraps back to page 1. For example, with pages 1 to 3 filled, the third
		// tap asks for page 4, gets no data, and page 1 is loaded again.
		evevntAddll.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				eventPageNo = eventPageNo + 1;
				startProgressDialog("");
				getEvents();
			}
		});
		// Same paging as the event refresh, through coursePageNo and getCourses.
		courseAddll.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				coursePageNo = coursePageNo + 1;
				startProgressDialog("");
				getCourses();
			}
		});
		// Opens the picker only after getCitys has filled both lists; the arrow flips up here and
		// the popup's dismiss listener flips it back down.
		homePageAreaLL.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if(areaList.size()>0 && cityList.size()>0){
					cityName.setText((String) SharePreferenceUtil.getParam(
							"CITY_NAME", "上海"));
					cityImage.setImageResource(R.drawable.home_area_shang);
					showWindow(homePageAreaLL);
				}
				
			}
		});
		linCoach.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						TrainerListActivity.class));
			}
		});
		linPartner.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						MentorListActivity.class));
			}
		});
		linActivity.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), EventListActivity.class));
			}
		});
		linCourse.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						CourseListActivity.class));
			}
		});
		linDemand.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						DemandListActivity.class));
			}
		});
		linMoment.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), MomentActivity.class));
			}
		});
		linall = (LinearLayout) view.findViewById(R.id.linall);
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics mertics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mertics);
		int widthPixels = mertics.widthPixels;
		int ScreenHight = mertics.heightPixels;
		float m = getActivity().getResources().getDisplayMetrics().density;
		// 113 dp converted to pixels with rounding: at density 2.0 that is 226.5, truncated to
		// 226; on a 1920 px tall screen sh becomes 1694 and yy 423.
		int h = (int) ((113.0f * m) + 0.5f);
		yy = (ScreenHight - h) / 4;
		System.out.println("yyyyyyy=" + yy);
		sh = ScreenHight - h;
		RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenHight - h);
		// Banner loading starts here, after mParams is set, because createBanner lays out each
		// image with it.
		initBanner();
	}

	private void radioClick() {
	}

	
	/**
	 * Fetches the published banners with an MD5 summary of the key, parses the data array with
	 * Gson and hands it to createBanner; an empty data field leaves the banner blank. Parse errors
	 * are printed, and the failure path shows a no-network toast.
	 */
	private void initBanner() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			final String summaryKey = "YOUR_SUMMARY_KEY";
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("summary", summary);
			HttpUtil.get(
					"http://api.fitness-app.example/wechapi/banner/getPublishBannerList",
					params, new JsonHttpResponseHandler() {

						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (!BeanUtils.isEmptyJson(jsonObj
										.getString("data"))) {
									List<Banner> bannerList = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<List<Banner>>() {
											}.getType());

									createBanner(bannerList);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						public void onFailure(Throwable arg0, JSONObject jsonObj) {

							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							super.onFailure(arg0, jsonObj);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e1) {
		}
	}

	/**
	 * Starts at a position that is a multiple of the list size, so the first page shows item 0:
	 * with 4 banners, 1073741823 % 4 is 3 and the position is 1073741820. Needs a non-empty list
	 * and an adapter already built, then schedules the first auto-advance after 3 s.
	 */
	private void initViewPageData(List<Banner> firstBeans) {
		mViewPager.setAdapter(mViewPagerAdapter);
		// 选择好中间位置以便向两边滑动.
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % firstBeans.size());
		mMyHandler.sendEmptyMessageDelayed(0, 3000);

	}

	public void createBanner(List<Banner> firstBeans) {
		// 没有图就不轮播；不到三张时整组重复：相邻的页不能共用一个 ImageView
		if (firstBeans.isEmpty()) {
			return;
		}
		// Copy of the original entries, so the loop repeats the original group rather than the
		// growing list: 1 banner becomes 3 entries, 2 become 4. firstBeans itself is grown in
		// place.
		List<Banner> once = new ArrayList<Banner>(firstBeans);
		while (firstBeans.size() < 3) {
			firstBeans.addAll(once);
		}
		// Each entry gets its own ImageView; only entries with both an image URL and a target URL
		// react to touches.
		for (int i = 0; i < firstBeans.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ScaleType.FIT_XY);
			ImageUntil.loadImage(getActivity(),
					firstBeans.get(i).getBannerImageUrl(), imageView);
			if(!BeanUtils.isEmptyJson(firstBeans.get(i).getBannerImageUrl()) && !BeanUtils.isEmptyJson(firstBeans.get(i).getTargetUrl())){
				imageView.setOnTouchListener(new MyOnTouchListener(
						getActivity(), firstBeans.get(i).getTargetUrl()));	
			}
			mImageList.add(imageView);
		}

		// The adapter is attached 100 ms later on the main thread. Page 5000 is mid-range of the
		// 10000 pages, so with 3 images it starts on the third (5000 % 3 = 2) and can be swiped
		// both ways.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mViewPagerAdapter = new ViewPagerAdapter();
				mViewPager.setAdapter(mViewPagerAdapter);
				int n = Integer.MAX_VALUE / 2 % mImageList.size();
				int i = Integer.MAX_VALUE / 2 - n;
				// 选择好中间位置以便向两边滑动.
				mViewPager.setCurrentItem(5000);
				// First auto-advance after 1 s, after which mMyHandler reschedules itself every 3
				// s.
				mMyHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}, 100);
	}

	/**
	 * Each message moves one page forward and posts the next message, a self-sustaining loop that
	 * runs while fg is true; onDestroyView removes pending messages to end it.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (fg) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				mMyHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	};

	@SuppressLint("NewApi")
	class MyOnTouchListener implements OnTouchListener {
		private Context mContext;
		private String url;

		public MyOnTouchListener(Context context, String url) {
			mContext = context;
			this.url = url;
		}

		/**
		 * Returns true for every event so the image keeps receiving the gesture through ACTION_UP.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = event.getX(); // 开始位置
				y1 = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				x2 = event.getX(); // 结束位置
				y2 = event.getY();

				// The vertical checks come first, so a diagonal move over 50 px on both axes
				// counts as vertical. An upward swipe builds a 500 ms translate animation of sh
				// pixels; the other swipe branches do nothing.
				if (y1 - y2 > 50) {
					Animation translateAnimation = new TranslateAnimation(
							0, 0, 0, -sh);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
				} else if (y2 - y1 > 50) {

				} else if (x1 - x2 > 50) {
				} else if (x2 - x1 > 50) {
				} else if (x2 == x1 && y1 == y2) {
					Intent intent = new Intent();
					// With a stored credential the target URL opens in the web view with the phone
					// number appended, joined with & when it already has a query, so page?id=5
					// becomes page?id=5&cellphone= plus the number. Without a credential the tap
					// opens login.
					if (!BeanUtils.isEmptyJson(token)) {
						intent.setClass(mContext,
								BannerImageWebViewActivity.class);
						String mbURL;
						if (url.contains("?")) {
							mbURL = url + "&cellphone=" + cellPhone;
						} else {
							mbURL = url + "?cellphone=" + cellPhone;
						}
						intent.putExtra("url", mbURL);
					} else {
						intent.setClass(mContext, LoginActivity.class);
					}
					mContext.startActivity(intent);
				}
			}
			return true;
		}
	}

	/**
	 * Presents 10000 pages over the few views in mImageList, mapping position p to image p % size,
	 * so the banner looks endless in both directions.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 10000;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * destroyItem leaves views attached, so a reused view is detached from its old parent
		 * before being added, since a view can have only one parent.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 位置对图片数取模实现循环轮播
			if (mImageList.get(position % mImageList.size()).getParent() != null) {
				((ViewGroup) mImageList.get(position % mImageList.size())
						.getParent()).removeView(mImageList.get(position
						% mImageList.size()));
			}
			container.addView(mImageList.get(position % mImageList.size()));
			return mImageList.get(position % mImageList.size());
		}
	}

	public void ScrollToY(final int Ty) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

			}
		}, 1);

	}

	/**
	 * Inflates one event row, fills it from the bean and appends it to eventAddViewLL; tapping the
	 * row opens event details with the event id. Callers clear the container first, so each call
	 * adds one row to the current page.
	 */
	private void addEventHomeView(final Event event) {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = factory.inflate(R.layout.activity_home_event_addview, null);
		view.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", event.getId());
				intent.setClass(mContext, EventDetailsActivityNew.class);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		});

		ImageView img_banner = (ImageView) view.findViewById(R.id.img_banner);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView timeTxv = (TextView) view.findViewById(R.id.timeTxv);
		TextView juliTxv = (TextView) view.findViewById(R.id.juliTxv);
		TextView membername = (TextView) view.findViewById(R.id.membername);
		TextView priceTxv = (TextView) view.findViewById(R.id.priceTxv);
		TextView joinEnterTxv = (TextView) view.findViewById(R.id.joinEnterTxv);
		TextView age = (TextView) view.findViewById(R.id.event_addview_);
		LinearLayout sexll = (LinearLayout) view.findViewById(R.id.sex_ll);
		ImageView sex = (ImageView) view.findViewById(R.id.sex_image);
		ImageView jiaoImage = (ImageView) view.findViewById(R.id.jiao_image);
		ImageView peiImage = (ImageView) view.findViewById(R.id.pei_image);
		ImageView shimingImage = (ImageView) view
				.findViewById(R.id.shiming_image);
		ImageView renqiImage = (ImageView) view.findViewById(R.id.renqi_image);
		
		ImageView qianImage = (ImageView) view.findViewById(R.id.qian_image);
		TextView sikllText = (TextView) view.findViewById(R.id.sikll_text);
		TextView status = (TextView) view.findViewById(R.id.status);
		TextView introduction = (TextView) view.findViewById(R.id.introduction);

		if (!BeanUtils.isEmptyJson(event.getHeadImageUrl())) {
			ImageUntil.loadImage(mContext, event.getHeadImageUrl(), img_banner);
		} else {
			img_banner.setImageResource(R.drawable.bg_s);
		}
		tv_title.setText(event.getName());
		membername.setText(event.getNickName());
		sikllText.setText(event.getSkillName());
		introduction.setText("活动介绍：" + event.getIntroduction());
		try {
			// Start and end must match sdf; on a parse failure the time line keeps its layout
			// text. The start shows month, day and time, the end only the time.
			Date startDate = sdf.parse(event.getStartTime());
			Date endDate = sdf.parse(event.getEndTime());
			timeTxv.setText("活动时间：" + sdf1.format(startDate) + " - "
					+ sdf2.format(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A substring check, so a role value holding both digits, such as 23, shows both badges.
		if (event.getRoleType().contains("2")) {
			peiImage.setVisibility(View.VISIBLE);
		} else {
			peiImage.setVisibility(View.GONE);
		}
		
		
		if (event.getRoleType().contains("3")) {
			jiaoImage.setVisibility(View.VISIBLE);
		} else {
			jiaoImage.setVisibility(View.GONE);
		}
		
		if (event.getRealNameAuthentication().equals("2")) {
			shimingImage.setVisibility(View.VISIBLE);
		} else {
			shimingImage.setVisibility(View.GONE);
		}
		if (event.getIsHot().equals("1")) {
			renqiImage.setVisibility(View.VISIBLE);
		} else {
			renqiImage.setVisibility(View.GONE);
		}
		if (event.getIsSign().equals("1")) {
			qianImage.setVisibility(View.VISIBLE);
		} else {
			qianImage.setVisibility(View.GONE);
		}

		// The price is parsed with no empty fallback, so it must be numeric text or the call
		// throws; the course row substitutes 0 for an empty price.
		priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble(event.getPrice()))
				+ "/人");
		// Any value other than the exact male string gets the female styling, including an empty
		// one.
		if (event.getSex().equals("男")) {
			sexll.setBackgroundResource(R.drawable.shape_blue);
			sex.setImageResource(R.drawable.iconfont_nanxing);
			age.setText(event.getAge() + "岁");
			age.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
		} else {
			sexll.setBackgroundResource(R.drawable.shape_red);
			sex.setImageResource(R.drawable.iconfont_nvxing);
			age.setText(event.getAge() + "岁");
			age.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
		}

		// Distance in metres, empty read as 0, and it must be integer text. Below 1000 it prints
		// as metres; otherwise it is rounded to one decimal km: 12345 gives 123.45, rounds to 123,
		// then 12.3km. 99960 rounds to 100.0 and prints >99km, while 99940 gives 99.9km.
		int distance = Integer.parseInt(BeanUtils.isEmptyJson(event.getJuli()) ? "0"
				: event.getJuli());
		String juli = "";
		if (distance < 1000) {
			juli = distance + "m";
		} else {
			double dist = Math.round(distance / 100.0) / 10.0;
			if (dist > 99) {
				juli = ">99km";
			} else {
				juli = dist + "km";
			}
		}
		
		// Codes 1 and 2 share one label, as do 8 and 9; any code outside 1 to 11 leaves the status
		// view as the layout has it.
		if (event.getStatus().equals("1")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
			status.setText("报名中");
			status.setTextColor(mContext.getResources().getColor(
					R.color.zhaungtai_green));
		} else if (event.getStatus().equals("2")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
			status.setText("报名中");
			status.setTextColor(mContext.getResources().getColor(
					R.color.zhaungtai_green));
		} else if (event.getStatus().equals("3")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
			status.setText("已报满");
			status.setTextColor(mContext.getResources().getColor(
					R.color.zhaungtai_red));
		} else if (event.getStatus().equals("4")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
			status.setText("进行中");
			status.setTextColor(mContext.getResources().getColor(
					R.color.zhaungtai_zong));
		} else if (event.getStatus().equals("5")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
			status.setText("待支付");
			status.setTextColor(mContext
					.getResources().getColor(R.color.xb_nan));
		} else if (event.getStatus().equals("6")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
			status.setText("待评价");
			status.setTextColor(mContext
					.getResources().getColor(R.color.xb_nan));
		} else if (event.getStatus().equals("7")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			status.setText("已评价");
			status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
		} else if (event.getStatus().equals("8")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			status.setText("已失效");
			status.setTextColor(mContext
					.getResources().getColor(R.color.zhaungtai_gry));
		} else if (event.getStatus().equals("9")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			status.setText("已失效");
			status.setTextColor(mContext
					.getResources().getColor(R.color.zhaungtai_gry));
		} else if (event.getStatus().equals("10")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
			status.setText("待确认");
			status.setTextColor(mContext
					.getResources().getColor(R.color.xb_nan));
		} else if (event.getStatus().equals("11")) {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
			status.setText("已购买");
			status.setTextColor(mContext
					.getResources().getColor(R.color.zhaungtai_yellow));
		}
		juliTxv.setText(juli);
		// Shown as join count over enter count.
		joinEnterTxv.setText(event.getJoinCount() + "/" + event.getEnterCount());
		eventAddViewLL.addView(view);
	}

	/**
	 * Course counterpart of addEventHomeView, appending to courseAddViewLL and opening course
	 * details by id; it shows duration and counts instead of event time and status.
	 */
	private void addCourseHomeView(final Course course) {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = factory.inflate(R.layout.activity_home_course_addview, null);
		view.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", course.getId());
				intent.setClass(mContext, CourseDetailsActivity.class);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		});

		ImageView img_banner = (ImageView) view.findViewById(R.id.img_banner);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// The timeTxv view in the course row carries the joined count.
		TextView conutTxv = (TextView) view.findViewById(R.id.timeTxv);
		TextView enterCount = (TextView) view.findViewById(R.id.enterCount);
		TextView juliTxv = (TextView) view.findViewById(R.id.juliTxv);
		TextView membername = (TextView) view.findViewById(R.id.membername);
		TextView priceTxv = (TextView) view.findViewById(R.id.priceTxv);
		TextView age = (TextView) view.findViewById(R.id.event_addview_);
		LinearLayout sexll = (LinearLayout) view
				.findViewById(R.id.sex_ll);
		ImageView sex = (ImageView) view.findViewById(R.id.sex_image);
		ImageView view1 = (ImageView) view
				.findViewById(R.id.biaoqian_jiao);
		ImageView view2 = (ImageView) view
				.findViewById(R.id.biaoqian_pei);
		ImageView shimingImage = (ImageView) view
				.findViewById(R.id.biaoqian_shiming);
		ImageView view3 = (ImageView) view
				.findViewById(R.id.biaoqian_renqi);
		TextView sikllText = (TextView) view.findViewById(R.id.sikll_text);
		TextView coursetime = (TextView) view.findViewById(R.id.coursetime);
		TextView introduction = (TextView) view.findViewById(R.id.introduction);
		Course tBean = course;
		if (!BeanUtils.isEmptyJson(tBean.getHeadImageUrl())) {
			ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(), img_banner);
		} else {
			img_banner.setImageResource(R.drawable.bg_s);
		}
		tv_title.setText(tBean.getName());
		membername.setText(tBean.getNickName());
		sikllText.setText(tBean.getSkillName());
		coursetime.setText("课程时长:" + tBean.getCoursetime());
		introduction.setText("课程介绍" + tBean.getIntroduction());

		if (tBean.getRealNameAuthentication().equals("2")) {
			shimingImage.setVisibility(View.VISIBLE);
		} else {
			shimingImage.setVisibility(View.GONE);
		}

		conutTxv.setText("已参加：" + tBean.getJoinCount() + "人");
		enterCount.setText("每课时：" + tBean.getEnterCount() + "人");
		// An empty price becomes 0 before parsing, so such a course shows decimalFormat(0.0) per
		// person.
		String price = BeanUtils.isEmptyJson(tBean.getPrice()) ? "0" : tBean.getPrice();
		priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble(price))
				+ "/人");
		if (tBean.getSex().equals("男")) {
			sexll.setBackgroundResource(R.drawable.shape_blue);
			sex.setImageResource(R.drawable.iconfont_nanxing);
			age.setText(tBean.getAge() + "岁");
			age.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
		} else {
			sexll.setBackgroundResource(R.drawable.shape_red);
			sex.setImageResource(R.drawable.iconfont_nvxing);
			age.setText(tBean.getAge() + "岁");
			age.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
		}

		// Same metre and kilometre formatting as the event row.
		int distance = Integer.parseInt(BeanUtils.isEmptyJson(tBean.getJuli()) ? "0"
				: tBean.getJuli());
		String juli = "";
		if (distance < 1000) {
			juli = distance + "m";
		} else {
			double dist = Math.round(distance / 100.0) / 10.0;
			if (dist > 99) {
				juli = ">99km";
			} else {
				juli = dist + "km";
			}
		}
		juliTxv.setText(juli);

		courseAddViewLL.addView(view);
	}

	@SuppressLint("InflateParams")
	protected void showWindow(LinearLayout categoryView) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(
				R.layout.activity_pic_popwindow_group_item_view, null);

		cityListView = (ListView) view.findViewById(R.id.groupListView);
		areaListView = (ListView) view.findViewById(R.id.childListView);
		
		lin_diss=(LinearLayout) view.findViewById(R.id.lin_diss);
		String cityid = (String) SharePreferenceUtil.getParam("CITY_ID", "-1");
		// With a saved city, areaList is rebuilt from its children and cityPosition points at it;
		// with none, the first city is highlighted and areaList keeps what getCitys loaded.
		if (!cityid.equals("-1")) {
			groupAdapter = new HomeCityAreaAdapter(mContext, cityList, cityid);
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
			groupAdapter = new HomeCityAreaAdapter(mContext, cityList, cityList
					.get(0).getId());
		}
		cityListView.setAdapter(groupAdapter);
		String areaid = (String) SharePreferenceUtil
				.getParam("AREA_ID", "-1");
		// Without a saved area the first area is highlighted, so areaList must be non-empty here.
		if (!areaid.equals("-1")) {
			groupAdapter = new HomeCityAreaAdapter(mContext, areaid + "",
					areaList);
		} else {
			groupAdapter = new HomeCityAreaAdapter(mContext, areaList.get(0)
					.getId(), areaList);
		}
		areaListView.setAdapter(groupAdapter);
		// -1 for width and height is MATCH_PARENT for both.
		popupWindow = new PopupWindow(view, -1, -1);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
		// A background drawable is set so that outside touches can dismiss the focusable popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService("window");
		int xPos = windowManager.getDefaultDisplay().getWidth() / 3
				- popupWindow.getWidth() / 3;

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// Restores the title from preferences, which an area click has already updated, and
			// flips the arrow back down.
			public void onDismiss() {
				cityName.setText((String) SharePreferenceUtil.getParam(
						"CITY_NAME", "上海"));
				cityImage.setImageResource(R.drawable.home_area);
			}
		});
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			// Changes only the displayed city and its areas; nothing is saved until an area is
			// picked, but cityPosition moves now so the area click saves this city.
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				groupAdapter = new HomeCityAreaAdapter(mContext, cityList,
						cityList.get(position).getId());
				cityListView.setAdapter(groupAdapter);
				areaList.clear();
				for (int i = 0; i < cityList.get(position).getChildren().size(); i++) {
					areaList.add((CityArea) cityList.get(position).getChildren().get(i));
				}
				String areaid = (String) SharePreferenceUtil.getParam("AREA_ID",
						"-1");
				if (!areaid.equals("-1")) {
					groupAdapter = new HomeCityAreaAdapter(mContext, areaid
							+ "", areaList);
				} else {
					groupAdapter = new HomeCityAreaAdapter(mContext, areaList
							.get(0).getId(), areaList);
				}
				areaListView.setAdapter(groupAdapter);
				cityPosition = position;
			}
		});
		areaListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The saved city and area are what the constructor and the title read later.
				SharePreferenceUtil.setParam("CITY_ID", cityList
						.get(cityPosition).getId() + "");
				SharePreferenceUtil.setParam("CITY_NAME", cityList
						.get(cityPosition).getCityName() + "");
				SharePreferenceUtil
				.setParam("AREA_ID", areaList.get(position).getId() + "");
				SharePreferenceUtil.setParam("AREA_NAME",
						areaList.get(position).getAreaName() + "");
				cityId = cityList.get(cityPosition).getId() + "";
				areaId = areaList.get(position).getId() + "";
				// Clears both containers and resets paging so the lists restart at page 1 for the
				// new area.
				if (!credential.equals("")) {
					eventAddViewLL.removeAllViews();
					courseAddViewLL.removeAllViews();
					eventPageNo = 1;
					coursePageNo = 1;
					getEvents();
					getCourses();
				}
				popupWindow.dismiss();
			}
		});
		lin_diss.setOnClickListener(new OnClickListener() {
			public void onClick(android.view.View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAsDropDown(categoryView, 0, 0);
	}

	/**
	 * Static, so every instance shares it; it indexes cityList for the city whose areas are in
	 * areaList.
	 */
	static int cityPosition;

	/**
	 * Posts for the city and area tree; on code 0 it replaces cityList and preloads areaList with
	 * the first city's areas, otherwise it toasts the server message. JSON read errors and request
	 * failures show the same maintenance toast.
	 */
	private void getCitys() {
		try {
			RequestParams params = new RequestParams();
			final String summaryKey = "YOUR_SUMMARY_KEY";
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("summary", summary);
			HttpUtil.post(
					"http://api.fitness-app.example/wechapi/position/getCityAreaTwo",
					params, new JsonHttpResponseHandler() {
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj.get("code").toString().equals("0")) {
									String dataJson=jsonObj.get("data").toString();
									Gson gson=new Gson();
									List<City> citys = gson.fromJson(dataJson.toString(), new TypeToken<ArrayList<City>>() {
											}.getType());
									
									// The list reference is replaced, not refilled, so adapters
									// built earlier keep the old list.
									cityList = citys;
									if (citys != null && citys.size() > 0) {
										areaList.clear();
										for (int i = 0; i < citys.get(0)
												.getChildren().size(); i++) {
											areaList.add((CityArea) citys.get(0)
													.getChildren().get(i));
										}
									}
								} else {
									ToastUtil.ToastMsgLong(mContext,
											jsonObj.get("msg").toString());
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
							}
							super.onSuccess(arg0, jsonObj);
						}

						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
							super.onFailure(arg0, jsonObj);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e1) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
	private LinearLayout eventAddViewLL;
	private LinearLayout courseAddViewLL;
	private LinearLayout homePageAreaLL;

	private View evevntView1;
	private View evevntView2;
	private View courseView1;
	private View courseView2;
	private LinearLayout evevntll;
	private LinearLayout coursell;
	/**
	 * sdf parses server times; sdf1 and sdf2 format the start and the end of an event.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

	private LinearLayout evevntAddll;

	private LinearLayout courseAddll;

	/**
	 * Requests one page of events for the chosen city and area near the held coordinates; the
	 * summary is an MD5 of the key joined with the page number, so it differs per page. With data
	 * it replaces the shown rows; on an empty page beyond the first it resets to page 1 and
	 * requests again.
	 */
	private void getEvents() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			final String summaryKey = "YOUR_SUMMARY_KEY" + eventPageNo;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("cityId",cityId);
			params.put("areaId", areaId);
			params.put("longs", Longitude + "");
			params.put("lats", Latitude + "");
			params.put("pageNo", eventPageNo + "");
			params.put("summary", summary);
			HttpUtil.get(
					"http://api.fitness-app.example/wechapi/event/guessEventList",
					params, new JsonHttpResponseHandler() {

						public void onSuccess(int arg0, JSONObject jsonObj) {
							
							try {
								// The dialog is closed here, in onFailure and in onFinish;
								// stopProgressDialog nulls its field, so the later calls do
								// nothing.
								stopProgressDialog();
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
										List<Event> firstBeans = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<Event>>() {
												}.getType());
										eventAddViewLL.removeAllViews();
										for (int i = 0; i < firstBeans.size(); i++) {
											addEventHomeView(firstBeans.get(i));
										}
										
									} else {
										// Retries at most once per wrap: after the reset the page
										// is 1, and an empty page 1 just leaves the current rows
										// in place.
										if(eventPageNo!=1){
											eventPageNo = 1;
											getEvents();
										}
									}
								} else {
									ToastUtil.ToastMsgShort(getActivity(),
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
							stopProgressDialog();
							ToastUtil.ToastMsgShort(getActivity(), "没有网络,请检查网络设置");

						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}

					});
		} catch (Exception e1) {
		}
	}
	/**
	 * Fallback coordinates sent until MyLocationLister replaces them with a fix.
	 */
	double Latitude = 31.178613;
	double Longitude = 121.502492;
	/**
	 * Current page of each list, starting at 1; advanced by the refresh buttons and reset by the
	 * area picker and by an empty page.
	 */
	private int eventPageNo = 1;
	private int coursePageNo = 1;

	/**
	 * Same request and paging as getEvents against the course endpoint, using coursePageNo and
	 * courseAddViewLL.
	 */
	private void getCourses() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			final String summaryKey = "YOUR_SUMMARY_KEY" + coursePageNo;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("cityId", cityId);
			params.put("areaId", areaId);
			params.put("longs", Longitude + "");
			params.put("lats", Latitude + "");
			params.put("pageNo", coursePageNo + "");
			params.put("summary", summary);
			HttpUtil.get(
					"http://api.fitness-app.example/wechapi/course/guessCourseList",
					params, new JsonHttpResponseHandler() {

						public void onSuccess(int arg0, JSONObject jsonObj) {
				
							try {
								stopProgressDialog();
								if (jsonObj != null
										&& jsonObj.getString("code")
												.equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										List<Course> firstBeans = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<Course>>() {
														}.getType());
										courseAddViewLL.removeAllViews();
										for (int i = 0; i < firstBeans.size(); i++) {
											addCourseHomeView(firstBeans.get(i));
										}
									} else {
										if(coursePageNo!=1){
											coursePageNo=1;
											getCourses();
										}
									}
								} else {
									ToastUtil.ToastMsgShort(getActivity(),
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
							stopProgressDialog();
							ToastUtil.ToastMsgShort(getActivity(), "没有网络,请检查网络设置");

						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}

					});
		} catch (Exception e1) {
		}
	}

	/**
	 * Set by the constructor and again in onCreateView; toasts, dialogs, adapters and row styling
	 * use it, so it must be set before any of them run.
	 */
	private Activity mContext;;
	LocationClient mLocationClient;

	/**
	 * Starts the location client with address and GPS on and a 10 s scan span; the listener stops
	 * the client after its first result, so one fix normally updates the coordinates. Any
	 * exception is ignored, leaving the defaults.
	 */
	protected void InitLocation() {
		try {
			mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
			MyLocationLister mLocationLister = new MyLocationLister();
			mLocationClient.registerLocationListener(mLocationLister);
			;
			LocationClientOption op = new LocationClientOption();
			op.setCoorType("bd09ll"); // 设置百度经纬度坐标系
			op.setIsNeedAddress(true); // 需要返回地址信息
			op.setOpenGps(true); // 使用gps
			op.setScanSpan(10000);
			mLocationClient.setLocOption(op);
			if (!mLocationClient.isStarted())
				mLocationClient.start();

		} catch (Exception e) {
		}
	}

	/**
	 * Creates the dialog only when none exists, so the message is applied only at creation; a
	 * second call while one is showing just calls show again.
	 */
	protected void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	/**
	 * Stores the fix for later list requests; requests already sent keep the values they were
	 * built with.
	 */
	private class MyLocationLister implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			Latitude = location.getLatitude(); // 纬度
			Longitude = location.getLongitude(); // 经度
			if (mLocationClient.isStarted())
				mLocationClient.stop();
		}
	}

	/**
	 * Asks whether unread messages exist, with the summary an MD5 of the key joined with the
	 * credential; a result of 0 hides the red dot and any other value shows it.
	 */
	private void MarkMessage() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			final String summaryKey = "YOUR_SUMMARY_KEY" + credential;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("summary", summary);
			HttpUtil.get(
					"http://api.fitness-app.example/wechapi/message/checkMessage",
					params, new JsonHttpResponseHandler() {
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
										Result count = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<Result>() {
												}.getType());
										if (count.getResult().equals("0")) {
											redImage.setVisibility(View.GONE);
										} else {
											redImage.setVisibility(View.VISIBLE);
										}
									}
								} else {
									ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
								}
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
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
	 * Opens the add-skill screen when the server reports fewer than one skill; a count that is not
	 * integer text throws inside the handler and is caught there.
	 */
	private void getMemberSkillCount() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			final String summaryKey = "YOUR_SUMMARY_KEY" + credential;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("summary", summary);
			HttpUtil.get(
					"http://api.fitness-app.example/wechapi/member/getMemberSkillCount",
					params, new JsonHttpResponseHandler() {
						
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
										SkillS count = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<SkillS>() {
												}.getType());
										if (Integer.parseInt(count.getSkillCount()) < 1) {
											Intent intent = new Intent(
													getActivity(),
													AddSkillActivtiy.class);
											startActivity(intent);
										}
									}
								} else {
									ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
								}
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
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

	public SeekTrainFragement() {
		// 系统重建时走无参构造：同样读登录信息和城市，mContext 在 onCreateView 里取
		this(null);
	}

	/**
	 * Reads all login and location values once; credential and token come from the same key, so
	 * they start equal.
	 */
	public SeekTrainFragement(Activity mContext) {
		this.mContext = mContext;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		cityId = (String) SharePreferenceUtil
				.getParam("CITY_ID", "");
		areaId = (String) SharePreferenceUtil
				.getParam("AREA_ID", "");
		token = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		cellPhone = SharePreferenceUtil.getParam("CELL_PHONE", "").toString();
	}

	/**
	 * mContext is replaced with the attached activity first, and initView must precede
	 * InitLocation and initTitle because the loads started there write into views it binds. The
	 * first list requests use whatever coordinates are held when they are sent.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		view = inflater.inflate(R.layout.seek_train_fagement, null);
		initView();
		InitLocation();
		initTitle();
		// The skill check runs only for a logged-in user, because it sends the credential.
		if (!credential.equals("")) {
			getMemberSkillCount();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// 轮播自己不停地再发消息，页面没了就停下；重建页面时 createBanner 会重新开始
		mMyHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
