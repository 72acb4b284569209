/*
 * Logs an uncaught exception with the package name and thread name, then passes it on to the
 * handler that was the default when init ran.
 */
package com.company.seektrain.utils;

import android.content.Context;
import android.util.Log;

/**
 * 主线程的崩溃处理：记下异常日志，再交给原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyCrashHandler";
	private static final MyCrashHandler instance = new MyCrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return instance;
	}

	/**
	 * 记住当前的默认处理器，崩溃时交给它
	 */
	public void init(Context context) {
		mContext = context;
		// Captures whatever handler is the default at this moment, so init must run before this
		// object is made the default, or the saved handler would be this object itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// mContext is read here, so init must have run before any exception arrives.
		Log.e(TAG, mContext.getPackageName() + " crashed in thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
