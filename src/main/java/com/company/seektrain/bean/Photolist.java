/*
 * Read-only pair of photo id and file URL, with no setters.
 */
package com.company.seektrain.bean;

/**
 * 我的相册里的一张照片。
 */
public class Photolist {

	private String id;
	private String fileUrl;//照片地址

	public String getId() {
		return id;
	}
	public String getFileUrl() {
		return fileUrl;
	}
}
