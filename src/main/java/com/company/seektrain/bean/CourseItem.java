/*
 * Read-only view of one lesson from a course's detail: theme, date and start and end times as
 * strings, with getters and no setters.
 */
package com.company.seektrain.bean;

/**
 * 课程详情 lessonList 里的一节课。
 */
public class CourseItem {

	private String theme;//主题
	private String courseDate;
	private String startTime;
	private String endTime;

	public String getTheme() {
		return theme;
	}
	public String getCourseDate() {
		return courseDate;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
}
