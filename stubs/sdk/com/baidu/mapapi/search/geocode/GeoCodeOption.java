/*
 * Stand-in for the Baidu search SDK's GeoCodeOption: a geocode request (an address in a city).
 */
package com.baidu.mapapi.search.geocode;

/** The city and address to geocode. */
public class GeoCodeOption {
	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
