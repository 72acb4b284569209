package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 实体基类：列表里统一以 BaseEntity 持有的 Trainer、Mentor、Event、Course 等都继承它。
 * Holds the record id and the request fields that every query sends (credential, timeStamp, pageNo);
 * BeanUtils.diyParams / diyRequestParams also look here, one level up from the subclass.
 */
public class BaseEntity implements Serializable {

	/**
	 * Subclasses are serialised through this base class, so changing this value makes previously
	 * serialised forms unreadable.
	 */
	private static final long serialVersionUID = -7448943073029242231L;
	private String id;//记录id
	private String credential;//登录凭证
	private String timeStamp;//时间戳
	/**
	 * An int, so an entity whose page is never set carries 0.
	 */
	private int pageNo;//页码

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCredential() {
		return credential;
	}
	public void setCredential(String credential) {
		this.credential = credential;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
