/*
 * A node in a tree of named options, linked upward by parent id and downward by its children list.
 */
package com.company.seektrain.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用字典项（技能分类与技能、城市与区域、各种排序选项），children 为下一级。
 * getChildren() 从不返回 null，返回的列表可以直接增删。
 */
public class Dict {

	private String id;//编号
	private String parentId;//上级编号
	private String name;//名称
	private List<Dict> children;//下一级

	public Dict() {
	}

	public Dict(String id, String parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	/**
	 * Created on the first call and reused after that, so items added to the returned list stay on
	 * this node.
	 */
	public List<Dict> getChildren() {
		if (children == null) {
			children = new ArrayList<Dict>();
		}
		return children;
	}
}
