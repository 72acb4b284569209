// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (no registry serves the SDK): no analytics
// here; the calls do nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * 友盟统计：页面的进入、离开和进程退出。
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
