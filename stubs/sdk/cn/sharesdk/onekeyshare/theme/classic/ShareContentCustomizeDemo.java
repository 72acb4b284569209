// Stand-in for OnekeyShare's cn.sharesdk.onekeyshare.theme.classic.ShareContentCustomizeDemo (no
// registry serves the SDK).
package cn.sharesdk.onekeyshare.theme.classic;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 按平台定制分享内容的回调；这个应用在各平台都照原样分享，所以不改内容。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	@Override
	public void onShare(Platform platform, HashMap<String, Object> params) {
	}
}
