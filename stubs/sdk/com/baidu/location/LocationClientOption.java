/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings the app gives a
 * LocationClient. Only the scan span changes what the stand-in does.
 */
package com.baidu.location;

/** Options of a LocationClient. */
public class LocationClientOption {
	/** Milliseconds between fixes; 0 (not set) gives one fix per start(). */
	int scanSpan;

	/** The stand-in's fixes are always in the app's "bd09ll" coordinates. */
	public void setCoorType(String coorType) {
	}

	/** The app reads no address from a fix, so the stand-in gives none. */
	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	/** The stand-in has no GPS to open: the fix comes from the setting. */
	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
