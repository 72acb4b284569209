/*
 * Stand-in for the Baidu location SDK's BDLocationListener: what LocationClient calls back with
 * each fix. onReceiveLocation is its only method, as the app's listeners implement only that.
 */
package com.baidu.location;

/** Receives the fixes of a LocationClient, on the main thread. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
