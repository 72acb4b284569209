/*
 * Stand-in for the Baidu map SDK's Marker: a marker on a BaiduMap, keeping its position, icon and
 * the extra info the app attaches. getPosition and getIcon show what a user sees.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** A marker added by BaiduMap.addOverlay. */
public class Marker {
	LatLng position;
	final BitmapDescriptor icon;
	final boolean draggable;
	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
