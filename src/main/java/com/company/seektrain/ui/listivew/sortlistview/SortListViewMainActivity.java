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
import java.util.List;

import org.json.JSONObject;

/**
 * 好友列表：点一个好友开始私聊
 */
public class SortListViewMainActivity extends BaseActivity {

	private ListView listView;
	private List<Friend> friends = new ArrayList<Friend>();
	private FriendAdapter adapter;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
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
			String summary = DigestUtils.md5Hex("YOUR_SIGN_KEY_PREFIX" + credential);
			RequestParams params = new RequestParams();
			params.put("credential", credential);
			params.put("summary", summary);
			HttpUtil.get(ApiUtils.FRIEND_LIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								friends = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Friend>>() {
								}.getType());
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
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
	 * 好友行：头像、昵称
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
				holder.name = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Friend friend = friends.get(position);
			ImageUntil.loadHeadImage(mContext, friend.getHeadImageUrl(), holder.head);
			holder.name.setText(friend.getNickName());
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
	}
}
