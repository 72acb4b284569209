/*
 * Binds the demands the user published to list rows, reusing rows through a ViewHolder in each
 * row's tag. getView fills the title, price per person, joined over allowed count and time range,
 * then shows either a status badge or an action button, picked by the status code. The button acts
 * only for status 4 and 5. On tap it sends a message to the static handler of
 * MyPublishDemandActivityNew: what 1 with the order id to pay, or what 2 with the demand id to
 * review. The list is held by reference.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.MyPublishDemandActivityNew;
import com.company.seektrain.bean.Demand;
import com.company.seektrain.utils.BeanUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListViewMyPublishDemandNewAdapter extends BaseAdapter {

	List<Demand> list = new ArrayList<Demand>();
	Context mContext;
	/**
	 * Start and end strings must match this pattern to be parsed.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
	/**
	 * Formats the start as month and day without leading zeros, followed by the time.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat( "M月d日 HH:mm" );
	/**
	 * Formats the end as hour and minute only, so its date is dropped.
	 */
	SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm" );

	public ListViewMyPublishDemandNewAdapter( Context mContext, List<Demand> list ) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem( int arg0 ) {
		return list.get( arg0 );
	}

	@Override
	public long getItemId( int arg0 ) {
		return arg0;
	}

	@Override
	public View getView( int position, View view, ViewGroup arg2 ) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from( mContext ).inflate( R.layout.item_my_publishevent, null );
			holder.title = ( TextView ) view.findViewById( R.id.title );
			holder.priceTxv = ( TextView ) view.findViewById( R.id.priceTxv );
			holder.joinEnterTxv = ( TextView ) view.findViewById( R.id.joinEnterTxv );
			holder.eventTime = ( TextView ) view.findViewById( R.id.event_time );
			holder.status = ( TextView ) view.findViewById( R.id.zhuangtai );
			holder.comment = ( TextView ) view.findViewById( R.id.comment );
			view.setTag( holder );
		} else {
			holder = ( ViewHolder ) view.getTag();
		}

		final Demand event = list.get( position );

		// Reset on every bind, so the listener holds this row's demand rather than a recycled
		// row's.
		holder.comment.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Status is read at tap time; for any status other than 4 or 5 the tap sends
				// nothing, which matches the button being hidden in those states.
				if (event.getStatus().equals( "4" )) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					// obj is the order id for payment, while the review case below sends the
					// demand id; the handler tells them apart by what.
					msg.obj = event.getOrderId();
					MyPublishDemandActivityNew.handler.sendMessage( msg );
				} else if (event.getStatus().equals( "5" )) {
					android.os.Message msg = new android.os.Message();
					msg.what = 2;
					msg.obj = event.getId();
					MyPublishDemandActivityNew.handler.sendMessage( msg );
				}
			}

		} );
		holder.title.setText( event.getName() );
		// The price must parse as a double or getView throws; there is no empty check here.
		holder.priceTxv.setText( BeanUtils.decimalFormat( Double.parseDouble( event.getPrice() ) ) + "/人" );
		holder.joinEnterTxv.setText( event.getJoinCount() + "/" + event.getEnterCount() );
		try {
			Date startDate = sdf.parse( event.getStartTime() );
			Date endDate = sdf.parse( event.getEndTime() );
			// A start at 09:00 and an end at 11:30 give the label, the start's month and day with
			// 09:00, then "- 11:30".
			holder.eventTime.setText( "课程时间：" + sdf1.format( startDate ) + " - " + sdf2.format( endDate ) );
		} catch ( ParseException e ) {
			// On failure the time text is not set, so a recycled row keeps its previous text.
			e.printStackTrace();
		}
		// Status must be non-null; a value outside 1 to 7 changes neither view's visibility.
		if (event.getStatus().equals( "1" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			// 1报名中,2已报满,3进行中,4待支付,5待评价,6已评价,7已失效
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_green );
			holder.status.setText( "报名中" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_green ) );
		} else if (event.getStatus().equals( "2" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_red );
			holder.status.setText( "已报满" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_red ) );
		} else if (event.getStatus().equals( "3" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_zong );
			holder.status.setText( "进行中" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_zong ) );
		} else if (event.getStatus().equals( "4" )) {
			// Status 4 and 5 hide the badge and show the button, whose label names the action the
			// listener performs.
			holder.comment.setVisibility( View.VISIBLE );
			holder.status.setVisibility( View.GONE );
			holder.comment.setText( "去支付" );
		} else if (event.getStatus().equals( "5" )) {
			holder.comment.setVisibility( View.VISIBLE );
			holder.status.setVisibility( View.GONE );
			holder.comment.setText( "去评价" );
		} else if (event.getStatus().equals( "6" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_gry );
			holder.status.setText( "已评价" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_gry ) );
		} else if (event.getStatus().equals( "7" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_gry );
			holder.status.setText( "已失效" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_gry ) );
		}
		return view;
	}

	/**
	 * Caches one row's child views for reuse on rebinding.
	 */
	final class ViewHolder {
		private TextView title;// 标题
		private TextView joinEnterTxv;// 报名人数/限定人数
		private TextView priceTxv;// 价格
		// 去支付/去评价
		private TextView comment;
		// 课程时间
		private TextView eventTime;
		// 状态
		private TextView status;
	}
}
