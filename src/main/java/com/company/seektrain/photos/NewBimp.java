/*
 * One static list shared by every picker screen, so chosen paths stay until some caller clears it.
 */
package com.company.seektrain.photos;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择器选中的本地图片路径，进入选择器前清空
 */
public class NewBimp {
	public static List<String> drr = new ArrayList<String>();
}
