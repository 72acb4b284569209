/*
 * Serializable record of one application entry: it gathers the four ct fields, applicant member
 * details, entered name, phone and count, creation time, payment status and number, order id,
 * delete flag, event name and price. Each accessor only returns or stores its field, so nothing
 * here keeps these fields consistent with each other.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 活动报名
 */
public class EventApply extends BaseEntity implements Serializable  {
	private static final long serialVersionUID = 3849287631017788870L;
	private String ctType;
	private String ctId;
	private String ctName;
	private String ctBannerUrl;
	/**
	 * memberId is a String here while wMemberId below is an Integer; they are separate fields and
	 * nothing copies one into the other.
	 */
	private String memberId;
	private String nickName;
	private String headImageUrl;
	private Integer courseId;
	private Integer appType;
	/**
	 * The w fields use accessors named getwMemberId and setwMemberId with a lowercase w, from
	 * which JavaBeans introspection derives the property name wMemberId; renaming to getWMemberId
	 * would change that property name to WMemberId.
	 */
	private Integer wMemberId;
	private Integer wEventId;
	private String enterName;
	private String enterPhone;
	/**
	 * Integer wrapper; when unset it is null, not 0.
	 */
	private Integer enterCount;
	/**
	 * The setter keeps the caller's Date object itself, so later changes to that object show
	 * through here.
	 */
	private Date createTime;
	private Integer payStatus;
	private Integer wOrderId;
	private Integer isDelete;
	private String eventName;
	private String payNumber;
	/**
	 * Double, unlike the BigDecimal cash fields elsewhere in this package; it may be null when
	 * unset.
	 */
	private Double price;
	
	public String getCtType() {
		return ctType;
	}
	public void setCtType(String ctType) {
		this.ctType = ctType;
	}
	public String getCtId() {
		return ctId;
	}
	public void setCtId(String ctId) {
		this.ctId = ctId;
	}
	public String getCtName() {
		return ctName;
	}
	public void setCtName(String ctName) {
		this.ctName = ctName;
	}
	public String getCtBannerUrl() {
		return ctBannerUrl;
	}
	public void setCtBannerUrl(String ctBannerUrl) {
		this.ctBannerUrl = ctBannerUrl;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	public Integer getCourseId() {
		return courseId;
	}
	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}
	public Integer getAppType() {
		return appType;
	}
	public void setAppType(Integer appType) {
		this.appType = appType;
	}
	public Integer getwMemberId() {
		return wMemberId;
	}
	public void setwMemberId(Integer wMemberId) {
		this.wMemberId = wMemberId;
	}
	public Integer getwEventId() {
		return wEventId;
	}
	public void setwEventId(Integer wEventId) {
		this.wEventId = wEventId;
	}
	public String getEnterName() {
		return enterName;
	}
	public void setEnterName(String enterName) {
		this.enterName = enterName;
	}
	public String getEnterPhone() {
		return enterPhone;
	}
	public void setEnterPhone(String enterPhone) {
		this.enterPhone = enterPhone;
	}
	public Integer getEnterCount() {
		return enterCount;
	}
	public void setEnterCount(Integer enterCount) {
		this.enterCount = enterCount;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Integer getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}
	public Integer getwOrderId() {
		return wOrderId;
	}
	public void setwOrderId(Integer wOrderId) {
		this.wOrderId = wOrderId;
	}
	public Integer getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getPayNumber() {
		return payNumber;
	}
	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}

}
