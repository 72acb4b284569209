/*
 * Process-wide holder for the default SharedPreferences. init must run before getInstance, which
 * returns null until then, and each init call replaces the held instance.
 */
package com.company.seektrain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 聊天部分用的全局单例，持有应用的SharedPreferences；MyApplication启动时init
 */
public class DemoContext {
	private static DemoContext instance;
	private SharedPreferences mPreferences;

	private DemoContext(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void init(Context context) {
		instance = new DemoContext(context);
	}

	public static DemoContext getInstance() {
		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}
}
