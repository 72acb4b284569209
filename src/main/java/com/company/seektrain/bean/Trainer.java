/*
 * Serves as both request and response: setters fill query or submission fields before the object
 * is read by field name, and getters expose what the server returned. Every value is a String,
 * including coordinates, ages, counts and flags, so callers compare and parse them themselves.
 * Filters such as categoryId, cityId, keywords and the age bounds have only setters, and server
 * results such as score and collectCount have only getters. skillId, areaId, sex, memberId,
 * trueName, postion, idUrl, introduction and wTrainerRoleId can be both set and read.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 教练：列表、详情、收藏、申请与资料修改共用。查询条件和提交字段按名字经 BeanUtils 反射读取，
 * 字段名就是接口参数名；其余字段由 Gson 按服务端 JSON 填充。
 */
public class Trainer extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 3784809639776728130L;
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
	 * Age range filter; the two bounds are set independently and sent as strings.
	 */
	private String maxAge;
	private String minAge;
	private String tmType;//对象类型（收藏、详情等接口区分教练/陪练）
	/**
	 * The payload arrives already serialized to JSON text; this class only holds it.
	 */
	private String jsonStr;//提交的资料(json)
	/**
	 * All images travel in one string, so the caller joins the encoded pictures with commas before
	 * calling setImages.
	 */
	private String images;//照片(base64，逗号分隔)
	private String memberId;//用户id
	/**
	 * The accessors keep the lower-case w after get and set, as in getwTrainerRoleId, so any code
	 * matching them by name must use that exact spelling.
	 */
	private String wTrainerRoleId;//教练角色id
	private String nickName;//昵称
	private String trueName;//真实姓名
	private String headImageUrl;//头像
	private String bannerUrl;//封面图
	private String age;
	/**
	 * The accessors share the spelling postion; renaming the field alone would put it out of step
	 * with getPostion and setPostion.
	 */
	private String postion;//职称职位
	private String idCode;//身份证号
	private String idUrl;//身份证照片
	private String introduction;//介绍
	/**
	 * Several tags are packed into one string, so split on commas before showing them one by one.
	 */
	private String skill;//技能标签，逗号分隔
	private String prize;//获奖经历
	private String areaName;
	private String juli;//距离
	private String yks;//是否有课程 0:没有
	private String collectCount;//被收藏数
	private String isCollect;//是否已收藏
	private String studentCount;//学员数
	private String score;//评分
	private String isHot;
	private String roleType;//身份
	private String realNameAuthentication;//实名认证状态 2:已认证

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
	public String getSex() {
		return sex;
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
	public void setTmType(String tmType) {
		this.tmType = tmType;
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
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getwTrainerRoleId() {
		return wTrainerRoleId;
	}
	public void setwTrainerRoleId(String wTrainerRoleId) {
		this.wTrainerRoleId = wTrainerRoleId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public String getAge() {
		return age;
	}
	public String getPostion() {
		return postion;
	}
	public void setPostion(String postion) {
		this.postion = postion;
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
	public String getPrize() {
		return prize;
	}
	public String getAreaName() {
		return areaName;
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
	public String getStudentCount() {
		return studentCount;
	}
	public String getScore() {
		return score;
	}
	public String getIsHot() {
		return isHot;
	}
	public String getRoleType() {
		return roleType;
	}
	public String getRealNameAuthentication() {
		return realNameAuthentication;
	}
}
