// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (no registry serves the SDK). The account
// a sign-in gets is a setting: system properties seektrain.share.userId, seektrain.share.userName
// and seektrain.share.token.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 一个登录/分享平台（微信、微博……）。showUser 用设置里的账号完成授权，在主线程上回调监听器；
 * 设置不全时回调 onError。
 */
public class Platform {

	public static final int ACTION_USER_INFO = 8;
	public static final int ACTION_SHARE = 9;

	private static final String USER_ID = "seektrain.share.userId";
	private static final String USER_NAME = "seektrain.share.userName";
	private static final String TOKEN = "seektrain.share.token";

	private static final PlatformDb NO_ACCOUNT = new PlatformDb(null, null, null);

	private final String name;
	private PlatformDb db = NO_ACCOUNT;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** 已授权。 */
	public boolean isValid() {
		return db != NO_ACCOUNT;
	}

	/** 忘掉已授权的账号。 */
	public void removeAccount() {
		db = NO_ACCOUNT;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 是否不用客户端单点登录；本替身没有客户端，不起作用。 */
	public void SSOSetting(boolean disableSSO) {
	}

	/** 授权并取当前用户信息（account 为 null 即当前用户）。 */
	public void showUser(String account) {
		// The account argument is ignored here and onComplete gets an empty map, whereas
		// ShareSDK's showUser fetches the named user for a non-null account and passes that user's
		// details to onComplete.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String userId = System.getProperty(USER_ID);
				String userName = System.getProperty(USER_NAME);
				String token = System.getProperty(TOKEN);
				if (userId == null || userName == null || token == null) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_USER_INFO, new Throwable("No " + name
								+ " account is set: set the system properties " + USER_ID + ", " + USER_NAME
								+ " and " + TOKEN));
					}
					return;
				}
				db = new PlatformDb(userId, token, userName);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFO, new HashMap<String, Object>());
				}
			}
		});
	}
}
