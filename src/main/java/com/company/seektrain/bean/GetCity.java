/*
 * Wraps one result object; getResult returns null when nothing filled it.
 */
package com.company.seektrain.bean;

/**
 * 百度逆地理编码的返回：result 里是地址组成。
 */
public class GetCity {

	private BaiduResult result;

	public BaiduResult getResult() {
		return result;
	}
}
