/*
 * Models one moment in a feed: the poster, its text and photos or shared cards, and the like,
 * reply and reward state with their counts and lists. Like and reply flags and counts have
 * setters, so they can be updated in place. Reward state and the lists have getters only. Counts
 * are strings, so updating praiseCount, for example from "4" to "5", means parsing and formatting
 * by the caller.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 一条动态：本人发的文字和照片，或分享的课程/活动/教练卡片（detail），以及赞、评论、打赏。
 */
public class Moment {

	private String id;//动态id
	private String memberId;//发布人id
	private String nickName;//昵称
	private String headImageUrl;//头像
	private String juli;//距离
	private String createTime;
	private String type;//动态类型，2:分享
	private String mcontent;//文字内容
	private String objectType;//分享对象类型
	private String objectId;//分享对象id
	/**
	 * Kept as a list of the Detail cards defined below; it may be null if never filled.
	 */
	private List<Detail> detail;//分享的卡片
	private List<Photo> photoList;//照片
	private String isPraise;//我是否已赞
	private String praiseCount;//点赞数
	private String isReply;//我是否已评论
	private String replyCount;//评论数
	/**
	 * The getters return the stored lists themselves, so changes made to them show up in this
	 * moment.
	 */
	private List<ReplyList> replyList;//评论
	/**
	 * isBonus and bonusCount have no setters, unlike the like and reply pairs.
	 */
	private String isBonus;//我是否已打赏
	private String bonusCount;//打赏数
	private List<Member> bonusList;//打赏的人

	public String getId() {
		return id;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getJuli() {
		return juli;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getType() {
		return type;
	}
	public String getMcontent() {
		return mcontent;
	}
	public String getObjectType() {
		return objectType;
	}
	public String getObjectId() {
		return objectId;
	}
	public List<Detail> getDetail() {
		return detail;
	}
	public List<Photo> getPhotoList() {
		return photoList;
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
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getIsReply() {
		return isReply;
	}
	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}
	public String getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
	public List<ReplyList> getReplyList() {
		return replyList;
	}
	public String getIsBonus() {
		return isBonus;
	}
	public String getBonusCount() {
		return bonusCount;
	}
	public List<Member> getBonusList() {
		return bonusList;
	}

	/**
	 * 分享到动态里的课程、活动或教练/陪练卡片。
	 */
	public static class Detail {

		/**
		 * All five card fields are read-only strings.
		 */
		private String imageUrl;//图片
		private String name;//课程/活动名称
		private String price;//价格
		private String peopleName;//教练/陪练姓名
		private String slogan;//教练/陪练签名

		public String getImageUrl() {
			return imageUrl;
		}
		public String getName() {
			return name;
		}
		public String getPrice() {
			return price;
		}
		public String getPeopleName() {
			return peopleName;
		}
		public String getSlogan() {
			return slogan;
		}
	}

	/**
	 * 动态里的一张照片。
	 */
	public static class Photo {

		private String imageUrl;

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
