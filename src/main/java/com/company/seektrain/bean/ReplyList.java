/*
 * Carries one reply on a moment as flat strings. The reply's own id, the critic, the moment and
 * the replied-to id are paired with the two nickname fields, so a reply can be shown without a
 * further lookup. The class has no validation, and nothing here ties an id to its nickname.
 */
package com.company.seektrain.bean;

public class ReplyList {

	/**
	 * Package-private fields: classes in the same package can change them without going through
	 * the setters.
	 */
	String id;
	String criticId;
	String momentId;
	String replyId;
	String rcontent;
	String criticNickName;
	String replyNickName;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCriticId() {
		return criticId;
	}
	public void setCriticId(String criticId) {
		this.criticId = criticId;
	}
	public String getMomentId() {
		return momentId;
	}
	public void setMomentId(String momentId) {
		this.momentId = momentId;
	}
	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public String getRcontent() {
		return rcontent;
	}
	public void setRcontent(String rcontent) {
		this.rcontent = rcontent;
	}
	public String getCriticNickName() {
		return criticNickName;
	}
	public void setCriticNickName(String criticNickName) {
		this.criticNickName = criticNickName;
	}
	public String getReplyNickName() {
		return replyNickName;
	}
	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}
	
	
}
