/*
 * Lists either cities or the areas of a city, depending on which constructor is used; the other
 * list is left null. getCount, getItem and getView test cityList first, so exactly one list drives
 * the rows. The id string passed in marks the selected row by comparison with each entry's getId.
 * The selected row gets red text on white. Other rows get grey text on light grey for cities, or
 * on white for areas. Rows reuse ListViewPopWindoWsynthesisAdapter's ViewHolder through the view
 * tag.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.City;
import com.company.seektrain.bean.CityArea;

import java.util.List;

public class HomeCityAreaAdapter extends BaseAdapter {
	Context context;
	List<City> cityList;
	List<CityArea> areaList;
	Integer cityid;
	/**
	 * Id of the selected city or area. It must not be null, since getView calls equals on it.
	 */
	String integer;

	public HomeCityAreaAdapter(Context context, List<City> cityList, String id2) {
		this.context = context;
		this.cityList = cityList;
		this.areaList = null;
		this.integer = id2;
	}

	public HomeCityAreaAdapter(Context context, String id, List<CityArea> areaList) {
		this.context = context;
		this.areaList = areaList;
		this.cityList = null;
		this.integer = id;
	}

	@Override
	public int getCount() {
		// The area list is used whenever cityList is null, so the two cannot both be null.
		return cityList != null ? cityList.size() : areaList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cityList != null ? cityList.get(arg0) : areaList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {

		ListViewPopWindoWsynthesisAdapter.ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_custom_popwindow_group_item_view, null);
			holder = new ListViewPopWindoWsynthesisAdapter.ViewHolder();

			// Tagging before groupItem is set is fine, because the tag holds the same holder
			// object.
			view.setTag(holder);
			holder.groupItem = (TextView) view.findViewById(R.id.groupItem);
		} else {
			holder = (ListViewPopWindoWsynthesisAdapter.ViewHolder) view.getTag();
		}
		if (cityList != null) {

			holder.groupItem.setText(cityList.get(arg0).getCityName());
			if (integer.equals(cityList.get(arg0).getId())) {
				holder.groupItem.setTextColor(context.getResources().getColor(R.color.list_shaixuan_red));
				view.setBackgroundColor(context.getResources().getColor(R.color.White));
			} else {
				holder.groupItem.setTextColor(context.getResources().getColor(R.color.grey_bg_color));
				// Both colours are set on every bind so a recycled row drops a previous selection.
				// Unselected cities get light grey and selected ones white.
				view.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
			}
		}
		if (areaList != null) {

			holder.groupItem.setText(areaList.get(arg0).getAreaName());
			if (integer.equals(areaList.get(arg0).getId())) {
				holder.groupItem.setTextColor(context.getResources().getColor(R.color.list_shaixuan_red));
				view.setBackgroundColor(context.getResources().getColor(R.color.White));
			} else {
				holder.groupItem.setTextColor(context.getResources().getColor(R.color.grey_bg_color));
				// Areas keep a white background in both states, so only the text colour marks the
				// selection.
				view.setBackgroundColor(context.getResources().getColor(R.color.White));
			}
		}
		return view;
	}
}
