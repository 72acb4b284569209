/*
 * Holds the newest version's code, update URL and change text as strings, filled through setters;
 * MainUpdateVersionManager reads the content and the update URL.
 */
package com.company.seektrain.utils;

/**
 * 服务器返回的最新版本信息（getVersion的data）
 */
public class Version {
	private String versionCode;
	private String updateUrl;
	private String content;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
