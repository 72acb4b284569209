/*
 * Shows the app version name in a text view and loads the about-us URL into a WebView, reusing the
 * user protocol layout. Pressing the left title button leaves through onClickLeft.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.utils.UpdateVersion;

/**
 * 关于我们：显示应用版本号和 ApiUtils.ABOUT_US 网页（设置页进入）。
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView versionTxv;
	private WebView webView;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.user_protocol);
	}

	@Override
	protected void initView() {
		initTitlebar("关于我们", R.drawable.iconfont_fanhui, "", -1, "");
		versionTxv = (TextView) findViewById(R.id.versioncode_text);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void initData() {
		// The version name follows the prefix "当前版本：V", so a name of 1.2.0 shows as 当前版本：V1.2.0.
		versionTxv.setText("当前版本：V" + UpdateVersion.getVersionName(mContext));
		webView.loadUrl(ApiUtils.ABOUT_US);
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
