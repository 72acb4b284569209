/*
 * Adapter for a grid of picked images followed by one extra "add" cell, which is left out once the
 * picture count reaches max. Both the count and the cell type are derived from bitmaps.size() on
 * every call, so the caller can change the shared list and call notifyDataSetChanged.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.company.seektrain.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 已选图片的网格适配器：图片之后跟一个添加格（位置 == 图片数），图片数达到上限后不再显示添加格
 */
public class ComplainGridAdapter extends BaseAdapter {
	private Context mContext;
	// 已选图片
	private List<SoftReference<Bitmap>> bitmaps;
	// 图片上限
	private int max;

	public ComplainGridAdapter(Context context, List<SoftReference<Bitmap>> bitmaps, int max) {
		this.mContext = context;
		this.bitmaps = bitmaps;
		this.max = max;
	}

	@Override
	public int getCount() {
		// With max 9, three images give 4 cells (the fourth is the add cell), while nine images
		// give 9 cells and no add cell.
		return bitmaps.size() < max ? bitmaps.size() + 1 : bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing bitmap, so its item is null.
		return position < bitmaps.size() ? bitmaps.get(position) : null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_img, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled cell can switch between an image and the add cell, so both branches set the
		// image to avoid showing a stale picture.
		if (position < bitmaps.size()) {
			// If the soft reference has been cleared, get() returns null and the cell is shown
			// with no image.
			holder.image.setImageBitmap(bitmaps.get(position).get());
		} else {
			// 添加格
			holder.image.setImageResource(R.drawable.add_pic);
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView image;
	}
}
