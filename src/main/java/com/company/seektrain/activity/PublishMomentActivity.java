/*
 * Collects post text and up to MAX_PHOTOS photos in a grid, then sends them in one signed request
 * with the credential and location. Photos come from the camera (request 1) or a multi-pick album
 * screen (request 4). Each path is shrunk by ImageUntil.getSmallBitmap and appended, in step, to
 * bitmaps (which the grid shows) and to heldBitmaps. Tapping a photo asks to delete it from both
 * lists; tapping the cell after the last photo opens the source picker.
 */
package com.company.seektrain.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.photos.NewBimp;
import com.company.seektrain.photos.NewTestPicActivity;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布动态：文字加至多9张照片（拍照或相册多选），发布成功后关闭，动态列表回来时重新加载
 */
public class PublishMomentActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

	// 一条动态最多的照片数
	private static final int MAX_PHOTOS = 9;
	private EditText contentTxt;
	private GridView myGridView;
	protected ComplainGridAdapter mComplainGridAdapter;
	/**
	 * Kept in the same order and length as heldBitmaps, because every add and remove touches both
	 * lists at the same index.
	 */
	private List<SoftReference<Bitmap>> bitmaps;
	// 保持已选照片的强引用，避免发布前被回收
	private List<Bitmap> heldBitmaps = new ArrayList<Bitmap>();
	/**
	 * Set when the camera is launched and cleared after its result, so an old path is never added
	 * a second time.
	 */
	private String mCameraImagePath; // 拍照后图片的保存地址

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_publish_moment);
	}

	@Override
	protected void initView() {
		initTitlebar("发布动态", R.drawable.iconfont_fanhui, "", -1, "发布");
		contentTxt = (EditText) findViewById(R.id.content);
		myGridView = (GridView) findViewById(R.id.myGridview);
	}

	@Override
	protected void initData() {
		InitLocation();
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		mComplainGridAdapter = new ComplainGridAdapter(mContext, bitmaps, MAX_PHOTOS);
		myGridView.setAdapter(mComplainGridAdapter);
	}

	@Override
	protected void setListener() {
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The position equal to the photo count is treated as the add cell. For example,
				// with 3 photos the photos sit at 0 to 2 and tapping 3 opens the picker.
				if (position == bitmaps.size()) {
					showActionSheet();
				} else {
					new AlertDialog.Builder(PublishMomentActivity.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The same index is removed from both lists so they stay
									// aligned. Because position is final, the dialog callback sees
									// the cell that was tapped.
									bitmaps.remove(position);
									heldBitmaps.remove(position);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			publish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 拍照
		case 1:
			if (resultCode == RESULT_OK && mCameraImagePath != null) {
				addImage(mCameraImagePath);
			}
			// Cleared on any result, including cancel, so the next camera run starts with no
			// leftover path.
			mCameraImagePath = null;
			break;
		// 相册多选
		case 4:
			if (resultCode == RESULT_OK && data != null) {
				// Each returned path goes through addImage, which skips any path that gives no
				// bitmap.
				for (String path : data.getStringArrayListExtra("imagelists")) {
					addImage(path);
				}
			}
			break;
		}
	}

	private void addImage(String path) {
		// Scaled with 400 by 400 bounds. A null bitmap adds nothing and shows 没有照片.
		Bitmap bp = ImageUntil.getSmallBitmap(path, 400, 400);
		if (bp != null) {
			bitmaps.add(new SoftReference<Bitmap>(bp));
			heldBitmaps.add(bp);
			mComplainGridAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.ToastMsgShort(mContext, "没有照片");
		}
	}

	/**
	 * 从照相机或相册获取照片
	 */
	public void showActionSheet() {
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
		if (index == 0) {
			// The returned path is kept for the request 1 result handled in onActivityResult.
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			Intent intent = new Intent(mContext, NewTestPicActivity.class);
			// NewBimp.drr is cleared before the album opens. PhotoSize is the number of free
			// slots; for example, with four photos already chosen it is 9 - 4 = 5.
			NewBimp.drr.clear();
			intent.putExtra("PhotoSize", MAX_PHOTOS - bitmaps.size());
			startActivityForResult(intent, 4);
		}
	}

	/**
	 * 发布：type 1 为自己的动态（文字 mcontent，照片 Base64 以","连接）
	 */
	private void publish() {
		String mcontent = contentTxt.getText().toString().trim();
		// Posting needs text or at least one photo; either one alone is enough.
		if (BeanUtils.isEmptyJson(mcontent) && bitmaps.isEmpty()) {
			ToastUtil.ToastMsgShort(mContext, "请输入动态内容或添加照片");
			return;
		}
		String images = "";
		for (SoftReference<Bitmap> softBmp : bitmaps) {
			// Each photo becomes a Base64 string followed by a comma. The strong references in
			// heldBitmaps stop these soft references from being cleared, so get() returns the
			// bitmap.
			images += ImageUntil.Bitmap2StrByBase64(softBmp.get()) + ",";
		}
		if (!StringUtils.isEmpty(images)) {
			// Drops the trailing comma: two photos A and B give "A,B," and then "A,B". With no
			// photos, images stays empty.
			images = images.substring(0, images.length() - 1);
		}
		startProgressDialog("");
		try {
			String timeStamp = StringUtils.getTimeStamp();
			// summary is the MD5 hex of a fixed prefix, the credential and the timeStamp sent with
			// it.
			String summary = DigestUtils.md5Hex("YOUR_SIGN_SALT" + credential + timeStamp);
			RequestParams params = new RequestParams();
			params.put("credential", credential);
			params.put("type", "1");
			params.put("mcontent", mcontent);
			params.put("images", images);
			params.put("longs", Longitude + "");
			params.put("lats", Latitude + "");
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post(ApiUtils.PUBLISHDYNAMIC, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(mContext, "发布成功");
							// Only a zero code closes the screen; otherwise the text and photos
							// stay for a retry.
							finish();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, ApiUtils.NO_NETWORKS_FOUND);
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
