/*
 * Opens the banner target passed in the "url" extra in a JavaScript-enabled WebView that stays
 * inside this screen, under a fixed "详情" title. Pressing the left title button leaves through
 * onClickLeft.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.company.seektrain.R;

/**
 * 首页轮播图的链接页：网页显示参数 url（轮播图的目标地址，带上会员手机号）。
 */
public class BannerImageWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.user_protocol);
	}

	@Override
	protected void initView() {
		initTitlebar("详情", R.drawable.iconfont_fanhui, "", -1, "");
		webView = (WebView) findViewById(R.id.webView);
		// Scripts are switched on before anything loads, so the target page can run its own
		// scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页内链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initData() {
		webView.loadUrl(getIntent().getStringExtra("url"));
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
