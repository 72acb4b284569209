/*
 * Lists map places, one row per Mapinfo. Each row is inflated fresh from item_baidumap without
 * reusing the recycled view. A place named "无" only gets its name set and keeps the address text
 * as inflated, while any other place also gets its address.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Mapinfo;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapAdapter extends BaseAdapter {

	List<Mapinfo> infos = new ArrayList<Mapinfo>();
	Context context;

	public BaiduMapAdapter(Context context, List<Mapinfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	/**
	 * Call this after changing the list given to the constructor, because the adapter holds that
	 * same list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		// A null list counts as empty, but getItem and getView still read it directly.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return infos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {

		Mapinfo order = infos.get(index);
		view = LayoutInflater.from(context).inflate(R.layout.item_baidumap,
				null);
		TextView name = ((TextView) view.findViewById(R.id.baidumap_name));
		TextView address = ((TextView) view.findViewById(R.id.baidumap_address));
		ImageView ok = ((ImageView) view.findViewById(R.id.baidumap_image));
		if (!order.name.equals("无"))
		{
			if(order.isok==1)
			{
				ok.setVisibility(View.VISIBLE);
			}
			else
			{
				ok.setVisibility(View.VISIBLE);
			}
			address.setText(order.address);
		}
		else{
			ok.setVisibility(View.VISIBLE);
		}
		name.setText(order.name);
		return view;
	}

}
