/*
 * Read-only id and avatar of one member who responded to a demand.
 */
package com.company.seektrain.bean;

/**
 * 响应需求的人（需求详情 memberInfoList 的一项）。
 */
public class MemberInfo {

	private String memberId;
	private String headImageUrl;//头像

	public String getMemberId() {
		return memberId;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
}
