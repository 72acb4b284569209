/*
 * Serializable data holder for a record with name, introduction, contact details, three percentage
 * rates, income, and per-role counts and bonus totals. The getters for income, the three counts
 * and the three bonus totals replace a null field with zero and store that zero back. Reading
 * those seven therefore never yields null, but the read also changes the object. The remaining
 * getters return their fields unchanged and may return null.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

public class Borker extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -8200350313030229258L;
	private String name;
	private String introduction;
	private Integer memberId;
	private Integer isDelete;
	private Double income;
	/**
	 * The three percentages have no defaults or range checks, unlike the counts and totals, so
	 * their getters can return null.
	 */
	private Double tranerPercentage;
	private Double mentorPercentage;
	private Double memberPercentage;
	private String trueName;
	private String cellphone;
	private String nickName;
	private String headImageUrl;
	private Integer member;// 会员个数
	private Integer trainer;//教练个数
	private Integer mentor;//导师个数
 	private Double recBonus;//会员总奖金
	private Double trainerBonus;//教练总奖金
	private Double mentorBonus;//导师总奖金
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Double getIncome() {
		// Writes 0.0 into the field on a read while it is unset, so a later set of null is also
		// turned back into 0.0 at the next read.
		if (income == null) {
			income = 0d;
		}
		return income;
	}

	/**
	 * Accepts null; the getter then reports 0.0, so null and zero can't be told apart once read.
	 */
	public void setIncome(Double income) {
		this.income = income;
	}

	public Double getTranerPercentage() {
		return tranerPercentage;
	}

	public void setTranerPercentage(Double tranerPercentage) {
		this.tranerPercentage = tranerPercentage;
	}

	public Double getMentorPercentage() {
		return mentorPercentage;
	}

	public void setMentorPercentage(Double mentorPercentage) {
		this.mentorPercentage = mentorPercentage;
	}

	public Double getMemberPercentage() {
		return memberPercentage;
	}

	public void setMemberPercentage(Double memberPercentage) {
		this.memberPercentage = memberPercentage;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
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

	public Integer getMember() {
		// Same null-to-zero default as income, but as the Integer 0 for a count.
		if (member == null) {
			member = 0;
		}
		return member;
	}

	public void setMember(Integer member) {
		this.member = member;
	}

	public Integer getTrainer() {
		if (trainer == null) {
			trainer = 0;
		}
		return trainer;
	}

	public void setTrainer(Integer trainer) {
		this.trainer = trainer;
	}

	public Integer getMentor() {
		if (mentor == null) {
			mentor = 0;
		}
		return mentor;
	}

	public void setMentor(Integer mentor) {
		this.mentor = mentor;
	}

	/**
	 * Defaults to 0.0; summing getRecBonus, getTrainerBonus and getMentorBonus is therefore
	 * null-safe, e.g. bonuses of null, 12.5 and null total 12.5.
	 */
	public Double getRecBonus() {
		if (recBonus == null) {
			recBonus = 0d;
		}
		return recBonus;
	}

	public void setRecBonus(Double recBonus) {
		this.recBonus = recBonus;
	}

	public Double getTrainerBonus() {
		if (trainerBonus == null) {
			trainerBonus = 0d;
		}
		return trainerBonus;
	}

	public void setTrainerBonus(Double trainerBonus) {
		this.trainerBonus = trainerBonus;
	}

	public Double getMentorBonus() {
		if (mentorBonus == null) {
			mentorBonus = 0d;
		}
		return mentorBonus;
	}

	public void setMentorBonus(Double mentorBonus) {
		this.mentorBonus = mentorBonus;
	}

}
