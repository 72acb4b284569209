/*
 * Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map needs no native library,
 * key or engine, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Sets up the map SDK before a MapView is inflated. */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
