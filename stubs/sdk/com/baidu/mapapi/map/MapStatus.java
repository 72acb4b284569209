/*
 * Stand-in for the Baidu map SDK's MapStatus: where a BaiduMap looks (centre and zoom).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The centre (target) and zoom level of a map. */
public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
