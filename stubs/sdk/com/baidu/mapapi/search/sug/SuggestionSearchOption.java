/*
 * Stand-in for the Baidu search SDK's SuggestionSearchOption: a suggestion request (what was
 * typed, in a city).
 */
package com.baidu.mapapi.search.sug;

/** The keyword and city of a suggestion request. */
public class SuggestionSearchOption {
	String keyword;
	String city;

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}
}
