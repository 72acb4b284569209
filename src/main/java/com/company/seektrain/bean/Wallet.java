/*
 * Describes one wallet entry: type, amount, time, cash type and a remark. All are strings, as a
 * serializable BaseEntity subclass.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

public class Wallet extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 5411404593291992036L;
	private String type;
	/**
	 * The amount is text, so callers parse it before any arithmetic.
	 */
	private String factCash;
	/**
	 * A formatted string rather than a Date, so sorting it or comparing it depends on the format
	 * the caller wrote.
	 */
	private String orderTime;
	private String cashType;
	private String tradeRemark;//备注
	public String getTradeRemark() {
		return tradeRemark;
	}
	public void setTradeRemark(String tradeRemark) {
		this.tradeRemark = tradeRemark;
	}
	public String getCashType() {
		return cashType;
	}
	public void setCashType(String cashType) {
		this.cashType = cashType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFactCash() {
		return factCash;
	}
	public void setFactCash(String factCash) {
		this.factCash = factCash;
	}
	
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
}
