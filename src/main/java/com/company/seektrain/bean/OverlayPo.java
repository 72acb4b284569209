/*
 * Carries one map marker's name, people fields, images and position; the class has no setters, so
 * all fields are filled from outside these getters and coordinates stay strings.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * 地图上的一个标注点（教练、陪练、课程或活动），由列表页整批传给 BaiduMapActivity。
 */
public class OverlayPo implements Serializable {

	/**
	 * Fixed value so serialized instances stay readable while the class shape stays the same.
	 */
	private static final long serialVersionUID = 6568727722611980237L;
	private String id;
	private String name;//课程/活动名称
	private String trueName;//教练/陪练姓名
	private String headImageUrl;//头像
	private String bannerUrl;//封面图
	private String longs;//经度
	private String lats;//纬度

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTrueName() {
		return trueName;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public String getLongs() {
		return longs;
	}
	public String getLats() {
		return lats;
	}
}
