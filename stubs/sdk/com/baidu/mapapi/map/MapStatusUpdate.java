/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre or of zoom, made by
 * MapStatusUpdateFactory and applied by BaiduMap.setMapStatus/animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A new centre or a new zoom (the part left null keeps its value). */
public class MapStatusUpdate {
	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target, zoom != null ? zoom : status.zoom);
	}
}
