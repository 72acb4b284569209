// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (no registry serves the SDK): only the platform name.
package cn.sharesdk.wechat.moments;

/**
 * 微信朋友圈平台；ShareSDK.getPlatform(NAME) 取得它。
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
