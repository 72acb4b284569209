// Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation (no registry serves the SDK).
package io.rong.imlib.model;

import java.util.Locale;

/**
 * 会话。应用只用到其中的会话类型。
 */
public class Conversation {

	/** 会话类型；getName() 是会话列表 Uri 里用的小写名，valueOf 取回大写名。 */
	public enum ConversationType {
		/**
		 * The SDK also has CHATROOM, CUSTOMER_SERVICE and PUSH_SERVICE.
		 */
		PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}
}
