/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes marker icons from drawables.
 */
package com.baidu.mapapi.map;

/** Makes BitmapDescriptors. */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
