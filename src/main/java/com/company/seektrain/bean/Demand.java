/*
 * Models a demand posted by a member: who posted it, which skill, how many people are needed and
 * have joined, price, time window, deadlines, location and the poster's public profile. Fields the
 * poster supplies have setters, such as name, price, times, address, coordinates and the
 * continuity, sharing and fixed-address flags. Values such as joinCount, status, orderId, juli and
 * the poster's nickname, avatar and score have getters only. Every value is a String, so counts,
 * prices, times and coordinates are text and must be parsed by callers.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 需求：列表、详情、发布与修改共用。提交时 BeanUtils.diyJsonObj 按字段名取值，字段名即 JSON 键。
 */
public class Demand extends BaseEntity implements Serializable {

	/**
	 * Fixed so that Java serialization of saved instances keeps matching when fields are added or
	 * reordered.
	 */
	private static final long serialVersionUID = -3450866630675424039L;
	private String memberId;//发布人id
	private String memberType;//发布人身份
	private String skillId;//技能编号
	private String skillName;//技能名称
	private String name;//需求名称
	private String price;//费用
	/**
	 * enterCount and joinCount are both text. Comparing them as numbers, for example "3" joined of
	 * "5" needed, needs parsing first, because string comparison would put "10" before "9".
	 */
	private String enterCount;//需要人数
	private String joinCount;//已响应人数
	private String startTime;//开始时间
	private String endTime;//结束时间
	private String expiryTime;//报名截止日期
	private String lastPayTime;//最晚付款时间
	private String cityName;
	private String areaName;
	private String address;//地址
	/**
	 * Longitude and latitude are separate strings; setting only one leaves the other null.
	 */
	private String longs;//经度
	private String lats;//纬度
	/**
	 * Has only a getter; this class never sets the value.
	 */
	private String juli;//距离
	private String introduction;//需求介绍
	private String isContinue;//是否连续
	/**
	 * isShare has a setter but no getter here, so its value is only written through this class.
	 */
	private String isShare;//是否同步到动态
	private String hasAddress;//是否有固定地址
	private String status;//状态
	private String orderId;//订单id
	private String nickName;//发布人昵称
	private String headImageUrl;//发布人头像
	private String sex;
	private String age;
	private String realNameAuthentication;//实名认证状态 2:已认证
	private String score;//评分

	public String getMemberId() {
		return memberId;
	}
	public String getMemberType() {
		return memberType;
	}
	public String getSkillId() {
		return skillId;
	}
	public void setSkillId(String skillId) {
		this.skillId = skillId;
	}
	public String getSkillName() {
		return skillName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getExpiryTime() {
		return expiryTime;
	}
	public void setExpiryTime(String expiryTime) {
		this.expiryTime = expiryTime;
	}
	public String getLastPayTime() {
		return lastPayTime;
	}
	public void setLastPayTime(String lastPayTime) {
		this.lastPayTime = lastPayTime;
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
	public String getStatus() {
		return status;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getNickName() {
		return nickName;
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
	public String getRealNameAuthentication() {
		return realNameAuthentication;
	}
	public String getScore() {
		return score;
	}
}
