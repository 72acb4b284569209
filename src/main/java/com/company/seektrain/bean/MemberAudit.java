/*
 * Serializable record for an audit entry about a member: it holds the profile fields under review,
 * several JSON payload strings, the audit type, status, failure type and remark, and the member
 * type. Public constants give the audit status codes 1, 2 and 3 and the member type codes 1 and 2
 * as named values for auditStatus and memberType. Accessors only get or set, so nothing enforces
 * that auditStatus or memberType holds one of the constants.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

public class MemberAudit extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1205355170835668697L;

	/**
	 * Integer constants: compare with equals, not ==, because == compares references and only
	 * matches when both sides come from the Integer cache; e.g.
	 * AUDIT_STATUS_PASS.equals(getAuditStatus()) is the reliable test.
	 */
	public static final Integer AUDIT_STATUS_UNAUDIT = 1;
	public static final Integer AUDIT_STATUS_PASS = 2;
	public static final Integer AUDIT_STATUS_FAIL = 3;
	
	public static final Integer MEMBER_TYPE_TRAINER = 1;
	public static final Integer MEMBER_TYPE_MENTOR = 2;
	
	private String trueName;
	private String cellphone;
	private Integer age;
	private String sex;
	private String introduction;
	private String slogan;//广告语
	private String postion;//职称职位
	private String school;//毕业学校
	private String photoWallUrl;//照片墙封面
	
	/**
	 * auditType is a primitive int, so unlike the other codes it defaults to 0 rather than null.
	 */
	private int auditType;// 审核Type
	private String auditTable;
	/**
	 * The json fields are plain Strings; nothing here parses or validates them, so any text is
	 * stored as is.
	 */
	private String jsonMember ;//消息体
	private String jsonBasic;
	private String jsonSkill;
	private String jsonPhoto;
	private String jsonContent;
	/**
	 * The wMemberId accessors use a lowercase w after get and set, giving the bean property name
	 * wMemberId.
	 */
	private Integer wMemberId;
	private Integer failType;
	private Integer memberType;
	/**
	 * status is a String and separate from the Integer auditStatus; setting one does not update
	 * the other.
	 */
	private String status;
	private Integer auditStatus;// 1:待审核 2:审核通过 3:审核未通过
	private String failRemark;// 审核不成功原因

	
	
	public String getAuditTable() {
		return auditTable;
	}

	public void setAuditTable(String auditTable) {
		this.auditTable = auditTable;
	}
	public String getJsonMember() {
		return jsonMember;
	}

	public void setJsonMember(String jsonMember) {
		this.jsonMember = jsonMember;
	}
	public int getAuditType() {
		return auditType;
	}

	public void setAuditType(int auditType) {
		this.auditType = auditType;
	}

	public String getJsonBasic() {
		return jsonBasic;
	}

	public void setJsonBasic(String jsonBasic) {
		this.jsonBasic = jsonBasic;
	}

	public String getJsonSkill() {
		return jsonSkill;
	}

	public void setJsonSkill(String jsonSkill) {
		this.jsonSkill = jsonSkill;
	}

	public String getJsonPhoto() {
		return jsonPhoto;
	}

	public void setJsonPhoto(String jsonPhoto) {
		this.jsonPhoto = jsonPhoto;
	}

	public Integer getFailType() {
		return failType;
	}

	public void setFailType(Integer failType) {
		this.failType = failType;
	}

	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getFailRemark() {
		return failRemark;
	}

	public void setFailRemark(String failRemark) {
		this.failRemark = failRemark;
	}

	public String getJsonContent() {
		return jsonContent;
	}

	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getwMemberId() {
		return wMemberId;
	}

	public void setwMemberId(Integer wMemberId) {
		this.wMemberId = wMemberId;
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

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getPhotoWallUrl() {
		return photoWallUrl;
	}

	public void setPhotoWallUrl(String photoWallUrl) {
		this.photoWallUrl = photoWallUrl;
	}

}
