/*
 * Shows a photo grid with an extra last cell for adding a photo, which is why getCount is one more
 * than the photo list. Photo cells load their file URL and show the delete marker when their id is
 * in deletes. The extra cell shows add_pic and is hidden once the list holds maxLength photos.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Photolist;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

/**
 * 字义底部设置相册的适配器
 */
public class GridViewMyPhotoAdapter extends BaseAdapter {
	Context context;
	// 数据
	List<Photolist> list;
	List<Photolist> deletes;
	// 上限数据
	private int maxLength;

	public GridViewMyPhotoAdapter(Context context, List<Photolist> list,
			List<Photolist> deletes, int maxLength) {
		super();
		this.context = context;
		this.list = list;
		this.deletes = deletes;
		this.maxLength = maxLength;
	}

	@Override
	public int getCount() {
		// For example, 3 photos give 4 cells: positions 0 to 2 are photos and position 3 is the
		// add cell.
		return list.size() + 1;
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
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_my_photo,
					null);
			holder = new ViewHolder();
			// 控件绑定
			holder.delete = (ImageView) view.findViewById(R.id.delete);
			holder.myPhoto = (ImageView) view.findViewById(R.id.my_photo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// a becomes false when this photo's id is in deletes. For the add cell the position check
		// keeps it true, so its marker stays hidden.
		boolean a = true;
		for (int i = 0; i < deletes.size(); i++) {
			if (position < list.size()) {
				if (deletes.get(i).getId()
						.equals(list.get(position).getId())) {
					a = false;
				}
			}
		}

		if (a) {
			holder.delete.setVisibility(View.INVISIBLE);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
		}
		if (position < list.size()) {
			ImageUntil.loadImage(context, list.get(position).getFileUrl(),
					holder.myPhoto);
		}
		// Visibility is reset because a recycled view may have been the hidden add cell.
		view.setVisibility(View.VISIBLE);
		if (position == list.size()) {
			holder.myPhoto.setImageResource(R.drawable.add_pic);
			// With maxLength 9, the add cell at position 9 is gone once there are 9 photos; below
			// that it is shown.
			if (position == maxLength) {
				view.setVisibility(View.GONE);
			}
		}

		return view;
	}

	final class ViewHolder {
		ImageView delete;
		ImageView myPhoto;
	}
}
