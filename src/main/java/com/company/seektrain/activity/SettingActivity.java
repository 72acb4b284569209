/*
 * Settings screen that sends taps to account security, feedback, about, a support phone call, a
 * version check and logout. initData calls UpdateVersion.loadVersion with mode 1 against newText,
 * and tapping the version row calls it again with mode 0. Logout removes any Weibo and WeChat
 * sessions, clears the stored preferences, opens the login screen and then closes the application.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.company.seektrain.R;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.UpdateVersion;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout idAndSafety,feedbackLayout, versionLayout, aboutLayout,callcenterLayout;
	private TextView outTxv,newText;
	private ImageView home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		setContentView(R.layout.my_setting);
	}

	@Override
	protected void initView() {
		// All of these views are found here because setListener attaches click handling to them.
		idAndSafety = (RelativeLayout) findViewById(R.id.id_and_safety);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
		callcenterLayout = (RelativeLayout) findViewById(R.id.callcenterLayout);
		versionLayout = (RelativeLayout) findViewById(R.id.versionLayout);
		aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
		outTxv = (TextView) findViewById(R.id.me_fagement_out);
		newText = (TextView) findViewById(R.id.new_text);
		home = (ImageView) findViewById(R.id.home);
	}

	@Override
	protected void initData() {
		UpdateVersion.loadVersion(this,newText,1);
	}

	@Override
	protected void setListener() {
		feedbackLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		outTxv.setOnClickListener(this);
		callcenterLayout.setOnClickListener(this);
		idAndSafety.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home:
				onClickLeft();
				break;
			case R.id.id_and_safety:
				startActivity(IdAndSafetyActivity.class);
				break;
			case R.id.feedbackLayout:
				startActivity(LeaveMessageActivity.class);
				break;
			case R.id.callcenterLayout:
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission on Android.
				Intent intent  = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000000000"));  
			    startActivity(intent);  
				break;
			case R.id.aboutLayout:
				startActivity(AboutActivity.class);
				break;
			case R.id.versionLayout:
				UpdateVersion.loadVersion(this,newText,0);
				break;
			case R.id.me_fagement_out:
				AppExit();
				break;
		}
	}

	/**
	 * 退出
	 */
	public void AppExit() {
		// ShareSDK is initialised first so that getPlatform can return the Weibo and WeChat
		// platforms. An account is removed only if that platform currently holds a valid session.
		ShareSDK.initSDK(this);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		if (weibo.isValid()) {
			weibo.removeAccount();
		}
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		if (wechat.isValid()) {
			wechat.removeAccount();
		}
		// Wipes the values stored through SharePreferenceUtil before the login screen opens.
		SharePreferenceUtil.clearSharedPreferences();
		// The login screen is started before the exit calls below so the user lands on it.
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// Umeng analytics is told the process is ending before the application's exit routine
		// runs.
		MobclickAgent.onKillProcess(this);
		MyApplication.getInstance().exit();
	}

}
