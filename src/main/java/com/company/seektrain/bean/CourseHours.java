/*
 * Groups one day's lesson entries under a date string; both fields are read-only here, with no
 * setters.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 课程日历里一天的课时安排。
 */
public class CourseHours {

	private String date;//日期
	private List<CourseHoursItem> courseItem;//当天的课时

	public String getDate() {
		return date;
	}
	public List<CourseHoursItem> getCourseItem() {
		return courseItem;
	}
}
