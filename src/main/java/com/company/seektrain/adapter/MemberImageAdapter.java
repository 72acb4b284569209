/*
 * Adapter for a horizontal photo strip with one cell per PhotoURL, used on the member, course and
 * event detail pages. Each bind passes the photo's URL and the cell's ImageView to
 * ImageUntil.loadImage, and views are recycled through a ViewHolder.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.company.seektrain.bean.PhotoURL;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

/**
 * 横向相册适配器（会员、课程、活动详情页）：每格一张图片
 */
public class MemberImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhotoURL> photos;

	public MemberImageAdapter(Context context, List<PhotoURL> photos) {
		this.mContext = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no cells.
		return photos.size();
	}

	@Override
	public PhotoURL getItem(int position) {
		return photos.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_iamge, null);
			holder.memberImage = (ImageView) convertView.findViewById(R.id.member_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image load is requested again on every bind, including when a recycled cell is given
		// a new position.
		ImageUntil.loadImage(mContext, photos.get(position).getUrl(), holder.memberImage);
		return convertView;
	}

	final class ViewHolder {
		ImageView memberImage;
	}
}
