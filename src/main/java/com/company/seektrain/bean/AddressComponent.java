/*
 * City and district of a reverse-geocoding result, read-only and filled from parsed JSON.
 */
package com.company.seektrain.bean;

/**
 * 百度逆地理编码结果的地址组成（城市、区县）。
 */
public class AddressComponent {

	private String city;//城市
	private String district;//区县

	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
}
