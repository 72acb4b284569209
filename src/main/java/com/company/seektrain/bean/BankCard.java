/*
 * A user's bank card as returned by the server, plus an open flag that the list uses for expanded
 * rows.
 */
package com.company.seektrain.bean;

/**
 * 我的银行卡。open 只在客户端使用：列表里这一行是否展开。
 */
public class BankCard {

	private String id;
	private String bankName;//银行名称
	private String cardNumber;//卡号
	private String isDefault;//是否默认卡 1:是 0:否
	/**
	 * A primitive boolean, so it defaults to false and a newly parsed card starts collapsed.
	 */
	private boolean open;//列表行是否展开

	public String getId() {
		return id;
	}
	public String getBankName() {
		return bankName;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public String getIsDefault() {
		return isDefault;
	}
	/**
	 * Lets the client change the default mark locally, for example after setting another card as
	 * default.
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public boolean isOpen() {
		return open;
	}
	public void setOpen(boolean open) {
		this.open = open;
	}
}
