/*
 * Shows a list of Events in item_my_publishevent rows, each with a title, a per-person price, join
 * and enter counts, a time range, and either a coloured status badge or an action button chosen by
 * the event's status code string. Clicking the button posts a Message to the static handler of
 * MyPublishEventActivityNew, but only for status "6". Start and end times are parsed with one
 * shared full date-time format and shown with two shorter ones. Rows reuse a ViewHolder kept in
 * the view's tag.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.MyPublishEventActivityNew;
import com.company.seektrain.bean.Event;
import com.company.seektrain.utils.BeanUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListViewMyPublishEventNewAdapter extends BaseAdapter {
	Context mContext;
	List<Event> list = new ArrayList<Event>();
	/**
	 * Parses the start and end time strings, which must match this full pattern or binding of the
	 * time and status stops. sdf1 shows the start as month, day and time, and sdf2 shows the end
	 * as hours and minutes only.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf1= new SimpleDateFormat("M月d日 HH:mm");
	SimpleDateFormat sdf2= new SimpleDateFormat("HH:mm");
	/**
	 * Keeps the caller's list reference in place of the initial empty list, so changes to that
	 * list show up after notifyDataSetChanged.
	 */
	public ListViewMyPublishEventNewAdapter(Context mContext,
			List<Event> list2) {
		this.mContext = mContext;
		this.list = list2;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_publishevent, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
			holder.joinEnterTxv = (TextView) convertView.findViewById(R.id.joinEnterTxv);
			holder.eventTime = (TextView) convertView.findViewById(R.id.event_time);
			holder.status = (TextView) convertView.findViewById(R.id.zhuangtai);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so that the click listener below can capture this row's event.
		final Event event = list.get(position);
		// The listener is set again on every bind, so a reused row's button always acts on the
		// event now shown in it.
		holder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only status "6" sends a message; a click in any other state does nothing.
				if (event.getStatus().equals("6")) {
				Message msg = new Message();
				// The message carries what = 2 and the event id as its object, for
				// MyPublishEventActivityNew's handler to act on.
				msg.what = 2;
				msg.obj = event.getId();
				MyPublishEventActivityNew.handler.sendMessage(msg);
				}
			}
		});
		holder.title.setText(event.getName());
		// Only ParseException is caught below, so a price that cannot be parsed as a double throws
		// out of getView from here.
		holder.priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble(event.getPrice()))+"/人");
		holder.joinEnterTxv.setText(event.getJoinCount()+"/"+event.getEnterCount());
		// If either time fails to parse, the status branch below is skipped too, and the badge and
		// button keep the state of the reused view.
		try {
			Date d_sTime = sdf.parse(event.getStartTime());
			Date d_eTime = sdf.parse(event.getEndTime());
			holder.eventTime.setText("活动时间："+sdf1.format(d_sTime)+" - "+sdf2.format(d_eTime));
			// Codes 1 and 2 both show the green "报名中" badge. Codes 5 and 6 hide the badge and show
			// the button with different labels. Codes 7 through 9 use the grey style. Any code not
			// listed leaves visibility as the reused view had it.
			if(event.getStatus().equals("1")){
				holder.comment.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
				holder.status.setText("报名中");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
			}else if(event.getStatus().equals("2")){
				holder.comment.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
				holder.status.setText("报名中");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
			}else if(event.getStatus().equals("3")){
				holder.comment.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
				holder.status.setText("已报满");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
			}else if(event.getStatus().equals("4")){
				holder.comment.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
				holder.status.setText("进行中");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));	
				}else if(event.getStatus().equals("5")){
					holder.comment.setVisibility(View.VISIBLE);
					holder.status.setVisibility(View.GONE);
					holder.comment.setText("确认支付");
					
				}else if(event.getStatus().equals("6")){
					holder.comment.setVisibility(View.VISIBLE);
					holder.status.setVisibility(View.GONE);
					holder.comment.setText("去评价");
					
				}else if(event.getStatus().equals("7")){
					holder.comment.setVisibility(View.GONE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
					holder.status.setText("已评价");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
				}else if(event.getStatus().equals("8")){
					holder.comment.setVisibility(View.GONE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
					holder.status.setText("已失效");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
				}else if(event.getStatus().equals("9")){
					holder.comment.setVisibility(View.GONE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
					holder.status.setText("已失效");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));	
				}else if(event.getStatus().equals("10")){
					holder.comment.setVisibility(View.GONE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
					holder.status.setText("待支付");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
				}else if(event.getStatus().equals("11")){
					holder.comment.setVisibility(View.GONE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
					holder.status.setText("已购买");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_yellow));
				}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the six text views of one row so that getView does not repeat its findViewById
	 * lookups.
	 */
	final class ViewHolder {
		private TextView title;
		private TextView priceTxv;
		private TextView joinEnterTxv;
		private TextView eventTime;
		private TextView status;
		private TextView comment;
	}

}
