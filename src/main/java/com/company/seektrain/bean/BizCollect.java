/*
 * Data holder for a collected trainer entry: it carries the trainer's display details together
 * with member ids, and offers one plain getter and setter per field with no checks or defaults.
 * Every accessor passes values straight through, so null stays null.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 我的收藏
 */
public class BizCollect extends BaseEntity implements Serializable  {
	/**
	 * Fixed stream version id; changing it stops previously serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 4173980283474819822L;
	private String trainerId;
	private String trueName;
	/**
	 * Kept as a String, whereas collectMemberId and memberId below are Integer, so matching them
	 * needs an explicit conversion.
	 */
	private String trainerMemberId;
	private String headImageUrl;
	private String sex;
	private String areaName;
	private String bannerUrl;
	private Integer collectMemberId;
	private Integer memberId;
	/**
	 * Integer wrapper, so it is null when never set; callers unboxing it must check first.
	 */
	private Integer tmType;
	
	public String getTrainerId() {
		return trainerId;
	}
	public void setTrainerId(String trainerId) {
		this.trainerId = trainerId;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getTrainerMemberId() {
		return trainerMemberId;
	}
	public void setTrainerMemberId(String trainerMemberId) {
		this.trainerMemberId = trainerMemberId;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public Integer getCollectMemberId() {
		return collectMemberId;
	}
	public void setCollectMemberId(Integer collectMemberId) {
		this.collectMemberId = collectMemberId;
	}
	public Integer getMemberId() {
		return memberId;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
	public Integer getTmType() {
		return tmType;
	}
	public void setTmType(Integer tmType) {
		this.tmType = tmType;
	}

}
