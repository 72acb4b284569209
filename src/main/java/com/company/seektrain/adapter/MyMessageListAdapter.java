/*
 * Lists MessageInfo items in home_message_item rows where tapping a title expands or collapses the
 * body and greys the title. Open state lives on each bean as isOpen "0" or "1". The ids of
 * messages opened at least once are kept in the static list MessageActivity.ids, which the
 * activity shares. A click updates those two, then calls notifyDataSetChanged, and the next
 * getView pass hides or shows each body and greys the title of every id found in that list.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.MessageActivity;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyMessageListAdapter extends BaseAdapter {

	private List<MessageInfo> dataList = null;
	private Context mContext = null;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

	public MyMessageListAdapter(Context context, List<MessageInfo> list) {
		this.mContext = context;
		this.dataList = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_message_item, null);
			holder.txvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txvContent = (TextView) convertView.findViewById(R.id.body);
			holder.txvTime = (TextView) convertView.findViewById(R.id.time);
			// The title's inflated colour state is saved once per new row, so getView can restore
			// it before deciding on grey.
			holder.titleColors = holder.txvTitle.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo tBean = (MessageInfo) dataList.get(position);

		// isOpen "0" means collapsed and hides the body; any other value shows it.
		if (tBean.getIsOpen().equals("0"))
			holder.txvContent.setVisibility(View.GONE);
		else
			holder.txvContent.setVisibility(View.VISIBLE);

		// The title colour is first reset to its inflated default, so a recycled view does not keep
		// the grey title of a message that was opened earlier.
		holder.txvTitle.setTextColor(holder.titleColors);
		// Linear scan of the shared id list: a match greys the title, so a message stays grey even
		// after it is collapsed again.
		for (int i = 0; i < MessageActivity.ids.size(); i++) {
			if (MessageActivity.ids.get(i).equals(
					dataList.get(position).getId()))
				holder.txvTitle.setTextColor(mContext.getResources().getColor(
						R.color.list_grey));
		}

		// The title and the body show the same content text; the body differs only in being hidden
		// when collapsed.
		holder.txvTitle.setText(tBean.getContent());

		holder.txvContent.setText(tBean.getContent());

		// A new listener is attached on every bind so it captures the current position, and it
		// reads dataList at click time rather than the tBean seen here.
		holder.txvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dataList.get(position).getIsOpen().equals("0")) {
					// The id is added only when not already present, so repeated opens leave one
					// entry per message; opening message "7" twice leaves "7" once in ids.
					boolean isadd = true;
					for (int i = 0; i < MessageActivity.ids.size(); i++) {
						if (MessageActivity.ids.get(i).equals(
								dataList.get(position).getId()))
							isadd = false;
					}
					if (isadd)
						MessageActivity.ids.add(dataList.get(position).getId());
					dataList.get(position).setIsOpen("1");
				} else {
					// Collapsing only resets isOpen; the id stays in ids, so the title remains
					// grey.
					dataList.get(position).setIsOpen("0");
				}
				// Rebinding the visible rows applies the new visibility and colour, since the
				// listener itself changes only data.
				notifyDataSetChanged();
			}
		});

		holder.txvTime.setText(tBean.getCreateTime());

		return convertView;
	}

	final class ViewHolder {
		TextView txvTitle;
		TextView txvContent;
		TextView txvTime;
		ColorStateList titleColors;
	}
}
