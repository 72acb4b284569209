// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message (no registry serves the SDK).
package io.rong.imlib.model;

/**
 * 收到的一条消息：会话类型、发送者 id 和内容。会话以发送者为对方。
 */
public class Message {

	private final Conversation.ConversationType conversationType;
	private final String senderUserId;
	private final MessageContent content;

	public Message(Conversation.ConversationType conversationType, String senderUserId, MessageContent content) {
		this.conversationType = conversationType;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}
}
