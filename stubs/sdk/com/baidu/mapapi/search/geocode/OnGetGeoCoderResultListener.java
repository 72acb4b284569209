/*
 * Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener: receives GeoCoder replies.
 */
package com.baidu.mapapi.search.geocode;

/** Receives geocode and reverse-geocode replies, on the main thread. */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
