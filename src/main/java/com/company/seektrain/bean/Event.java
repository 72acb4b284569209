/*
 * Models an event end to end: search filters, the content submitted when publishing, ids linking
 * it to its publisher, order and enrolment, its listing data, and the publisher's profile and
 * photo album. The filters cover category, skill, sort, city, area, coordinates, keywords and
 * type. Search filters and submission fields such as jsonStr and images are write-only here.
 * Server-side values such as ceType, payStatus, praiseCount and the publisher's profile are
 * read-only. A few fields, such as status, isPraise and bannerUrl, can be both read and written.
 * All values except the photo list are strings.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动（约聊）：列表、详情、发布、修改与查询共用。查询条件和提交字段按名字经 BeanUtils 反射读取，
 * 字段名就是接口参数名；其余字段由 Gson 按服务端 JSON 填充。
 */
public class Event extends BaseEntity implements Serializable {

	/**
	 * Fixed so that Java serialization of saved instances keeps matching as fields change.
	 */
	private static final long serialVersionUID = -8522617320558319839L;
	private String categoryId;//分类编号
	private String skillId;//技能编号
	private String sortId;//排序
	private String cityId;//城市id
	private String areaId;//区域id
	private String longs;//经度
	private String lats;//纬度
	/**
	 * The filter fields from categoryId to eventType have setters but no getters here.
	 */
	private String keywords;//关键字
	private String eventType;//活动类型
	/**
	 * jsonStr and images only have setters, and this class never builds them. Whoever sets them
	 * must supply the finished JSON and the comma-joined image data.
	 */
	private String jsonStr;//提交的活动内容(json)
	/**
	 * eventId and the other id fields below are read-only here; memberId alone among them also has
	 * a setter.
	 */
	private String eventId;//活动id
	private String memberId;//发布人id
	private String mchMemberId;//发布人用户id
	private String mentorId;//陪练id
	private String applyId;//报名id
	private String orderId;//订单id
	private String name;//活动名称
	/**
	 * Comma-separated, so "a,b" splits into two labels, while an empty string still splits into
	 * one empty label.
	 */
	private String skill;//技能标签，逗号分隔
	private String skillName;//技能名称
	private String price;//费用
	private String enterCount;//活动人数
	/**
	 * Comparing joinCount with enterCount gives the places left, for example "3" joined of "10"
	 * leaves 7. Both are strings and need parsing first.
	 */
	private String joinCount;//已报名人数
	private String startTime;//开始时间
	private String endTime;//结束时间
	private String upToTime;//报名截止时间
	private String cityName;
	private String areaName;
	private String address;//活动地址
	private String juli;//距离
	private String introduction;//活动介绍
	private String isContinue;//是否连续
	private String isShare;//是否同步到动态
	private String hasAddress;//是否有固定地址
	private String bannerUrl;//封面图
	private String images;//活动图片(base64，逗号分隔)
	private String status;//状态
	private String ceType;//进度 1:招募中 2:已满 3:已开始 4:已结束
	private String createTime;
	private String guidNumber;//订单号
	private String payStatus;//付款状态
	/**
	 * isPraise can be overwritten through its setter, but praiseCount has only a getter, so
	 * changing one here leaves the other as it was.
	 */
	private String isPraise;//是否已赞
	private String praiseCount;//点赞数
	/**
	 * isHot and isSign are read-only flags kept as text.
	 */
	private String isHot;
	private String isSign;//是否签约
	private String score;//评分
	private String nickName;//发布人昵称
	/**
	 * nickName and memberName are separate fields; this class does not fall back from one to the
	 * other.
	 */
	private String memberName;//发布人姓名
	private String headImageUrl;//发布人头像
	private String sex;
	private String age;
	private String roleType;//发布人身份
	private String realNameAuthentication;//实名认证状态 2:已认证
	/**
	 * Returned as the stored list itself; it is null if never filled.
	 */
	private List<PhotoURL> memberPhotoList;//发布人相册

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
	public String getLongs() {
		return longs;
	}
	public void setLongs(String longs) {
		this.longs = longs;
	}
	public String getLats() {
		return lats;
	}
	public void setLats(String lats) {
		this.lats = lats;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	public String getEventId() {
		return eventId;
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
	public String getMentorId() {
		return mentorId;
	}
	public String getApplyId() {
		return applyId;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSkill() {
		return skill;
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
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getUpToTime() {
		return upToTime;
	}
	public void setUpToTime(String upToTime) {
		this.upToTime = upToTime;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getIsContinue() {
		return isContinue;
	}
	public void setIsContinue(String isContinue) {
		this.isContinue = isContinue;
	}
	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
	public String getHasAddress() {
		return hasAddress;
	}
	public void setHasAddress(String hasAddress) {
		this.hasAddress = hasAddress;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCeType() {
		return ceType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getGuidNumber() {
		return guidNumber;
	}
	public String getPayStatus() {
		return payStatus;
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
	public String getIsSign() {
		return isSign;
	}
	public String getScore() {
		return score;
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
	public List<PhotoURL> getMemberPhotoList() {
		return memberPhotoList;
	}
}
