/*
 * Nests a category's skills in children and the user's chosen skills in memberSkill; skillCount
 * stays a string, and any list the JSON lacks is left null, so callers check before iterating.
 */
package com.company.seektrain.bean;

import java.util.List;

/**
 * 技能分类及其下的技能（children）；我的兴趣标签接口也用它返回数量与已选技能。
 * id 是 int：Signup3GridViewAdapter 拿它和 Integer 用 == 比较。
 */
public class SkillS {

	private int id;
	private String name;//分类名称
	private List<Children> children;//技能
	private String skillCount;//已选技能数
	private List<MemberSkill> memberSkill;//已选技能

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public List<Children> getChildren() {
		return children;
	}
	public String getSkillCount() {
		return skillCount;
	}
	public List<MemberSkill> getMemberSkill() {
		return memberSkill;
	}

	/**
	 * 用户已选的一个技能。
	 */
	public static class MemberSkill {

		private String skillId;

		public String getSkillId() {
			return skillId;
		}
	}
}
