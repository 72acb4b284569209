/*
 * Binds published courses to list rows through a ViewHolder cached in each row's tag. getView sets
 * the title, skill name, stars from the score, course duration, price per person, joined count and
 * per-lesson count. Nothing here is caught, so a price that does not parse throws out of getView.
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
import com.company.seektrain.bean.Course;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ListViewMyPublishCourseNewAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's argument, which is held by
	 * reference.
	 */
	List<Course> list = new ArrayList<Course>();
	Context mContext;
	SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	SimpleDateFormat sdf1 = new SimpleDateFormat( "M月d日 HH:mm" );
	SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm" );

	public ListViewMyPublishCourseNewAdapter( Context mContext, List<Course> list ) {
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
			view = LayoutInflater.from( mContext ).inflate( R.layout.item_my_publishcourse, null );
			holder.tv_title = ( TextView ) view.findViewById( R.id.tv_title );
			holder.priceTxv = ( TextView ) view.findViewById( R.id.priceTxv );
			holder.sikllText = ( TextView ) view.findViewById( R.id.sikll_text );
			holder.coursetime = ( TextView ) view.findViewById( R.id.coursetime );
			// The view with id timeTxv is the one that shows the joined count.
			holder.conutTxv = ( TextView ) view.findViewById( R.id.timeTxv );
			holder.enterCount = ( TextView ) view.findViewById( R.id.enterCount );
			holder.xing1 = ( ImageView ) view.findViewById( R.id.xing1 );
			holder.xing2 = ( ImageView ) view.findViewById( R.id.xing2 );
			holder.xing3 = ( ImageView ) view.findViewById( R.id.xing3 );
			holder.xing4 = ( ImageView ) view.findViewById( R.id.xing4 );
			holder.xing5 = ( ImageView ) view.findViewById( R.id.xing5 );
			view.setTag( holder );
		} else {
			holder = ( ViewHolder ) view.getTag();
		}

		final Course tBean = list.get( position );
		holder.tv_title.setText( tBean.getName() );
		holder.sikllText.setText( tBean.getSkillName() );
		// The score is passed as stored, without the empty check the joined-demand adapter makes.
		ImageUntil.setPingFenRed( holder.xing1, holder.xing2, holder.xing3, holder.xing4, holder.xing5, tBean.getScore() );
		holder.coursetime.setText( "课程时长:" + tBean.getCoursetime() );
		// Price must parse as a double; an empty or null price leaves the price text blank.
		String price = tBean.getPrice();
		if (price == null || price.trim().length() == 0) {
			holder.priceTxv.setText( "" );
		} else {
			// A price such as "50" goes through BeanUtils.decimalFormat and gets "/人" appended; a
			// value such as "abc" throws NumberFormatException.
			holder.priceTxv.setText( BeanUtils.decimalFormat( Double.parseDouble( price ) ) + "/人" );
		}
		holder.conutTxv.setText( "已参加：" + tBean.getJoinCount() + "人" );
		// enterCount holds the number of people per lesson, shown with its label.
		holder.enterCount.setText( "每课时：" + tBean.getEnterCount() + "人" );

		return view;
	}

	/**
	 * Holds one row's child views so rebinding skips view lookups.
	 */
	final class ViewHolder {

		private TextView tv_title;// 标题
		private TextView sikllText;// 技能
		private TextView priceTxv;// 价格
		private TextView coursetime;// 时长
		private TextView conutTxv;// 参加人数
		private TextView enterCount;// 每课时人数
		private ImageView xing1;
		private ImageView xing2;
		private ImageView xing3;
		private ImageView xing4;
		private ImageView xing5;

	}
}
