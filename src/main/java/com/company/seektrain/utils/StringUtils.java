/*
 * Provides a millisecond timestamp string, a null-or-empty check, and parsing of server times into
 * Date.
 */
package com.company.seektrain.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具：请求签名用的时间戳、判空、日期解析
 */
public class StringUtils {

	/**
	 * 当前时间戳（毫秒），随请求发送并参与summary签名
	 */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 字符串是否为null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 把服务器的时间（yyyy-MM-dd HH:mm，后面的秒忽略）转成Date，格式不对返回null
	 */
	public static Date toDate(String sdate) {
		try {
			// parse stops once the pattern is matched, so trailing text such as seconds after the
			// minutes is ignored; a null sdate throws instead of returning null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}
}
