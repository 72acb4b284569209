/*
 * Links one trainer to one skill and its category, as a serializable BaseEntity subclass. It
 * carries the numeric ids next to display text (names, keywords, icon URL), so one object can be
 * shown without further lookups. Nothing here checks that the names match the ids. Accessors store
 * and return values as given.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

public class TrainerSkill extends BaseEntity implements Serializable {

	/**
	 * Serialized TrainerSkill objects stay readable only while this constant is unchanged.
	 */
	private static final long serialVersionUID = 6830335655422194932L;
	/**
	 * Display text taken alongside wSkillCategoryId; updating the id does not refresh this name.
	 */
	private String skillCategoryName;
	private String keywords;
	private String nickName;
	/**
	 * The three ids are Integer, so null stands for an unset reference rather than zero.
	 */
	private Integer wSkillCategoryId;
	private Integer wSkillId;
	private Integer wTrainerId;
	private String trueName;// 真实姓名
	private String skillName;// 技能名字
	private String iconUrl;// 技能图表

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	/**
	 * The lowercase w after get or set mirrors the field name; renaming it changes the derived
	 * bean property.
	 */
	public Integer getwSkillCategoryId() {
		return wSkillCategoryId;
	}

	public void setwSkillCategoryId(Integer wSkillCategoryId) {
		this.wSkillCategoryId = wSkillCategoryId;
	}

	public Integer getwSkillId() {
		return wSkillId;
	}

	public void setwSkillId(Integer wSkillId) {
		this.wSkillId = wSkillId;
	}

	public Integer getwTrainerId() {
		return wTrainerId;
	}

	public void setwTrainerId(Integer wTrainerId) {
		this.wTrainerId = wTrainerId;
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
