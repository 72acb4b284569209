/*
 * Stand-in for the Baidu map SDK's UiSettings: the gestures and compass of a BaiduMap. The
 * stand-in takes no gestures and draws no compass, so it only keeps what the app sets.
 */
package com.baidu.mapapi.map;

/** A map's UI settings. */
public class UiSettings {
	boolean compassEnabled = true;
	boolean overlookingGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
