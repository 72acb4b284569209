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
	private Context mContext;
	private List<Dict> dataList;
	// 选中的位置
	private int selectedPosition = -1;

	public ListViewPopWindoWsynthesisAdapter(Context context, List<Dict> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_custom_popwindow_group_item_view, null);
			holder.groupItem = (TextView) convertView.findViewById(R.id.groupItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupItem.setText(dataList.get(position).getName());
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
