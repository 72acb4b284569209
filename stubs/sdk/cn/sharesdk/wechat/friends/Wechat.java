// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (no registry serves the SDK): only the platform name.
package cn.sharesdk.wechat.friends;

/**
 * 微信好友平台；ShareSDK.getPlatform(NAME) 取得它。
 */
public class Wechat {
	public static final String NAME = "Wechat";
}
