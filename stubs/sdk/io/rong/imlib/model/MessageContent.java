// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent (no registry serves the SDK).
package io.rong.imlib.model;

/**
 * 消息内容的基类：应用自己的消息类型继承它。可带发送者的用户信息。
 */
public abstract class MessageContent {

	/**
	 * The SDK's MessageContent also declares an abstract encode(), which this stub leaves out.
	 */
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
