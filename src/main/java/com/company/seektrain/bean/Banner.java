/*
 * A home-page carousel slide: the image to show and the page to open on tap.
 */
package com.company.seektrain.bean;

/**
 * 首页轮播图。
 */
public class Banner {

	private String bannerImageUrl;//图片地址
	private String targetUrl;//点击后打开的网页

	public String getBannerImageUrl() {
		return bannerImageUrl;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
}
