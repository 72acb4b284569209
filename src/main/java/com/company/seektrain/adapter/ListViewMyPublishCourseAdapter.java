/*
 * Binds published courses to list rows, reusing inflated rows through a ViewHolder kept in the row
 * tag. In getView, each item of the BaseEntity list is cast to Course, and its banner, title,
 * joined over allowed count, price and praise count fill the row. Any exception while binding is
 * printed and swallowed, so the row is still returned.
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
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class ListViewMyPublishCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;

	public ListViewMyPublishCourseAdapter(Context context,
			List<BaseEntity> dataList) {
		super();
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int arg0) {
		return dataList.get(arg0);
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
					R.layout.listview_item_publish_course, null);
			holder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.enterCountTxv = (TextView) convertView
					.findViewById(R.id.enterCountTxv);
			holder.priceTxv = (TextView) convertView
					.findViewById(R.id.priceTxv);
			holder.praiseTxv = (TextView) convertView
					.findViewById(R.id.praiseTxv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Every entry must be a Course; any other BaseEntity throws ClassCastException, which
			// the catch below absorbs, leaving the row's views as a recycled row had them.
			Course tBean = (Course) dataList.get(position);
			ImageUntil.loadImage(mContext, tBean.getBannerUrl(),
					holder.img_banner);
			holder.enterCountTxv.setText(tBean.getJoinCount() + "/"
					+ tBean.getEnterCount());
			holder.tv_title.setText(tBean.getName());
			// The price must parse as a double; otherwise the title and count set above stay, but
			// the price and praise count are not updated.
			holder.priceTxv.setText("¥"
					+ BeanUtils.decimalFormat(Double.parseDouble(tBean
							.getPrice())));
			// An empty praise count shows "0".
			holder.praiseTxv.setText(BeanUtils.isEmptyJson(tBean
					.getPraiseCount()) ? "0" : tBean.getPraiseCount());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	final class ViewHolder {
		ImageView img_banner;
		TextView tv_title;
		TextView enterCountTxv;
		TextView priceTxv;
		TextView praiseTxv;
	}
}
