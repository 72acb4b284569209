/*
 * Each cell loads the member's head image or falls back to bg_s. It then checks whether the
 * member's id is in ints, the selected ids passed in. Selected members show three overlay images,
 * and for others those overlays are hidden. Both lists belong to the caller, who calls refresh
 * after changing the selection so the cells are rebound. Cells are reused through a ViewHolder
 * stored in the view tag.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.company.seektrain.bean.MemberInfo;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员头像网格的适配器，已选中的成员显示标记
 */
public class GridViewDemandAdapter extends BaseAdapter {
	Context mContext;
	// 数据
	List<MemberInfo> list = new ArrayList<MemberInfo>();
	/**
	 * These ids are compared as strings with getMemberId, and a member counts as selected when any
	 * entry matches.
	 */
	List<String> ints = new ArrayList<String>();

	public GridViewDemandAdapter(Context mContext, List<MemberInfo> list,
			List<String> ints) {
		this.mContext = mContext;
		this.list = list;
		this.ints = ints;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewDemandAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_demand_gridview, null);
			holder = new ViewHolder();
			holder.imgBanner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.imgBannerBg = (ImageView) convertView
					.findViewById(R.id.img_banner_bg);
			holder.imgBannerTou = (ImageView) convertView
					.findViewById(R.id.img_banner_tou);
			holder.imgBannerOK = (ImageView) convertView
					.findViewById(R.id.img_banner_ok);
			convertView.setTag(holder);
		} else {
			holder = (GridViewDemandAdapter.ViewHolder) convertView.getTag();
		}
		if (!BeanUtils
				.isEmptyJson(list.get(position).getHeadImageUrl())) {
			ImageUntil
					.loadImage(mContext, list.get(position).getHeadImageUrl(),
							holder.imgBanner);
		} else {
			// The fallback resets a recycled cell that would otherwise keep the previous member's
			// avatar.
			holder.imgBanner.setImageResource(R.drawable.bg_s);
		}
		// i stays true until a match is found. The loop does not stop at the first match, so
		// duplicate ids give the same result.
		boolean i = true;
		for (int j = 0; j < ints.size(); j++) {
			if (new StringBuilder(String.valueOf(ints.get(j))).toString()
					.equals(list.get(position).getMemberId())) {
				i = false;
			}
		}
		if (i) {
			// 4 is View.INVISIBLE and 0 is View.VISIBLE. All three overlays are set on both
			// branches because recycled cells carry the previous member's state.
			holder.imgBannerTou.setVisibility(4);
			holder.imgBannerOK.setVisibility(4);
			holder.imgBannerBg.setVisibility(4);
		} else {
			holder.imgBannerTou.setVisibility(0);
			holder.imgBannerOK.setVisibility(0);
			holder.imgBannerBg.setVisibility(0);
		}
		return convertView;
	}

	final class ViewHolder {
		private ImageView imgBanner, imgBannerBg, imgBannerTou, imgBannerOK;
	}
}
