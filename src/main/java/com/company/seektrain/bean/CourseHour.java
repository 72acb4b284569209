/*
 * Holds one lesson entered while publishing a course: a theme and three date or time strings, each
 * with a plain getter and setter. Nothing checks the values, so null or badly formatted text is
 * stored as given.
 */
package com.company.seektrain.bean;

/**
 * 发布课程时填写的一节课：主题、日期、开始和结束时间。
 */
public class CourseHour {

	private String courseName;//主题
	private String courseDate;//上课日期
	private String startDate;//开始时间
	private String endDate;//结束时间

	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCourseDate() {
		return courseDate;
	}
	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
