/*
 * Course data used both for outgoing requests and for display. Fields that only have setters
 * (categoryId, sortId, cityId, areaId, keywords, courseType, jsonStr) are query or submit inputs.
 * Fields that only have getters are filled from the server reply. The record id, credential,
 * timeStamp and pageNo come from BaseEntity, so a query object sets those through the parent.
 * Every field is a String, including prices, counts, distances and coordinates, so callers convert
 * them when they need numbers.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 课程：列表、详情、发布与查询共用。查询条件和提交字段按名字经 BeanUtils 反射读取，
 * 字段名就是接口参数名；其余字段由 Gson 按服务端 JSON 填充。
 */
public class Course extends BaseEntity implements Serializable {

	/**
	 * Fixed version id, so a Course passed in a serialized Bundle or Intent stays compatible while
	 * fields are unchanged.
	 */
	private static final long serialVersionUID = -9196168430361301017L;
	private String categoryId;//分类编号
	private String skillId;//技能编号
	private String sortId;//排序
	private String cityId;//城市id
	private String areaId;//区域id
	/**
	 * The coordinates are strings with both setters and getters, so a query can carry the user's
	 * location and read it back.
	 */
	private String longs;//经度
	private String lats;//纬度
	private String keywords;//关键字
	private String courseType;//类型 1:课程 2:活动
	private String jsonStr;//提交的课程内容(json)
	/**
	 * Separate from the id inherited from BaseEntity; requests that target a specific course set
	 * this field.
	 */
	private String courseId;//课程id
	private String memberId;//发布人id
	private String mchMemberId;//教练用户id
	private String name;//课程名称
	private String skillName;//技能名称
	private String price;//价格
	/**
	 * enterCount is the capacity and joinCount the number already signed up; both are strings, so
	 * comparing them needs parsing first.
	 */
	private String enterCount;//招生人数
	private String joinCount;//已报名人数
	private String address;//上课地址
	private String hasAddress;//是否有固定地址
	private String cityName;
	private String areaName;
	/**
	 * Distance as sent by the server, with no unit conversion in this class.
	 */
	private String juli;//距离
	private String introduction;//课程介绍
	private String coursetime;//课时说明
	private String isContinue;//是否连续课程
	private String startTime;
	private String endTime;
	private String createTime;
	private String bannerUrl;//封面图
	/**
	 * Both this and bannerUrl have setters, so a publishing screen can fill them before sending.
	 */
	private String images;//课程图片(base64，逗号分隔)
	private String status;//状态
	/**
	 * Only a getter, because progress is set by the server, not by the client.
	 */
	private String ceType;//进度 1:招募中 2:已满 3:已开始 4:已结束
	/**
	 * Has a setter so a screen can flip the liked state locally after a like request.
	 */
	private String isPraise;//是否已赞
	private String praiseCount;//点赞数
	private String isHot;
	private String score;//评分
	private String orderId;//订单id
	private String guidNumber;//订单号
	private String payStatus;//付款状态
	private String nickName;//发布人昵称
	private String memberName;//发布人姓名
	private String headImageUrl;//发布人头像
	private String sex;
	private String age;
	private String roleType;//发布人身份
	/**
	 * Only a getter; callers compare it with "2" to show the certified state.
	 */
	private String realNameAuthentication;//实名认证状态 2:已认证

	/**
	 * Write-only query filter; there is no getter in this class.
	 */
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
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public void setLongs(String longs) {
		this.longs = longs;
	}
	public void setLats(String lats) {
		this.lats = lats;
	}
	public String getLongs() {
		return longs;
	}
	public String getLats() {
		return lats;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	/**
	 * The full course content as a JSON string, sent when publishing; it has no getter.
	 */
	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMchMemberId() {
		return mchMemberId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSkillName() {
		return skillName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getEnterCount() {
		return enterCount;
	}
	public void setEnterCount(String enterCount) {
		this.enterCount = enterCount;
	}
	public String getJoinCount() {
		return joinCount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getHasAddress() {
		return hasAddress;
	}
	public String getCityName() {
		return cityName;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getJuli() {
		return juli;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getCoursetime() {
		return coursetime;
	}
	public String getIsContinue() {
		return isContinue;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Status can be set locally, for example to update a list row without reloading it.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCeType() {
		return ceType;
	}
	public String getIsPraise() {
		return isPraise;
	}
	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public String getIsHot() {
		return isHot;
	}
	public String getScore() {
		return score;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getGuidNumber() {
		return guidNumber;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public String getNickName() {
		return nickName;
	}
	public String getMemberName() {
		return memberName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getRoleType() {
		return roleType;
	}
	public String getRealNameAuthentication() {
		return realNameAuthentication;
	}
}
