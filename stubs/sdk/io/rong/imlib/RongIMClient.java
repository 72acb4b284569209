// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (no registry serves the SDK):
// only the callback types the app implements.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

/**
 * 融云通讯客户端的回调类型。
 */
public class RongIMClient {

	/** 连接结果：成功带回当前用户 id；token 无效；其他错误。 */
	public interface ConnectCallback {
		/**
		 * In the SDK, ConnectCallback is an abstract class, not an interface.
		 */
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		void onTokenIncorrect();
	}

	/** 收到消息；left 是还待收的条数。返回 true 表示已处理。 */
	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	/** 收到推送通知。返回 true 表示已处理。 */
	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	/** 连接错误码。本替身的连接只有成功和 token 无效两种结果，所以没有错误码。 */
	public enum ErrorCode {
	}
}
