/*
 * Collects a real name, an ID number and exactly two ID photos, then posts them as a signed
 * request for real-name authentication. Photos come from the camera or the gallery through an
 * action sheet, return through onActivityResult, usually pass through a crop screen, and end in
 * showImages, which rescales them and appends them to the shared soft-reference list behind the
 * grid. Submitting runs validateDatas, which fills the trueName, idCode and quImages fields that
 * apply then reads, so the two must run in that order.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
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

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RealNameAuthenticationActivity extends BaseActivity implements ActionSheet.ActionSheetListener{
	@Override
	protected void loadContentView() {
		this.mContext = this;
		this.shareUtils = new SharePreferenceUtil(mContext);
		// The stored credential defaults to an empty string when none is saved, and apply uses it
		// both in the signature and as a request field.
		this.credential = SharePreferenceUtil.getParam("CREDENTIAL","").toString();
		this.setContentView(R.layout.activity_realnameauthentication);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		this.myCreditGridView = (GridView) this.findViewById(R.id.creditGridView);
		this.editTrueName = (EditText) this.findViewById(R.id.editTrueName);
		this.editIdCode = (EditText) this.findViewById(R.id.editIdCode);
		this.tijiao = (TextView) this.findViewById(R.id.tijiao);
		this.home = (ImageView) this.findViewById(R.id.home);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		// The adapter and the item-click handler share this one list, so every add or remove must
		// be followed by notifyDataSetChanged to keep the grid in step.
		creditBitmaps = new ArrayList<SoftReference<Bitmap>>();
		creditGridAdapter = new ComplainGridAdapter(this,creditBitmaps,2);
		myCreditGridView.setAdapter(creditGridAdapter);
		myCreditGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The cell just past the last image is the add cell: with one image held, position
				// 1 opens the photo menu and position 0 asks to delete that image.
				if (position ==creditBitmaps.size()) { // 添加图片或者删除图片处理						
					showActionSheet();
				} else {
					// 删除选中图片					
					new AlertDialog.Builder(RealNameAuthenticationActivity.this).setTitle("删除选中图片")
					.setMessage("你确定要删除选中的图片吗").setPositiveButton(android.R.string.yes, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Removing shifts any later images down by one, and the grid is
							// refreshed so positions match the list again.
							creditBitmaps.remove(position);
							creditGridAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).setNegativeButton(android.R.string.no, new 
							DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			RealNameAuthenticationActivity.this.finish();
			break;
		case R.id.tijiao:
			validateDatas();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0://从相册选择	
				if (data != null&&resultCode==RESULT_OK){
					if (data.getData()!=null) {
						if (!FileUtils.isSdcardExist()) {
							ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
							break;
						}
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						// The gallery Uri is resolved to a file path by querying its DATA column;
						// the crop starts only when a first row exists and the path is non-null.
						Cursor cursor = managedQuery(uri, proj, null, null,null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.getCount() > 0&& cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								ImageUntil.getSmallBitmap(path, 400,400);	
								if (path!=null) {
									PhotoUtils.cropPhoto(mContext, this, path);
								}
							}						
						} 
					}
				}
				break;
	
			case 1://从相机拍照
				// mCameraImagePath was set by takePicture before the camera opened; the shot is
				// compressed against the screen width, saved again, and that new path is handed to
				// the crop screen.
				if (resultCode == RESULT_OK && mCameraImagePath != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					Bitmap bitmap = PhotoUtils.CompressionPhoto(metric.widthPixels, mCameraImagePath, 2);
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
					PhotoUtils.cropPhoto(mContext, this, mCameraImagePath);
				}	
				// Cleared on every outcome, including cancel, so a later result never reuses a
				// stale camera path.
				mCameraImagePath = null;
				break;
				
			// Codes 2 and 3 handle the same way: a returned "path" extra is shown, and a missing
			// one is ignored.
			case 2:
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("path");
					if (path != null) {
						showImages(path);
					}
				}
				break;
			case 3://裁剪完成操作
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("path");
					if (path != null) {
						showImages(path);
					}	
				}	
				break;
		}
	}
	
	public void showImages(String imagePath){
			//对图进行缩放处理
			Bitmap bitmap = ImageUntil.getSmallBitmap(imagePath, 400, 400);
			// A null decode leaves the list unchanged and only shows a toast.
			if (bitmap == null) {
				ToastUtil.ToastMsgLong(mContext, "没有照片");
				return;
			}
     
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();

	        // 设置想要的大小
	        int newWidth = 540;
	        int newHeight = 620;

	        // 计算缩放比例
	        float scaleWidth = ((float) newWidth) / width;
	        float scaleHeight = ((float) newHeight) / height;

	        // 取得想要缩放的matrix参数
	        Matrix matrix = new Matrix();
	        matrix.postScale(scaleWidth, scaleHeight);
	        // 得到新的图片
	        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
	                matrix, true);
	        
			// The scaled copy is held only softly, so memory pressure may clear it before
			// submission; validateDatas checks for that.
			creditBitmaps.add(new SoftReference<Bitmap>(newbm));
			creditGridAdapter.notifyDataSetChanged();
		}
	 
	/**
	 * 弹出拍照/相册选择菜单
	 */
	public void showActionSheet(){
		// The theme is set before the sheet is built so the sheet is created under this style.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the first other button ("拍照") and 1 the second ("从相册中选取"); the cancel button
		// reaches neither branch.
		if (index == 0) {	
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);// 从相册选择	
		}
	}
	
	/**
	 * Filled by validateDatas and read by apply.
	 */
	String quImages ="";
	String trueName="";
	String idCode ="";
	public void validateDatas(){

		trueName =editTrueName.getText().toString();
		idCode =editIdCode.getText().toString().trim();
		// The name is checked untrimmed while the ID number is trimmed first.
		if (BeanUtils.isEmptyJson(trueName)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入姓名");
			return;
		}
		
		if (BeanUtils.isEmptyJson(idCode)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入身份证号");
			return;
		}		
		
		// Exactly two images are required; any other count stops with a toast and sends nothing.
		if(creditBitmaps.size()==2){
			quImages = "";
			int index = 0;
			for (final SoftReference<Bitmap> softBmp : creditBitmaps) {
				Bitmap bit = softBmp.get();
				// A bitmap already reclaimed through its soft reference aborts the whole
				// submission and asks for the photos again.
				if (bit == null) {
					ToastUtil.ToastMsgShort(mContext, "请重新选择身份证照片");
					return;
				}
				String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
				// Each image is Base64 text followed by a comma, so two images "A" and "B" give
				// "A,B," and the trim below leaves "A,B".
				quImages+=bitMapStr+",";
				index++;
			}
			if(!StringUtils.isEmpty(quImages)){
				quImages =quImages.substring(0, quImages.length()-1);
			}
		}else{
			ToastUtil.ToastMsgShort(mContext, "请选择身份证照片");
			return;
		}
	
			// The progress dialog opens only after every check has passed, and the response
			// handlers close it.
			startProgressDialog("");

			apply();
		
	}
	
	
	private void apply() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The summary is the MD5 hex of the fixed prefix, then the credential, then the same
			// timestamp that is also sent as its own field.
			String key = "YOUR_SIGN_KEY_PREFIX" + credential;
			key = key + timeStamp;

			String summary = DigestUtils.md5Hex(key);
			
			params.put("credential", credential);
			params.put("trueName", trueName);
			params.put("idCode",idCode );
			params.put("idUrl",quImages);
			params.put("timeStamp", timeStamp);
			params.put("summary",summary);
			HttpUtil.post("http://www.app-host.example/wechapi/member/realNameAuthentication", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj){			
					try {
						// A response "code" of "0" means accepted and closes the screen; anything
						// else shows the server's "msg".
						if (jsonObj!=null&&jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(mContext, "已经提交");
							onClickLeft();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						stopProgressDialog();
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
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

	private GridView myCreditGridView;
	protected ComplainGridAdapter creditGridAdapter;
	private List<SoftReference<Bitmap>> creditBitmaps;
	private String mCameraImagePath;
	EditText editTrueName;
	EditText editIdCode;
	TextView tijiao;
	ImageView home;
}
