/*
 * Profile tab fragment. When its view is created, it sends users with no stored credential to the
 * login screen, then inflates the profile layout, finds the entry views and makes this fragment
 * their click listener. On each resume httpRequest fetches the member record, signed with an MD5
 * summary. The parsed Member fills the header through initMemberInfo, and its comma-separated role
 * codes go to initRoles, which toggles the publish entries and badge icons and sets hasApply.
 * onClick maps each entry to an activity, using hasApply for the economies entry and member for
 * the apply entry. AppExit logs out fully and exits the app.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.company.seektrain.R;
import com.company.seektrain.activity.CouponActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.activity.MyCommentsActivity;
import com.company.seektrain.activity.MyEconoApplyActivity;
import com.company.seektrain.activity.MyEconomiesActivity;
import com.company.seektrain.activity.MyInfoActivity;
import com.company.seektrain.activity.MyJoinCourseActivityNew;
import com.company.seektrain.activity.MyJoinDemandActivityNew;
import com.company.seektrain.activity.MyJoinEventActivityNew;
import com.company.seektrain.activity.MyLikeActivity;
import com.company.seektrain.activity.MyMessagesActivity;
import com.company.seektrain.activity.MyMomentActivity;
import com.company.seektrain.activity.MyPublishCourseActivityNew;
import com.company.seektrain.activity.MyPublishDemandActivityNew;
import com.company.seektrain.activity.MyPublishEventActivityNew;
import com.company.seektrain.activity.MyWalletActivity;
import com.company.seektrain.activity.SettingActivity;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DialogUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MeFragement extends Fragment implements View.OnClickListener {

	private Activity mContext;
	private LayoutInflater mInflater;

	private TextView shenqing;
	private RelativeLayout my_publish_demand;
	private LinearLayout my_publish_event;
	private LinearLayout my_publish_course;

	private RelativeLayout my_join_demand;
	private RelativeLayout my_join_event;
	private RelativeLayout my_join_course;

	private RelativeLayout my_favourite;
	private RelativeLayout my_comment;
	private RelativeLayout my_wallet;

	private RelativeLayout my_youhui;
	private RelativeLayout my_likes;
	private RelativeLayout my_moment;
	private RelativeLayout my_message;

	private ImageView setting;
	private TextView ageTxv;
	private TextView dataPerfection;
	private ImageView sex_img;
	private LinearLayout sex_ll;
	private TextView userNameTxv;
	private ImageView img_banner; // 头像

	ScrollView mScrollView;

	private View view = null;

	private RelativeLayout my_economies;

	/**
	 * Role codes from responses, each keyed by itself so initRoles can test membership; the map is
	 * never cleared, so codes from earlier refreshes stay in it.
	 */
	private Map<String, String> roleMap = new HashMap<String, String>();
	/**
	 * Set true by initRoles once role code 5 or 4 is present and never reset; it decides which
	 * economies activity onClick opens.
	 */
	private boolean hasApply = false;
	/**
	 * Read from shared preferences in onCreateView and sent by httpRequest.
	 */
	private String credential;

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog.
	 */
	CustomProgressDialog progressDialog = null;
	private ImageView jiao;
	private ImageView pei;
	private ImageView shiming;
	private ImageView renqi;
	private ImageView qian;
	LinearLayout settingll;
	/**
	 * The last member parsed by httpRequest; null until the first successful response.
	 */
	Member member;
	SharePreferenceUtil shareUtils = null;

	/**
	 * The mContext stored here is replaced in onCreateView with getActivity(), so both
	 * constructors end up with the same host.
	 */
	public MeFragement(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	public MeFragement() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reassigned from the attached activity so that a fragment built with the no-arg
		// constructor also has a context.
		mContext = getActivity();
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// With no credential, the login screen is started and the host is finished, but execution
		// continues and the layout is still inflated and returned.
		if (BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("CREDENTIAL","").toString())) {
			ToastUtil.ToastMsgShort(mContext, "请先登录");
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
			mContext.finish();
		}
		view = inflater.inflate(R.layout.me_fagement, null);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		radioClick();
		return view;
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		// All lookups go through view, so this must run after onCreateView has assigned it.
		mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
		shenqing = (TextView) view.findViewById(R.id.shenqing);

		my_publish_course = (LinearLayout) view
				.findViewById(R.id.my_publish_course);
		my_publish_event = (LinearLayout) view
				.findViewById(R.id.my_publish_event);
		my_publish_demand = (RelativeLayout) view
				.findViewById(R.id.my_publish_demand);

		my_join_course = (RelativeLayout) view.findViewById(R.id.my_join_course);
		my_join_event = (RelativeLayout) view.findViewById(R.id.my_join_event);
		my_join_demand = (RelativeLayout) view
				.findViewById(R.id.my_join_demand);

		my_favourite = (RelativeLayout) view.findViewById(R.id.my_favourite);
		my_comment = (RelativeLayout) view.findViewById(R.id.my_comment);
		my_youhui = (RelativeLayout) view.findViewById(R.id.my_youhui);

		my_moment = (RelativeLayout) view.findViewById(R.id.my_moment);
		my_likes = (RelativeLayout) view.findViewById(R.id.my_likes);
		my_message = (RelativeLayout) view.findViewById(R.id.my_message);

		my_wallet = (RelativeLayout) view.findViewById(R.id.my_wallet);
		my_economies = (RelativeLayout) view.findViewById(R.id.my_economies);

		ageTxv = (TextView) view.findViewById(R.id.age_text);
		dataPerfection = (TextView) view.findViewById(R.id.dataPerfection);
		userNameTxv = (TextView) view.findViewById(R.id.userNameTxv);
		sex_img = (ImageView) view.findViewById(R.id.sex_image);
		sex_ll = (LinearLayout) view.findViewById(R.id.sex_ll);
		img_banner = (ImageView) view.findViewById(R.id.img_banner);

		setting = (ImageView) view.findViewById(R.id.setting);
		jiao = (ImageView) view.findViewById(R.id.member_jiao);
		pei = (ImageView) view.findViewById(R.id.member_pei);
		shiming = (ImageView) view.findViewById(R.id.member_shiming);
		renqi = (ImageView) view.findViewById(R.id.member_renqi);
		qian = (ImageView) view.findViewById(R.id.member_qian);
		// initData has an empty body, so the views keep their layout defaults until httpRequest
		// fills them.
		initData();
	}

	private void initData() {

	}

	/**
	 * Registers this fragment on every entry; onClick tells the entries apart by view id.
	 */
	private void radioClick() {
		my_publish_course.setOnClickListener(this);
		my_publish_event.setOnClickListener(this);
		my_publish_demand.setOnClickListener(this);

		my_join_course.setOnClickListener(this);
		my_join_event.setOnClickListener(this);
		my_join_demand.setOnClickListener(this);

		shenqing.setOnClickListener(this);
		my_moment.setOnClickListener(this);
		my_likes.setOnClickListener(this);
		my_youhui.setOnClickListener(this);

		my_favourite.setOnClickListener(this);
		my_comment.setOnClickListener(this);

		my_wallet.setOnClickListener(this);
		my_message.setOnClickListener(this);
		my_economies.setOnClickListener(this);

		img_banner.setOnClickListener(this);
		setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_banner:
			startActivity(MyInfoActivity.class);
			break;
		case R.id.setting:
			startActivity(SettingActivity.class);
			break;
		case R.id.shenqing:
			// member stays null until the first profile response arrives, so a tap before then
			// does nothing.
			if (member != null) {
				DialogUtil.ShengQing(mContext, member.getRealNameAuthentication());
			}
			break;
		case R.id.my_moment:
			startActivity(MyMomentActivity.class);
			break;
		case R.id.my_likes://我赞过的
			startActivity(MyLikeActivity.class);
			break;
		
		//发布的课程
		case R.id.my_publish_course:
			startActivity(MyPublishCourseActivityNew.class);
			break;
		// 发布的活动
		case R.id.my_publish_event:
			startActivity(MyPublishEventActivityNew.class);
			break;
		// 发布的需求
		case R.id.my_publish_demand:
			startActivity(MyPublishDemandActivityNew.class);
			break;
			
		// 参与的课程
		case R.id.my_join_course:
			startActivity(MyJoinCourseActivityNew.class);
			break;
		// 参与的活动
		case R.id.my_join_event:
			startActivity(MyJoinEventActivityNew.class);
			break;
		// 参与的需求
		case R.id.my_join_demand:
			startActivity(MyJoinDemandActivityNew.class);
			break;
		// 我关注的
		case R.id.my_favourite:
			startActivity(MyCollectTrainerListActivity.class);
			break;
		// 评论
		case R.id.my_comment:
			startActivity(MyCommentsActivity.class);
			break;
			
		// 消息
		case R.id.my_message:
			startActivity(MyMessagesActivity.class);
			break;
		// 钱包
		case R.id.my_wallet:
			startActivity(MyWalletActivity.class);
			break;
		// 优惠券
		case R.id.my_youhui:
			startActivity(CouponActivity.class);
			break;
		case R.id.my_economies:
			// hasApply comes from initRoles: role code 5 or 4 opens the economies screen,
			// otherwise the apply screen opens.
			if (hasApply) { // 已有版主或经纪人角色
				startActivity(MyEconomiesActivity.class);
			} else {
				startActivity(MyEconoApplyActivity.class);
			}
			break;
		case R.id.imgRight:
			startActivity(SettingActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the member for credential asynchronously; the response handler, not this method,
	 * updates the views, so the method returns before any data arrives.
	 */
	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member queryPo = new Member();
			queryPo.setCredential(credential);

			String[] fields = { "credential" };
			// summary is the MD5 hex of a fixed key prefix followed by the credential field as
			// rendered by BeanUtils.diyParams. The same field list is then copied into params, and
			// the digest is sent as summary.
			String summaryKey = "YOUR_SIGN_KEY" + BeanUtils.diyParams(queryPo, fields, null);
			String summary = DigestUtils.md5Hex(summaryKey);
			String[] fields1 = { "credential" };
			BeanUtils.diyRequestParams(params, queryPo, fields1);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainer-app.example/wechapi/member/getMember",
					params, new JsonHttpResponseHandler() {

						// 请求成功
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// A code of "0" marks success; any other code shows the server's
								// msg as a toast.
								if (jsonObj != null&& jsonObj.getString("code").equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										// data is parsed with Gson into a Member and kept in the
										// field, so onClick and initRoles can read it.
										member = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<Member>() {
												}.getType());

										initMemberInfo(member);
										 // The role codes are saved in shared preferences under
										 // USER_ROLE, then split on commas; for example, "2,3"
										 // gives ["2","3"] for initRoles.
										 SharePreferenceUtil.setParam("USER_ROLE", member.getRoleType());
										 if (!BeanUtils.isEmptyJson(member.getRoleType())) {
											 String[] roles = member.getRoleType().split(",");
											 initRoles(roles);
										 }

									}
								} else {
									ToastUtil.ToastMsgShort(getActivity(), jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								// Parsing errors are printed and swallowed, and the screen stays
								// as it was.
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							// Every request failure is reported as a missing network, whatever the
							// cause.
							ToastUtil.ToastMsgShort(getActivity(),"没有网络,请检查网络设置");
						};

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
	 * Fills the header from member: nickname, completeness as a percent, age with a 岁 suffix, the
	 * sex icon and badge background, and the avatar.
	 */
	private void initMemberInfo(Member member) {
		userNameTxv.setText(member.getNickName());
		dataPerfection.setText("完善度" + member.getDataPerfection() + "%");
		ageTxv.setText(member.getAge() + "岁");
		// Only the exact value 男 selects the blue male style; any other value, null included, gets
		// the red female style.
		if ("男".equals(member.getSex())) {
			sex_img.setImageResource(R.drawable.iconfont_nanxing_bai);
			sex_ll.setBackgroundResource(R.drawable.shape_blue_shi);
			ageTxv.setTextColor(getActivity().getResources().getColor(R.color.White));
		} else {
			sex_img.setImageResource(R.drawable.iconfont_nvxing_bai);
			sex_ll.setBackgroundResource(R.drawable.shape_red_shi);
			ageTxv.setTextColor(getActivity().getResources().getColor(R.color.White));
		}
		if (member.getRoleType() != null) {
			member.getRoleType().split(",");
		}
		// The avatar URL is loaded into img_banner and saved under MEMBER_HEAD only when
		// BeanUtils.isEmptyJson does not report it as empty.
		if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {
			ImageUntil.loadImage(mContext, member.getHeadImageUrl(), img_banner);
			SharePreferenceUtil.setParam("MEMBER_HEAD",member.getHeadImageUrl());
		}
	}

	/**
	 * Adds the codes to roleMap, then sets the UI by membership. Codes 5 and 4 build roleName; 3
	 * shows the course entry with a coloured icon, and 2 does the same for the event entry. A
	 * missing 3 or 2 hides its entry and greys its icon. For roles ["3","5"], roleName becomes
	 * 版主、, the course entry shows, the event entry hides, and hasApply turns true.
	 */
	private void initRoles(String[] roles) {
		for (int i = 0; i < roles.length; i++) {
			String role = roles[i];
			roleMap.put(role, role);
		}
		String roleName = "";
		if (roleMap.containsKey("5")) {
			roleName += "版主、";
		}
		if (roleMap.containsKey("4")) {
			roleName += "经纪人、";
		}
		if (roleMap.containsKey("3")) {
			my_publish_course.setVisibility(View.VISIBLE);
			jiao.setImageResource(R.drawable.icon_jiao);
		} else {
			my_publish_course.setVisibility(View.GONE);
			jiao.setImageResource(R.drawable.icon_jiao_hui);
		}
		if (roleMap.containsKey("2")) {
			my_publish_event.setVisibility(View.VISIBLE);
			pei.setImageResource(R.drawable.icon_pei);
		} else {
			my_publish_event.setVisibility(View.GONE);
			pei.setImageResource(R.drawable.icon_pei_hui);
		}

		// roleName serves only as a flag here: any 5 or 4 code makes it non-empty.
		if (!BeanUtils.isEmptyJson(roleName)) {
			hasApply = true;
		}
		// The last three badges depend on member fields, not roles: real-name value "2", and isHot
		// or isSign value "1", select the coloured icon; any other value greys it.
		if (member.getRealNameAuthentication().equals("2")) {
			shiming.setImageResource(R.drawable.icon_shiming);
		} else {
			shiming.setImageResource(R.drawable.icon_shiming_hui);
		}
		if(member.getIsHot().equals("1")){
			renqi.setImageResource(R.drawable.icon_renqi);
		}else{
			renqi.setImageResource(R.drawable.icon_renqi_hui);
		}
		if(member.getIsSign().equals("1")){
			qian.setImageResource(R.drawable.icon_qian);
		}else{
			qian.setImageResource(R.drawable.icon_qian_hui);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from a sub-screen refreshes the profile; the
		// request starts before super.onResume.
		httpRequest();
		super.onResume();
	}

	/**
	 * Overload of Fragment.startActivity that builds an explicit intent from the host activity.
	 */
	private void startActivity(Class clazz) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
	}

	public void AppExit() {
		// Removes the stored Weibo and WeChat accounts where valid, clears shared preferences, and
		// opens the login screen with a slide transition. It then tells the analytics agent the
		// process is ending and exits through MyApplication.
		ShareSDK.initSDK(getActivity());
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		if (plat.isValid()) {
			plat.removeAccount();
		}
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		if (wechat.isValid()) {
			wechat.removeAccount();
		}
		// 注销账户（清除多余数据）
		SharePreferenceUtil.clearSharedPreferences();

		// 跳转到登录页面
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
		// The transition must be set right after startActivity so that it applies to that launch.
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
		MobclickAgent.onKillProcess(getActivity());
		MyApplication.getInstance().exit();
	}

	protected void startProgressDialog(String message) {
		// The dialog is made only once, and the message is applied only at creation. A later call
		// with another message shows the old one until stopProgressDialog has run.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Setting the field to null lets the next startProgressDialog build a fresh dialog
			// with its own message.
			progressDialog = null;
		}
	}

}
