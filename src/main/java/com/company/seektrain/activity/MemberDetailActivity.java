/*
 * Shows one member's profile screen, looked up by the "id" extra, and lets the viewer favourite,
 * befriend, blacklist, chat with or share that member. initData starts two independent requests:
 * getMember fills the header, photos, badges, skill grids and the trainer/mentor rating tabs, and
 * getMoment fills the latest-moment card. The field member stays null until the detail response
 * arrives, and most click handlers read it. objectType ("1" trainer/course, "2" mentor/event) and
 * pageNo pick which comment list GetCommentList loads into addView. Every request carries a
 * summary: the hex MD5 of a fixed prefix joined to some of the sent fields.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MemberDetailGridViewAdapter;
import com.company.seektrain.adapter.MemberImageAdapter;
import com.company.seektrain.bean.CommentNew;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.Moment;
import com.company.seektrain.bean.PhotoURL;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, shareUtils, credential, Longitude and Latitude are not declared here, so they come
 * from BaseActivity, whose hooks loadContentView, initView, initData and setListener this class
 * overrides. initView's lookups need the layout set in loadContentView. onClick(View) serves the
 * views registered with this.
 */
public class MemberDetailActivity extends BaseActivity {

	/**
	 * getMember gives it the blue shape when the raw "sex" field is "男" and the red shape
	 * otherwise.
	 */
	LinearLayout sexll;
	/**
	 * A second, separately inflated copy of the same layout. It is never attached to the window
	 * and is only passed to the share popup as its view argument.
	 */
	View view;
	ImageView sexImg;
	TextView courseEventText;
	/**
	 * 教练标
	 */
	ImageView jiaoView;

	/**
	 * 陪练标
	 */
	ImageView peiView;

	/**
	 * 实名标
	 */
	ImageView shimingView;

	/**
	 * 人气标
	 */
	ImageView renqiView;

	/**
	 * 签名标
	 */
	ImageView qianView;

	/**
	 * Closes this screen when tapped.
	 */
	ImageView home;

	/**
	 * Opens the share popup, but only once member has loaded.
	 */
	ImageView share;

	/**
	 * 添加在线咨询
	 */
	TextView chat;

	/**
	 * 教练/陪练详情，TextView text
	 */
	TextView t_txv, m_txv, m_t_3;

	/**
	 * 教练/陪练详情，专业评价标签标题 text
	 */
	TextView tandmBiaoqiantxv;

	/**
	 * 教练/陪练详情，专业评价评分标题 text
	 */
	TextView tandmPingfentxv;
	/**
	 * 教练/陪练详情，专业评价全部评分星星
	 */
	ImageView allxing1View, allxing2View, allxing3View, allxing4View, allxing5View;

	/**
	 * 教练/陪练详情，专业评价部分评分星星
	 */
	ImageView tandmxing1, tandmxing2, tandmxing3, tandmxing4, tandmxing5;

	/**
	 * 教练/陪练详情，专业评价学员标题 text
	 */
	TextView tandmXueyuanTxv;
	/**
	 * 教练/陪练详情，专业评价人数
	 */
	TextView tandmXueyuancontTxv;

	/**
	 * 评论 btn
	 */
	TextView pinglun;

	/**
	 * 教练/陪练详情，专业评价讲师评价标题 text
	 */
	TextView tandmPingjiaTxv;

	/**
	 * 教练/陪练详情，专业评价讲师评价内容 text
	 */
	TextView tandmPingjiaBodyTxv;

	/**
	 * 专业评价专业评价布局控件综合模块
	 */
	RelativeLayout memberDetailRL;

	/**
	 * 专业评价专业评价布局控件教练/陪练模块
	 */
	LinearLayout tandmLL, memberDetailLL;

	/**
	 * 评论列表容器
	 */
	LinearLayout addView;

	/**
	 * Member id from the "id" extra. It is sent as memberId for the detail, comment and moment
	 * requests and as friendId for friend and blacklist requests, and it is compared with the
	 * stored MEMBER_ID.
	 */
	String id;
	/**
	 * Null until getMember gets code "0", then replaced by the parsed detail. Praise,
	 * DeletePraise, AddBlack and deleteBlack write isCollect and isBlack back into it so the next
	 * tap toggles the other way.
	 */
	Member member;
	/**
	 * Replaced whole by each successful comment-list response, for whichever tab is active.
	 */
	List<CommentNew> comment;// 评论

	/**
	 * 头像，个人背景
	 */
	ImageView image, imgBanner, memberBg;

	TextView nikeName, ageTxt, slogan, areaName, cityName;

	ImageView citydian;

	TextView collectCount;

	ImageView collectImage;
	
	/**
	 * 收藏View
	 */
	LinearLayout collectCountll;
	TextView addFriend,addBlack;
	TextView title;
	TextView price;
	RelativeLayout type2rl;
	
	/**
	 * 网格
	 */
	GridView gridView,gridView2;
	HorizontalListView horizontalListView;
	MemberDetailGridViewAdapter gridViewAdapter;

	/**
	 * Skill names split on commas, for example "a,b" gives two grid cells. It is reused for both
	 * the personal skill grid and the trainer/mentor grid.
	 */
	String[] list;
	MemberImageAdapter adapter;
	
	/**
	 * Replaced by the member's photo list when the detail arrives, so the initial empty list only
	 * matters before that.
	 */
	List<PhotoURL> photos = new ArrayList<PhotoURL>();
	
