/*
 * Lets the user build a list of photos for a comment in a grid, adding them from the camera or the
 * gallery and removing them after confirmation. Tapping the cell just past the last photo opens an
 * action sheet, and its choice starts the camera or gallery flow. Results come back through
 * onActivityResult: gallery and camera paths are sent on to cropping. Requests 2 and 3 return a
 * "path" extra, which showImages scales and appends to the list the adapter shares.
 */
package com.company.seektrain.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.ToastUtil;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener{

	private GridView myGridView;
	protected ComplainGridAdapter mComplainGridAdapter; //图片适配器
	
    private String mCameraImagePath; //拍照选择后，保存保存图片的地址
    
    /**
     * Backs the grid adapter directly, so every add or remove must be followed by
     * notifyDataSetChanged; soft references let the garbage collector clear bitmaps under memory
     * pressure.
     */
    private List<SoftReference<Bitmap>> bitmaps;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		setContentView(R.layout.public_comment);
	}

	@Override
	protected void initView() {
		initTitlebar("评论", R.drawable.iconfont_fanhui, "", -1, "");
		myGridView = (GridView) findViewById(R.id.imageScrollView);
	}

	@Override
	protected void initData() {
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		// The adapter receives the same list instance that the click handler and showImages
		// modify.
		mComplainGridAdapter = new ComplainGridAdapter(this,bitmaps,4);
		myGridView.setAdapter(mComplainGridAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A position equal to the list size lies past the last bitmap and is treated as
				// the add cell; any smaller position is an existing photo.
				if (position==bitmaps.size()) {
					showActionSheet();
				} else {
					
					new AlertDialog.Builder(PublishCommentActivity.this)
			        .setTitle("删除选中图片")
			        .setMessage("你确定要删除选中的图片吗")
			        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	// Uses the position captured when the item was tapped.
			            	bitmaps.remove(position);
			    			mComplainGridAdapter.notifyDataSetChanged();
			            	dialog.dismiss();
			            }
			        })
			        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            }
			        })
			        .create().show();
				}
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		// Only the left title-bar icon is handled here.
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the gallery pick and request 1 the camera shot; both feed the cropper
		// rather than the grid.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 0:
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (data.getData() != null) {
						if (!FileUtils.isSdcardExist()) {
							ToastUtil.ToastMsgShort(this, "SD卡不可用,请检查");
							return;
						}
						Uri uri = data.getData();

						// 根据URI获取路径
						String[] proj = { MediaStore.Images.Media.DATA };

						// Looks up the file-system path for the picked content URI through the
						// MediaStore DATA column.
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								// 直接截图
								String path = cursor.getString(column_index);
								ImageUntil.getSmallBitmap(path, 400, 400);
								PhotoUtils.cropPhoto(this, this, path);
							}
						}
					}
				}

			}
			break;
		// 如果是调用相机拍照时
		case 1:
			if (resultCode == RESULT_OK) {
				if (mCameraImagePath != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					// Compresses the shot relative to the screen width in pixels, then saves it;
					// the field now holds the saved copy's path, which is what gets cropped.
					mCameraImagePath=PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(metric.widthPixels, mCameraImagePath,
							2));
					PhotoUtils.cropPhoto(this, this, mCameraImagePath);
				}
			}
			// Cleared whatever the result, so a cancelled shot cannot leave a stale path for a
			// later request 1.
			mCameraImagePath = null;
			break;
		case 2:
			if (resultCode == RESULT_OK) {
			String ss=data.getStringExtra("path");
				if (ss!=null) {
					showImages(ss);
				}
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				String ss=data.getStringExtra("path");
				if (ss!=null) {
					showImages(ss);
				}
			}
			break;
		}
	}

	public void showImages(String path) {
		Bitmap bp = ImageUntil.getSmallBitmap(path, 400, 400);
		if (bp == null) {
			Toast.makeText(this, "没有照片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Scales each axis independently to 540×620, so the aspect ratio is not kept. For example,
		// a 300×400 bitmap gives factors 1.8 and 1.55, and both produce 540×620.
		int width = bp.getWidth(); 
		int height = bp.getHeight(); 
		int newWidth = 540; 
		int newHeight = 620; 
		//计算缩放比例 
		float  scaleWidth = ((float)  newWidth) / width; 
		float  scaleHeight = ((float)  newHeight) / height; 
		//取得想要缩放的matrix参数 
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidth, scaleHeight); 
		//得到新的图片 
		Bitmap  newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true); 
		if (bp != null) {
			// Stores the scaled copy, not the decoded original.
			bitmaps.add(new SoftReference<Bitmap> (newbm));
			mComplainGridAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "没有照片", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 从照相机或相册获取照片
	 */
	public void showActionSheet() {
		// The theme is set before the sheet is built so that the sheet uses this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}
	
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}
	
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the button order given to setOtherButtonTitles: 0 is the camera and 1
		// is the gallery.
		if (index == 0) {
			// Remembers where the camera will write, so request 1 in onActivityResult can find the
			// file.
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		} 
	
	} 

	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory() + File.separator
			+ "immomo" + File.separator + "Images" + File.separator;
}
