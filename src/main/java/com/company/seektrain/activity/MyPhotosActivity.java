/*
 * Shows the user's photos from the server in a grid and lets them view, add or delete photos.
 * getPhotoList fills ints and builds the grid adapter. A tap opens the full-screen viewer, opens
 * the add sheet, or toggles the photo in deletes while the static isDelete flag is false. New
 * photos come from the camera or a single pick, which is cropped and then shrunk in showImages, or
 * from a multi-select picker; addPhotoList posts them on a worker thread, and handler message 1
 * appends the returned photos to ints on the main thread. deletePhotoList sends the selected ids
 * and removes those photos from ints on success.
 */
package com.company.seektrain.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.GridViewMyPhotoAdapter;
import com.company.seektrain.bean.GetPhoto;
import com.company.seektrain.bean.Photolist;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.photos.NewBimp;
import com.company.seektrain.photos.NewTestPicActivity;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPhotosActivity extends BaseActivity implements
		ActionSheet.ActionSheetListener {
	ImageView home;
	ImageView delete;
	GridView gridView;
	TextView ok;
	/**
	 * Photos selected for removal in selection mode; the same list is passed to the adapter
	 * together with ints, and deletePhotoList sends their ids.
	 */
	List<Photolist> deletes = new ArrayList<Photolist>();
	/**
	 * True means taps open the viewer and false means taps toggle selection. It is static and so
	 * shared by every instance, which is why loadContentView resets it to true.
	 */
	static boolean isDelete = true;
	/**
	 * Photos currently shown: getPhotoList replaces this list, the handler appends to it and
	 * deletePhotoList removes from it.
	 */
	List<Photolist> ints = new ArrayList<Photolist>();
	GridViewMyPhotoAdapter adapter;
	/**
	 * Base64 of the one shrunk image from showImages; request code 4 resets it to empty, so an
	 * upload carries either this image or the picked files.
	 */
	String images = "";
	/**
	 * Path returned by takePicture, read when request code 1 returns and cleared afterwards.
	 */
	private String mCameraImagePath;
	/**
	 * File paths from the multi-select picker; showImages clears this list so its own upload sends
	 * only its image.
	 */
	ArrayList<String> mArrayList = new ArrayList<String>();

	@Override
	protected void loadContentView() {
		mContext = this;
		isDelete = true;
		shareUtils = new SharePreferenceUtil(mContext);
		// Every request below sends this credential.
		credential = shareUtils.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_my_photos);
	}

	@Override
	protected void initView() {
		home = (ImageView) findViewById(R.id.home);
		delete = (ImageView) findViewById(R.id.delete);
		gridView = (GridView) findViewById(R.id.my_photos_gridview);
		ok = (TextView) findViewById(R.id.ok);
	}

	@Override
	protected void initData() {
		getPhotoList();
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		delete.setOnClickListener(this);
		ok.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// A position equal to ints.size() is one past the last photo: with 3 photos,
				// positions 0 to 2 are photos and position 3 opens the add sheet.
				if (ints.size() == position) {
					// 添加照片
					showActionSheet();
				} else {
					if (isDelete) {
						// 查看图片
						Intent intent = new Intent(MyPhotosActivity.this,
								ViewFlipperActivity.class);
						// The viewer gets every photo's URL plus the tapped index under "length".
						ArrayList<String> mList = new ArrayList<String>();
						for (int i = 0; i < ints.size(); i++) {
							mList.add(ints.get(i).getFileUrl().toString());
						}
						intent.putStringArrayListExtra("photos", mList);
						intent.putExtra("length", position);
						startActivity(intent);
					} else {
						// Matching is by id, not by object: if a selected photo has the tapped id
						// it is removed, otherwise the tapped photo is added, so a second tap
						// undoes the first.
						boolean b = true;
						for (int i = 0; i < deletes.size(); i++) {
							if (deletes.get(i).getId()
									.equals(ints.get(position).getId())) {
								b = false;
							}
						}
						if (b) {
							deletes.add(ints.get(position));
						} else {
							deletes.remove(ints.get(position));
						}
						adapter.notifyDataSetChanged();
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.ok:
			// Taps go back to viewing as soon as ok is pressed, before the server answers.
			isDelete = true;
			deletePhotoList();
			break;
		case R.id.delete:
			// Selection mode swaps the delete icon for the ok button; ok is hidden again only when
			// a deletion succeeds.
			isDelete = false;
			ok.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread and receives what addPhotoList posts from its worker thread. Message
	 * 1 appends the returned photos, or nothing when obj is null, then refreshes the grid and
	 * closes the dialog.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				if (msg.obj != null) {
					ints.addAll((List<Photolist>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 is a gallery pick and 1 the camera. Codes 2 and 3 return a "path" extra, and 4 is
		// the multi-select picker that onOtherButtonClick starts with that code.
		switch (requestCode) {
		case 0:
		{
			if (data != null && resultCode == RESULT_OK && data.getData() != null) {
				if (!FileUtils.isSdcardExist()) {
					ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
					return;
				}

				// The gallery returns a content Uri, so the file path is read from its MediaStore
				// DATA column before cropping.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				// 按我个人理解 这个是获得用户选择的图片的索引值
				if (null != cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						// 最后根据索引值获取图片路径
						String path = cursor.getString(column_index);
						ImageUntil.getSmallBitmap(path, 400, 400);
						if (null != path) {
							PhotoUtils.cropPhoto(mContext, this, path);
						}
					}
				}
			}
		}
			break;
		case 1:
		{
			if (resultCode == RESULT_OK && mCameraImagePath != null) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// The camera file is compressed against the screen width and saved again, and that
				// new path is what gets cropped.
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils
						.CompressionPhoto(metric.widthPixels, mCameraImagePath,
								2));
				PhotoUtils.cropPhoto(mContext, this, mCameraImagePath);
			}
			// Cleared whatever the result code, cancel included.
			mCameraImagePath = null;
		}
			break;
		case 2:
		{
			if (resultCode == RESULT_OK) {
				String path = data
						.getStringExtra("path");
				if (null != path) {
					// Both codes end in showImages, which shrinks the image and uploads it.
					showImages(path);
				}
			}
		}
			break;
		case 3:
		{
			if (resultCode == RESULT_OK) {
				String path = data
						.getStringExtra("path");
				if (null != path) {
					showImages(path);
				}
			}
		}
			break;
		case 4:
		{
			if (resultCode != RESULT_OK || data == null) {
				break;
			}
			// addPhotoList does blocking network and bitmap work, so it runs on a new thread; the
			// handler closes this dialog.
			startProgressDialog("");
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (data != null) {
						Bundle bundle1 = new Bundle();
						bundle1 = data.getExtras();
						mArrayList = bundle1.getStringArrayList("imagelists");
						// images is emptied so the request body carries only the picked files.
						images = "";
						if (mArrayList.size() > 0) {
							addPhotoList();
						}
					}

				}
			}).start();
			break;
		}
		default:
			break;
		}
		
	}

	/**
	 * 获取图片列表
	 */
	private void getPhotoList() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			// summary is the MD5 hex of a fixed prefix followed by the credential.
			String srcStr = "YOUR_SUMMARY_SALT" + credential;
			String summary = DigestUtils.md5Hex(srcStr);// MD5加密
			params.put("credential", credential);
			params.put("summary", summary);

			HttpUtil.get("http://www.service.example/wechapi/photo/getPhotoList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// Code "0" means success; any other code shows the server's msg.
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									// ints is replaced, not appended to, and a new adapter is
									// built over ints and deletes.
									ints = gson
											.fromJson(
													jsonObj.getString("data"),
													new TypeToken<List<Photolist>>() {
													}.getType());
									if (ints != null) {
										delete.setVisibility(View.VISIBLE);
										adapter = new GridViewMyPhotoAdapter(
												mContext, ints, deletes, 50);
										gridView.setAdapter(adapter);

									} else {
										// Null data still gets an empty list and an adapter, so
										// later taps, uploads and the handler have both to work
										// with; the delete icon is left as it was.
										ints = new ArrayList<Photolist>();
										adapter = new GridViewMyPhotoAdapter(
												mContext, ints, deletes, 50);
										gridView.setAdapter(adapter);
									}
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
								// The dialog is stopped here or in onFailure, and again in
								// onFinish.
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});

		} catch (Exception e) {
		}
	}

	/**
	 * 删除图片
	 */
	private void deletePhotoList() {
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String srcStr = "YOUR_SUMMARY_SALT";
			String summary = DigestUtils.md5Hex(srcStr);// MD5加密
			StringBuffer sb = new StringBuffer();
			// Ids are joined with commas and the trailing comma is cut, so ids 7 and 9 give "7,9,"
			// and then "7,9". With nothing selected, substring(0, -1) throws, the catch below
			// stops the dialog and no request is sent.
			for (int i = 0; i < deletes.size(); i++) {
				sb.append(deletes.get(i).getId() + ",");
			}
			String photoids = sb.toString().substring(0,
					sb.toString().length() - 1);
			params.put("ids", photoids);
			params.put("credential", credential);
			params.put("summary", summary);

			HttpUtil.get("http://www.service.example/wechapi/photo/removePhoto", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									// On success the selected photos leave ints and the selection
									// is emptied. The delete icon is shown only if photos remain.
									ints.removeAll(deletes);
									deletes.clear();
									if (ints.size() < 1) {
										delete.setVisibility(View.GONE);
									} else {
										delete.setVisibility(View.VISIBLE);
									}

									adapter.notifyDataSetChanged();
									ok.setVisibility(View.GONE);
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			stopProgressDialog();
		}

	}

	/**
	 * 上传图片
	 */
	private void addPhotoList() {

		Gson gson = new Gson();
		try {
			String timeStamp = StringUtils.getTimeStamp();
			String srcStr = "YOUR_SUMMARY_SALT" + credential;
			String summary = DigestUtils.md5Hex(srcStr);// MD5加密
			String Result = "";
			URL url = null;
			StringBuilder sb = null;
			try {
				// The form body is written by hand: credential, then summary, then images=
				// followed by the URL-encoded image data.
				sb = new StringBuilder();
				sb.append("credential=");
				sb.append(credential);
				sb.append("&");
				sb.append("summary=");
				sb.append(summary);
				sb.append("&");
				sb.append("images=");

				url = new URL(HttpUtil.toBaseUrl("http://www.service.example/wechapi/photo/addPhoto"));
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("POST"); // Post方式
				con.setConnectTimeout(30 * 1000);
				con.setReadTimeout(30 * 1000);
				con.setUseCaches(false);
				con.setInstanceFollowRedirects(true);
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				con.connect();

				DataOutputStream out = new DataOutputStream(
						con.getOutputStream());
				out.writeBytes(sb.toString()); // 相当于get请求的 ?key=value&key1=value1;
				// images holds the showImages result or is empty; the loop then adds each picked
				// file.
				out.writeBytes(URLEncoder.encode(images, "utf-8")); // 拍照的那张
				// Each file is decoded and Base64 encoded. The "|" separator is added before URL
				// encoding, so it is sent as %7C, and the last file gets none: for files a, b and
				// c the value is a|b|c in encoded form.
				for (int i = 0; i < mArrayList.size(); i++) {
					ContentResolver cr = getContentResolver();
					Uri uri = Uri.parse("file://" + mArrayList.get(i));
					Bitmap bm;
					try {
						bm = BitmapFactory.decodeStream(cr
								.openInputStream(uri));
						if (i == mArrayList.size() - 1) {
							out.writeBytes(URLEncoder.encode(
									ImageUntil.Bitmap2StrByBase64(bm), "utf-8"));
						} else {
							out.writeBytes(URLEncoder.encode(ImageUntil
									.Bitmap2StrByBase64(bm) + "|", "utf-8"));
						}
						// Each bitmap is recycled right after encoding, so only one decoded image
						// is held at a time.
						if (!bm.isRecycled()) {
							bm.recycle();
							System.gc();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}
				out.flush();
				out.close();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
				// Only the first line of the response is read and parsed as GetPhoto.
				Result = reader.readLine();
				reader.close();
				con.disconnect();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If the connection failed, Result is still empty and msg.obj may be null; the handler
			// then adds nothing but still closes the dialog.
			GetPhoto ggg = gson.fromJson(Result,
					new TypeToken<GetPhoto>() {
					}.getType());
			// The result goes through the handler because this code runs on a worker thread.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = ggg != null ? ggg.getData() : null;
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	public void showImages(String fp) {
		// The file is loaded through getSmallBitmap with 400 by 400 arguments; a null result ends
		// here with a toast.
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
		if (bp == null) {
			ToastUtil.ToastMsgLong(mContext, "没有照片");
			return;
		}
		int width = bp.getWidth();
		int height = bp.getHeight();
		// The bitmap is stretched to 540 by 620 with each axis scaled on its own, so the aspect
		// ratio is not kept: a 400 by 300 bitmap gets scales of 1.35 and about 2.07.
		int newWidth = 500 + 40;
		int newHeight = 500 + 120;
		// 计算缩放比例
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
				true);
		if (null != bp) {
			String bitMapStr = ImageUntil.Bitmap2StrByBase64(newbm);
			// A "|" is appended and then stripped again, leaving images as the one Base64 string.
			// mArrayList is cleared so the upload sends this image alone.
			images = bitMapStr + "|";
			mArrayList.clear();
			if (!StringUtils.isEmpty(images)) {
				images = images.substring(0, images.length() - 1);
				startProgressDialog("");
				new Thread(new Runnable() {

					@Override
					public void run() {

						addPhotoList();
					}
				}).start();
			}

		} else {
			ToastUtil.ToastMsgLong(mContext, "没有照片");
		}

	}

	public void showActionSheet() {
		// 底部选择栏
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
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
			// 拍照
			mCameraImagePath = PhotoUtils.takePicture(MyPhotosActivity.this);
		} else if (index == 1) {
			// 从相册选取,最多50张
			if ((50 - ints.size()) <= 0) {
				ToastUtil.ToastMsgShort(mContext, "最多上传50张照片");
			} else {
				Intent intent = new Intent(MyPhotosActivity.this,
						NewTestPicActivity.class);
				NewBimp.drr.clear();
				intent.putExtra("PhotoSize", 50 - ints.size());
				intent.putExtra("PhotoCount", 5);
				startActivityForResult(intent, 4);
			}
		}
	}
}
