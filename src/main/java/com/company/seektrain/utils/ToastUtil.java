package com.company.seektrain.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司,弹出的简短信息
 */
public class ToastUtil {

	/**
	 * 展示toas,时间比较长
	 * @param context
	 * @param msg
	 */
	public static void ToastMsgLong(Context context,String msg){
		// Must be called on a thread with a Looper, normally the main thread; otherwise makeText
		// throws.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 展示toas,时间比较短
	 * @param context
	 * @param msg
	 */
	public static void ToastMsgShort(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
