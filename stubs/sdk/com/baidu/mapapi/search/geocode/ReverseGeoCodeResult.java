/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point and the places
 * around it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** A reverse-geocode reply. */
public class ReverseGeoCodeResult extends SearchResult {
	private final LatLng location;
	private final String address;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
		// Always NO_ERROR here; the SDK can report failures.
		super(ERRORNO.NO_ERROR);
		this.location = location;
		this.address = address;
		this.poiList = poiList;
	}

	/** The point that was asked about. */
	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
