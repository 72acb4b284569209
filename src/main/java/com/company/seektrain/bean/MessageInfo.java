/*
 * One message with read-only content and time, plus an isOpen flag that can be changed through its
 * setter to track whether the text is expanded.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 消息中心的一条消息。
 */
public class MessageInfo extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -4049324075407888537L;
	private String content;//内容
	private String createTime;
	private String isOpen;//正文是否展开 0:收起 1:展开（客户端设置）

	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
}
