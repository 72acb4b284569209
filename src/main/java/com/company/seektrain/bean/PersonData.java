/*
 * Carries one row of per-member figures: invite counts, bonus amounts, profile text and order
 * details, as a serializable BaseEntity subclass. Every value except memberId and OrderMemberId is
 * a String, counts and money included. Numbers therefore arrive already formatted, and callers
 * must parse them before doing arithmetic. Accessors copy values in and out with no checks.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

public class PersonData extends BaseEntity implements Serializable{


	/**
	 * Must stay fixed for serialized PersonData objects to remain readable.
	 */
	private static final long serialVersionUID = -9099078138233829810L;
	private Integer memberId;//记录id
	/**
	 * The count and bonus fields come in pairs per role: members, trainers and mentors.
	 */
	private String memberCount;//邀请数量
	private String recBonus;//分享收益
	private String trainerCount;//培训师邀请数量
	private String trainerBonus;//培训师收益
	private String mentorCount;//导师邀请数量
	private String mentorIncome;//导师收益
	private String trueName;//真实姓名
	private String headImageUrl;//头像
	private String slogan;//个人签到
	private String orderAmt;//收益金额
	/**
	 * Both amount fields are text, so an empty string, a null and "0" are all distinct values
	 * here.
	 */
	private String cashs;//金额
	private String cashType;//金额说明
	private String goodsName;//商品名称
	
	private String payNumber;//付款账号
	private String guidNumber;//唯一标识
	private String payStatus;//付款状态
	private String factCash;//消费积分
	/**
	 * Starts with a capital letter, unlike the other fields, so its accessors are named
	 * getOrderMemberId and setOrderMemberId.
	 */
	private Integer OrderMemberId;//订单主体ID
	/**
	 * The codes are stored as text, so a comparison must use "1" or "0" rather than an integer.
	 */
	private String orderType;//订单类型（1:点播，0：打赏）
	/**
	 * Compared the same way as orderType: as the strings "0" and "1".
	 */
	private String tmType;//学员身份( 0:学员，1:培训师)

	public String getTmType() {
		return tmType;
	}
	public void setTmType(String tmType) {
		this.tmType = tmType;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getFactCash() {
		return factCash;
	}
	public void setFactCash(String factCash) {
		this.factCash = factCash;
	}
	public Integer getOrderMemberId() {
		return OrderMemberId;
	}
	/**
	 * The parameter differs from the field only in case, so the bare name on the left resolves to
	 * the field without needing "this".
	 */
	public void setOrderMemberId(Integer orderMemberId) {
		OrderMemberId = orderMemberId;
	}
	public String getGuidNumber() {
		return guidNumber;
	}
	public void setGuidNumber(String guidNumber) {
		this.guidNumber = guidNumber;
	}
	public String getPayNumber() {
		return payNumber;
	}
	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getCashType() {
		return cashType;
	}
	public void setCashType(String cashType) {
		this.cashType = cashType;
	}
	public String getOrderAmt() {
		return orderAmt;
	}
	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}
	public String getCashs() {
		return cashs;
	}
	public void setCashs(String cashs) {
		this.cashs = cashs;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public Integer getMemberId() {
		return memberId;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
	public String getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}
	public String getRecBonus() {
		return recBonus;
	}
	public void setRecBonus(String recBonus) {
		this.recBonus = recBonus;
	}
	public String getTrainerCount() {
		return trainerCount;
	}
	public void setTrainerCount(String trainerCount) {
		this.trainerCount = trainerCount;
	}
	public String getTrainerBonus() {
		return trainerBonus;
	}
	public void setTrainerBonus(String trainerBonus) {
		this.trainerBonus = trainerBonus;
	}
	public String getMentorCount() {
		return mentorCount;
	}
	public void setMentorCount(String mentorCount) {
		this.mentorCount = mentorCount;
	}
	public String getMentorIncome() {
		return mentorIncome;
	}
	public void setMentorIncome(String mentorIncome) {
		this.mentorIncome = mentorIncome;
	}

	
}
