// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM (no registry serves the SDK). A plain
// in-process messaging service: it keeps what the app registers, "connects" any non-empty token,
// holds the conversations that are started or received, and opens no chat screen. On connect it
// receives what waits for that user at the IM server of the seektrain.im.url setting (by default
// the backend's seektrain.base.url: stubs/server's ImApi holds the inboxes).
package io.rong.imkit;

import android.content.Context;
import android.database.DataSetObservable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 融云 IMKit 的入口。应用有的方法静态调用，有的经 getInstance() 调用；静态方法两种写法都能调用。
 * init(Context) 开始一个新的服务状态。
 */
public class RongIM {

	/** 设置：IM 服务器（保存各用户待收消息）的地址；没有时用后台的基础地址 seektrain.base.url。 */
	public static final String SERVER_PROPERTY = "seektrain.im.url";

	private static RongIM instance;

	private final Context context;
	private final List<Class<? extends MessageContent>> messageTypes = new ArrayList<Class<? extends MessageContent>>();
	private final List<MessageProvider> messageTemplates = new ArrayList<MessageProvider>();
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	/**
	 * Conversations exist only in this list, and they are lost when init replaces the instance;
	 * RongIMLib keeps conversations in its local store, so they survive a restart.
	 */
	private final List<UIConversation> conversations = new ArrayList<UIConversation>();
	private final DataSetObservable conversationObservable = new DataSetObservable();
	private UserInfoProvider userInfoProvider;
	private ConversationListBehaviorListener conversationListBehaviorListener;
	private RongIMClient.OnReceiveMessageListener onReceiveMessageListener;
	private RongIMClient.OnReceivePushMessageListener onReceivePushMessageListener;
	private OnReceiveUnreadCountChangedListener unreadCountListener;
	private List<Conversation.ConversationType> unreadCountTypes = new ArrayList<Conversation.ConversationType>();
	private boolean messageAttachedUserInfo;
	private String currentUserId;
	private UIConversation openedConversation;

	private RongIM(Context context) {
		this.context = context;
	}

	/** 提供用户信息（昵称、头像）。 */
	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	/** 会话列表的点击；返回 true 表示应用已处理，否则打开该会话。 */
	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	/** 未读消息总数变化。 */
	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	/** 会话界面显示某种消息的模板。本替身没有会话界面，只保存注册的模板。 */
	public interface MessageProvider {
	}

	public static void init(Context context) {
		instance = new RongIM(context);
	}

	public static RongIM getInstance() {
		if (instance == null) {
			instance = new RongIM(null);
		}
		return instance;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		getInstance().messageTypes.add(type);
	}

	public static void registerMessageTemplate(MessageProvider provider) {
		getInstance().messageTemplates.add(provider);
	}

