package com.company.seektrain.message;

import io.rong.imkit.RongIM;

/**
 * 会话界面里联系人通知（好友请求）消息的显示模板。由 MyApplication 注册。
 */
public class DeContactNotificationMessageProvider implements RongIM.MessageProvider {
}
