// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (no registry serves the SDK): it keeps
// what is set on it, and show(Context) completes the share at once and keeps it as the last share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

/**
 * 一键分享。分享内容存在键 title、titleUrl、text、imageUrl、url、comment、site、siteUrl、platform
 * （平台名，没选时为 null）下。show 先交给定制回调，再把这次分享记为最近一次（getLastShare），
 * 不静默时提示"分享成功"。
 */
public class OnekeyShare {

	private static HashMap<String, Object> lastShare;

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private boolean silent;
	private ShareContentCustomizeCallback customizeCallback;

	/** 最近一次完成的分享内容（供测试读取），还没有时为 null。 */
	public static HashMap<String, Object> getLastShare() {
		return lastShare;
	}

	/** 授权时不用客户端单点登录；本替身没有客户端，不起作用。 */
	public void disableSSOWhenAuthorize() {
	}

	/** 以对话框形式显示分享界面；本替身没有界面，不起作用。 */
	public void setDialogMode() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	/** 静默：分享成功时不提示。 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		HashMap<String, Object> share = new HashMap<String, Object>(params);
		String platform = (String) share.get("platform");
		if (customizeCallback != null) {
			// With no platform set, this stub passes null to the callback at once, unlike
			// OnekeyShare, which lets the user pick a platform and passes that one.
			customizeCallback.onShare(platform == null ? null : ShareSDK.getPlatform(platform), share);
		}
		lastShare = share;
		if (!silent) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}
	}
}
