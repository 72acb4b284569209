/*
 * Request fields for booking or payment confirmation; the setters are its only accessors, and
 * credential and timestamp come from BaseEntity.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 预约/付款确认的请求参数（confirmPayment 等接口）。
 */
public class AppointMent extends BaseEntity implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 5585353720836465683L;
	private String courseId;//课程/活动id
	private String type;//类型 1:课程 2:活动
	private String payType;//支付方式

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
}
