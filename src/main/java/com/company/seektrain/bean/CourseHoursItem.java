/*
 * Describes one lesson slot of a course, with its times, signup deadline, price, state and
 * enrolled people, all kept as strings. Only the course id and the four time fields can be set
 * here. The remaining fields have getters only, so within this class they are filled in from
 * outside rather than by setters.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 课程的一个课时（课程日历中的一项）；新增课时时作为 lessonList 的元素由 Gson 序列化。
 */
public class CourseHoursItem {

	private String id;//课时id
	private String courseId;//课程id
	private String name;//课程名称
	private String courseDate;//上课日期
	private String startTime;
	private String endTime;
	private String upToTime;//报名截止时间
	private String price;
	private String status;//状态
	private String orderId;//订单id
	private String applyId;//报名id
	/**
	 * May be null when nothing set it; getEnter returns the field itself, not a copy.
	 */
	private List<EnterCourseItem> enter;//已报名的人

	public String getId() {
		return id;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getName() {
		return name;
	}
	public String getCourseDate() {
		return courseDate;
	}
	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getUpToTime() {
		return upToTime;
	}
	public void setUpToTime(String upToTime) {
		this.upToTime = upToTime;
	}
	public String getPrice() {
		return price;
	}
	public String getStatus() {
		return status;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getApplyId() {
		return applyId;
	}
	public List<EnterCourseItem> getEnter() {
		return enter;
	}
}
