/*
 * A city with its id, name and the list of areas within it.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 城市及其区域（children 里是 CityArea）。
 */
public class City {

	private String id;//城市id
	private String cityName;
	private List<CityArea> children;//区域

	public String getId() {
		return id;
	}
	public String getCityName() {
		return cityName;
	}
	/**
	 * Returns the parsed list itself, which is null when the data has no areas.
	 */
	public List<CityArea> getChildren() {
		return children;
	}
}
