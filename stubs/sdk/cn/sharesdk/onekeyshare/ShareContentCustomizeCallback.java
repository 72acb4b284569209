// Stand-in for OnekeyShare's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (no registry
// serves the SDK).
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * 分享前按平台改分享内容；params 的键见 OnekeyShare。
 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, HashMap<String, Object> params);
}
