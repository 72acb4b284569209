/*
 * Holds one customer account's balance and its breakdown of income and bonus totals, as a
 * serializable record extending BaseEntity. Every amount is a BigDecimal that stays null until
 * set. Accessors store and return values unchanged. No code here keeps factCash equal to
 * incomeCash minus expendCash or ties the totals to the per-role fields, so callers must keep them
 * consistent.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class PersonAcct extends BaseEntity implements Serializable{


	/**
	 * Changing this value makes previously serialized PersonAcct objects fail to deserialize.
	 */
	private static final long serialVersionUID = -2423251533302391170L;
	/**
	 * @Fields memberId : 客户ID
	 */
	private Integer memberId;
	/**
	 * @Fields acctNo : 账户号
	 */
	private String acctNo;
	/**
	 * @Fields factCash : 账户余额
	 */
	private BigDecimal factCash;
	/**
	 * @Fields incomeCash : 收入
	 */
	private BigDecimal incomeCash;
	/**
	 * @Fields expendCash : 支出
	 */
	private BigDecimal expendCash;

	/**
	 * The bonus and income fields below hold separate per-role amounts and are not summed into
	 * incomeCash by this class.
	 */
	private BigDecimal recBonus;
	private BigDecimal trainerBonus;
	private BigDecimal mentorBonus;
	private BigDecimal moderatorIncome;
	private BigDecimal trainerIncome;
	private BigDecimal mentorIncome;
	/**
	 * The field, getter and setter share this spelling, so a rename must change all three
	 * together.
	 */
	private BigDecimal borkerIncome;
	
	/**
	 * Accessors are declared in a different order from the fields; the order has no effect on
	 * behaviour.
	 */
	public BigDecimal getRecBonus() {
		return recBonus;
	}
	public void setRecBonus(BigDecimal recBonus) {
		this.recBonus = recBonus;
	}
	public BigDecimal getTrainerBonus() {
		return trainerBonus;
	}
	public void setTrainerBonus(BigDecimal trainerBonus) {
		this.trainerBonus = trainerBonus;
	}
	public BigDecimal getMentorBonus() {
		return mentorBonus;
	}
	public void setMentorBonus(BigDecimal mentorBonus) {
		this.mentorBonus = mentorBonus;
	}
	public BigDecimal getTrainerIncome() {
		return trainerIncome;
	}
	public void setTrainerIncome(BigDecimal trainerIncome) {
		this.trainerIncome = trainerIncome;
	}
	public BigDecimal getMentorIncome() {
		return mentorIncome;
	}
	public void setMentorIncome(BigDecimal mentorIncome) {
		this.mentorIncome = mentorIncome;
	}
	public BigDecimal getBorkerIncome() {
		return borkerIncome;
	}
	public void setBorkerIncome(BigDecimal borkerIncome) {
		this.borkerIncome = borkerIncome;
	}
	public BigDecimal getModeratorIncome() {
		return moderatorIncome;
	}
	public void setModeratorIncome(BigDecimal moderatorIncome) {
		this.moderatorIncome = moderatorIncome;
	}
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
	public BigDecimal getFactCash() {
		return factCash;
	}
	public void setFactCash(BigDecimal factCash) {
		this.factCash = factCash;
	}
	public BigDecimal getIncomeCash() {
		return incomeCash;
	}
	public void setIncomeCash(BigDecimal incomeCash) {
		this.incomeCash = incomeCash;
	}
	public BigDecimal getExpendCash() {
		return expendCash;
	}
	public void setExpendCash(BigDecimal expendCash) {
		this.expendCash = expendCash;
	}
	
	
}
