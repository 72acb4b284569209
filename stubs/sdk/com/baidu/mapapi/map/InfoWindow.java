/*
 * Stand-in for the Baidu map SDK's InfoWindow: a view shown over a point of the map (by
 * BaiduMap.showInfoWindow). getView and getPosition let a test see and tap it.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view at a map position, raised by yOffset pixels. */
public class InfoWindow {
	private final View view;
	private final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
