/*
 * Adapter for the system notice list: each row shows a MessageInfo's content and creation time.
 * The list is typed as BaseEntity so it can share list code with other screens, but getView casts
 * every element to MessageInfo. Views are recycled through a ViewHolder.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.MessageInfo;

import java.util.List;

/**
 * 系统通知列表适配器：每行通知内容和时间
 */
public class MessageListAdapter extends BaseAdapter {
	private List<BaseEntity> dataList;
	private Context mContext;

	public MessageListAdapter(Context context, List<BaseEntity> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return dataList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_my_messages_item, null);
			holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
			holder.txvTime = (TextView) convertView.findViewById(R.id.txvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An element of any other BaseEntity subclass throws ClassCastException here.
		MessageInfo tBean = (MessageInfo) dataList.get(position);
		holder.txvContent.setText(tBean.getContent());
		// The time string is shown as received, with no formatting.
		holder.txvTime.setText(tBean.getCreateTime());
		return convertView;
	}

	final class ViewHolder {
		TextView txvContent; // 内容
		TextView txvTime; // 时间
	}
}
