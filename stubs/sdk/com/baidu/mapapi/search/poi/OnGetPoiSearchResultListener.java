/*
 * Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener: receives PoiSearch replies
 * (the two methods the app implements).
 */
package com.baidu.mapapi.search.poi;

/** Receives POI search replies, on the main thread. */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
