/*
 * Adapter for the mentor list: each row shows a background picked at random from 52 drawables, a
 * banner image or a default, the name, a formatted distance and the collect count. dataList and
 * mContext are protected so ListViewCollectMentorAdapter can read and change the same list. Rows
 * are recycled through a ViewHolder stored as the view's tag.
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
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;
import java.util.Random;

/**
 * 陪练列表适配器：随机背景、头图、姓名、距离、收藏数
 */
public class ListViewMentorAdapter extends BaseAdapter {
	/**
	 * Elements must be Mentor instances, because getView casts each one.
	 */
	protected List<BaseEntity> dataList;
	protected Context mContext;

	public ListViewMentorAdapter(Context context, List<BaseEntity> dataList) {
		this.mContext = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is inflated with a null parent, so layout parameters from the XML root
			// are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_mentor, null);
			holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.trueNameTxv = (TextView) convertView.findViewById(R.id.trueNameTxv);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.img_exist = (ImageView) convertView.findViewById(R.id.img_exist);
			holder.collectTxv = (TextView) convertView.findViewById(R.id.collectTxv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Mentor tBean = (Mentor) dataList.get(position);
		// A new random background is picked on every bind, so a row can show a different
		// background after it scrolls out of view and back.
		holder.img_bg.setImageResource(bgImgs[random.nextInt(bgImgs.length)]);
		// When BeanUtils.isEmptyJson reports the banner URL empty, the row falls back to bg_m so a
		// recycled view never keeps the previous mentor's banner.
		if (!BeanUtils.isEmptyJson(tBean.getBannerUrl())) {
			ImageUntil.loadImage(mContext, tBean.getBannerUrl(), holder.img_banner);
		} else {
			holder.img_banner.setImageResource(R.drawable.bg_m);
		}
		// A yks value of "0" hides the icon with INVISIBLE, which keeps its space in the layout;
		// any other value, including null, shows it.
		if ("0".equals(tBean.getYks())) {
			holder.img_exist.setVisibility(View.INVISIBLE);
		} else {
			holder.img_exist.setVisibility(View.VISIBLE);
		}
		holder.trueNameTxv.setText(tBean.getTrueName());
		// An empty distance counts as 0; a value that is not a plain integer string makes parseInt
		// throw NumberFormatException.
		int distance = Integer.parseInt(BeanUtils.isEmptyJson(tBean.getJuli()) ? "0" : tBean.getJuli());
		if (distance < 1000) {
			holder.juliTxv.setText(distance + "m");
		} else {
			// The value is rounded to tenths of a kilometre: 1234 becomes round(12.34) = 12,
			// divided by 10 gives "1.2km", and 1950 becomes round(19.5) = 20, giving "2.0km";
			// anything below 1000 shows as metres, for example "999m".
			holder.juliTxv.setText((double) Math.round(distance / 100.0) / 10 + "km");
		}
		holder.collectTxv.setText(tBean.getCollectCount());
		return convertView;
	}

	final class ViewHolder {
		private ImageView img_bg; // 背景图
		private ImageView img_banner; // 头图
		private TextView trueNameTxv; // 姓名
		private TextView juliTxv; // 距离
		private ImageView img_exist;
		private TextView collectTxv; // 收藏量
	}

	/**
	 * The background pool that getView draws from; its length is the bound passed to
	 * random.nextInt.
	 */
	private int[] bgImgs = {R.drawable.j1, R.drawable.j2, R.drawable.j3, R.drawable.j4, R.drawable.j5, R.drawable.j6,
			R.drawable.j7, R.drawable.j8, R.drawable.j9, R.drawable.j10, R.drawable.j11, R.drawable.j12,
			R.drawable.j13, R.drawable.j14, R.drawable.j15, R.drawable.j16, R.drawable.j17, R.drawable.j18,
			R.drawable.j19, R.drawable.j20, R.drawable.j21, R.drawable.j22, R.drawable.j23, R.drawable.j24,
			R.drawable.j25, R.drawable.j26, R.drawable.j27, R.drawable.j28, R.drawable.j29, R.drawable.j30,
			R.drawable.j31, R.drawable.j32, R.drawable.j33, R.drawable.j34, R.drawable.j35, R.drawable.j36,
			R.drawable.j37, R.drawable.j38, R.drawable.j39, R.drawable.j40, R.drawable.j41, R.drawable.j42,
			R.drawable.j43, R.drawable.j44, R.drawable.j45, R.drawable.j46, R.drawable.j47, R.drawable.j48,
			R.drawable.j49, R.drawable.j50, R.drawable.j51, R.drawable.j52};
	private Random random = new Random();
}
