/*
 * Holds one string result behind a getter; nothing here parses it as a number.
 */
package com.company.seektrain.bean;

/**
 * 检查未读消息的返回：result 为 "0" 表示没有未读消息。
 */
public class Result {

	private String result;

	public String getResult() {
		return result;
	}
}
