/*
 * Stand-in for the Baidu search SDK's SuggestionResult: the completions of what was typed.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** A suggestion reply. */
public class SuggestionResult extends SearchResult {
	/** One suggestion: the text to offer. */
	public static class SuggestionInfo {
		public String key;

		SuggestionInfo(String key) {
			this.key = key;
		}
	}

	private final List<SuggestionInfo> allSuggestions;

	SuggestionResult(List<SuggestionInfo> allSuggestions) {
		super(ERRORNO.NO_ERROR);
		this.allSuggestions = allSuggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}
}
