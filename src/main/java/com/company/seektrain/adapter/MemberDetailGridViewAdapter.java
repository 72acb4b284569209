/*
 * Adapter for a grid of tag cells on the member detail page, one per string in the array. The
 * adapter keeps the caller's array, and views are recycled through a ViewHolder.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;

/**
 * 会员详情页的标签网格适配器：每格一个标签
 */
public class MemberDetailGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private String[] tags;

	public MemberDetailGridViewAdapter(Context context, String[] tags) {
		this.mContext = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		// The array must not be null; an empty array gives an empty grid.
		return tags.length;
	}

	@Override
	public String getItem(int position) {
		return tags[position];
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.biaoqian_shi, null);
			holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, so a recycled cell always shows its current tag.
		holder.biaoqian.setText(tags[position]);
		return convertView;
	}

	final class ViewHolder {
		TextView biaoqian;
	}
}
