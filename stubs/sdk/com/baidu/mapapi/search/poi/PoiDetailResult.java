/*
 * Stand-in for the Baidu search SDK's PoiDetailResult: the details of one place. The app asks
 * for no detail, so the stand-in never makes one; the class is here for the listener's signature.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** A POI detail reply. */
public class PoiDetailResult extends SearchResult {
	private final String name;
	private final String address;

	PoiDetailResult(ERRORNO error, String name, String address) {
		super(error);
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
