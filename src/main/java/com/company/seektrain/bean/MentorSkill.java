/*
 * Serializable record linking a mentor id to a skill id, with skill name, icon URL, category name
 * and id, keywords, and nick and true names. All accessors store and return values unchanged, so
 * every field may be null.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

public class MentorSkill extends BaseEntity implements  Serializable {
	private static final long serialVersionUID = 6830335655422194932L;
	/**
	 * skillName and skillCategoryName are stored independently of the ids, so they can disagree
	 * with wSkillId or wSkillCategoryId if only one side is set.
	 */
	private String skillName;
	/**
	 * The w ids use getw and setw accessor names, so their bean properties are wMentorId, wSkillId
	 * and wSkillCategoryId.
	 */
	private Integer wMentorId;
	private Integer wSkillId;
	private String nickName;
	private String iconUrl;
	private String skillCategoryName;
	private Integer wSkillCategoryId;
	/**
	 * Keywords is one String; no splitting or trimming is done here.
	 */
	private String keywords;
	
	private String trueName;
	
	public Integer getwSkillCategoryId() {
		return wSkillCategoryId;
	}
	public void setwSkillCategoryId(Integer wSkillCategoryId) {
		this.wSkillCategoryId = wSkillCategoryId;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getSkillCategoryName() {
		return skillCategoryName;
	}
	public void setSkillCategoryName(String skillCategoryName) {
		this.skillCategoryName = skillCategoryName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Integer getwSkillId() {
		return wSkillId;
	}
	public void setwSkillId(Integer wSkillId) {
		this.wSkillId = wSkillId;
	}
	public Integer getwMentorId() {
		return wMentorId;
	}
	public void setwMentorId(Integer wMentorId) {
		this.wMentorId = wMentorId;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getSkillName() {
		return skillName;
	}
	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
