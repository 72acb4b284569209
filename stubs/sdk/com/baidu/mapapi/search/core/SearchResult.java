/*
 * Stand-in for the Baidu search SDK's SearchResult: the base of every search reply, with its
 * public error code.
 */
package com.baidu.mapapi.search.core;

/** A search reply: error is NO_ERROR when it holds results. */
public class SearchResult {
	/** The outcome of a search. */
	public enum ERRORNO {
		/**
		 * Fewer codes than the SDK's ERRORNO, which has others too.
		 */
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
