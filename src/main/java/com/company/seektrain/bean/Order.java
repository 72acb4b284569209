/*
 * Holds one payment order as a plain serializable record that adds no behaviour of its own to
 * BaseEntity. Each field is reached only through its own getter and setter pair. No accessor
 * validates or converts its value. Member and channel references appear twice: as Integer ids and
 * as loaded objects. The class keeps no link between the two, so whoever fills it must keep each
 * id and its object consistent.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class Order extends BaseEntity implements Serializable{

	
	/**
	 * Serialized Order instances stay compatible across builds only while this constant is left
	 * unchanged.
	 */
	private static final long serialVersionUID = -2874549282041421302L;
	/**
	 * Holds a raw code with no range check, as do payStatus, type and queryStatus; null means the
	 * value was not set.
	 */
	private Integer payType;
	private String guidNumber;//唯一标识
	private String payNumber;//付款账号
	private Integer payStatus;//付款状态
	/**
	 * Uses BigDecimal so fee arithmetic done by callers avoids binary floating-point rounding.
	 */
	private BigDecimal totalFee;//交易费用
	private String goodsName;//商品名称
	private Integer type;//订单类型
	private String payResult;//交易结果
	/**
	 * Holds the same member as wMchMember, by id; setting one does not update the other.
	 */
	private Integer wMchMemberId;//人员表id
	private Integer wMemberId;//用户表id
	/**
	 * Stored as given, with no scale or range enforced, so callers decide whether it is a fraction
	 * or a percentage number.
	 */
	private BigDecimal incomePercentage;//提成比例
    private Integer pChannelId;//渠道ID
    private Integer queryStatus;//轮训状态(成功或失败)
    private Integer score;//用户付费积分
    /**
     * Kept as a String, unlike totalFee, so any formatting or rounding is fixed by whoever sets
     * it.
     */
    private String realIncomeMoney;
    /**
     * Null unless a caller sets it; the getter returns the stored reference itself, not a copy.
     */
    private Member wMchMember;
    private Member wMember;
    private Channel channel;
    
	public Integer getPayType() {
		return payType;
	}
	
	public void setPayType(Integer payType) {
		this.payType = payType;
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

	public Integer getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

	public BigDecimal getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(BigDecimal totalFee) {
		this.totalFee = totalFee;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getPayResult() {
		return payResult;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	/**
	 * Accessor names keep a lowercase letter after get or set to mirror the field spelling;
	 * renaming them changes the property name that bean tools derive.
	 */
	public Integer getwMchMemberId() {
		return wMchMemberId;
	}

	public void setwMchMemberId(Integer wMchMemberId) {
		this.wMchMemberId = wMchMemberId;
	}

	public Integer getwMemberId() {
		return wMemberId;
	}

	public void setwMemberId(Integer wMemberId) {
		this.wMemberId = wMemberId;
	}

	public BigDecimal getIncomePercentage() {
		return incomePercentage;
	}

	public void setIncomePercentage(BigDecimal incomePercentage) {
		this.incomePercentage = incomePercentage;
	}

	public Integer getpChannelId() {
		return pChannelId;
	}

	public void setpChannelId(Integer pChannelId) {
		this.pChannelId = pChannelId;
	}

	public Integer getQueryStatus() {
		return queryStatus;
	}

	public void setQueryStatus(Integer queryStatus) {
		this.queryStatus = queryStatus;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getRealIncomeMoney() {
		return realIncomeMoney;
	}

	public void setRealIncomeMoney(String realIncomeMoney) {
		this.realIncomeMoney = realIncomeMoney;
	}

	public Member getwMchMember() {
		return wMchMember;
	}

	public void setwMchMember(Member wMchMember) {
		this.wMchMember = wMchMember;
	}

	public Member getwMember() {
		return wMember;
	}

	public void setwMember(Member wMember) {
		this.wMember = wMember;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	
}
