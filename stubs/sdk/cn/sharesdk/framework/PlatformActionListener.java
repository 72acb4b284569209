// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (no registry serves the SDK).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台操作（取用户信息、分享）的结果，在主线程上回调。action 是 Platform.ACTION_*。
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