	/**
	 * "1" means trainer comments and the course list screen, "2" means mentor comments and the
	 * event list screen. getMember or the tab listeners set it before each GetCommentList call.
	 */
	String objectType = "1";
	
	/**
	 * Sent as the comment page number. Each tab switch resets it to 1 so the list starts from the
	 * first page.
	 */
	int pageNo = 1;
	
	/**
	 * These views are filled by getMoment when the latest moment is not type "2".
	 */
	TextView momentTitle;
	LinearLayout momentImageLL;
	ImageView image1;
	ImageView image2;
	ImageView image3;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);

		// The "id" extra names the member to show. Every request below is keyed on it.
		id = getExtraByBundle("id");// 接受模特ID

		// An empty credential means not logged in. The click handlers check for "" and send the
		// user to LoginActivity.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();// 获取用户唯一身份标识

		setContentView(R.layout.acitivity_member_detail);
		// The share popup gets this copy, not the displayed content view.
		view = LayoutInflater.from(mContext).inflate(R.layout.acitivity_member_detail, null);
		// Shows the dialog before initData's requests start. getMember opens it again, and each
		// response callback stops it.
		startProgressDialog("");
	}

	@Override
	protected void initView() {
		type2rl = (RelativeLayout) findViewById(R.id.type2_rl);
		image = (ImageView) findViewById(R.id.imageView1);
		title = (TextView) findViewById(R.id.textView1);
		price = (TextView) findViewById(R.id.textView_price);
		memberDetailLL = (LinearLayout) findViewById(R.id.member_detail_ll);
		memberDetailRL = (RelativeLayout) findViewById(R.id.member_detail_rl);
		// Both rating blocks start hidden. A successful getMember shows memberDetailLL and shows
		// memberDetailRL unless the stored MEMBER_ID equals id.
		memberDetailLL.setVisibility(View.GONE);
		memberDetailRL.setVisibility(View.GONE);
		memberBg = (ImageView) findViewById(R.id.member_bg);
		tandmLL = (LinearLayout) findViewById(R.id.tandm_ll);
		courseEventText = (TextView) findViewById(R.id.course_event_text);
		t_txv = (TextView) findViewById(R.id.t_text);
		m_txv = (TextView) findViewById(R.id.m_text);
		m_t_3 = (TextView) findViewById(R.id.m_t_3);
		tandmBiaoqiantxv = (TextView) findViewById(R.id.tandm_biaoqian_text);
		tandmPingfentxv = (TextView) findViewById(R.id.tandm_pingfen_text);
		tandmxing1 = (ImageView) findViewById(R.id.tandmxing1);
		tandmxing2 = (ImageView) findViewById(R.id.tandmxing2);
		tandmxing3 = (ImageView) findViewById(R.id.tandmxing3);
		tandmxing4 = (ImageView) findViewById(R.id.tandmxing4);
		tandmxing5 = (ImageView) findViewById(R.id.tandmxing5);
		
		tandmXueyuanTxv = (TextView) findViewById(R.id.tandm_xueyuan_text);
		tandmXueyuancontTxv = (TextView) findViewById(R.id.tandm_xueyuanCount_text);
				
		pinglun = (TextView) findViewById(R.id.pinglun);

		tandmPingjiaTxv = (TextView) findViewById(R.id.tandm_pingjia_text);
		tandmPingjiaBodyTxv = (TextView) findViewById(R.id.tandm_pingjiabody_text);
		allxing1View = (ImageView) findViewById(R.id.all_xing1);
		allxing2View = (ImageView) findViewById(R.id.all_xing2);
		allxing3View = (ImageView) findViewById(R.id.all_xing3);
		allxing4View = (ImageView) findViewById(R.id.all_xing4);
		allxing5View = (ImageView) findViewById(R.id.all_xing5);
		/**
		 * 图标
		 */
		jiaoView = (ImageView) findViewById(R.id.biaoqian_jiao);// 教练标
		peiView = (ImageView) findViewById(R.id.biaoqian_pei);// 陪练标
		shimingView = (ImageView) findViewById(R.id.biaoqian_shiming);// 实名标
		renqiView = (ImageView) findViewById(R.id.biaoqian_renqi);// 人气标
		qianView = (ImageView) findViewById(R.id.biaoqian_qian);// 签名标

		imgBanner = (ImageView) findViewById(R.id.img_banner);
		sexImg = (ImageView) findViewById(R.id.sex_image);
		nikeName = (TextView) findViewById(R.id.nickName);// 昵称
		ageTxt = (TextView) findViewById(R.id.age_text);// 年龄
		slogan = (TextView) findViewById(R.id.Slogan);// 个人标语

		cityName = (TextView) findViewById(R.id.cityName);
		citydian = (ImageView) findViewById(R.id.citydian);
		areaName = (TextView) findViewById(R.id.areaName);// 城区名
		collectCount = (TextView) findViewById(R.id.collectCount);// 关注人数
		collectImage = (ImageView) findViewById(R.id.collect_image);

		sexll = (LinearLayout) findViewById(R.id.sex_ll);
		collectCountll = (LinearLayout) findViewById(R.id.collectCountll);
		
		home = (ImageView) findViewById(R.id.home);
		share = (ImageView) findViewById(R.id.share);
		gridView = (GridView) findViewById(R.id.member_detail_gridview);
		gridView2 = (GridView) findViewById(R.id.member_detail_gridview2);

		addView = (LinearLayout) findViewById(R.id.add_kecheng_view);
		horizontalListView = (HorizontalListView) findViewById(R.id.member_horizontallistview);

		addBlack = (TextView) findViewById(R.id.addblack);
		addFriend = (TextView) findViewById(R.id.addfriend);
		chat = (TextView) findViewById(R.id.online_chat);
		
		momentTitle = (TextView) findViewById(R.id.moment_title);
    	momentImageLL = (LinearLayout) findViewById(R.id.moment_image_ll);
    	image1 = (ImageView) findViewById(R.id.moment_image1);
    	image2 = (ImageView) findViewById(R.id.moment_image2);
    	image3 = (ImageView) findViewById(R.id.moment_image3);
	}

	@Override
	protected void initData() {

		// Both requests go out back to back and may answer in either order. getMoment only touches
		// the moment card views, so neither response depends on the other.
		getMember();
		getMoment();
		
	}

	@Override
	protected void setListener() {
		// These three views route through the onClick(View) switch by view id.
		addBlack.setOnClickListener(this);
		addFriend.setOnClickListener(this);
		chat.setOnClickListener(this);
		courseEventText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the course list for objectType "1" and the event list otherwise, passing
				// this member's id as "memberId".
				if(objectType.equals("1")){
					Intent course = new Intent(MemberDetailActivity.this, MemberPublishCourseActivityNew.class);
					course.putExtra("memberId", id);
					startActivity(course);
				}else{
					Intent event = new Intent(MemberDetailActivity.this, MemberPublishEventActivityNew.class);
					event.putExtra("memberId", id);
					startActivity(event);
				}
				
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Before the detail response arrives, a tap on share does nothing.
				if (member == null) {
					return;
				}
				String shareUrl = "http://www.fitapp.example/share/mentor/" + id;
				
				// The share title is built from the member's name. The popup also receives the
				// intro, a profile URL ending in id, the head image, credential, the inherited
				// coordinates as strings, the constant "5" and the member id.
				PopupWindowUntilNew.share(mContext, view, "我是"+member.getName()+"，我在找练。", 
						member.getIntroduction(), shareUrl, member.getHeadImageUrl(), credential, Longitude+"", Latitude+"", "5",member.getMemberId());
			}
		});
		
		

		collectCountll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A logged-out user is sent to the login screen and this screen closes.
				if (credential.equals("")) {
					ToastUtil.ToastMsgShort(MemberDetailActivity.this, "请先登录");
					Intent it = new Intent(MemberDetailActivity.this, LoginActivity.class);
					startActivity(it);
					finish();
				} else {
					// Disables the favourite button until Praise or DeletePraise re-enables it in
					// their callbacks, so a second tap cannot start a duplicate request while one
					// is pending.
					collectCountll.setEnabled(false);
					collectCountll.setFocusable(false);
					collectCountll.setFocusableInTouchMode(false);
					// isCollect "0" means not yet favourited, so the tap adds. Any other value
					// removes.
					if (member.getIsCollect().equals("0")) {
						Praise();

					} else {
						DeletePraise();
					}
				}

			}
		});

		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Collects every photo URL of the member for the viewer. The tapped index goes
				// under the key "length" so the viewer can open at that photo.
				Intent intent = new Intent(MemberDetailActivity.this, ViewFlipperActivity.class);
				ArrayList<String> list2 = new ArrayList<String>();
				for (int i = 0; i < member.getMemberPhotoList().size(); i++) {
					list2.add(member.getMemberPhotoList().get(i).getUrl().toString());
				}
				intent.putStringArrayListExtra("photos", list2);
				intent.putExtra("length", position);
				startActivity(intent);
			}
		});

		/**
		 * TextView教练点击事件
		 */
		t_txv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trainer tab: switches objectType to "1" and reloads comments from page 1. It
				// then shows trainer skills, trainer score, student count and trainer intro in the
				// shared rating block.
				objectType = "1";
				courseEventText.setText("课程信息");
				pageNo = 1;
				GetCommentList();
				t_txv.setBackgroundResource(R.drawable.table_member_detail);
				m_txv.setBackgroundResource(R.color.publish_dynamic);
				/* 勾选 */
				list = member.getTrainerSkill().split(",");
				gridViewAdapter = new MemberDetailGridViewAdapter(mContext, list);
				gridView2.setAdapter(gridViewAdapter);

				tandmBiaoqiantxv.setText("课程标签");

				tandmPingfentxv.setText("课程评分");
				// Stars are redrawn only when a trainer score is present. Otherwise they keep what
				// they last showed.
				if (!BeanUtils.isEmptyJson(member.getTrainerScore())) {
					ImageUntil.setPingFenRed(tandmxing1, tandmxing2, tandmxing3, tandmxing4, tandmxing5, member.getTrainerScore());
				}
				
				tandmXueyuanTxv.setVisibility(View.VISIBLE);
				tandmXueyuancontTxv.setVisibility(View.VISIBLE);
				
				tandmXueyuancontTxv.setText(member.getStudentCount()+"人");
				tandmPingjiaTxv.setText("教练简介");
				pinglun.setText("课程评论");
				tandmPingjiaBodyTxv.setText(member.getTrainerIntro());
			}
		});

		/**
		 * TextView陪练点击事件
		 */
		m_txv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mentor tab, the mirror of the trainer tab: objectType "2", mentor skills, mentor
				// score and mentor intro, with the student count row hidden.
				objectType = "2";
				courseEventText.setText("活动信息");
				pageNo = 1;
				GetCommentList();
				m_txv.setBackgroundResource(R.drawable.table_member_detail);
				t_txv.setBackgroundResource(R.color.publish_dynamic);
				/* 勾选 */
				list = member.getMentorSkill().split(",");
				gridViewAdapter = new MemberDetailGridViewAdapter(mContext, list);
				gridView2.setAdapter(gridViewAdapter);

				tandmBiaoqiantxv.setText("活动标签");

				tandmPingfentxv.setText("活动评分");
				if (!BeanUtils.isEmptyJson(member.getMentorScore())) {
					ImageUntil.setPingFenRed(tandmxing1, tandmxing2, tandmxing3, tandmxing4, tandmxing5, member.getMentorScore());
				}
				// The count row is hidden for mentors, though its text is still updated below.
				tandmXueyuanTxv.setVisibility(View.GONE);
				tandmXueyuancontTxv.setVisibility(View.GONE);
				
				tandmXueyuancontTxv.setText(member.getStudentCount()+"人");
				tandmPingjiaTxv.setText("陪练简介");
				pinglun.setText("活动评论");
				tandmPingjiaBodyTxv.setText(member.getMentorIntro());
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Toggles the blacklist: isBlack "0" adds, anything else removes. A logged-out user goes
		// to login instead.
		case R.id.addblack:
			if (credential.equals("")) {
				ToastUtil.ToastMsgShort(MemberDetailActivity.this, "请先登录");
				Intent it = new Intent(MemberDetailActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
			} else {
				if(member.getIsBlack().equals("0")){
					AddBlack();
				}else{
					deleteBlack();
				}
				
			}
			break;
		case R.id.online_chat:
			// Chat needs the loaded member, because its id and name are passed to the chat client.
			if (member == null)
				break;
			if (credential.equals("")) {
				ToastUtil.ToastMsgShort(MemberDetailActivity.this, "请先登录");
				Intent it = new Intent(MemberDetailActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
			}else{
				// Opens a one-to-one RongIM conversation with the member id as target and the
				// member name as title.
				RongIM.getInstance().startPrivateChat(mContext, member.getMemberId(), member.getName());
			}
			break;
		case R.id.addfriend:
			// Sends a friend request for id once logged in. The button text is not changed by the
			// response.
			if (credential.equals("")) {
				ToastUtil.ToastMsgShort(MemberDetailActivity.this, "请先登录");
				Intent it = new Intent(MemberDetailActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
			} else {
				ApplyFriend();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取模特详情
	 */
	private void getMember() {
		// The dialog is stopped in onSuccess, onFailure and onFinish alike.
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			// The summary is the hex MD5 of the fixed prefix followed by the member id. With id
			// "42", the digested input is the prefix followed by "42".
			String summaryKey = "YOUR_SUMMARY_SALT" + id;
			String summary = DigestUtils.md5Hex(summaryKey);
			RequestParams params = new RequestParams();
			params.put("credential", credential);
			params.put("memberId", id);
			params.put("summary", summary);
			HttpUtil.post("http://www.fitapp.example/wechapi/member/getMemberDetail", params, new JsonHttpResponseHandler() {

				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						stopProgressDialog();
						// Code "0" means success. Any other code shows the server's "msg" text.
						if (jsonObj.get("code").toString().equals("0")) {
							// The raw data object is kept so the "sex" field can be read directly
							// below. The same data is also parsed by Gson into Member.
							JSONObject dataJson = jsonObj.getJSONObject("data");
							member = gson.fromJson(jsonObj.getString("data"), new TypeToken<Member>() {
							}.getType());
							if (member != null) {
								// isFriend "1" shows a grey "已是好友". Any other value shows the red
								// add-friend label.
								if (member.getIsFriend().equals("1")) {
									addFriend.setText("已是好友");
									addFriend.setBackgroundResource(R.drawable.shape_signup_gry);
								} else {
									addFriend.setText("添加好友");
									addFriend.setBackgroundResource(R.drawable.shape_signup_red);
								}
								
								if(member.getIsBlack().equals("1")){
									addBlack.setText("移除黑名单");
								}else{
									addBlack.setText("添加黑名单");
								}
								
								memberDetailLL.setVisibility(View.VISIBLE);
								// The overall rating block is hidden only when a MEMBER_ID
								// preference is stored and equals id. With no stored id, or a
								// different one, it is shown.
								if (!BeanUtils.isEmptyJson(shareUtils.getParam("MEMBER_ID", "").toString())) {
									if (id.equals(shareUtils.getParam("MEMBER_ID", "").toString())) {
										memberDetailRL.setVisibility(View.GONE);
									} else {
										memberDetailRL.setVisibility(View.VISIBLE);
									}
								} else {
									memberDetailRL.setVisibility(View.VISIBLE);
								}

								nikeName.setText(member.getName());
								ageTxt.setText(member.getAge() + "岁");
								ageTxt.setTextColor(getResources().getColor(R.color.White));
								slogan.setText(member.getSlogan());
								// Reading the text back from the view treats a null and an empty
								// slogan alike and shows the placeholder.
								if (slogan.getText().toString().equals("")) {
									slogan.setText("暂无签名");
								}
								cityName.setText(member.getCityName());
								// An empty city hides both the city name and its dot marker. A
								// non-empty city shows them again.
								if (cityName.getText().toString().equals("")) {
									cityName.setVisibility(View.GONE);
									citydian.setVisibility(View.GONE);
								} else {
									cityName.setVisibility(View.VISIBLE);
									citydian.setVisibility(View.VISIBLE);
								}
								areaName.setText(member.getAreaName());
								// An empty area is hidden here. Nothing in this method makes it
								// visible again.
								if (areaName.getText().toString().equals("")) {
									areaName.setVisibility(View.GONE);
								}
								// Praise and DeletePraise later parse this text as an integer to
								// add or subtract one.
								collectCount.setText(member.getCollectCount());
								photos = member.getMemberPhotoList();
								// The horizontal photo strip is shown with a new adapter when
								// there is at least one photo, and hidden when the list is empty.
								if (photos.size() > 0) {
									horizontalListView.setVisibility(View.VISIBLE);
									adapter = new MemberImageAdapter(mContext, photos);
									horizontalListView.setAdapter(adapter);
								} else {
									horizontalListView.setVisibility(View.GONE);
								}
								// "男" gives the blue shape and the male icon. Any other value,
								// including an empty one, gives the red shape and the female icon.
								if (dataJson.getString("sex").equals("男")) {
									sexll.setBackgroundResource(R.drawable.shape_blue_shi);
									sexImg.setImageResource(R.drawable.iconfont_nanxing_bai);
								} else {
									sexll.setBackgroundResource(R.drawable.shape_red_shi);
									sexImg.setImageResource(R.drawable.iconfont_nvxing_bai);
								}
								// The same head image URL is loaded into both the banner and the
								// background view. Nothing is loaded when the URL is empty.
								if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {
									String url = member.getHeadImageUrl();
									ImageUntil.loadImage(mContext, url, imgBanner);
									ImageUntil.loadImage(mContext, url, memberBg);
								}
								// Overall score stars are drawn white, with no emptiness check.
								ImageUntil.setPingFenBai(allxing1View, allxing2View, allxing3View, allxing4View, allxing5View, member.getAllScore());

								// The personal skill grid is filled only when the skill string is
								// non-empty.
								if (!BeanUtils.isEmptyJson(member.getMemberSkill())) {
									list = member.getMemberSkill().split(",");
									gridViewAdapter = new MemberDetailGridViewAdapter(mContext, list);
									gridView.setAdapter(gridViewAdapter);
								}

								// roleType is matched by substring: containing "2" means mentor,
								// "3" means trainer. Example "2,3": the mentor block runs, then
								// the trainer block overwrites the grid, labels and highlight, so
								// the trainer tab ends selected. With neither, the whole rating
								// section is hidden.
								if (member.getRoleType().contains("2") || member.getRoleType().contains("3")) {
									// When "3" is present, objectType keeps its current value,
									// which starts as "1", so trainer comments load. With only
									// "2", it switches to mentor comments.
									if(member.getRoleType().contains("3")){
										GetCommentList();
									}else{
										objectType = "2";
										GetCommentList();
									}
									
									tandmLL.setVisibility(View.VISIBLE);
									// Mentor settings: event wording, mentor tab highlighted,
									// mentor badge shown, mentor skills, score and intro.
									if (member.getRoleType().contains("2")) {
										courseEventText.setText("活动信息");
										m_txv.setVisibility(View.VISIBLE);
										m_t_3.setVisibility(View.GONE);
										m_txv.setBackgroundResource(R.drawable.table_member_detail);
										peiView.setVisibility(View.VISIBLE);
										/* 勾选 */
										list = member.getMentorSkill().split(",");
										gridViewAdapter = new MemberDetailGridViewAdapter(mContext, list);
										gridView2.setAdapter(gridViewAdapter);

										tandmBiaoqiantxv.setText("活动标签:");

										tandmPingfentxv.setText("活动评分:");
										if (!BeanUtils.isEmptyJson(member.getMentorScore())) {
											ImageUntil.setPingFenRed(tandmxing1, tandmxing2, tandmxing3, tandmxing4, tandmxing5, member.getMentorScore());
										}
										tandmXueyuanTxv.setVisibility(View.GONE);
										tandmXueyuancontTxv.setVisibility(View.GONE);
										
										tandmPingjiaTxv.setText("陪练简介:");
										pinglun.setText("活动评论");
										tandmPingjiaBodyTxv.setText(member.getMentorIntro());
									} else {
										peiView.setVisibility(View.GONE);
										// INVISIBLE rather than GONE keeps the missing mentor
										// tab's layout space.
										m_txv.setVisibility(View.INVISIBLE);
									}

									// Runs after the mentor block, so for a member with both roles
									// the trainer settings and the trainer tab highlight win.
									if (member.getRoleType().contains("3")) {
										courseEventText.setText("课程信息");
										t_txv.setVisibility(View.VISIBLE);
										m_t_3.setVisibility(View.GONE);
										t_txv.setBackgroundResource(R.drawable.table_member_detail);
										m_txv.setBackgroundResource(R.color.publish_dynamic);
										jiaoView.setVisibility(View.VISIBLE);
										/* 勾选 */
										list = member.getTrainerSkill().split(",");
										gridViewAdapter = new MemberDetailGridViewAdapter(mContext, list);
										gridView2.setAdapter(gridViewAdapter);

										tandmBiaoqiantxv.setText("课程标签:");

										tandmPingfentxv.setText("课程评分:");
										if (!BeanUtils.isEmptyJson(member.getTrainerScore())) {
											ImageUntil.setPingFenRed(tandmxing1, tandmxing2, tandmxing3, tandmxing4, tandmxing5, member.getTrainerScore());
										}
										
										tandmXueyuanTxv.setVisibility(View.VISIBLE);
										tandmXueyuancontTxv.setVisibility(View.VISIBLE);
										
										tandmXueyuancontTxv.setText(member.getStudentCount()+"人");
										tandmPingjiaTxv.setText("教练简介:");
										pinglun.setText("课程评论");
										tandmPingjiaBodyTxv.setText(member.getTrainerIntro());
									} else {
										jiaoView.setVisibility(View.GONE);
										// Without the trainer role, the trainer tab is removed and
										// m_t_3 is kept as invisible space.
										t_txv.setVisibility(View.GONE);
										m_t_3.setVisibility(View.INVISIBLE);
									}
								
								} else {
									tandmLL.setVisibility(View.GONE);
								}

								// Real-name badge shows for "2", hot badge for "1" and sign badge
								// for "1". When a field is empty, the badge keeps its layout
								// default.
								if (!BeanUtils.isEmptyJson(member.getRealNameAuthentication())) {
									if (member.getRealNameAuthentication().equals("2")) {
										shimingView.setVisibility(View.VISIBLE);
									} else {
										shimingView.setVisibility(View.GONE);
									}
								}
								if (!BeanUtils.isEmptyJson(member.getIsHot())) {
									if (member.getIsHot().equals("1")) {
										renqiView.setVisibility(View.VISIBLE);
									} else {
										renqiView.setVisibility(View.GONE);
									}
								}
								if (!BeanUtils.isEmptyJson(member.getIsSign())) {
									if (member.getIsSign().equals("1")) {
										qianView.setVisibility(View.VISIBLE);
									} else {
										qianView.setVisibility(View.GONE);
									}
								}
								// A filled heart means favourited ("1"). Any other non-empty value
								// shows the white heart.
								if (!BeanUtils.isEmptyJson(member.getIsCollect())) {
									if (member.getIsCollect().equals("1")) {
										collectImage.setImageResource(R.drawable.iconfont_xihuan);
									} else {
										collectImage.setImageResource(R.drawable.iconfont_xihuabai);
									}
								}

							}
						} else {
							ToastUtil.ToastMsgLong(mContext, jsonObj.get("msg").toString());
						}
					} catch (JSONException e) {
						stopProgressDialog();
						e.printStackTrace();
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			// Covers failures while building the request, such as the digest call, with the same
			// data-error toast.
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}

	/**
	 * 收藏（喜欢）
	 */
	private void Praise() {
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// Summary input order: prefix, credential, timestamp, member id. DeletePraise uses the
			// same order.
			String summaryKey = "YOUR_SUMMARY_SALT" + credential + timeStamp + member.getMemberId();
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("timeStamp", timeStamp);
			params.put("objectId", member.getMemberId());
			// The whole roleType string is sent as given by the detail response.
			params.put("roleType", member.getRoleType());

			params.put("summary", summary);
			// Sent as GET, unlike the detail, comment, friend and blacklist requests, which use
			// POST.
			HttpUtil.get("http://www.fitapp.example/wechapi/trainer/saveCollect", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null) {
							if (jsonObj.getString("code").equals("0")) {
								member.setIsCollect("1");
								collectImage.setImageResource(R.drawable.iconfont_xihuan);
								// Adds one to the shown count, so "7" becomes "8". If the text is
								// not an integer, the parse throws after isCollect and the icon
								// have changed. The empty catch then leaves the number as shown.
								collectCount.setText(((Integer.parseInt(collectCount.getText().toString())) + 1) + "");
							} else {
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
							}
						}
					} catch (Exception e) {

					}
					// The button is re-enabled in onSuccess, onFailure and onFinish. The library
					// calls onFinish after either outcome, so this repeats without harm.
					stopProgressDialog();
					collectCountll.setEnabled(true);
					collectCountll.setFocusable(true);
					collectCountll.setFocusableInTouchMode(true);
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					collectCountll.setEnabled(true);
					collectCountll.setFocusable(true);
					collectCountll.setFocusableInTouchMode(true);
					stopProgressDialog();
					// Any failure is reported as no network, whatever its cause.
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					collectCountll.setEnabled(true);
					collectCountll.setFocusable(true);
					collectCountll.setFocusableInTouchMode(true);
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * 删除收藏（喜欢）
	 */
	private void DeletePraise() {
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The same summary scheme as Praise, so only the endpoint differs between adding and
			// removing.
			String summaryKey = "YOUR_SUMMARY_SALT" + credential + timeStamp + member.getMemberId();
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("timeStamp", timeStamp);
			params.put("objectId", member.getMemberId());
			params.put("roleType", member.getRoleType());

			params.put("summary", summary);
			HttpUtil.get("http://www.fitapp.example/wechapi/trainer/deleteCollect", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null) {
							if (jsonObj.getString("code").equals("0")) {
								member.setIsCollect("0");
								collectImage.setImageResource(R.drawable.iconfont_xihuabai);
								// Subtracts one from the shown count, so "8" becomes "7", and
								// marks the member as not favourited for the next tap.
								collectCount.setText(((Integer.parseInt(collectCount.getText().toString())) - 1) + "");
							} else {
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
							}
						}
					} catch (Exception e) {

					}
					collectCountll.setEnabled(true);
					collectCountll.setFocusable(true);
					collectCountll.setFocusableInTouchMode(true);
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					collectCountll.setEnabled(true);
					collectCountll.setFocusable(true);
					collectCountll.setFocusableInTouchMode(true);
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					collectCountll.setEnabled(true);
					collectCountll.setFocusable(true);
					collectCountll.setFocusableInTouchMode(true);
					super.onFinish();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 查询陪练/教练评论列表（分页）
	 */
	private void GetCommentList() {
		// No progress dialog is shown for comment loading.
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();

			// This summary uses only the prefix and member id, with no timestamp.
			String summaryKey = "YOUR_SUMMARY_SALT" + id;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("memberId", id);
			params.put("credential", credential);
			params.put("pageNo", pageNo + "");
			
			params.put("summary", summary);
			// objectType "1" posts to the trainer comment list. Any other value posts to the
			// mentor comment list. Both handlers do the same work.
			if(objectType.equals("1")){
				HttpUtil.post("http://www.fitapp.example/wechapi/comment/trainerCommentList", params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject jsonObj) {
						try {

							if (jsonObj != null) {
								if (jsonObj.getString("code").equals("0")) {
									// The container is cleared before the new rows are added, so
									// switching tabs shows only that tab's comments. An empty data
									// list leaves it empty. A non-"0" code or a failure leaves the
									// previous rows. If tabs switch quickly, whichever response
									// arrives last fills the list.
									comment = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<CommentNew>>() {
									}.getType());
									addView.removeAllViews();
									for (int j = 0; j < comment.size(); j++) {
										addKCView(comment.get(j));
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, jsonObj);
					}

					@Override
					public void onFailure(Throwable throwable, JSONObject jsonObj) {
						super.onFailure(throwable, jsonObj);
						// Failure only toasts, and the current rows stay.
						ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});	
					
				
			}else{
				HttpUtil.post("http://www.fitapp.example/wechapi/comment/mentorCommentList", params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject jsonObj) {
						try {

							if (jsonObj != null) {
								if (jsonObj.getString("code").equals("0")) {
									comment = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<CommentNew>>() {
									}.getType());
									addView.removeAllViews();
									for (int j = 0; j < comment.size(); j++) {
										addKCView(comment.get(j));
									}
								}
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
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加评论控件
	 * 
	 * @param comment
	 */
	private void addKCView(CommentNew comment) {
		// Inflates one comment row and appends it to addView, so rows appear in the order the
		// response lists them.
		View view = LayoutInflater.from(this).inflate(R.layout.item_addview_pinglun, null);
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
		// Comment stars use the grey variant and the comment's average score.
		ImageUntil.setPingFenHui(xing1, xing2, xing3, xing4, xing5, comment.getAvgScore());
		name.setText(comment.getTrueName());
		time.setText(comment.getCreateTime());
		// The row title takes the comment's name field, while the author line takes trueName.
		title.setText(comment.getName());
		content.setText(comment.getContent());
		addView.addView(view);
	}

	/**
	 * 好友申请
	 */
	private void ApplyFriend() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// Summary input order: prefix, credential, friend id, timestamp. Note that the
			// timestamp comes before the id in Praise, after it here.
			String summaryKey = "YOUR_SUMMARY_SALT" + credential + id + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("friendId", id);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.post("http://www.fitapp.example/wechapi/chat/applyAddFriend", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null) {
							if (jsonObj.getString("code").equals("0")) {
								// Success only toasts. The friend button keeps its label until the
								// detail is loaded again.
								ToastUtil.ToastMsgShort(mContext, "好友申请发送成功。");
							} else {
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
							}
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
					// The dialog is stopped on failure, and again in onFinish.
					stopProgressDialog();
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加入黑名单
	 */
	private void AddBlack() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// Same parameters and summary scheme as ApplyFriend, posted to the add-to-blacklist
			// endpoint.
			String summaryKey = "YOUR_SUMMARY_SALT" + credential + id + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("friendId", id);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.post("http://www.fitapp.example/wechapi/chat/addBlack", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null) {
							if (jsonObj.getString("code").equals("0")) {
								ToastUtil.ToastMsgShort(mContext, "加入黑名单成功。");
								// Updates the label and member.isBlack together, so the next tap
								// on the button calls deleteBlack.
								addBlack.setText("移除黑名单");
								member.setIsBlack("1");
							} else {
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
							}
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
					stopProgressDialog();
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The inverse of AddBlack: same parameters and summary, posted to the remove endpoint. On code
	 * "0" it sets isBlack to "0" and restores the add label.
	 */
	private void deleteBlack() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String summaryKey = "YOUR_SUMMARY_SALT" + credential + id + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("friendId", id);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.post("http://www.fitapp.example/wechapi/chat/removeBlack", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null) {
							if (jsonObj.getString("code").equals("0")) {
								ToastUtil.ToastMsgShort(mContext, "移除黑名单成功。");
								addBlack.setText("添加黑名单");
								// After this, the next tap on the button calls AddBlack again.
								member.setIsBlack("0");
							} else {
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
							}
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
					stopProgressDialog();
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the member's most recent moment into the moment card. It sends no credential, and its
	 * summary covers only the prefix and the timestamp.
	 */
	private void getMoment() {
    	startProgressDialog("");
    	final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The digested input is the prefix followed by the timestamp alone.
			String summaryKey = "YOUR_SUMMARY_SALT" + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("memberId", id);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.post("http://www.fitapp.example/wechapi/moment/queryMyRecentMoment", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null) {
							if (jsonObj.getString("code").equals("0")) {
								// Declared final so the click listeners below can read objectId
								// after this method returns.
								final Moment moment = gson.fromJson(jsonObj.getString("data"), new TypeToken<Moment>() {
								}.getType());
								if (moment != null) {
									// The object card is hidden first and shown again only for
									// type "2" moments.
									type2rl.setVisibility(View.GONE);
									// Type "2" shows a card built from the first detail entry.
									// objectType decides the target: "1" course, "2" event, "3"
									// demand, "5" another member. Any other objectType leaves the
									// card visible with no title, price or click action set here.
									if(moment.getType().equals("2")){
										type2rl.setVisibility(View.VISIBLE);
										momentTitle.setVisibility(View.GONE);
										ImageUntil.loadImage(mContext, moment.getDetail().get(0).getImageUrl(), image);
										if (moment.getObjectType().equals("1")) {
											title.setText(moment.getDetail().get(0).getName());
											// The price is wrapped as currency per person, so
											// price "99" shows "￥99/人".
											price.setText("￥" + moment.getDetail().get(0).getPrice() + "/人");
											type2rl.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Bundle bundle = new Bundle();
													bundle.putString("id", moment.getObjectId());
													// Passes the object id under "id" through the base
													// class's startActivity(Class, Bundle).
													startActivity(CourseDetailsActivity.class, bundle);
												}
											});
										} else if (moment.getObjectType().equals("2")) {
											title.setText(moment.getDetail().get(0).getName().toString());
											String str = "￥" + moment.getDetail().get(0).getPrice() + "/人";
											price.setText(str);
											type2rl.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Bundle bundle = new Bundle();
													bundle.putString("id", moment.getObjectId());
													startActivity(EventDetailsActivityNew.class, bundle);
												}
											});
										} else if (moment.getObjectType().equals("3")) {
											title.setText(moment.getDetail().get(0).getName());
											price.setText("￥" + moment.getDetail().get(0).getPrice() + "/人");
											type2rl.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Bundle bundle = new Bundle();
													bundle.putString("id", moment.getObjectId());
													startActivity(DemandDetailsActivity.class, bundle);
												}
											});
										} else if (moment.getObjectType().equals("5")) {
											// Member cards show the person's name and slogan in
											// place of a title and price.
											title.setText(moment.getDetail().get(0).getPeopleName());
											price.setText(moment.getDetail().get(0).getSlogan());
											type2rl.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Bundle bundle = new Bundle();
													bundle.putString("id", moment.getObjectId());
													// Opens another instance of this screen.
													// loadContentView reads the object id from the "id"
													// extra.
													startActivity(MemberDetailActivity.class, bundle);
												}
											});
										}
										

									}else{
										// Any other moment type shows its text, with up to three
										// thumbnails.
										momentTitle.setText(moment.getMcontent());
										// Zero photos hides the thumbnail row. One or two show
										// that many slots. Three or more show only the first
										// three, so five photos fill image1 to image3.
										if(moment.getPhotoList().size() == 0){
											momentImageLL.setVisibility(View.GONE);
										}else if(moment.getPhotoList().size() == 1){
											momentImageLL.setVisibility(View.VISIBLE);
											image1.setVisibility(View.VISIBLE);
											// A slot with an empty URL stays visible with nothing
											// new loaded into it.
											if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
												ImageUntil.loadImage(mContext, moment.getPhotoList().get(0).getImageUrl(), image1);
											}	
											image2.setVisibility(View.GONE);
											image3.setVisibility(View.GONE);
										}else if(moment.getPhotoList().size() == 2){
											momentImageLL.setVisibility(View.VISIBLE);
											image1.setVisibility(View.VISIBLE);
											if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
												ImageUntil.loadImage(mContext, moment.getPhotoList().get(0).getImageUrl(), image1);
											}
											image2.setVisibility(View.VISIBLE);
											if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
												ImageUntil.loadImage(mContext, moment.getPhotoList().get(1).getImageUrl(), image2);
											}
											image3.setVisibility(View.GONE);
										}else if(moment.getPhotoList().size() >= 3){
											momentImageLL.setVisibility(View.VISIBLE);
											image1.setVisibility(View.VISIBLE);
											if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
												ImageUntil.loadImage(mContext, moment.getPhotoList().get(0).getImageUrl(), image1);
											}
											image2.setVisibility(View.VISIBLE);
											if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
												ImageUntil.loadImage(mContext, moment.getPhotoList().get(1).getImageUrl(), image2);
											}
											image3.setVisibility(View.VISIBLE);
											if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
												ImageUntil.loadImage(mContext, moment.getPhotoList().get(2).getImageUrl(), image3);
											}
										}
									}
								}
							} else {
								// A non-"0" code shows the server's "msg" text. An unparseable
								// response is only logged.
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					// A failed moment request toasts no network and stops the shared progress
					// dialog.
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
