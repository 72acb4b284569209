/*
 * Models a mentor for search, application and profile editing. Search filters cover category,
 * skill, sort, city, area, coordinates, keywords, sex and age range. Submitted data includes
 * jsonStr, images and identity details, and listing values include distance, banner and collection
 * counts. Filters and submitted payloads have setters only and listing values have getters only.
 * trueName, idCode, idUrl and introduction have both.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 陪练：列表、详情、申请与资料修改共用。查询条件和提交字段按名字经 BeanUtils 反射读取，
 * 字段名就是接口参数名。
 */
public class Mentor extends BaseEntity implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible as fields change.
	 */
	private static final long serialVersionUID = -3008616153400750488L;
	private String categoryId;//分类编号
	private String skillId;//技能编号
	private String sortId;//排序
	private String cityId;//城市id
	private String areaId;//区域id
	private String longs;//经度
	private String lats;//纬度
	private String keywords;//关键字
	private String sex;
	/**
	 * maxAge and minAge are separate strings. No check here keeps minAge at or below maxAge, so
	 * "30" and "20" are stored as given.
	 */
	private String maxAge;
	private String minAge;
	private String jsonStr;//提交的资料(json)
	/**
	 * Set as one pre-joined string; this class neither splits nor encodes it.
	 */
	private String images;//照片(base64，逗号分隔)
	private String memberId;//用户id
	private String name;
	private String trueName;//真实姓名
	private String postion;//职称职位（资料修改时反射读取，目前没有赋值）
	private String idCode;//身份证号
	private String idUrl;//身份证照片
	private String introduction;//介绍
	/**
	 * Comma-separated text; an empty string splits into a single empty label.
	 */
	private String skill;//技能标签，逗号分隔
	private String areaName;
	private String bannerUrl;//封面图
	private String juli;//距离
	private String yks;//是否有课程 0:没有
	private String collectCount;//被收藏数
	private String isCollect;//是否已收藏

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getSkillId() {
		return skillId;
	}
	public void setSkillId(String skillId) {
		this.skillId = skillId;
	}
	public void setSortId(String sortId) {
		this.sortId = sortId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	/**
	 * areaId is the only filter field that can also be read back.
	 */
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public void setLongs(String longs) {
		this.longs = longs;
	}
	public void setLats(String lats) {
		this.lats = lats;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setMaxAge(String maxAge) {
		this.maxAge = maxAge;
	}
	public void setMinAge(String minAge) {
		this.minAge = minAge;
	}
	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getName() {
		return name;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getIdCode() {
		return idCode;
	}
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public String getIdUrl() {
		return idUrl;
	}
	public void setIdUrl(String idUrl) {
		this.idUrl = idUrl;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getSkill() {
		return skill;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public String getJuli() {
		return juli;
	}
	public String getYks() {
		return yks;
	}
	public String getCollectCount() {
		return collectCount;
	}
	public String getIsCollect() {
		return isCollect;
	}
}
