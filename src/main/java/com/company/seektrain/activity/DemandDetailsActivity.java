/*
 * Loads one demand from the server and lets the viewer act on it, depending on whether they posted
 * it and on its status. loadContentView reads the member id and credential from shared preferences
 * and the demand id from the extras. Each onStart calls httpRequest, which fills the views and
 * sets the static isResponse mode. The single bottom button is routed through onClick on that
 * mode: respond, pick participants and pay, confirm payment, or review. Picked member ids collect
 * in ints and are joined into memberIds, which Payment and appoint(Coupon, String) send before
 * PaymentActivity opens. isChoice, isResponse, payType and handler are static, so every instance
 * shares them.
 */
package com.company.seektrain.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.GridViewDemandAdapter;
import com.company.seektrain.bean.Coupon;
import com.company.seektrain.bean.Demand;
import com.company.seektrain.bean.MemberInfo;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DialogUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.GridViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DemandDetailsActivity extends BaseActivity {

	/**
	 * Rebuilt in each loadContentView and passed to DialogUtil.DemandComment. what 1 shows the
	 * progress dialog; 5 stops it, reloads the demand and toasts success; 0 takes a Coupon from
	 * msg.obj and writes its price into the open payment dialog.
	 */
	static Handler handler;

	ImageView bannerImg;
	ImageView bannerBgImg;
	ImageView home;
	ImageView sexImg;
	ImageView shimingImg;
	ImageView xing1;
	ImageView xing2;
	ImageView xing3;
	ImageView xing4;
	ImageView xing5;
	ImageView delete;
	ImageView change;
	ImageView hasAddressImg;
	LinearLayout demandDetail;

	TextView name;
	TextView age;
	TextView biaoqian;
	TextView juliTxv;
	TextView title;
	TextView price;
	TextView hasAddress;
	TextView zhaungtai;
	TextView introduction;
	TextView demandTime;
	TextView demandAddress;
	TextView joinEnterTxv;
	TextView remind;
	TextView responseDemand;

	GridViewDemandAdapter adapter;

	// 是否处于选择参与者状态 1-否 2-是
	static int isChoice = 1;
	// 是否调取接口 1-响应 2-确认并支付 3-确认付款 4-评价
	static int isResponse = 1;

	LinearLayout choicell;
	ImageView choiceImg;
	View view1;

	LinearLayout sexll;
	GridViewForScrollView gridView;

	/**
	 * Demand id taken from the "id" extra; getDemandInfo and responseDemand send it as the key of
	 * the demand.
	 */
	private String id;

	/**
	 * Logged-in member id, compared with the demand's memberId to tell an own demand from someone
	 * else's, and with each joined member to detect an earlier response.
	 */
	private String memberid;

	/**
	 * Reset to "ALIPAY" each time Payment opens and switched by the two icons in that dialog; the
	 * confirm button passes its current value on to appoint.
	 */
	static String payType = "ALIPAY";

	/**
	 * Filled from the data of a successful choiceDemandApply reply, then handed to PaymentActivity
	 * by appointSuccess.
	 */
	private PayMent payMent;

	/** 选择人数id **/
	private String memberIds;

	/** 优惠Txv **/
	TextView youhuiTxv;

	/**
	 * Member ids the poster has selected; the same list object is given to GridViewDemandAdapter
	 * and is never replaced, only added to or removed from.
	 */
	List<String> ints = new ArrayList<String>();
	/**
	 * Replaced by the parsed memberInfoList on each load; grid positions index straight into it.
	 */
	List<MemberInfo> memberInfo = new ArrayList<MemberInfo>();

	/**
	 * Replaced with a fresh Coupon each time Payment runs, and by handler message 0 when a coupon
	 * price arrives.
	 */
	Coupon coupon = new Coupon();

	/**
	 * Null until a load succeeds. The delete and change buttons that read it only become visible
	 * inside that load.
	 */
	Demand demand = null;

	@Override
	protected void loadContentView() {
		setContentView(R.layout.activity_demand_detail);
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		memberid = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// Read before the first httpRequest in onStart, which sends this value as the demand id.
		id = getExtraByBundle("id");
		//设置初始值
		isChoice = 1;
		// Runs before onStart, whose httpRequest sends Longitude and Latitude.
		InitLocation();
		isResponse = 1;
		
		// Created on the thread that runs loadContentView, so its messages are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog("");
					break;
				case 5:
					stopProgressDialog();
					httpRequest();
					ToastUtil.ToastMsgShort(mContext, "评论成功");
					break;
				case 0:
					coupon = (Coupon) msg.obj;
					youhuiTxv.setText(coupon.getCouponPrice());
					break;
				}
			}
		};
	};

	@Override
	protected void initView() {
		home = (ImageView) findViewById(R.id.home);
		bannerBgImg = (ImageView) findViewById(R.id.img_banner_bg);
		bannerImg = (ImageView) findViewById(R.id.img_banner);
		sexImg = (ImageView) findViewById(R.id.sex_image);
		shimingImg = (ImageView) findViewById(R.id.shiming_image);
		xing1 = (ImageView) findViewById(R.id.all_xing1);
		xing2 = (ImageView) findViewById(R.id.all_xing2);
		xing3 = (ImageView) findViewById(R.id.all_xing3);
		xing4 = (ImageView) findViewById(R.id.all_xing4);
		xing5 = (ImageView) findViewById(R.id.all_xing5);
		hasAddressImg = (ImageView) findViewById(R.id.hasAddress_image);
		choiceImg = (ImageView) findViewById(R.id.choice_image);

		name = (TextView) findViewById(R.id.name);
		age = (TextView) findViewById(R.id.age_text);
		biaoqian = (TextView) findViewById(R.id.biaoqian);
		juliTxv = (TextView) findViewById(R.id.km);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		hasAddress = (TextView) findViewById(R.id.hasAddress);
		zhaungtai = (TextView) findViewById(R.id.zhaungtai);
		introduction = (TextView) findViewById(R.id.introduction);
		demandTime = (TextView) findViewById(R.id.demand_time);
		demandAddress = (TextView) findViewById(R.id.demand_address);
		joinEnterTxv = (TextView) findViewById(R.id.joinEnterTxv);
		remind = (TextView) findViewById(R.id.remind);
		responseDemand = (TextView) findViewById(R.id.response_demand);
		delete = (ImageView) findViewById(R.id.demand_delete);
		change = (ImageView) findViewById(R.id.demand_change);
		view1 = (View) findViewById(R.id.view1);
		// Owner-only controls stay hidden until httpRequest finds the viewer is the poster.
		delete.setVisibility(View.GONE);
		change.setVisibility(View.GONE);
		view1.setVisibility(View.GONE);

		sexll = (LinearLayout) findViewById(R.id.sex_ll);
		choicell = (LinearLayout) findViewById(R.id.choice_ll);
		demandDetail = (LinearLayout) findViewById(R.id.demand_detail_ll);
		// The whole detail block stays hidden until a demand has been parsed.
		demandDetail.setVisibility(View.GONE);
		gridView = (GridViewForScrollView) findViewById(R.id.demand_gridview);

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onStart() {
		// Runs on every start, so coming back after editing, paying or picking a coupon shows
		// fresh server data.
		httpRequest();
		super.onStart();
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		responseDemand.setOnClickListener(this);
		choicell.setOnClickListener(this);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDemand();
			}
		});
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the whole demand as a Serializable and its id separately under "demandId".
				Intent mIntent = new Intent(DemandDetailsActivity.this,ChangeDemandActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("demand",demand);
				mIntent.putExtras(mBundle);
				mIntent.putExtra("demandId", demand.getId());
				startActivity(mIntent);	
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Grid taps do nothing unless choice mode (isChoice 2) was turned on through
				// choicell.
				if (isChoice == 2) {
					boolean isNew = true;
					/** 判断是否已出现重复 **/
					for (int i = 0; i < ints.size(); i++) {
						if (ints.get(i).equals(memberInfo.get(arg2).getMemberId())) {
							isNew = false;
						}
					}
					if (isNew) {
						String memberId = memberInfo.get(arg2).getMemberId();
						// Caps the selection at enterCount: with enterCount "3" and three ids
						// already picked, a fourth tap only shows the limit toast.
						if (ints.size() < Integer.parseInt(demand.getEnterCount())) {
							ints.add(memberId);
						} else {
							ToastUtil.ToastMsgShort(mContext, "已选人数已经超出上限");
						}
					} else {
						String memberId = memberInfo.get(arg2).getMemberId();
						// Removes the first string equal to that id, which undoes the earlier add.
						ints.remove(memberId);
					}
					// Called after both add and remove, so the grid is redrawn from the updated
					// ints.
					adapter.refresh();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.choice_ll:
			// Toggles choice mode and its icon; ints keeps its contents when the mode is turned
			// off.
			if (isChoice == 1) {
				choiceImg.setImageResource(R.drawable.demand_xuanze_ok);
				isChoice = 2;
			} else {
				choiceImg.setImageResource(R.drawable.demand_xuanze);
				isChoice = 1;
			}
			break;
		case R.id.response_demand:
			if (isResponse == 1) {
				// Mode 1: a role string such as "1,2" passes this check because it contains "2".
				if (SharePreferenceUtil.getParam("USER_ROLE", "").toString().contains("2")) {
					responseDemand();
				} else {
					ToastUtil.ToastMsgLong(mContext, "只有陪练才可以响应");
				}
			} else if (isResponse == 2) {
				// 判断需求是否正在报名
				if (demand.getStatus().equals("1")) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < ints.size(); i++) {
						buffer.append(ints.get(i) + ",");
					}
					// Joins the ids with commas and trims the last one: "a" and "b" give "a,b,"
					// and then "a,b". An empty ints gives "".
					memberIds = buffer.toString().length() > 0 ? buffer.toString().substring(0, buffer.toString().length() - 1) : "";

					if (memberIds.equals("")) {
						ToastUtil.ToastMsgShort(mContext, "请选择参与者");
					} else {
						// Total is price times head count: price "50" with two picked gives 100.0,
						// shown as "100.0元".
						double dob = Double.parseDouble(demand.getPrice()) * ints.size();
						Payment(mContext, dob + "元", demand.getName(), "demand");
					}
				} else {
					responseDemand.setBackgroundResource(R.drawable.shape_demand_hui);
				}
			} else if (isResponse == 3) {
				// Mode 3 confirms payment for the existing order; nothing happens when the demand
				// has no orderId.
				if (demand.getOrderId() != null) {
					appoint(demand.getOrderId());
				}
			} else if (isResponse == 4) {
				// Mode 4: the poster opens the comment list for the demand; anyone else gets the
				// comment dialog, which receives the static handler.
				if (demand.getMemberId().equals(memberid)) {
					Intent intent = new Intent(mContext, PostCommentListActivity.class);
					intent.putExtra("id", demand.getId());
					startActivity(intent);
				} else {
					DialogUtil.DemandComment(handler, mContext, credential, demand.getMemberId(), demand.getId());
				}
			}
			break;
		}
	}

	// 需求详情
	@SuppressWarnings("deprecation")
	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String digestText = "YOUR_SUMMARY_KEY" + id;
			String summary = DigestUtils.md5Hex(digestText);
			String timeStamp = StringUtils.getTimeStamp();
			params.put("credential", credential);
			params.put("id", id);
			params.put("longs", Longitude + "");
			params.put("lats", Latitude + "");
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainer-api.example/wechapi/demand/getDemandInfo", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						stopProgressDialog();
						// Only code "0" counts as success; any other code shows the server's msg.
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								demand = gson.fromJson(jsonObj.getString("data"), new TypeToken<Demand>() {
								}.getType());
								// 展示数据
								if(demand != null){
									demandDetail.setVisibility(View.VISIBLE);
								}
								// The raw data object is kept because memberInfoList is parsed
								// from it separately below.
								JSONObject dataJson = jsonObj.getJSONObject("data");
								if (!BeanUtils.isEmptyJson(demand.getHeadImageUrl())) {
									ImageUntil.loadImage(mContext, demand.getHeadImageUrl(), bannerImg);
								}
								if (!BeanUtils.isEmptyJson(demand.getHeadImageUrl())) {
									ImageUntil.loadImage(mContext, demand.getHeadImageUrl(), bannerImg);
								}
								//比较demand的MemberID和登录头部的MemberId是否一致
								String demandMemberId = demand.getMemberId();
								String myMemberId = memberid;
								// Sets the base mode: 2 for the poster, 1 for others. The
								// memberType branches further down can override it.
								if (demandMemberId.equals(myMemberId)) {
									// 自己发布的需求
									isResponse = 2;
									responseDemand.setText("确认并支付");
									remind.setVisibility(View.VISIBLE);
									choicell.setVisibility(View.VISIBLE);
									delete.setVisibility(View.VISIBLE);
									change.setVisibility(View.VISIBLE);
									view1.setVisibility(View.VISIBLE);
									// The poster can only pick participants while signup is open
									// (status "1"); at any other status the choice row hides and
									// the button turns grey.
									if(demand.getStatus().equals("1")){
										choicell.setVisibility(View.VISIBLE);
									}else{
										//报名时间结束页面不能选择
										choicell.setVisibility(View.INVISIBLE);
										responseDemand.setBackgroundResource(R.drawable.shape_demand_hui);
									}
								} else {
									// 他人发布的需求
									isResponse = 1;
									responseDemand.setText("响应\n需求");
									remind.setVisibility(View.INVISIBLE);
									choicell.setVisibility(View.INVISIBLE);
									delete.setVisibility(View.GONE);
									change.setVisibility(View.GONE);
									view1.setVisibility(View.GONE);
								}
								//若有人报名，则仍不能编辑和删除
								if(demand.getJoinCount().equals("0") && Integer.parseInt(demand.getStatus())<3){
									delete.setEnabled(true);
									delete.setFocusable(true);
									delete.setFocusableInTouchMode(true);
									
									change.setEnabled(true);
									change.setFocusable(true);
									change.setFocusableInTouchMode(true);
								}else{
									delete.setEnabled(false);
									delete.setFocusable(false);
									delete.setFocusableInTouchMode(false);
									
									change.setEnabled(false);
									change.setFocusable(false);
									change.setFocusableInTouchMode(false);

									delete.setVisibility(View.GONE);
									change.setVisibility(View.GONE);
									view1.setVisibility(View.GONE);
								}
								// 判断性别
								if (demand.getSex().equals("男")) {
									sexll.setBackgroundResource(R.drawable.shape_blue);
									sexImg.setImageResource(R.drawable.iconfont_nanxing);
									age.setText(demand.getAge() + "岁");
									age.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
									bannerBgImg.setImageResource(R.drawable.shape_demand_nan);
								} else {
									sexll.setBackgroundResource(R.drawable.shape_red);
									sexImg.setImageResource(R.drawable.iconfont_nvxing);
									age.setText(demand.getAge() + "岁");
									age.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
									bannerBgImg.setImageResource(R.drawable.shape_demand_nv);
								}
								// 判断实名认证
								if (!BeanUtils.isEmptyJson(demand.getRealNameAuthentication())) {
									if (demand.getRealNameAuthentication().equals("true")) {
										shimingImg.setVisibility(View.VISIBLE);
									} else {
										shimingImg.setVisibility(View.INVISIBLE);
									}
								} else {
									shimingImg.setVisibility(View.INVISIBLE);
								}
								// name
								name.setText(demand.getNickName());
								// 标签
								biaoqian.setText(demand.getSkillName());
								// price
								price.setText("￥" + demand.getPrice() + "/人");
								// title
								title.setText(demand.getName());
								// 介绍
								if (!BeanUtils.isEmptyJson(demand.getIntroduction())) {
									introduction.setText(demand.getIntroduction());
								}
								// 是否包含场地
								if (demand.getHasAddress().equals("1")) {
									hasAddress.setText("包含场地");
									hasAddressImg.setImageResource(R.drawable.greendian);
								} else {
									hasAddress.setText("不包含场地");
									hasAddressImg.setImageResource(R.drawable.reddian);
								}
								// 按会员类型显示状态
								if (demand.getMemberType().equals("0")) {
									if (demand.getStatus().equals("1")) {
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_green);
										zhaungtai.setText("报名中");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
									} else if (demand.getStatus().equals("2")) {
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_red);
										zhaungtai.setText("已报满");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
									} else if (demand.getStatus().equals("3")) {
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
										zhaungtai.setText("进行中");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
									} else if (demand.getStatus().equals("4")) {
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
										zhaungtai.setText("已结束");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
									} else if (demand.getStatus().equals("5")) {
										// For memberType "0", status "5" means expired, so the
										// action button is removed.
										responseDemand.setVisibility(View.GONE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
										zhaungtai.setText("已失效");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
									}
								} else if (demand.getMemberType().equals("2")) {
									if (demand.getStatus().equals("1")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_green);
										zhaungtai.setText("报名中");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
									} else if (demand.getStatus().equals("2")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_red);
										zhaungtai.setText("已报满");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
									} else if (demand.getStatus().equals("3")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
										zhaungtai.setText("进行中");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
									} else if (demand.getStatus().equals("4")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
										zhaungtai.setText("待支付");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
										// Payment confirmation for an existing order (mode 3),
										// handled by appoint(String) in onClick.
										isResponse = 3;
										responseDemand.setText("确认并支付");
										responseDemand.setBackgroundResource(R.drawable.shape_demand_red);
										remind.setVisibility(View.VISIBLE);
										choicell.setVisibility(View.INVISIBLE);
									} else if (demand.getStatus().equals("5")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
										zhaungtai.setText("待评价");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
										isResponse = 4;
										responseDemand.setText("去评价");
										responseDemand.setBackgroundResource(R.drawable.shape_demand_red);
										remind.setVisibility(View.VISIBLE);
										choicell.setVisibility(View.INVISIBLE);
									} else if (demand.getStatus().equals("6")) {
										// Reviewed and expired demands need no action, so the
										// button is removed.
										responseDemand.setVisibility(View.GONE);
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
										zhaungtai.setText("已评价");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
									} else if (demand.getStatus().equals("7")) {
										responseDemand.setVisibility(View.GONE);
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
										zhaungtai.setText("已失效");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
									}
								} else if (demand.getMemberType().equals("1")) {
									if (demand.getStatus().equals("1")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_green);
										zhaungtai.setText("报名中");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
									} else if (demand.getStatus().equals("2")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_red);
										zhaungtai.setText("已报满");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
									} else if (demand.getStatus().equals("3")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
										zhaungtai.setText("进行中");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
									} else if (demand.getStatus().equals("4")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
										zhaungtai.setText("待确认");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
									} else if (demand.getStatus().equals("5")) {
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
										zhaungtai.setText("待评价");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
										isResponse = 4;
										responseDemand.setText("去评价");
										remind.setVisibility(View.VISIBLE);
										choicell.setVisibility(View.INVISIBLE);
									} else if (demand.getStatus().equals("6")) {
										responseDemand.setVisibility(View.GONE);
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
										zhaungtai.setText("已评价");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
									} else if (demand.getStatus().equals("7")) {
										responseDemand.setVisibility(View.GONE);
										zhaungtai.setVisibility(View.VISIBLE);
										zhaungtai.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
										zhaungtai.setText("已失效");
										zhaungtai.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
									}
								}
								// 人员列表
								if (!BeanUtils.isEmptyJson(dataJson.getString("memberInfoList"))) {
									memberInfo = gson.fromJson(dataJson.getString("memberInfoList"), new TypeToken<List<MemberInfo>>() {
									}.getType());
									for (int i = 0; i < memberInfo.size(); i++) {
										// 当前用户已在报名列表中（已响应，不能再响应；评价按钮不受影响）
										if (memberInfo.get(i).getMemberId().equals(memberid) && isResponse == 1) {
											responseDemand.setBackgroundResource(R.drawable.shape_demand_hui);
											responseDemand.setEnabled(false);
											responseDemand.setFocusable(false);
											responseDemand.setFocusableInTouchMode(false);
										}
									}
									adapter = new GridViewDemandAdapter(mContext, memberInfo, ints);
									gridView.setAdapter(adapter);
								}
								// 评星
								if (!BeanUtils.isEmptyJson(demand.getScore())) {
									ImageUntil.setPingFenRed(xing1, xing2, xing3, xing4, xing5, demand.getScore());
								}
								// 距离
								int intJuli = Integer.parseInt(BeanUtils.isEmptyJson(demand.getJuli()) ? "0" : demand.getJuli());
								String juli;
								if (intJuli < 1000) {
									juli = intJuli + "m";
								} else {
									double jl = Math.round(intJuli / 100.0) / 10.0;
									if (jl > 99) {
										juli = "大于99km";
									} else {
										juli = jl + "km";
									}
								}
								juliTxv.setText(juli);
								// 已报/需求
								joinEnterTxv.setText(demand.getJoinCount() + "/" + demand.getEnterCount());
								// 时间
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
								SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
								try {
									Date startDate = sdf.parse(demand.getStartTime());
									Date endDate = sdf.parse(demand.getEndTime());
									demandTime.setText(sdf1.format(startDate) + " - " + sdf2.format(endDate));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
								// 地址
								if(demand.getAddress().contains("##")){
									demandAddress.setText(demand.getAddress().split("##", -1)[0]+demand.getAddress().split("##", -1)[1]);
								}else{
									demandAddress.setText(demand.getAddress());
								}
							}
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject errorJson) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(error, errorJson);
				}

				@Override
				public void onFinish() {
					// Also stops the dialog here, so it closes even when onSuccess threw before
					// its own stop call.
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Responds to someone else's demand. The summary is the MD5 of the prefix, credential and
	 * timestamp. On success the button reads "已响应" and turns grey, but isResponse stays 1.
	 */
	private void responseDemand() {
		startProgressDialog("");
		new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String digestText = "YOUR_SUMMARY_KEY" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(digestText);
			params.put("credential", credential);
			params.put("demandId", id);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainer-api.example/wechapi/demand/responseDemand", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						stopProgressDialog();
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							responseDemand.setText("已响应");
							responseDemand.setBackgroundResource(R.drawable.shape_demand_hui);
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject errorJson) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(error, errorJson);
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
	 * Shows the payment dialog for the chosen participants and returns the fresh Coupon right
	 * away, before the user makes any choice. Coupon and pay type are reset on each call so
	 * earlier picks do not carry over.
	 */
	private Coupon Payment(final Context context, String perice, String name, final String type) {

		coupon = new Coupon();
		coupon.setIspay("ALIPAY");
		payType = "ALIPAY";

		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.payment_dialog, null);

		TextView periceTxv = (TextView) view.findViewById(R.id.perice);
		periceTxv.setText(perice);
		TextView nameTxv = (TextView) view.findViewById(R.id.name);
		nameTxv.setText(name);

		LinearLayout youhuill = (LinearLayout) view.findViewById(R.id.youhuill);
		// Kept in a field so handler message 0 can write the picked coupon's price into this open
		// dialog.
		youhuiTxv = (TextView) view.findViewById(R.id.youhuiMoney);

		final ImageView zhifubao = (ImageView) view.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);

		builder.setView(view);
		final Dialog dialog = builder.create();

		youhuill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CouponActivity.class);
				intent.putExtra("type", type);
				// useMinMoney is the same price times head count total that the dialog shows.
				intent.putExtra("useMinMoney", Double.parseDouble(demand.getPrice()) * ints.size() + "");
				startActivity(intent);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		commmentGO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the order is sent with the current coupon field
				// and pay type, including any coupon set by handler message 0.
				dialog.cancel();
				appoint(coupon, payType);
			}
		});

		zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = "ALIPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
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

	@SuppressWarnings("deprecation")
	private void appoint(Coupon coupon, final String payType) {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String digestText = "YOUR_SUMMARY_KEY" + credential;
			String summary = DigestUtils.md5Hex(digestText);
			params.put("credential", credential);
			params.put("demandId", demand.getId());
			params.put("memberIds", memberIds);
			params.put("couponId", coupon.getId());
			params.put("summary", summary);
			HttpUtil.get("http://www.trainer-api.example/wechapi/account/choiceDemandApply", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// The data object becomes the PayMent that appointSuccess forwards.
							payMent = gson.fromJson(jsonObj.getString("data"), new TypeToken<PayMent>() {
							}.getType());
							appointSuccess(payType);
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject errorJson) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(error, errorJson);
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
	 * Hands the order data and the pay type selected in the dialog to PaymentActivity in a bundle.
	 */
	private void appointSuccess(String payType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAYMENT", payMent);
		bundle.putSerializable("PAYTYPE", payType);
		startActivity(PaymentActivity.class, bundle);
	}

	/**
	 * Deletes the poster's demand, signed like responseDemand, and closes the screen when the
	 * server returns code "0".
	 */
	private void deleteDemand() {
		startProgressDialog("");
		new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String digestText = "YOUR_SUMMARY_KEY" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(digestText);
			params.put("credential", credential);
			params.put("id", demand.getId());
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainer-api.example/wechapi/demand/deleteDemand", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							finish();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject errorJson) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(error, errorJson);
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

	@SuppressWarnings("deprecation")
	private void appoint(String orderId) {
		startProgressDialog("");
		new Gson();
		try {
			RequestParams params = new RequestParams();
			String digestText = "YOUR_SUMMARY_KEY" + orderId;
			String summary = DigestUtils.md5Hex(digestText);
			params.put("orderId", orderId);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainer-api.example/wechapi/account/confirmPayment", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// On success the demand is reloaded, so the status labels and mode
							// reflect the confirmed payment.
							startProgressDialog("");
							httpRequest();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject errorJson) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(error, errorJson);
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
