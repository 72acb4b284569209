/*
 * Adapter for the right column of the filter popup, showing whichever child Dict list setChildData
 * last supplied, with the selected row in red. Until child data is set, the column is empty.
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
 * 筛选弹窗右列（小类）适配器：数据由 setChildData 换成所选大类的子项，选中行红字
 */
public class ListViewPopWindowRightAdapter extends BaseAdapter {
	private Context mContext;
	private List<Dict> childData;
	// 选中的位置
	private int selectedPosition = -1;

	public ListViewPopWindowRightAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Replaces the list without refreshing it or resetting selectedPosition; the caller decides
	 * when to call notifyDataSetChanged.
	 */
	public void setChildData(List<Dict> childData) {
		this.childData = childData;
	}

	/**
	 * -1, the initial value, matches no row, so nothing is highlighted.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView, which read childData directly,
		// are not reached before data is set.
		return childData == null ? 0 : childData.size();
	}

	@Override
	public Dict getItem(int position) {
		return childData.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_custom_popwindow_group_item_view, null);
			holder.groupItem = (TextView) convertView.findViewById(R.id.groupItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupItem.setText(childData.get(position).getName());
		// Both branches set a colour, so a recycled row loses the red of its previous position.
		if (position == selectedPosition) {
			holder.groupItem.setTextColor(mContext.getResources().getColor(R.color.list_shaixuan_red));
		} else {
			holder.groupItem.setTextColor(mContext.getResources().getColor(R.color.grey_bg_color));
		}
		return convertView;
	}

	final class ViewHolder {
		TextView groupItem;
	}
}
