/*
 * Left column of the filter popup: it reuses the parent's name and text-colour binding and also
 * colours the background, white for the selected row and light grey for the rest.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.company.seektrain.R;
import com.company.seektrain.bean.Dict;

import java.util.List;

/**
 * 筛选弹窗左列（大类）适配器：选中行红字白底，其余灰字浅灰底
 */
public class ListViewPopWindowLeftAdapter extends ListViewPopWindoWsynthesisAdapter {

	public ListViewPopWindowLeftAdapter(Context context, List<Dict> dataList) {
		super(context, dataList, R.layout.activity_custom_popwindow_group_item_view_left);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The background is set on every bind, so recycled rows always match the current
		// selection.
		view.setBackgroundColor(mContext.getResources().getColor(position == selectedPosition ? R.color.White : R.color.light_grey));
		return view;
	}
}
