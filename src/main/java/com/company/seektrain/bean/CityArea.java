/*
 * One area inside a city, holding only an id and a name.
 */
package com.company.seektrain.bean;

/**
 * 城市下的一个区域。
 */
public class CityArea {

	private String id;//区域id
	private String areaName;

	public String getId() {
		return id;
	}
	public String getAreaName() {
		return areaName;
	}
}
