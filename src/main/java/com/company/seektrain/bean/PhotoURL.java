/*
 * Wraps a single photo URL string in a Serializable object so it can travel in a Bundle or Intent.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 一张照片的地址。
 */
public class PhotoURL implements Serializable {

	private static final long serialVersionUID = 2596130106764849029L;
	private String url;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
