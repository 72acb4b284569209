package com.company.seektrain.bean;

/**
 * 技能分类下的一个技能（标签）。id 是 int：调用方拿它和 Integer 用 == 比较，
 * ApplyMentorActivityNew 还直接读 id 字段。
 */
public class Children {

	/**
	 * Defaults to 0 when the parsed data has no id.
	 */
	public int id;
	private String name;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
