/*
 * Adapter that gives the communication list one row per JSON object in the supplied list; the
 * adapter keeps the caller's list, so changes to it show up after notifyDataSetChanged.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.company.seektrain.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 沟通列表适配器（CommFragement）：每条数据一行
 */
public class CommunicationAdapter extends BaseAdapter {
	private List<JSONObject> dataList;
	private Context mContext;

	public CommunicationAdapter(Context context, List<JSONObject> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row layout is inflated only when there is no view to recycle, and a recycled view is
		// returned as it is, with nothing from dataList set on it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_communication_item, null);
		}
		return convertView;
	}
}
