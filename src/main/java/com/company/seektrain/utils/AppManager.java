/*
 * Lazily created singleton that holds open activities in a stack. finishActivity removes the given
 * activity and calls finish only if it is not already finishing, so calling it from onDestroy does
 * not finish twice.
 */
package com.company.seektrain.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用的Activity栈管理（BaseActivity创建时入栈，销毁时出栈）
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity并移出栈
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
