/*
 * Shows the RongIM conversation list and, on creation, starts the one conversation whose type name
 * and target id arrive in its arguments.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 沟通：从融云推送打开首页时放在首页的会话列表，先打开推送所指的会话
 * （参数 DEMO_COVERSATIONTYPE 会话类型名，DEMO_TARGETID 对方 id）
 */
@SuppressLint("ValidFragment")
public class CommunicationFragement extends ConversationListFragment {

	private Activity mContext;

	public CommunicationFragement() {
		super();
	}

	public CommunicationFragement(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// valueOf needs the exact ConversationType constant name; the activity given to the
		// constructor is used when present, otherwise getActivity().
		RongIM.getInstance().startConversation(mContext != null ? mContext : getActivity(),
				Conversation.ConversationType.valueOf(bundle.getString("DEMO_COVERSATIONTYPE")),
				bundle.getString("DEMO_TARGETID"), null);
	}
}
