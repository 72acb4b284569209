/*
 * Stand-in for the Baidu search SDK's GeoCodeResult: the position of a geocoded address.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** A geocode reply. */
public class GeoCodeResult extends SearchResult {
	private final LatLng location;

	GeoCodeResult(LatLng location) {
		// Always NO_ERROR here; the SDK can report failures.
		super(ERRORNO.NO_ERROR);
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
