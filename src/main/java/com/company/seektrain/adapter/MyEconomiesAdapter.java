/*
 * Shows Economies records in listview_my_economies_item rows. Each row has a head image loaded
 * through ImageUntil, the true name, the cash amount formatted by BeanUtils.decimalFormat, and the
 * creation time. The list is typed as BaseEntity, and each entry is cast to Economies when its row
 * is built, so every entry must be an Economies. Rows are recycled through a ViewHolder kept in
 * the view's tag.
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
import com.company.seektrain.bean.Economies;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class MyEconomiesAdapter extends BaseAdapter {

	private List<BaseEntity> dataList = null;
	private Context mContext = null;

	public MyEconomiesAdapter(Context context, List<BaseEntity> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_my_economies_item, null);
			holder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.txvTrueName = (TextView) convertView
					.findViewById(R.id.txvTrueName);
			holder.txvCashs = (TextView) convertView
					.findViewById(R.id.txvCashs);
			holder.txvCreateTime = (TextView) convertView
					.findViewById(R.id.txvCreateTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An entry of another BaseEntity subtype makes this cast throw ClassCastException.
		Economies tBean = (Economies) dataList.get(position);

		ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(),
				holder.img_banner);

		holder.txvTrueName.setText(tBean.getTrueName());
		// cashs arrives as text and must hold a number, since Double.parseDouble throws
		// NumberFormatException otherwise; the resulting double is then formatted for display.
		holder.txvCashs.setText(BeanUtils.decimalFormat(Double
				.parseDouble(tBean.getCashs())));
		holder.txvCreateTime.setText(tBean.getCreateTime());
		return convertView;
	}

	/**
	 * Caches one row's views; getView assigns img_banner, txvTrueName, txvCashs and txvCreateTime.
	 */
	final class ViewHolder {
		TextView praiseTxv;
		TextView priceTxv;
		ImageView img_banner;
		TextView txvSlogan;
		TextView txvTrueName;
		TextView txvCashs;
		TextView txvCreateTime;
	}

}