	/** isCacheUserInfo 不起作用：refreshUserInfoCache 给的信息总是保存。 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		getInstance().userInfoProvider = provider;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		getInstance().conversationListBehaviorListener = listener;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		getInstance().onReceiveMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		getInstance().onReceivePushMessageListener = listener;
	}

	/**
	 * 连接：在主线程上回调。空 token 回调 onTokenIncorrect；否则 onSuccess，
	 * 用户 id 是 token 中第一个 ':' 之前的部分（没有 ':' 时是整个 token），然后收该用户待收的消息。
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
					return;
				}
				int colon = token.indexOf(':');
				// Here the user id is cut from the token's own text; the real SDK sends the token
				// to RongCloud's servers and gets the user id back from them.
				getInstance().currentUserId = colon < 0 ? token : token.substring(0, colon);
				callback.onSuccess(getInstance().currentUserId);
				receiveWaiting(token);
			}
		});
	}

	/**
	 * 在后台线程向 IM 服务器（/im/receive）取该 token 的用户待收的消息，在主线程上逐条 receive；
	 * 每条带发送者的用户信息。没有设置或连不上时没有消息。
	 */
	private static void receiveWaiting(final String token) {
		final String server = System.getProperty(SERVER_PROPERTY, System.getProperty("seektrain.base.url"));
		if (server == null) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply;
					try (InputStream in = new URL(server + "/im/receive?token=" + URLEncoder.encode(token, "UTF-8")).openStream()) {
						reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					}
					JSONArray waiting = "0".equals(reply.optString("code")) ? reply.getJSONArray("data") : new JSONArray();
					for (int i = 0; i < waiting.length(); i++) {
						JSONObject item = waiting.getJSONObject(i);
						MessageContent content = new MessageContent() {
						};
						content.setUserInfo(new UserInfo(item.getString("senderUserId"), item.getString("name"),
								Uri.parse(item.getString("portraitUri"))));
						final Message message = new Message(Conversation.ConversationType.valueOf(item.getString("conversationType")),
								item.getString("senderUserId"), content);
						main.post(new Runnable() {
							@Override
							public void run() {
								getInstance().receive(message);
							}
						});
					}
				} catch (Exception e) {
					// 连不上 IM 服务器：没有待收的消息
				}
			}
		}).start();
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	/** 保存用户信息；应用有时传入还没取到的 null，忽略。 */
	public void refreshUserInfoCache(UserInfo info) {
		if (info != null) {
			userInfoCache.put(info.getUserId(), info);
		}
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		unreadCountListener = listener;
		unreadCountTypes = Arrays.asList(types);
		notifyUnreadCount();
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		// No chat screen opens in this stub; IMKit's startPrivateChat starts its conversation
		// activity for the target.
		startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
	}

	/** 打开会话：记下它（新会话放在列表最前）、清未读，不打开界面。 */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		UIConversation conversation = find(type, targetId);
		if (conversation == null) {
			conversation = new UIConversation(type, targetId, title);
			conversations.add(0, conversation);
		} else if (title != null) {
			conversation.setTitle(title);
		}
		conversation.setUnreadCount(0);
		openedConversation = conversation;
		conversationChanged();
	}

	/**
	 * 服务送来一条消息：先保存消息带的发送者信息，该会话移到最前、未读加一，再交给收消息监听器。
	 * 新会话的标题是已保存的对方昵称，没有时是对方 id。
	 */
	public void receive(Message message) {
		if (message.getContent() != null) {
			refreshUserInfoCache(message.getContent().getUserInfo());
		}
		UIConversation conversation = find(message.getConversationType(), message.getSenderUserId());
		if (conversation == null) {
			UserInfo sender = userInfoCache.get(message.getSenderUserId());
			conversation = new UIConversation(message.getConversationType(), message.getSenderUserId(),
					sender != null ? sender.getName() : message.getSenderUserId());
		} else {
			conversations.remove(conversation);
		}
		conversations.add(0, conversation);
		conversation.setUnreadCount(conversation.getUnreadCount() + 1);
		conversationChanged();
		if (onReceiveMessageListener != null) {
			// left is always 0 here; the SDK passes how many received messages are still to
			// follow.
			onReceiveMessageListener.onReceived(message, 0);
		}
	}

	private UIConversation find(Conversation.ConversationType type, String targetId) {
		for (UIConversation c : conversations) {
			if (c.getConversationType() == type && c.getConversationSenderId().equals(targetId)) {
				return c;
			}
		}
		return null;
	}

	private void conversationChanged() {
		conversationObservable.notifyChanged();
		notifyUnreadCount();
	}

	private void notifyUnreadCount() {
		if (unreadCountListener != null) {
			unreadCountListener.onMessageIncreased(getUnreadCount());
		}
	}

	/** 所关心类型的会话的未读总数。 */
	public int getUnreadCount() {
		int count = 0;
		for (UIConversation c : conversations) {
			if (unreadCountTypes.contains(c.getConversationType())) {
				count += c.getUnreadCount();
			}
		}
		return count;
	}

	public Context getContext() {
		return context;
	}

	public List<Class<? extends MessageContent>> getMessageTypes() {
		return messageTypes;
	}

	public List<MessageProvider> getMessageTemplates() {
		return messageTemplates;
	}

	public UserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}

	public ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	public RongIMClient.OnReceiveMessageListener getOnReceiveMessageListener() {
		return onReceiveMessageListener;
	}

	public RongIMClient.OnReceivePushMessageListener getOnReceivePushMessageListener() {
		return onReceivePushMessageListener;
	}

	public OnReceiveUnreadCountChangedListener getOnReceiveUnreadCountChangedListener() {
		return unreadCountListener;
	}

	public boolean isMessageAttachedUserInfo() {
		return messageAttachedUserInfo;
	}

	/** refreshUserInfoCache 保存的用户信息。 */
	public UserInfo getUserInfo(String userId) {
		return userInfoCache.get(userId);
	}

	/** 最近一次连接成功的用户 id。 */
	public String getCurrentUserId() {
		return currentUserId;
	}

	/** 持有的会话，最近的在前。 */
	public List<UIConversation> getConversations() {
		return conversations;
	}

	/** 会话列表变化时通知（会话列表界面用它刷新）。 */
	public DataSetObservable getConversationObservable() {
		return conversationObservable;
	}

	/** 最近一次打开的会话（startPrivateChat / startConversation / 列表点击）。 */
	public UIConversation getOpenedConversation() {
		return openedConversation;
	}
}
