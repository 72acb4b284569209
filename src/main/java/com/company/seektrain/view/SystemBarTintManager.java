/*
 * Colors the activity's status bar from a color resource, but only after
 * setStatusBarTintEnabled(true) and only on API 21 or later. Otherwise setStatusBarTintResource
 * does nothing, so the enable call has to come first.
 */
package com.company.seektrain.view;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：API 21 起直接把窗口的状态栏设成给定颜色。
 */
public class SystemBarTintManager {
	private final Activity mActivity;
	/**
	 * False until enabled, so a new manager ignores color calls.
	 */
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	/** 状态栏颜色，res 为颜色资源 id */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = mActivity.getWindow();
			// 半透明状态栏上设置的颜色不显示，先去掉半透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// setStatusBarColor only shows when the window draws the system bar backgrounds
			// itself.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(mActivity.getResources().getColor(res));
		}
	}
}
