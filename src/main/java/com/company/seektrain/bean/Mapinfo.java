package com.company.seektrain.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 地点搜索结果的一项（选点列表用），字段直接读写。isok 为 1 时该行打勾。
 */
public class Mapinfo {

	public String city;//城市
	public String name;//名称
	public String address;//地址
	public LatLng location;//坐标
	/**
	 * An int field defaults to 0, so a new item starts unticked until isok is set to 1.
	 */
	public int isok;//是否选中
}
