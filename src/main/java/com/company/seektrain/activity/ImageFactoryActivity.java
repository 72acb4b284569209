/*
 * Loads the image in the "path" extra through ImageUntil.getSmallBitmap with 800 by 800 bounds. On
 * confirm it crops the centred square, saves that through PhotoUtils and returns the saved path
 * with RESULT_OK. Pressing cancel, or confirming when no bitmap was loaded, ends without setting a
 * result.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;

/**
 * 裁剪图片：显示传入的图片（extra "path"），确定后取中间的正方形存成新文件，
 * 以extra "path"返回（PhotoUtils.cropPhoto打开，请求码2）。
 */
public class ImageFactoryActivity extends BaseActivity {
	private ImageView display;
	private Button cancel, sure;
	private Bitmap bitmap;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.activity_imagefactory);
	}

	@Override
	protected void initView() {
		display = (ImageView) findViewById(R.id.imagefactory_crop_civ_display);
		cancel = (Button) findViewById(R.id.imagefactory_btn_left);
		sure = (Button) findViewById(R.id.imagefactory_btn_right);
	}

	@Override
	protected void initData() {
		bitmap = ImageUntil.getSmallBitmap(getIntent().getStringExtra("path"), 800, 800);
		display.setImageBitmap(bitmap);
	}

	@Override
	protected void setListener() {
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagefactory_btn_right:
			if (bitmap != null) {
				// The side is the shorter edge, and the offsets centre it. For example, an 800×600
				// bitmap gives side 600, x offset 100 and y offset 0.
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
						(bitmap.getHeight() - side) / 2, side, side);
				setResult(RESULT_OK, new Intent().putExtra("path", PhotoUtils.savePhotoToSDCard(square)));
			}
			// finish also runs when bitmap is null; then no result is set and the caller sees
			// RESULT_CANCELED.
			finish();
			break;
		case R.id.imagefactory_btn_left:
			finish();
			break;
		}
	}
}
