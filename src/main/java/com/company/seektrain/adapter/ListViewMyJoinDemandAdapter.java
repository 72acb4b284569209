/*
 * Binds each Demand the user has joined to one list row, reusing inflated rows through a
 * ViewHolder stored as the row's tag. getView looks up the child views only when a new row is
 * inflated. It then sets every field from the item at that position: stars, avatar, status badge
 * or review button, sex styling, real-name badge, price, distance, time range and address. Tapping
 * the review button sends a message with what 2, the demand id and the row position to the static
 * handler of MyJoinDemandActivityNew. The list is held by reference, not copied.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.MyJoinDemandActivityNew;
import com.company.seektrain.bean.Demand;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListViewMyJoinDemandAdapter extends BaseAdapter{

	Context mContext;
	List<Demand> list;
	/**
	 * Parses the start and end strings from the server; both must match this pattern, or the time
	 * text is not set for the row.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
	/**
	 * Formats the start as year, month and day without leading zeros, followed by the time.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy年M月d日 HH:mm" );
	/**
	 * Formats the end as hour and minute only, so the end's date is not shown.
	 */
	SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm" );

	public ListViewMyJoinDemandAdapter( Context mContext, List<Demand> list ) {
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
		// The id is the position itself, so it changes when items are inserted or removed before
		// it.
		return arg0;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle; lookups happen once here, and the
		// holder is kept in the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.item_my_join_demand_list, null );
			// 用户头像
			holder.imgBanner = ( ImageView ) convertView.findViewById( R.id.img_banner );
			// 用户头像背景
			holder.imgBannerbg = ( ImageView ) convertView.findViewById( R.id.img_banner_bg );
			holder.sexImage = ( ImageView ) convertView.findViewById( R.id.sex_image );
			holder.shimingImage = ( ImageView ) convertView.findViewById( R.id.shiming_image );
			// 星星
			holder.xing1 = ( ImageView ) convertView.findViewById( R.id.all_xing1 );
			holder.xing2 = ( ImageView ) convertView.findViewById( R.id.all_xing2 );
			holder.xing3 = ( ImageView ) convertView.findViewById( R.id.all_xing3 );
			holder.xing4 = ( ImageView ) convertView.findViewById( R.id.all_xing4 );
			holder.xing5 = ( ImageView ) convertView.findViewById( R.id.all_xing5 );
			// 昵称
			holder.name = ( TextView ) convertView.findViewById( R.id.name );
			holder.ageText = ( TextView ) convertView.findViewById( R.id.age_text );
			// 标签
			holder.biaoqian = ( TextView ) convertView.findViewById( R.id.biaoqian );
			// 价格
			holder.price = ( TextView ) convertView.findViewById( R.id.textView1 );
			// 课程名称
			holder.title = ( TextView ) convertView.findViewById( R.id.title );
			// 状态
			holder.status = ( TextView ) convertView.findViewById( R.id.zhaungtai );
			// 距离参数
			holder.juliTxv = ( TextView ) convertView.findViewById( R.id.km );
			holder.demandTime = ( TextView ) convertView.findViewById( R.id.demand_time );
			holder.demandAddress = ( TextView ) convertView.findViewById( R.id.demand_address );
			// 报名人数/限定人数
			holder.joinEnterTxv = ( TextView ) convertView.findViewById( R.id.joinEnterTxv );
			// 背景
			holder.sexLL = ( LinearLayout ) convertView.findViewById( R.id.sex_ll );
			holder.comment = ( TextView ) convertView.findViewById( R.id.comment );
			convertView.setTag( holder );
		} else {
			holder = ( ViewHolder ) convertView.getTag();
		}
		// Every view set below must be set on every path, since a recycled row still holds the
		// previous item's values.
		final Demand demand = list.get( position );
		// Stars are drawn from the score when one is present; otherwise they are drawn as a zero
		// score so a recycled row does not keep the stars of the item it showed before.
		if (!BeanUtils.isEmptyJson( demand.getScore() )) {
			Double.parseDouble( demand.getScore() );
			ImageUntil.setPingFenRed( holder.xing1, holder.xing2, holder.xing3, holder.xing4, holder.xing5, demand.getScore() );
		} else {
			ImageUntil.setPingFenRed( holder.xing1, holder.xing2, holder.xing3, holder.xing4, holder.xing5, "0" );
		}
		// An empty URL shows a default drawable, so the recycled avatar is replaced.
		if (!BeanUtils.isEmptyJson( demand.getHeadImageUrl() )) {
			ImageUntil.loadImage( mContext, demand.getHeadImageUrl(), holder.imgBanner );
		} else {
			holder.imgBanner.setImageResource( R.drawable.bg_s );
		}

		// A new listener is set on every bind so it captures this row's demand and position, not
		// those of the item the recycled row showed before.
		holder.comment.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				android.os.Message msg = new android.os.Message();
				msg.what = 2;
				msg.obj = demand.getId();
				// arg1 carries the position so the handler can tell which row was tapped; obj
				// carries the demand id.
				msg.arg1 = position;
				MyJoinDemandActivityNew.handler.sendMessage( msg );
			}
		} );
		// Status must be non-null. Only status 5 shows the review button in place of the badge. A
		// value outside 1 to 7 changes neither view, leaving what the recycled row showed.
		if (demand.getStatus().equals( "1" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			// 1报名中,2已报满,3进行中,4待确认支付,5待评价,6已评价,7已失效
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_green );
			holder.status.setText( "报名中" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_green ) );
		} else if (demand.getStatus().equals( "2" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_red );
			holder.status.setText( "已报满" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_red ) );
		} else if (demand.getStatus().equals( "3" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_zong );
			holder.status.setText( "进行中" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_zong ) );
		} else if (demand.getStatus().equals( "4" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_blue );
			holder.status.setText( "待确认支付" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.xb_nan ) );
		} else if (demand.getStatus().equals( "5" )) {
			holder.comment.setVisibility( View.VISIBLE );
			holder.status.setVisibility( View.GONE );
			holder.comment.setText( "去评价" );
		} else if (demand.getStatus().equals( "6" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_gry );
			holder.status.setText( "已评价" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_gry ) );
		} else if (demand.getStatus().equals( "7" )) {
			holder.comment.setVisibility( View.GONE );
			holder.status.setVisibility( View.VISIBLE );
			holder.status.setBackgroundResource( R.drawable.shape_zhuangtai_gry );
			holder.status.setText( "已失效" );
			holder.status.setTextColor( mContext.getResources().getColor( R.color.zhaungtai_gry ) );
		}
		// Any sex other than exactly "男" takes the second style; both branches set the same views,
		// so none keeps the previous row's styling.
		if (demand.getSex().equals( "男" )) {
			holder.sexLL.setBackgroundResource( R.drawable.shape_blue );
			holder.sexImage.setImageResource( R.drawable.iconfont_nanxing );
			holder.ageText.setText( demand.getAge() + "岁" );
			holder.ageText.setTextColor( mContext.getResources().getColor( R.color.xb_nan ) );
			holder.imgBannerbg.setImageResource( R.drawable.shape_demand_nan );
		} else {
			holder.sexLL.setBackgroundResource( R.drawable.shape_red );
			holder.sexImage.setImageResource( R.drawable.iconfont_nvxing );
			holder.ageText.setText( demand.getAge() + "岁" );
			holder.ageText.setTextColor( mContext.getResources().getColor( R.color.xb_nv ) );
			holder.imgBannerbg.setImageResource( R.drawable.shape_demand_nv );
		}
		if (!BeanUtils.isEmptyJson( demand.getRealNameAuthentication() )) {
			// Only the exact string "true" shows the badge; INVISIBLE keeps its space, so the row
			// layout does not shift.
			if (demand.getRealNameAuthentication().equals( "true" )) {
				holder.shimingImage.setVisibility( View.VISIBLE );
			} else {
				holder.shimingImage.setVisibility( View.INVISIBLE );
			}
		} else {
			holder.shimingImage.setVisibility( View.INVISIBLE );
		}

		holder.name.setText( demand.getNickName() );
		holder.biaoqian.setText( demand.getSkillName() );
		// The price string is shown as received, between the currency sign and the per-person
		// suffix, with no number formatting.
		holder.price.setText( "￥" + demand.getPrice() + "/人" );
		holder.title.setText( demand.getName() );
		// An empty distance counts as 0 and shows "0m". A non-empty one must be a whole number of
		// meters, since Integer.parseInt throws on a value like "12.5".
		int juliNUm = Integer.parseInt( ( BeanUtils.isEmptyJson( demand.getJuli() ) ? "0" : demand.getJuli() ) );
		String juli;
		if (juliNUm < 1000) {
			juli = juliNUm + "m";
		} else {
			// 千米，保留一位小数
			double juliD = Math.round( juliNUm / 100.0 ) / 10.0;
			// 99940 gives 99.9 and shows "99.9km", while 99960 rounds to 1000, giving 100.0, so it
			// shows ">99km".
			if (juliD > 99) {
				juli = ">99" + "km";
			} else {
				juli = juliD + "km";
			}
		}
		holder.juliTxv.setText( juli );
		// Shown as the joined count over the allowed count, for example "3/10".
		holder.joinEnterTxv.setText( demand.getJoinCount() + "/" + demand.getEnterCount() );
		try {
			Date startDate = sdf.parse( demand.getStartTime() );
			Date endDate = sdf.parse( demand.getEndTime() );
			// The end keeps only its time, so the range shows the full start followed by, for
			// example, "- 11:30".
			holder.demandTime.setText( sdf1.format( startDate ) + " - " + sdf2.format( endDate ) );
		} catch ( ParseException e ) {
			// On a parse failure the time text is not set, so a recycled row shows what it showed
			// before.
			e.printStackTrace();
		}
		// Addresses may hold two parts split by "##"; only the first two are joined, with no
		// separator, and any after are dropped. With "##" at the end, the empty trailing part is
		// kept, so only the first part shows.
		if (demand.getAddress().contains( "##" )) {
			holder.demandAddress.setText( demand.getAddress().split( "##", -1 )[ 0 ] + demand.getAddress().split( "##", -1 )[ 1 ] );
		} else {
			holder.demandAddress.setText( demand.getAddress() );
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so each bind reuses them instead of searching the
	 * layout again.
	 */
	final class ViewHolder {

		ImageView imgBanner;
		ImageView imgBannerbg;
		ImageView shimingImage;
		ImageView sexImage;
		ImageView xing1;
		ImageView xing2;
		ImageView xing3;
		ImageView xing4;
		ImageView xing5;
		TextView name;
		TextView ageText;
		TextView biaoqian;
		TextView price;
		TextView title;
		TextView status;
		TextView juliTxv;
		TextView demandTime;
		TextView demandAddress;
		TextView joinEnterTxv;
		TextView comment;
		LinearLayout sexLL;
	}
}
