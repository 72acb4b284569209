// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (no registry serves the SDK).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * ShareSDK 入口：按名字给出平台，同名总是同一个平台（其授权一直保留到 removeAccount）。
 */
public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * initSDK does nothing in this stub, unlike ShareSDK, which sets up the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
