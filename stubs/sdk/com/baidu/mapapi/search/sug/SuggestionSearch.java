/*
 * Stand-in for the Baidu search SDK's SuggestionSearch: a completion service that answers from
 * the place of the seektrain.location setting, through its listener, later on the main thread.
 * The keys are the names of the places a PoiSearch for the keyword finds. After destroy() no
 * reply is delivered. The city is not used.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/** Suggests completions of a typed keyword. */
public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> keys = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PoiInfo poi : Places.named(option.keyword)) {
			keys.add(new SuggestionResult.SuggestionInfo(poi.name));
		}
		final SuggestionResult result = new SuggestionResult(keys);
		Places.reply(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
