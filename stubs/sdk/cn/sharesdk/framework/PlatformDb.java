// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (no registry serves the SDK).
package cn.sharesdk.framework;

/**
 * 平台上已授权的账号：用户 id、token、用户名；未授权时都是 null。
 */
public class PlatformDb {

	private final String userId;
	private final String token;
	private final String userName;

	PlatformDb(String userId, String token, String userName) {
		this.userId = userId;
		this.token = token;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}
}
