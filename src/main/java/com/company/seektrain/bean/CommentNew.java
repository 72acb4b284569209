/*
 * One review: the setters fill an outgoing review (target member, object, type, content and
 * per-item scores), while the getters read review-list entries. Only content is both written and
 * read.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 一条评价：提交时带内容、对象和各项评分；列表里显示评价人和平均分。
 */
public class CommentNew {

	private String memberId;//被评价人id
	private String objectId;//评价对象id
	private String objectType;//评价对象类型
	private String content;//评价内容
	/**
	 * Each entry pairs a score item with its value; the server returns the combined average as
	 * avgScore.
	 */
	private List<CommentInfo> score;//各项评分
	/**
	 * Kept as a string, so callers that need a number must parse it.
	 */
	private String avgScore;//平均分
	private String name;//课程/活动名称
	private String trueName;//评价人
	private String headImageUrl;//评价人头像
	private String createTime;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setScore(List<CommentInfo> score) {
		this.score = score;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public String getName() {
		return name;
	}
	public String getTrueName() {
		return trueName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
}
