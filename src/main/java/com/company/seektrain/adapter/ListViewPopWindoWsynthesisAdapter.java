/*
 * Adapter for a single-column filter list of Dict names, where the row at selectedPosition shows
 * in red and every other row in grey. The layout is a field so subclasses can pass their own
 * through the protected constructor, provided it contains R.id.groupItem. selectedPosition starts
 * at -1, so no row is highlighted until a position is set.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Dict;

import java.util.List;

/**
 * 单列筛选弹窗（排序、性别、年龄）适配器：选中行红字；ViewHolder 也供 HomeCityAreaAdapter 使用
 */
public class ListViewPopWindoWsynthesisAdapter extends BaseAdapter {
	protected Context mContext;
	private List<Dict> dataList;
	private int layout;
	// 选中的位置
	protected int selectedPosition = -1;

	public ListViewPopWindoWsynthesisAdapter(Context context, List<Dict> dataList) {
		this(context, dataList, R.layout.activity_custom_popwindow_group_item_view);
	}

	/**
	 * Subclasses such as the left-column adapter choose the row layout here, while the public
	 * constructor uses the default one.
	 */
	protected ListViewPopWindoWsynthesisAdapter(Context context, List<Dict> dataList, int layout) {
		this.mContext = context;
		this.dataList = dataList;
		this.layout = layout;
	}

	/**
	 * Only stores the index; the list redraws with the new highlight only after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Dict getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			holder.groupItem = (TextView) convertView.findViewById(R.id.groupItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupItem.setText(dataList.get(position).getName());
		// Both branches set a colour, so a recycled row never keeps the highlight from its
		// previous position.
		if (position == selectedPosition) {
			holder.groupItem.setTextColor(mContext.getResources().getColor(R.color.list_shaixuan_red));
		} else {
			holder.groupItem.setTextColor(mContext.getResources().getColor(R.color.grey_bg_color));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView groupItem;
	}
}
