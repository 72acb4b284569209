// Stand-in for RongCloud IMKit's io.rong.imkit.model.UIConversation (no registry serves the SDK).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * 会话列表里的一行：会话类型、对方 id、标题和未读条数。
 */
public class UIConversation {

	private final Conversation.ConversationType conversationType;
	private final String senderId;
	private String title;
	private int unreadCount;

	public UIConversation(Conversation.ConversationType conversationType, String senderId, String title) {
		this.conversationType = conversationType;
		this.senderId = senderId;
		this.title = title;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	/** 对方的 id：收到的消息的发送者，或发起会话时的目标 id。 */
	public String getConversationSenderId() {
		return senderId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/** 会话列表按此显示一行：标题（没有时是对方 id）和未读数。 */
	@Override
	public String toString() {
		String text = title != null ? title : senderId;
		return unreadCount > 0 ? text + " (" + unreadCount + ")" : text;
	}
}
