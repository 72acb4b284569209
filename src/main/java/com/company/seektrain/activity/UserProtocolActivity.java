/*
 * Loads the user agreement URL into a WebView under a fixed "用户协议" title, sharing its layout with
 * the about and banner pages. Pressing the left title button leaves through onClickLeft.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.webkit.WebView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;

/**
 * 用户协议：网页显示 ApiUtils.USER_PROTOCOL（注册页"用户协议"进入）。
 */
public class UserProtocolActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.user_protocol);
	}

	@Override
	protected void initView() {
		initTitlebar("用户协议", R.drawable.iconfont_fanhui, "", -1, "");
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void initData() {
		webView.loadUrl(ApiUtils.USER_PROTOCOL);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}
}
