/*
 * Lets the user open the trainer or mentor application screen, and runs a photo flow whose result
 * becomes the banner image and is uploaded to the member profile. The photo flow starts in
 * showActionSheet, where onOtherButtonClick launches the camera or gallery. onActivityResult sends
 * the photo to cropping, and the crop result goes to showImages. showImages then calls editMember,
 * which posts a signed request. Two fields carry state between these steps: mCameraImagePath spans
 * the camera round trip, and bitMapStr passes the encoded image from showImages to editMember.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyEconoApplyActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener {
	
	private LinearLayout lin_add_picture;
	private RelativeLayout headLayout,nickLayout,trainerLayout,mentorLayout,ageLayout,sexLayout,signLayout;
	private TextView applyTrainer, applyMentor,txvNickName,txvAge,txvSex,txvSlogan;
	/**
	 * Base64 text of the scaled banner bitmap, written by showImages just before editMember reads
	 * it.
	 */
	private String bitMapStr;
	private LayoutInflater inflater;
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "immomo"
			+ File.separator + "Images" + File.separator;
	
	/**
	 * Path returned when the camera is launched, kept so the camera result branch knows which file
	 * to compress; null when no capture is pending.
	 */
	private String mCameraImagePath;
	private ImageView img_banner;
	private Map<String, String> roleMap=new HashMap<String, String>();
	boolean falg = true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// Read once here; editMember signs requests with this value, so a credential changed later
		// in preferences is not seen until the screen loads again.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.my_econo_apply);
	}

	@Override
	protected void initView() {
		initTitlebar("我的经济圈", R.drawable.iconfont_fanhui, "", -1, "");
		applyTrainer = (TextView) findViewById(R.id.applyTrainer);
		applyMentor = (TextView) findViewById(R.id.applyMentor);
		img_banner = (ImageView) findViewById(R.id.img_banner);

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		applyTrainer.setOnClickListener(this);
		applyMentor.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each apply button finishes this screen after starting the next one, so going back from
		// the application screen does not return here.
		case R.id.applyTrainer:
			startActivity(ApplyTrainerActivity.class);
			finish();
			break;
		case R.id.applyMentor:
			startActivity(ApplyMentorActivity.class);
			finish();
			break;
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
		// Codes 0 and 1 are raw gallery and camera results that still need cropping; codes 2 and 3
		// both carry a finished image path in the "path" extra.
		switch (requestCode) {
		case 0:
			if (data != null) {
				if (resultCode == RESULT_OK) {
					// Gallery results arrive as a content Uri, while camera results use the saved
					// path instead.
					if (data.getData() != null) {// 相册
						if (!FileUtils.isSdcardExist()) {
							ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
							return;
						}
						Uri uri = data.getData();
						final String[] proj = { MediaStore.Images.Media.DATA };
						// Resolves the Uri to a file path through the DATA column; managedQuery
						// leaves the cursor's lifecycle to the activity.
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						if (null != cursor) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// An empty cursor yields no path, so nothing is cropped and the banner
							// stays unchanged.
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								String file_path = cursor.getString(column_index);
								Bitmap bitmap = null;
								bitmap = ImageUntil.getSmallBitmap(file_path,400,400);
								 if(file_path != null) {
									PhotoUtils.cropPhoto(this,this,file_path);
								}
								
							}
						}
					}
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {// 相机
				if (mCameraImagePath != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int width = metric.widthPixels;
					// The photo is compressed against the screen width and saved again; the crop
					// step then works on that saved copy rather than the raw capture.
					Bitmap bitmap = PhotoUtils.CompressionPhoto(width, mCameraImagePath, 2);
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
					PhotoUtils.cropPhoto(this, this, mCameraImagePath);
				}
			}
			// Cleared whether or not the capture succeeded, so a later result cannot reuse a stale
			// path.
			mCameraImagePath = null;
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				String file_image_path = data.getStringExtra("path");
				if (file_image_path != null) {
					showImages(file_image_path);
				}
			}
			
			break;
		case 3:
				if(resultCode==RESULT_OK){
					String file_image_path = data.getStringExtra("path");
					if (file_image_path != null) {
					showImages(file_image_path);
					}
				}
			break;
		default:
			break;
		}
	}
	public void showImages(String fp) {//回调的图片显示在banner上面
		Bitmap bp = ImageUntil.getSmallBitmap(fp,400,400);
		if (bp != null) {
			int width=bp.getWidth();
			int height = bp.getHeight();
			int newWidth = 540;
			int newHeight = 620;
			// The two scales are independent, so the output is always about 540x620 whatever the
			// source shape; for example, a 400x300 bitmap gets 1.35 and about 2.07, which
			// stretches it vertically.
			float widthScale=(float)newWidth/width;
			float heightScale=(float)newHeight/height;
			Matrix matrix = new Matrix();
			matrix.postScale(widthScale, heightScale);
			Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width,
					height, matrix, true);
			img_banner.setImageBitmap(newbm);
			bitMapStr = ImageUntil.Bitmap2StrByBase64(newbm);
			// Every image that reaches the banner triggers an upload at once; there is no separate
			// save step.
			editMember();
		} else {
			ToastUtil.ToastMsgShort(mContext, "没有照片");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showActionSheet() {
		// The theme is applied before the sheet is built so the sheet picks up that style.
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
		// Indexes follow the order given to setOtherButtonTitles: 0 is the camera and 1 is the
		// gallery.
		if (index == 0) {// 拍照
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {// 从相册选取
			PhotoUtils.selectPhoto(this);
		}
	}
	
	@SuppressWarnings("unused")
	private void editMember() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member confirmPo = new Member();
			confirmPo.setCredential(credential);
			confirmPo.setHeadImageUrl(bitMapStr);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			// 生成签名参数
			String[] noParamArray = new String[] { "credential", "timeStamp" };
			// The MD5 hex of a fixed prefix plus the string BeanUtils.diyParams builds from
			// confirmPo is sent as summary for the server to check.
			String content = "YOUR_APP_SECRET" + BeanUtils.diyParams(confirmPo, noParamArray, null);
			String summary = DigestUtils.md5Hex(content);
			// 转换成键值对
			String[] paramArray = new String[] { "credential", "headImageUrl", "timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, paramArray);
			params.put("summary", summary);
			HttpUtil.post("http://api.example/wechapi/member/modifyMember", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null) {
							// A code of "0" means success and shows nothing; any other code shows
							// the server's msg. A missing key throws and is caught below.
							if (!jsonObj.getString("code").equals("0")) {
								ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
					
				}
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
					// Every failure is reported as a network problem, whatever its actual cause.
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

}
