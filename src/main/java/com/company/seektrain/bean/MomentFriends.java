/*
 * Read-only profile of a matched or liked person: ids, nickname, avatar, sex, age, location,
 * distance, shared-label count and a match degree, all as strings.
 */
package com.company.seektrain.bean;

/**
 * 动态雷达匹配到的人 / 我喜欢的人。
 */
public class MomentFriends {

	private String id;
	private String memberId;
	private String nickName;//昵称
	private String headImageUrl;//头像
	private String sex;
	private String age;
	private String cityName;
	private String areaName;
	private String juli;//距离
	private String labelCount;//共同标签数
	/**
	 * A percentage held as text, for example "85". Sorting by it needs numeric parsing, because
	 * text order puts "9" after "85".
	 */
	private String dgree;//匹配度(百分比)

	public String getId() {
		return id;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getCityName() {
		return cityName;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getJuli() {
		return juli;
	}
	public String getLabelCount() {
		return labelCount;
	}
	public String getDgree() {
		return dgree;
	}
}
