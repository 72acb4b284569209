/*
 * One score item and its value, kept as strings and written only through setters before
 * submission.
 */
package com.company.seektrain.bean;

/**
 * 一项评分：评分项与分值（随 CommentNew.score 一起提交）。
 */
public class CommentInfo {

	private String scoreType;//评分项
	private String scoreValue;//分值

	public void setScoreType(String scoreType) {
		this.scoreType = scoreType;
	}
	public void setScoreValue(String scoreValue) {
		this.scoreValue = scoreValue;
	}
}
