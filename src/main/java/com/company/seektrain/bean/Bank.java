/*
 * A bank the user can pick from when adding a card, read-only with an id and a name.
 */
package com.company.seektrain.bean;

/**
 * 银行（添加银行卡时选择）。
 */
public class Bank {

	private String id;
	private String name;//银行名称

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
