// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationListFragment (no registry
// serves the SDK): a plain list of the conversations RongIM holds, built in code.
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

/**
 * 会话列表：每行一个会话（最近的在前）。点击先交给 RongIM 的会话列表监听器，
 * 监听器没处理时打开该会话（RongIM.startConversation）。
 */
public class ConversationListFragment extends Fragment {

	private Uri uri;
	private RongIM im;
	private ArrayAdapter<UIConversation> adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			adapter.notifyDataSetChanged();
		}
	};

	public static ConversationListFragment getInstance() {
		return new ConversationListFragment();
	}

	/** 列表的 Uri（会话类型及是否聚合）；本替身列出所有会话。 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		im = RongIM.getInstance();
		ListView listView = new ListView(getActivity());
		// Each row shows only the conversation's toString text, which is the title and unread
		// count; IMKit's list rows also show the avatar, the latest message and its time.
		adapter = new ArrayAdapter<UIConversation>(getActivity(), android.R.layout.simple_list_item_1,
				im.getConversations());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIConversation c = adapter.getItem(position);
				RongIM.ConversationListBehaviorListener listener = im.getConversationListBehaviorListener();
				if (listener == null || !listener.onConversationClick(getActivity(), view, c)) {
					im.startConversation(getActivity(), c.getConversationType(), c.getConversationSenderId(),
							c.getTitle());
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener listener = im.getConversationListBehaviorListener();
				return listener != null && listener.onConversationLongClick(getActivity(), view, adapter.getItem(position));
			}
		});
		im.getConversationObservable().registerObserver(observer);
		return listView;
	}

	@Override
	public void onDestroyView() {
		im.getConversationObservable().unregisterObserver(observer);
		super.onDestroyView();
	}
}
