// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (no registry serves the SDK): only the platform name.
package cn.sharesdk.sina.weibo;

/**
 * 新浪微博平台；ShareSDK.getPlatform(NAME) 取得它。
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
