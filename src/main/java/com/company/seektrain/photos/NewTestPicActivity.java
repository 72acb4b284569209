/*
 * Queries MediaStore for image ids and file paths, newest first, marks each one selected if its
 * path is already in NewBimp.drr, and shows them in a grid. Taps toggle an item and keep its flag
 * and the shared list in step, refusing to add once the list holds photoSize paths. The done
 * button returns a copy of that list and leaves the shared list as it is.
 */
package com.company.seektrain.photos;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.company.seektrain.activity.BaseActivity;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册多选：列出设备上的图片，至多勾选 PhotoSize 张（选中的路径记在 NewBimp.drr），
 * 点完成后以 imagelists（本地文件路径）返回 RESULT_OK
 */
public class NewTestPicActivity extends BaseActivity {

	private GridView gridView;
	private Button bt;
	private List<NewImageItem> dataList = new ArrayList<NewImageItem>();
	private ImageGridAdapter adapter;
	// 还能选的张数
	private int photoSize;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.new_activity_image_grid);
	}

	@Override
	protected void initView() {
		initTitlebar("相册", R.drawable.iconfont_fanhui, "", -1, "");
		gridView = (GridView) findViewById(R.id.gridview);
		bt = (Button) findViewById(R.id.bt);
	}

	@Override
	protected void initData() {
		// PhotoSize defaults to 0, which blocks every new pick but still allows deselecting.
		photoSize = getIntent().getIntExtra("PhotoSize", 0);
		// 设备上的图片，最新的在前
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves the grid empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				NewImageItem item = new NewImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// Restores ticks for paths chosen on an earlier visit, since the shared list
				// outlives this activity.
				item.isSelected = NewBimp.drr.contains(item.imagePath);
				dataList.add(item);
			}
			cursor.close();
		}
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		showCount();
	}

	@Override
	protected void setListener() {
		bt.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewImageItem item = dataList.get(position);
				// Deselecting is always allowed, because the limit check sits only on the add
				// branch; with photoSize 3 and three paths chosen, a fourth tap shows the toast
				// and changes nothing.
				if (item.isSelected) {
					item.isSelected = false;
					NewBimp.drr.remove(item.imagePath);
				} else if (NewBimp.drr.size() >= photoSize) {
					ToastUtil.ToastMsgShort(mContext, "最多选择" + photoSize + "张图片");
					return;
				} else {
					item.isSelected = true;
					NewBimp.drr.add(item.imagePath);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.bt:
			Intent intent = new Intent();
			// A copy keeps the returned result fixed even if the shared list changes later.
			intent.putStringArrayListExtra("imagelists", new ArrayList<String>(NewBimp.drr));
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	private void showCount() {
		// The label shows chosen over limit, e.g. 完成(2/9) after two picks with PhotoSize 9.
		bt.setText("完成(" + NewBimp.drr.size() + "/" + photoSize + ")");
	}

	/**
	 * 图片网格：缩略图，选中的打勾
	 */
	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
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
				// Rows are recycled through the holder tag, so every bind must set both the image
				// and the tick visibility.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_image_grid, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewImageItem item = dataList.get(position);
			ImageUntil.loadImage2(mContext, "file://" + item.imagePath, holder.image);
			holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		ImageView selected;
	}
}
