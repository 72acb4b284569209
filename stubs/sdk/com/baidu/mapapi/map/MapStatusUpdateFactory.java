/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the map status updates the app
 * applies (move the centre, set the zoom).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Makes MapStatusUpdates. */
public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}
}
