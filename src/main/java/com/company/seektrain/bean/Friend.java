/*
 * Carries a member id and a friend id for friend requests, plus the friend's nickname and avatar
 * for display. memberId has a setter only, while nickName and headImageUrl have getters only.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 好友关系：加好友、好友申请等请求的参数，以及好友列表的一项。
 */
public class Friend extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 4464744862765172545L;
	private String memberId;
	private String friendId;//好友id
	private String nickName;//好友昵称
	private String headImageUrl;//好友头像

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
}
