/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix, taken from the seektrain.location
 * setting (see LocationSetting), with the members the app reads.
 */
package com.baidu.location;

/** One location fix: coordinates (bd09ll) and its accuracy radius in metres. */
public class BDLocation {
	/** A fix from the setting is taken as accurate to this many metres. */
	static final float RADIUS = 10f;

	private final double latitude;
	private final double longitude;

	BDLocation(LocationSetting setting) {
		latitude = setting.latitude;
		longitude = setting.longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return RADIUS;
	}
}
