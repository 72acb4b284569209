/*
 * Serializable channel placeholder with no fields, referenced from orders.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 渠道（订单 Order.channel）；目前没有调用方读取它的字段。
 */
public class Channel implements Serializable {

	private static final long serialVersionUID = 5717599714001872906L;
}
