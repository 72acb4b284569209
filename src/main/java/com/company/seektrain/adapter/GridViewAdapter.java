/*
 * Binds a grid of Trainer cards from a list typed as BaseEntity. Every entry is cast to Trainer,
 * so the list must hold only Trainer objects. Cells are reused through a ViewHolder kept in the
 * view tag. Each card shows the banner or a default drawable, a marker driven by yks, the name, a
 * distance in metres or kilometres, and the collect count.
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
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private List<BaseEntity> dataList;
	private Context mContext;

	public GridViewAdapter(Context context, List<BaseEntity> dataList) {
		mContext = context;
		this.dataList = dataList;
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
					R.layout.gridview_item_trainer, null);
			holder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.trueNameTxv = (TextView) convertView
					.findViewById(R.id.trueNameTxv);
			holder.juliTxv = (TextView) convertView
					.findViewById(R.id.juliTxv);
			holder.img_exist = (ImageView) convertView
					.findViewById(R.id.img_exist);
			holder.collectTxv = (TextView) convertView
					.findViewById(R.id.collectTxv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Trainer tBean = (Trainer) dataList.get(position);
		
		// Without a banner URL, a recycled cell is reset to bg_m so it does not keep the previous
		// trainer's image.
		if (!BeanUtils.isEmptyJson(tBean.getBannerUrl())) {
			ImageUntil.loadImage(mContext, tBean.getBannerUrl(),
					holder.img_banner);
		} else {
			holder.img_banner.setImageResource(R.drawable.bg_m);
		}
		// A yks of "0" hides the marker; any other value, including null, shows it.
		if ("0".equals(tBean.getYks())) {
			holder.img_exist.setVisibility(View.INVISIBLE);
		} else {
			holder.img_exist.setVisibility(View.VISIBLE);
		}
		holder.trueNameTxv.setText(tBean.getTrueName());
		// An empty juli counts as 0 metres, and a non-integer string makes parseInt throw.
		int jlCount = Integer.parseInt(BeanUtils.isEmptyJson(tBean.getJuli())?"0":tBean.getJuli());
		String jl = "";
		// Distances under 1000 are shown in metres, so 850 gives "850m".
		if (jlCount < 1000) {
			jl = jlCount + "m";
		} else {
			// This rounds to one decimal of a kilometre: 2345 gives a = 23.45, which rounds to 23
			// and divides by 10 to give "2.3km", while 1000 gives "1.0km".
			double a = jlCount/100.0;
			jl = (Math.round(a)/10.0) + "km";
		}
		holder.juliTxv.setText(jl);
		holder.collectTxv.setText(tBean.getCollectCount());
		return convertView;
	}

	final class ViewHolder {
		private ImageView img_banner,img_exist;
		private TextView trueNameTxv,juliTxv,collectTxv;
	}

}
