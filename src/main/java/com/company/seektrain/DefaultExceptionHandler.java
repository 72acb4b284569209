/*
 * Logs any uncaught exception with the app package name and thread name. It then passes the
 * exception on to the default handler that was installed when this object was built; if there was
 * none, it only logs.
 */
package com.company.seektrain;

import android.content.Context;
import android.util.Log;

/**
 * 应用的默认未捕获异常处理：记下异常日志，再交给系统原来的处理器
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "DefaultExceptionHandler";
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public DefaultExceptionHandler(Context context) {
		mContext = context;
		// Captured once here, so build this object before installing it as the default, or it
		// would capture itself and call itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, mContext.getPackageName() + " uncaught exception in thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
