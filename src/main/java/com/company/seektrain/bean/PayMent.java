/*
 * Carries one order's number, name and amount as plain strings through getters and setters with no
 * checks, so an empty or null price passes through unchanged to whoever reads it.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 待支付的订单：报名、预约、打赏等接口返回，经 Bundle("PAYMENT") 交给 PaymentActivity。
 */
public class PayMent implements Serializable {

	private static final long serialVersionUID = 8601265073793215710L;
	private String guidNumber;//订单号
	private String name;//商品名称
	private String price;//金额

	public String getGuidNumber() {
		return guidNumber;
	}
	public void setGuidNumber(String guidNumber) {
		this.guidNumber = guidNumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
