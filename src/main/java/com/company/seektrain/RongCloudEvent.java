package com.company.seektrain;

import android.content.Context;

/**
 * 融云事件：应用启动时在 RongIM.init 之后初始化。融云的各个监听器（用户信息、会话列表点击、
 * 收消息、推送）由 HomeActivity / BaseActivity 在连接时设置，这里无需再设。
 */
public class RongCloudEvent {

	/**
	 * The body is empty, so calling this has no effect.
	 */
	public static void init(Context context) {
	}
}
