/*
 * Collects the content of a course being published or edited through setters only; there are no
 * getters, so nothing in this class reads the values back. Every field is a String, including
 * price, enrolment count and the coordinate pair. Flags such as isContinue are text too, so
 * formatting and validation are up to whoever fills them.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 发布/修改课程时提交的课程内容：整个对象经 Gson 序列化为 jsonStr，字段名即 JSON 键。
 */
public class Courseinfo {

	private String skillId;//技能编号
	private String name;//课程名称
	private String address;//地址
	private String longs;//经度
	private String lats;//纬度
	private String cityName;
	private String areaName;
	private String introduction;//课程介绍
	private String price;//价格
	private String enterCount;//招生人数
	private String isContinue;//是否连续课程
	private String isShare;//是否同步到动态
	private String hasAddress;//是否有固定地址
	private String coursetime;//课时说明
	/**
	 * Holds the caller's list reference directly, so later changes to that list are seen here; the
	 * field stays null if setLessonList is never called.
	 */
	private List<CourseHoursItem> lessonList;//课时

	public void setSkillId(String skillId) {
		this.skillId = skillId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLongs(String longs) {
		this.longs = longs;
	}
	public void setLats(String lats) {
		this.lats = lats;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setEnterCount(String enterCount) {
		this.enterCount = enterCount;
	}
	public void setIsContinue(String isContinue) {
		this.isContinue = isContinue;
	}
	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
	public void setHasAddress(String hasAddress) {
		this.hasAddress = hasAddress;
	}
	public void setCoursetime(String coursetime) {
		this.coursetime = coursetime;
	}
	public void setLessonList(List<CourseHoursItem> lessonList) {
		this.lessonList = lessonList;
	}
}
