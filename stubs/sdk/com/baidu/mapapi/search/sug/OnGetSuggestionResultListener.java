/*
 * Stand-in for the Baidu search SDK's OnGetSuggestionResultListener: receives SuggestionSearch
 * replies.
 */
package com.baidu.mapapi.search.sug;

/** Receives suggestion replies, on the main thread. */
public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
