/*
 * Stand-in for the Baidu search SDK's PoiSearch: a place search service that answers from the
 * place of the seektrain.location setting, through its listener, later on the main thread. It
 * finds a single page (page 0) of places whose names hold the keyword; a blank keyword or a
 * later page finds nothing (RESULT_NOT_FOUND). The city is not used: the setting's place is the
 * only one the stand-in knows.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.List;

/** Searches places by keyword. */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> pois = Places.named(option.keyword);
		ERRORNO error = pois.isEmpty() || option.pageNum > 0 ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
		final PoiResult result = new PoiResult(error, error == ERRORNO.NO_ERROR ? pois : null);
		Places.reply(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
