/*
 * Models a user across login, profile and listing use. It holds login inputs (third-party type and
 * openId, uname, deviceId), the ids and token returned after login, and the public profile. It
 * also holds roles with their audit states and scores, per-role skills and introductions,
 * relationship flags toward the viewer, and an album. Login inputs have setters only and most
 * profile values have getters only. isBlack, isCollect, headImageUrl and both review-status fields
 * can be read and written. Every value except the photo list is a String.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户：登录/第三方登录的返回与请求参数、个人资料、用户详情、报名与评价列表里的成员。
 * 请求参数按字段名经 BeanUtils 反射读取（verifyCode、invitateCode 等没有赋值时以空串发出）。
 */
public class Member extends BaseEntity implements Serializable {

	/**
	 * Fixed so that Java serialization of saved instances keeps matching as fields change.
	 */
	private static final long serialVersionUID = -713602685280434823L;
	private String type;//第三方登录类型
	private String openId;//第三方openId
	private String uname;//登录名
	private String deviceId;//设备id
	/**
	 * verifyCode and invitateCode have no accessors in this class, so they stay null unless
	 * reflection or deserialization sets them.
	 */
	private String verifyCode;//验证码
	private String invitateCode;//邀请码
	private String token;//融云token
	private String memberId;//用户id
	private String cellphone;//手机号
	/**
	 * invCode is kept apart from invitateCode above; nothing here copies one into the other.
	 */
	private String invCode;//我的邀请码
	private String name;
	private String nickName;//昵称
	private String trueName;//真实姓名
	private String headImageUrl;//头像
	private String sex;
	private String age;
	private String slogan;//个性签名
	private String introduction;//个人介绍
	private String cityName;
	private String areaName;
	private String roleType;//身份
	private String dataPerfection;//资料完善度
	private String realNameAuthentication;//实名认证状态 2:已认证
	/**
	 * trainerAudit and mentorAudit are kept apart, so a member can hold one state as trainer and
	 * another as mentor.
	 */
	private String trainerAudit;//教练审核状态
	private String mentorAudit;//陪练审核状态
	private String isHot;
	private String isSign;//是否签约
	private String isFriend;//是否好友
	private String isBlack;//是否拉黑
	private String isCollect;//是否已收藏
	private String collectCount;//被收藏数
	/**
	 * allScore, trainerScore and mentorScore are stored separately; allScore is not computed from
	 * the other two here.
	 */
	private String allScore;//综合评分
	private String trainerScore;//教练评分
	private String mentorScore;//陪练评分
	private String studentCount;//学员数
	/**
	 * Each skill string is comma-separated, so "a,b,c" yields three labels after splitting.
	 */
	private String memberSkill;//兴趣标签，逗号分隔
	private String trainerSkill;//教练技能，逗号分隔
	private String mentorSkill;//陪练技能，逗号分隔
	private String trainerIntro;//教练介绍
	private String mentorIntro;//陪练介绍
	private List<PhotoURL> memberPhotoList;//相册
	/**
	 * publishStatus and publish_status are independent fields with their own accessors. Setting
	 * one leaves the other untouched, so code must read the one its data source filled.
	 */
	private String publishStatus;//是否已评价 0:未评价
	private String publish_status;//是否已评价 0:未评价（需求的评价列表用这个键）

	public void setType(String type) {
		this.type = type;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getToken() {
		return token;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getCellphone() {
		return cellphone;
	}
	public String getInvCode() {
		return invCode;
	}
	public String getName() {
		return name;
	}
	public String getNickName() {
		return nickName;
	}
	public String getTrueName() {
		return trueName;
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
	public String getAge() {
		return age;
	}
	public String getSlogan() {
		return slogan;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getCityName() {
		return cityName;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getRoleType() {
		return roleType;
	}
	public String getDataPerfection() {
		return dataPerfection;
	}
	public String getRealNameAuthentication() {
		return realNameAuthentication;
	}
	public String getTrainerAudit() {
		return trainerAudit;
	}
	public String getMentorAudit() {
		return mentorAudit;
	}
	public String getIsHot() {
		return isHot;
	}
	public String getIsSign() {
		return isSign;
	}
	public String getIsFriend() {
		return isFriend;
	}
	public String getIsBlack() {
		return isBlack;
	}
	public void setIsBlack(String isBlack) {
		this.isBlack = isBlack;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getCollectCount() {
		return collectCount;
	}
	public String getAllScore() {
		return allScore;
	}
	public String getTrainerScore() {
		return trainerScore;
	}
	public String getMentorScore() {
		return mentorScore;
	}
	public String getStudentCount() {
		return studentCount;
	}
	public String getMemberSkill() {
		return memberSkill;
	}
	public String getTrainerSkill() {
		return trainerSkill;
	}
	public String getMentorSkill() {
		return mentorSkill;
	}
	public String getTrainerIntro() {
		return trainerIntro;
	}
	public String getMentorIntro() {
		return mentorIntro;
	}
	public List<PhotoURL> getMemberPhotoList() {
		return memberPhotoList;
	}
	public String getPublishStatus() {
		return publishStatus;
	}
	public void setPublishStatus(String publishStatus) {
		this.publishStatus = publishStatus;
	}
	public String getPublish_status() {
		return publish_status;
	}
	public void setPublish_status(String publish_status) {
		this.publish_status = publish_status;
	}
}
