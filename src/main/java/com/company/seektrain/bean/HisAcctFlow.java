/*
 * Serializable flow entry for an account: account number, member id, type and cash type codes, a
 * BigDecimal amount, a guid number, order number and time, remark, a company flag and an
 * orderMemberId. Every accessor passes its value through unchanged, so any field may be null.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class HisAcctFlow extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -7935386814477456752L;
	private String acctNo;
	/**
	 * memberId and orderMemberId are separate Integer fields; nothing here links or checks them
	 * against each other.
	 */
	private Integer memberId;
	private Integer type;
	private Integer cashType;
	private BigDecimal factCash;
	private String guidNumber;
	private String orderNo;
	/**
	 * Order time is kept as a String, not a Date, so its format is whatever the caller supplies
	 * and no parsing happens here.
	 */
	private String orderTime;
	private String tradeRemark;
	/**
	 * Integer code with no default or validation; any value, including null, is stored as given.
	 */
	private Integer isCompany;
	private Integer orderMemberId;
	
	public Integer getMemberId() {
		return memberId;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
	public String getAcctNo() {
		return acctNo;
	}
	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getCashType() {
		return cashType;
	}
	public void setCashType(Integer cashType) {
		this.cashType = cashType;
	}
	public BigDecimal getFactCash() {
		return factCash;
	}
	public void setFactCash(BigDecimal factCash) {
		this.factCash = factCash;
	}
	public String getGuidNumber() {
		return guidNumber;
	}
	public void setGuidNumber(String guidNumber) {
		this.guidNumber = guidNumber;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getTradeRemark() {
		return tradeRemark;
	}
	public void setTradeRemark(String tradeRemark) {
		this.tradeRemark = tradeRemark;
	}
	
	public Integer getIsCompany() {
		return isCompany;
	}
	public void setIsCompany(Integer isCompany) {
		this.isCompany = isCompany;
	}
	public Integer getOrderMemberId() {
		return orderMemberId;
	}
	public void setOrderMemberId(Integer orderMemberId) {
		this.orderMemberId = orderMemberId;
	}

}
