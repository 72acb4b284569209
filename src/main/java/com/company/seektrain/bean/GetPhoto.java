/*
 * Wraps the photo list under data; getData may return null.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 我的相册接口的返回：data 为照片列表。
 */
public class GetPhoto {

	private List<Photolist> data;

	public List<Photolist> getData() {
		return data;
	}
}
