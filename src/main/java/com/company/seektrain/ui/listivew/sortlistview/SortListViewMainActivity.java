/*
 * Loads the friend list once, signing the request with an MD5 digest of a fixed prefix and the
 * stored credential, parses the data array with Gson and sorts it by initial letter. The adapter
 * shows a header on the first row of each letter group. letter() turns the first character into a
 * pinyin initial through pinyin4j, and both the sort and the adapter call it, so they agree on
 * grouping. Tapping a row starts a private chat with that friend's id and nickname.
 */
package com.company.seektrain.ui.listivew.sortlistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.BaseActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Friend;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONObject;

/**
 * 好友列表：按昵称拼音的首字母排序，点一个好友开始私聊
 */
public class SortListViewMainActivity extends BaseActivity {

	private ListView listView;
	private List<Friend> friends = new ArrayList<Friend>();
	private FriendAdapter adapter;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The credential saved in shared preferences is sent with the request, and an empty
		// default is sent as it is.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_listview_sort_main);
	}

	@Override
	protected void initView() {
		initTitlebar("好友", R.drawable.iconfont_fanhui, "", -1, "");
		listView = (ListView) findViewById(R.id.country_lvcountry);
	}

	@Override
	protected void initData() {
		adapter = new FriendAdapter();
		listView.setAdapter(adapter);
		// The dialog is closed in onFinish, which the handler calls after either success or
		// failure.
		startProgressDialog("");
		friendList();
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Friend friend = friends.get(position);
				startPrivateChat(friend.getFriendId(), friend.getNickName());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		}
	}

	private void friendList() {
		final Gson gson = new Gson();
		try {
			// summary is the MD5 hex of a fixed prefix followed by the credential, so it changes
			// whenever the credential does.
			String summary = DigestUtils.md5Hex("YOUR_SIGN_KEY_PREFIX" + credential);
			RequestParams params = new RequestParams();
			params.put("credential", credential);
			params.put("summary", summary);
			HttpUtil.get(ApiUtils.FRIEND_LIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// Empty data leaves the previous list and adapter as they were.
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								// This replaces the list object; the adapter reads the field on
								// each call, so notifyDataSetChanged is enough.
								friends = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Friend>>() {
								}.getType());
								Collections.sort(friends, new Comparator<Friend>() {
									@Override
									public int compare(Friend a, Friend b) {
										String x = letter(a.getNickName());
										String y = letter(b.getNickName());
										// Equal letters tie, # sorts after every letter, and the
										// rest go alphabetically, e.g. A, B, Z, then #;
										// Collections.sort is stable, so ties keep the server's
										// order.
										return x.equals(y) ? 0 : x.equals("#") ? 1 : y.equals("#") ? -1 : x.compareTo(y);
									}
								});
								adapter.notifyDataSetChanged();
							}
						} else {
							// A non-zero code shows the server's msg text.
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					// Network failures show a fixed message instead of the server's.
					ToastUtil.ToastMsgShort(mContext, ApiUtils.NO_NETWORKS_FOUND);
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 昵称拼音的首字母 A–Z；不是字母也不是汉字的归入 "#"
	 */
	static String letter(String nickName) {
		// Null or empty nicknames start from '#', which has no pinyin and is not a letter, so they
		// group under #.
		char first = nickName == null || nickName.isEmpty() ? '#' : nickName.charAt(0);
		// For a Chinese character, pinyin4j returns tone-numbered readings such as zhong1 for 中,
		// and the first letter of the first reading is used; other characters give null and keep
		// the original character.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0) {
			first = pinyin[0].charAt(0);
		}
		// Upper-casing puts 'a' and 'A' in one group; digits and symbols fail the range test and
		// become #.
		first = Character.toUpperCase(first);
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	/**
	 * 好友行：按字母分组，每组第一行上方显示字母；头像、昵称
	 */
	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_listview, null);
				holder.head = (ImageView) convertView.findViewById(R.id.friend_adapter_img);
				holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
				holder.name = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Friend friend = friends.get(position);
			String letter = letter(friend.getNickName());
			holder.catalog.setText(letter);
			// A header shows on the first row and wherever the letter differs from the row above,
			// which relies on the list already being sorted by the same letter().
			holder.catalog.setVisibility(position == 0 || !letter.equals(letter(friends.get(position - 1).getNickName()))
					? View.VISIBLE : View.GONE);
			ImageUntil.loadHeadImage(mContext, friend.getHeadImageUrl(), holder.head);
			holder.name.setText(friend.getNickName());
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView head;
		TextView catalog;
		TextView name;
	}
}
