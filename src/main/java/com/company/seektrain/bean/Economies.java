/*
 * One income record with the payer's real name and avatar, the amount and a time, all read-only
 * strings. The amount is text, so totals need parsing.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 我的收益明细中的一条记录。
 */
public class Economies extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1528590874800369533L;
	private String trueName;//真实姓名
	private String headImageUrl;//头像
	private String cashs;//金额
	private String createTime;//时间

	public String getTrueName() {
		return trueName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getCashs() {
		return cashs;
	}
	public String getCreateTime() {
		return createTime;
	}
}
