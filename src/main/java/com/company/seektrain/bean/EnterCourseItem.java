/*
 * Read-only id and avatar of one person enrolled in a lesson slot.
 */
package com.company.seektrain.bean;

/**
 * 报名了某个课时的人。
 */
public class EnterCourseItem {

	private String memberId;
	private String headImageUrl;//头像

	public String getMemberId() {
		return memberId;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
}
