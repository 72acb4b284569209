/*
 * Serializable picture record holding a URL, an ordering number and ids for a course and an event,
 * with plain pass-through accessors.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

public class EcPhoto extends BaseEntity implements  Serializable {
	private static final long serialVersionUID = 7375068435946097598L;
	private Integer courseId;
	private Integer eventId;
	private String picUrl;
	private Integer ectype;
	/**
	 * Nullable Integer with no default; sorting by it must handle records where it was never set.
	 */
	private Integer sortNo;
	public Integer getCourseId() {
		return courseId;
	}
	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}
	public Integer getEventId() {
		return eventId;
	}
	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}
	public Integer getEctype() {
		return ectype;
	}
	public void setEctype(Integer ectype) {
		this.ectype = ectype;
	}
	public Integer getSortNo() {
		return sortNo;
	}
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
