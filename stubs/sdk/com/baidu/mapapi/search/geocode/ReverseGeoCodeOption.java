/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeOption: a reverse-geocode request (a point).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The point to reverse-geocode. */
public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
