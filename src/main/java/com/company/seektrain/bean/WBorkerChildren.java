/*
 * Records a link between wBorkerId and wMemberId with a start and end time, a type string and a
 * deletion flag, as a serializable BaseEntity subclass. The accessors do not check that startTime
 * precedes endTime.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.util.Date;

public class WBorkerChildren extends BaseEntity implements Serializable{
	
	
	private static final long serialVersionUID = -213333484548758247L;
	private Integer wBorkerId;
	/**
	 * Date is mutable and the getter returns the stored instance, so changes made by a caller show
	 * up in this object.
	 */
	private Date startTime;
	private Date endTime;
	private Integer wMemberId;
	private String brokerType;
	/**
	 * An Integer flag, so null is possible; code testing it must handle null before unboxing.
	 */
	private Integer isDelete;

	public Integer getwBorkerId() {
		return wBorkerId;
	}
	public void setwBorkerId(Integer wBorkerId) {
		this.wBorkerId = wBorkerId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Integer getwMemberId() {
		return wMemberId;
	}
	public void setwMemberId(Integer wMemberId) {
		this.wMemberId = wMemberId;
	}
	public String getBrokerType() {
		return brokerType;
	}
	public void setBrokerType(String brokerType) {
		this.brokerType = brokerType;
	}
	public Integer getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}
	
}
