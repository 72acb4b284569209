/*
 * Pairs a time limit with a value, both as strings, behind public fields and matching accessors.
 */
package com.company.seektrain.bean;

public class Strategy {
	public String timeLimit;
	public String timeValue;

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(String timeValue) {
		this.timeValue = timeValue;
	}

}
