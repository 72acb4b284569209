/*
 * A coupon with its number, value, minimum spend, applicable skill, expiry and status.
 */
package com.company.seektrain.bean;

/**
 * 优惠券。
 */
public class Coupon {

	private String id;
	private String ticketNumber;//券号
	private String couponPrice;//面值
	private String useMinMoney;//满多少可用
	private String skillName;//适用技能
	private String expireTime;//过期时间
	private String status;//状态
	/**
	 * Has only a setter, so it is written by the client and never read back through this class.
	 */
	private String ispay;//支付方式 ALIPAY/WXPAY

	public String getId() {
		return id;
	}
	public String getTicketNumber() {
		return ticketNumber;
	}
	/**
	 * The ticket number is settable as well as readable, so the client can fill it in.
	 */
	public void setTicketNumber(String ticketNumber) {
		this.ticketNumber = ticketNumber;
	}
	public String getCouponPrice() {
		return couponPrice;
	}
	public String getUseMinMoney() {
		return useMinMoney;
	}
	public String getSkillName() {
		return skillName;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public String getStatus() {
		return status;
	}
	public void setIspay(String ispay) {
		this.ispay = ispay;
	}
}
