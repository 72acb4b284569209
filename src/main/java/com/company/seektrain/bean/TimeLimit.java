/*
 * Groups a time limit string with a list of Strategy entries. The getter and setter pass the list
 * reference through without copying it.
 */
package com.company.seektrain.bean;

import java.util.List;

public class TimeLimit {
	public String timeLimit;
	/**
	 * The field shares its name with the Strategy type; Java tells them apart by context, and the
	 * setter can assign it without "this".
	 */
	public List<Strategy> Strategy;

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public List<Strategy> getStrategy() {
		return Strategy;
	}

	public void setStrategy(List<Strategy> strategy) {
		Strategy = strategy;
	}

}
