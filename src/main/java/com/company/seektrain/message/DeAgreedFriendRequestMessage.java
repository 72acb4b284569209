package com.company.seektrain.message;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义融云消息：对方已同意好友请求。由 MyApplication 注册为消息类型。
 */
public class DeAgreedFriendRequestMessage extends MessageContent {
}
