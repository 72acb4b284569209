/*
 * Serializable record of one praise action linking two member ids with a type code; every accessor
 * passes values through unchanged.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 点赞
 */
public class BizPraise extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -9099078138233829810L;
	/**
	 * All three fields are Integer wrappers and stay null until set, so unboxing them without a
	 * check throws.
	 */
	private Integer dzMemberId;
	private Integer memberId;
	private Integer tmType;
	
	public Integer getDzMemberId() {
		return dzMemberId;
	}
	public void setDzMemberId(Integer dzMemberId) {
		this.dzMemberId = dzMemberId;
	}
	public Integer getMemberId() {
		return memberId;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
	public Integer getTmType() {
		return tmType;
	}
	public void setTmType(Integer tmType) {
		this.tmType = tmType;
	}

}
