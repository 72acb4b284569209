/*
 * Stand-in for the Baidu search SDK's PoiInfo: one place (POI) in a search reply.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A place: its name, street address, city and position. */
public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;

	PoiInfo(String name, String address, String city, LatLng location) {
		this.name = name;
		this.address = address;
		this.city = city;
		this.location = location;
	}
}
