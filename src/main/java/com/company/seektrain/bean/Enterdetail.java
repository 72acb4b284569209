package com.company.seektrain.bean;

public class Enterdetail {
	
	//用户Id
	public String id;
	public String nickName;//用户昵称
	public String headImageUrl;//用户图像
	public String trueName;//用户真实姓名
	/**
	 * The ids are Strings here, while other beans use Integer member ids.
	 */
	public String memberId;
	
}
