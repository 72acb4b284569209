/*
 * Collects a trainer application: name, area, ID number, post, introduction, skill tags chosen in
 * a dialog, and two sets of photos (personal images and ID images), then signs the request and
 * posts it. A photo is started from the action sheet or the picture dialog and comes back through
 * onActivityResult. showImages then scales it and adds it to one of two grids, chosen by the falg
 * field that the tapped grid sets. Skill picks gather in checkList while the tag dialog is open
 * and move into checkTrueList only on confirm. On submit, validateDatas checks the fields in order
 * and builds the comma-joined skill ids and Base64 image strings, and apply sends them.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.adapter.LablesListAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.bean.Trainer;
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
import com.sage.popupwindow.ActionSheet.ActionSheetListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 申请教练
 */
@SuppressLint("NewApi")
public class ApplyTrainerActivity extends BaseActivity implements
		OnClickListener, ActionSheetListener {

	/**
	 * Created once when the class loads, from the application context, so it is not tied to one
	 * activity instance; getLabels and initSkillTag inflate their tag views with it.
	 */
	private static LayoutInflater inflater = (LayoutInflater) MyApplication
			.getInstance().getSystemService("layout_inflater");

	/**
	 * Folder on external storage where getLabelPic creates the camera output file; the trailing
	 * separator lets a file name be appended directly.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator + "immomo" + File.separator + "Images"
			+ File.separator;

	private GridView myGridView;
	private GridView myCreditGridView;
	protected ComplainGridAdapter gridAdapter;
	protected ComplainGridAdapter creditGridAdapter;
	/**
	 * Soft-reference lists the grid adapters draw from. heldBitmaps and heldCreditBitmaps hold the
	 * same bitmaps at the same index as strong references, which keeps the soft references from
	 * being cleared while an image is listed. Any add or remove must touch both lists at one index
	 * to keep them aligned.
	 */
	private List<SoftReference<Bitmap>> bitmaps;
	private List<Bitmap> heldBitmaps = new ArrayList<Bitmap>();
	private List<SoftReference<Bitmap>> creditBitmaps;
	private List<Bitmap> heldCreditBitmaps = new ArrayList<Bitmap>();
	/**
	 * Path of the camera photo in progress. It is set before a capture starts, read by request
	 * code 1 in onActivityResult, and then reset to null.
	 */
	private String mCameraImagePath;
	private EditText editArea;
	private EditText editLables;
	private EditText editIntroduct;
	private EditText editTrueName;
	private EditText editIdCode;
	private EditText editPostion;

	private Spinner spinnerJob;
	private Button btnCancel;
	private Button btnSure;
	GridView gridview;
	private LinearLayout lin_dig;
	private TextView btn_submit;
	LablesListAdapter lablesadapter;
	private List<String> awardsList;
	private List<String> jobList;
	private LinearLayout lin_addLables;
	private List<String> SelectlablesList;
	/**
	 * Display width in pixels, read in loadContentView; getLabels sizes each skill cell from it.
	 */
	private int screenWidth;
	/**
	 * Positions into lablesList that initSkillTag renders, in display order.
	 */
	private List<Integer> IndexList;
	private LinearLayout lin_addLadesview;
	private ImageView imglable;
	private String trueName;
	private String credential;
	private String idCode;
	private String postion;
	private String introduction;

	private Dialog dialog;
	/**
	 * Each grid's add tap sets this flag, and showImages reads it to pick the list for the next
	 * photo; true sends the photo to the personal grid.
	 */
	private Boolean falg = true; // false 标识 读取身份证图片信息
	private int n = 0;
	private int m = 0;
	// 技能标签
	private List<Dict> checkList;
	/**
	 * Confirmed skill set, copied from checkList when the tag dialog's confirm is tapped.
	 * validateDatas requires one to eight entries here and builds skillIds from it; checkList
	 * holds the pending picks while the dialog is open.
	 */
	private List<Dict> checkTrueList;
	private String lable;
	private String job;

	/**
	 * Comma-joined Base64 strings of the personal images; quImages holds the ID images in the same
	 * form. validateDatas rebuilds both just before apply.
	 */
	String images = "";// 图片字符串
	String quImages = ""; // 图片字符串
	/**
	 * JSON text of the seven trainer fields, built in apply and sent as a single parameter.
	 */
	String jsonStr = ""; // 教练信息JSON
	/**
	 * Comma-joined Dict ids from checkTrueList; ids 3 and 7 give "3,7".
	 */
	private String skillIds = ""; // 技能标签Ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		// screenWidth has to be set before getLabels runs, because the tag cells are sized from
		// it.
		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		screenWidth = mertics.widthPixels;
		initCityAreas(1);
		initSkills(1, "", "");
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The stored login credential, with an empty default, is kept for apply, which sends it
		// and also feeds it into the signature.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString(); // 记录登陆信息
		setContentView(R.layout.apply_trainer);
	}

	@Override
	protected void initView() {
		initTitlebar("申请教练", R.drawable.iconfont_fanhui, "", -1, "");
		// 获取我的图片上传GridView
		myGridView = (GridView) findViewById(R.id.myGridview);
		// 获取证件图片上传GridView
		myCreditGridView = (GridView) findViewById(R.id.creditGridView);

		btn_submit = (TextView) findViewById(R.id.btn_submit);
		editTrueName = (EditText) findViewById(R.id.editTrueName);
		editArea = (EditText) findViewById(R.id.editArea);
		editLables = (EditText) findViewById(R.id.editLables);
		spinnerJob = (Spinner) findViewById(R.id.spinnerJob);
		editIntroduct = (EditText) findViewById(R.id.editIntroduct);
		editIdCode = (EditText) findViewById(R.id.editIdCode);
		editPostion = (EditText) findViewById(R.id.editPostion);
		lin_addLables = (LinearLayout) findViewById(R.id.lin_addLables);
		imglable = (ImageView) findViewById(R.id.imglable);

	}

	@Override
	protected void initData() {

		checkTrueList = new ArrayList<Dict>();
		checkList = new ArrayList<Dict>();
		awardsList = new ArrayList<String>();
		// 初始化职位列表
		jobList = new ArrayList<String>();
		IndexList = new ArrayList<Integer>();
		SelectlablesList = new ArrayList<String>();
		// The spinner adapter wraps jobList itself, so the spinner shows whatever that list holds.
		arrayAdapter = new ArrayAdapter<String>(getApplication(),
				R.layout.spinner_style, jobList);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_style);
		// 加载适配器
		spinnerJob.setAdapter(arrayAdapter);
		spinnerJob
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// job follows the latest spinner choice and is cleared to an empty string
						// when the selection goes away.
						job = parent.getItemAtPosition(position).toString(); // 这里返回的是选中的条目对应的文本信息
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						job = "";
					}
				});

	}

	@Override
	protected void setListener() {
		// editIntroduct, editIdCode and editPostion get no listener; validateDatas reads them only
		// as typed text.
		editArea.setOnClickListener(this);
		lin_addLables.setOnClickListener(this);
		editTrueName.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		editLables.setOnClickListener(this);

		// 加载图片初始化
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		creditBitmaps = new ArrayList<SoftReference<Bitmap>>();

		// 初始化我的形象适配器
		gridAdapter = new ComplainGridAdapter(this, bitmaps, 4);
		myGridView.setAdapter(gridAdapter);
		myGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A tap on the position equal to the current image count, the slot after the last
				// image, opens the photo source sheet and marks the next result for this grid. A
				// tap on any other position asks to delete that image.
				if (position == bitmaps.size()) {
					showActionSheet();
					falg = true;
				} else {
					new AlertDialog.Builder(ApplyTrainerActivity.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(
									android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Both lists drop the same index so the soft and
											// strong lists stay aligned, and the adapter is then
											// told to redraw.
											bitmaps.remove(position);
											heldBitmaps.remove(position);
											gridAdapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									})
							.setNegativeButton(
									android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}

			}
		});

		// 初始化身份证图片上传
		creditGridAdapter = new ComplainGridAdapter(this, creditBitmaps, 2);
		myCreditGridView.setAdapter(creditGridAdapter);
		myCreditGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Works like the personal grid, but clearing falg routes the next photo to the ID
				// list.
				if (position == creditBitmaps.size()) {
					showActionSheet();
					falg = false;
				} else {
					new AlertDialog.Builder(ApplyTrainerActivity.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(
									android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											creditBitmaps.remove(position);
											heldCreditBitmaps.remove(position);
											creditGridAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
										}
									})
							.setNegativeButton(
									android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// editArea opens the inherited area picker, editLables the skill dialog and btn_submit
		// validation; imgLeft is the title bar's back control.
		switch (v.getId()) {
		case R.id.editArea:
			showAreaDialog(editArea);
			break;
		case R.id.editLables:
			getLabels();
			break;
		case R.id.btn_submit:
			validateDatas();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the form, then checks each required item in a fixed order and stops at the first
	 * missing one with a toast: name, area, ID number, ID photos, one to eight skills, post,
	 * introduction. The personal photos are checked only after all of these pass, so a form that
	 * lacks them gets that message last.
	 */
	public void validateDatas() {

		trueName = editTrueName.getText().toString();
		introduction = editIntroduct.getText().toString();
		postion = editPostion.getText().toString().trim();
		idCode = editIdCode.getText().toString().trim();

		awardsList.clear();
		if (BeanUtils.isEmptyJson(trueName)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入姓名");
		} else if (BeanUtils.isEmptyJson(areaId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择区域");
		} else if (BeanUtils.isEmptyJson(idCode)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入身份证号");
		} else if (BeanUtils.isEmptyList(creditBitmaps)) {
			ToastUtil.ToastMsgShort(mContext, "请选择身份证照片");
		} else if (BeanUtils.isEmptyList(checkTrueList)) {
			ToastUtil.ToastMsgShort(mContext, "请选择技能标签");
		} else if (checkTrueList.size() > 8) {
			ToastUtil.ToastMsgShort(mContext, "最多选择8项技能");
		} else if (BeanUtils.isEmptyJson(postion)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入职位信息");
		} else if (BeanUtils.isEmptyJson(introduction)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入简介");
		} else {

			// skillIds is rebuilt from scratch on each submit. For skills with ids 3 and 7 the
			// loop builds "3,7," and the substring drops the trailing comma, leaving "3,7".
			skillIds = "";
			for (Dict dict : checkTrueList) {
				skillIds += dict.getId() + ",";
			}

			if (!BeanUtils.isEmptyJson(skillIds)) {
				skillIds = skillIds.substring(0, skillIds.length() - 1);
			}

			if (BeanUtils.isEmptyList(bitmaps)) {
				ToastUtil.ToastMsgShort(mContext, "请选择个人照片");
				return;
			} else {
				int index = 0;
				// 将个人图片转为Base64字符串并拼接
				images = "";
				// Each image is encoded to Base64 and joined with commas, and the final substring
				// removes the last comma, so two images give "a,b". The bitmap behind
				// softBmp.get() is still held by heldBitmaps, so the reference is not cleared
				// here.
				for (SoftReference<Bitmap> softBmp : bitmaps) {
					Bitmap bit = softBmp.get();
					String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
					images += bitMapStr + ",";
					index++;
				}

				if (!StringUtils.isEmpty(images))
					images = images.substring(0, images.length() - 1);

				index = 0;
				// 将证件图片转为Base64字符串并拼接
				quImages = "";
				for (SoftReference<Bitmap> softBmp : creditBitmaps) {
					Bitmap bit = softBmp.get();
					String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
					quImages += bitMapStr + ",";
					index++;
				}

				if (!StringUtils.isEmpty(quImages))
					quImages = quImages.substring(0, quImages.length() - 1);

				// The progress dialog opened here is closed by the callbacks of the request that
				// apply starts.
				startProgressDialog("");

				apply();
			}
		}
	}

	// 获取照片
	public void getLabelPic() {

		// Shows a two-button dialog. Camera starts request 1 with an output file under IMAGE_PATH,
		// gallery starts request 0 for any image, and a tap on the backing layout just closes it.
		// These request codes must match the cases in onActivityResult.
		dialog = new Dialog(mContext, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		// 拍照
		ImageButton dialog_button_cam = (ImageButton) dialog
				.findViewById(R.id.dialog_button_cam);

		// 从相册中选择
		ImageButton dialog_button_pic = (ImageButton) dialog
				.findViewById(R.id.dialog_button_pic);

		dialog_button_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 定义文件夹文件 uri
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// A random UUID names each capture, so earlier files are not overwritten.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				// If the file cannot be created, the capture still starts, only without
				// EXTRA_OUTPUT.
				if (file != null)
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 1);
			}
		});

		dialog_button_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 跳转图片选择器
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 0);
			}
		});

		lin_dig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 获取回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 0 and 1 are the gallery pick and the camera capture, and both pass a file path to
		// PhotoUtils.cropPhoto. Codes 2 and 3 read a "path" string extra and pass it to
		// showImages, which adds the picture to the grid falg selects.
		switch (requestCode) {
		// 相册
		case 0:
			// A cancelled pick, or one without a content Uri, returns without change; the SD card
			// must also be available.
			if (data == null || resultCode != RESULT_OK)
				return;
			if (data.getData() == null) {
				return;
			} else {
				if (!FileUtils.isSdcardExist()) {
					ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
					return;
				}
				Uri uri = data.getData();

				// The Uri is turned into a file path by querying the MediaStore DATA column. If
				// the cursor is null or empty, nothing happens.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						ImageUntil.getSmallBitmap(path, 400, 400);
						if (path != null) {
							PhotoUtils.cropPhoto(mContext, ApplyTrainerActivity.this, path);
						}
					}
				}
			}
			break;

		// 相机
		case 1:
			if (resultCode == RESULT_OK) {
				if (mCameraImagePath != null) {
					// The capture is compressed using the screen width and a factor of 2, then
					// saved again, and the new path replaces mCameraImagePath before cropping.
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					Bitmap bm = PhotoUtils.CompressionPhoto(metric.widthPixels,
							mCameraImagePath, 2);
					// 存到本地sdcard中
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(bm);// 最终压缩完成且正确地图片路径
					PhotoUtils.cropPhoto(mContext, ApplyTrainerActivity.this, mCameraImagePath);
				}
			}
			// Cleared after every camera result, success or not, so a later result never reuses an
			// old path.
			mCameraImagePath = null;
			break;

		case 2:
			// A non-OK result returns before data is read.
			if (resultCode != RESULT_OK)
				return;
			else {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 3:
			if (resultCode != RESULT_OK) {
				return;
			} else {
				String path = data.getStringExtra("path");// 图片路径回传
				if (path != null) {
					showImages(path);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the file through getSmallBitmap with 400 by 400 bounds, then stretches it to exactly
	 * 540 by 620. The bitmap goes into both the soft and the strong list of the grid that falg
	 * selects, and that grid's adapter is notified.
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
		if (bp == null) {
			ToastUtil.ToastMsgLong(mContext, "没有照片");
			return;
		}
		// 得到bitmap的大小
		int width = bp.getWidth();
		int height = bp.getHeight();
		int newWidth = 540;
		int newHeight = 620;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
				true);
		if (bp != null) {
			if (falg) { // 我的形象
				heldBitmaps.add(newbm);
				bitmaps.add(new SoftReference<Bitmap>(newbm));
				gridAdapter.notifyDataSetChanged();
			} else { // 身份证照片
				heldCreditBitmaps.add(newbm);
				creditBitmaps.add(new SoftReference<Bitmap>(newbm));
				creditGridAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.ToastMsgLong(mContext, "没有照片");
		}
	}

	/**
	 * Builds a Trainer from the seven form values and writes only the named fields into jsonStr,
	 * then a second Trainer carrying the credential, timestamp, both image strings and jsonStr.
	 * Any exception while building is printed, and no request is sent.
	 */
	private void apply() {
		new Gson();
		try {
			JSONObject json = new JSONObject();
			Trainer data = new Trainer();
			data.setTrueName(trueName);
			// The city comes from the shared ApiUtils.cityArea and the area from the inherited
			// areaId field.
			data.setCityId(ApiUtils.cityArea.getId());
			data.setAreaId(areaId);
			data.setSkillId(skillIds);
			data.setPostion(postion);
			data.setIdCode(idCode);
			data.setIntroduction(introduction);
			String[] fields = { "skillId", "trueName", "postion", "cityId",
					"areaId", "idCode", "introduction" };
			BeanUtils.diyJsonObj(json, data, fields);

			jsonStr = json.toString();

			RequestParams params = new RequestParams();
			Trainer confirmPo = new Trainer();
			confirmPo.setCredential(credential);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setImages(images);
			confirmPo.setJsonStr(jsonStr);
			confirmPo.setIdUrl(quImages);

			String[] fields1 = { "credential", "timeStamp" };

			// The summary is the MD5 hex of a fixed prefix followed by the text diyParams makes
			// from credential and timeStamp only, so the images and JSON are not part of it. It is
			// sent as the summary parameter.
			String summaryKey = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(confirmPo, fields1, null);
			String summary = DigestUtils.md5Hex(summaryKey);

			String[] fields2 = { "credential", "timeStamp", "images", "idUrl", "jsonStr" };
			BeanUtils.diyRequestParams(params, confirmPo, fields2);
			params.put("summary", summary);

			HttpUtil.post("https://api.trainer.example/wechapi/trainer/applyTrainer", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {

								// Success means a non-null body whose code is the string "0"; a
								// toast then appears and onClickLeft leaves the screen. Otherwise
								// the server's msg is shown.
								if ((jsonObj != null)
										&& (jsonObj.getString("code").equals("0"))) {
									ToastUtil.ToastMsgShort(mContext, "保存成功");
									onClickLeft();

								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							// stopProgressDialog is called on success, on failure and in onFinish,
							// so the dialog closes on either outcome.
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(error, jsonObj);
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

	// 获取所有标签
	public void getLabels() {

		dialog = new Dialog(mContext, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.doalog_lables);
		lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnSure = (Button) dialog.findViewById(R.id.btnSure);
		gridview = (GridView) dialog.findViewById(R.id.gridview);
		lin_addLadesview = (LinearLayout) dialog
				.findViewById(R.id.lin_addLadesview);

		// =================================头部数据============================
		TextView imgLeft = (TextView) dialog.findViewById(R.id.imgLeft);
		TextView txvTitle = (TextView) dialog.findViewById(R.id.txvTitle);
		TextView imgRight = (TextView) dialog.findViewById(R.id.imgRight);
		txvTitle.setText("选择标签");
		imgRight.setBackgroundColor(getResources().getColor(
				R.color.background_color));
		imgRight.setText("确定");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Puts the confirm text at the right edge of the title bar, centred vertically and 40
		// pixels in from the edge.
		layoutParams.setMargins(0, 0, 40, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgRight.setLayoutParams(layoutParams);
		// ===========================底部标签数据===================================

		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each child cell is a third of the screen width less 120 pixels wide and 120 high; on a
		// 1080-pixel screen that is (1080 - 120) / 3 = 320.
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
				(screenWidth - 120) / 3, 120);
		int skLength = ApiUtils.skillList.size();

		for (int i = 0; i < skLength; i++) {
			View parentView = inflater.inflate(R.layout.list_detail_text, null);
			TextView skillTag = (TextView) parentView
					.findViewById(R.id.textTag);

			skillTag.setText(ApiUtils.skillList.get(i).getName());
			parentView.setPaddingRelative(0, 20, 0, 0);

			lin_addLadesview.addView(parentView);
			LinearLayout parentLayout = new LinearLayout(this);
			parentLayout.setLayoutParams(parentParams);
			parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			parentLayout.setPadding(0, 20, 0, 0);

			int len = ApiUtils.skillList.get(i).getChildren().size();
			for (int j = 0; j < len; j++) {
				View childView = inflater.inflate(R.layout.list_detail, null);
				LinearLayout childLayout = (LinearLayout) childView
						.findViewById(R.id.childLayout);
				childLayout.setLayoutParams(childParams);
				TextView skillTag2 = (TextView) childView
						.findViewById(R.id.textTag);

				skillTag2.setText(ApiUtils.skillList.get(i).getChildren().get(j)
						.getName());
				ImageView img_banner = (ImageView) childView
						.findViewById(R.id.img_banner);
				childLayout.setOnClickListener(new MyLablesOnclick(mContext,
						ApiUtils.skillList.get(i).getChildren().get(j), skillTag2,
						img_banner));
				childView.setPaddingRelative(0, 0, 10, 0);
				parentLayout.addView(childView);

				// A row is attached when it reaches three children or when the category's last
				// child is placed. Five children give a row after j = 2 and another of two after j
				// = 4. With six, the first branch attaches the row after j = 5, and the fresh
				// empty layout is never attached.
				if ((j + 1) % 3 == 0) {
					lin_addLadesview.addView(parentLayout);
					parentLayout = new LinearLayout(this);
					parentLayout.setLayoutParams(parentParams);
					parentLayout.setOrientation(LinearLayout.HORIZONTAL);
					parentLayout.setPadding(0, 20, 0, 0);
				} else if (j + 1 == len) {
					lin_addLadesview.addView(parentLayout);
				}
			}
		}

		imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel discards the picks made in this dialog session; checkTrueList keeps the
				// earlier confirmed set.
				checkList.clear();
				dialog.dismiss();
			}
		});

		imgRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirm replaces the confirmed set with the pending picks, then clears the
				// pending list for the next opening.
				lin_addLables.removeAllViews();

				checkTrueList.clear();
				checkTrueList.addAll(checkList);
				checkList.clear();
				String checkSkills = "";
				for (Dict dict : checkTrueList) {
					checkSkills += dict.getName() + ",";
				}

				if (!BeanUtils.isEmptyJson(checkSkills)) {
					checkSkills = checkSkills
							.substring(0, checkSkills.length() - 1);
					// The joined names are shown in editLables, cut to ten characters plus "..."
					// when longer. With no picks, the field keeps its old text.
					editLables.setText(checkSkills.length() > 10 ? checkSkills
							.substring(0, 10) + "..." : checkSkills);
				}

				dialog.dismiss();
			}
		});
		// Setting even an empty listener makes the inner layout clickable, so taps on it are taken
		// there.
		lin_dig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}

	/**
	 * Adds n tags to lin_addLables in rows of four, taking each name from lablesList at the
	 * position stored in IndexList, so IndexList must hold at least n entries. Five tags give one
	 * row of four and one row of one.
	 */
	private void initSkillTag(int n) {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(0, 10, 0, 0);

		View[] view = new View[n];
		for (int i = 0; i < n; i++) {
			view[i] = inflater.inflate(R.layout.skill_tags, null);

			TextView skillTag = (TextView) view[i]
					.findViewById(R.id.skillTag);

			skillTag.setText(lablesList.get(IndexList.get(i)).getName() + "");

			layout.addView(view[i]);
			if ((i + 1) % 4 == 0) {
				lin_addLables.addView(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setPadding(0, 10, 0, 0);
			} else if (i + 1 == n) {
				lin_addLables.addView(layout);
			}
		}
	}

	static final String arr[] = { "请选择", "经典著作", "社会科学  ", "期刊 ", "戏曲小品" };

	// 职位下拉框数据源
	ArrayAdapter<String> arrayAdapter;

	// 弹出获取照片拍照或者从相册选择
	public void showActionSheet() {
		// The action sheet style is applied to the activity theme before the sheet is built, and
		// the chosen button comes back through onOtherButtonClick.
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
		// Index 0 starts a capture and keeps the returned path for the camera result, and index 1
		// opens photo selection. Any other index does nothing.
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		}
	}

	/**
	 * 下拉框选择监听器
	 */
	class MyOnItemSelectedListener implements OnItemSelectedListener {
		int n;

		public MyOnItemSelectedListener(int n) {
			this.n = n;
		}

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Writes the chosen text at index n, so SelectlablesList must already have an element
			// there or set throws.
			SelectlablesList.set(n, parent.getItemAtPosition(pos).toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Toggles one skill child in the pending checkList. The TextView's tag string, "true" or
	 * "false", records whether the child is picked, and the banner image shows that state.
	 */
	public class MyLablesOnclick implements OnClickListener {
		private Context context;
		Dict Childrens;
		TextView tv;
		ImageView img_banner;

		public MyLablesOnclick(Context context, Dict Childrens, TextView tv,
				ImageView img_banner) {
			super();
			this.context = context;
			this.Childrens = Childrens;
			this.tv = tv;
			this.img_banner = img_banner;
		}

		@Override
		public void onClick(View v) {
			try {
				// A new pick is refused once checkList holds eight, the same limit validateDatas
				// enforces. Any exception, such as a null tag, is printed and the state stays as
				// it was.
				if (tv.getTag().equals("false")) {
					if (checkList.size() >= 8) {
						ToastUtil.ToastMsgShort(mContext, "最多选择8项技能");
					} else {
						tv.setTag("true");
						img_banner.setVisibility(View.VISIBLE);
						checkList.add(Childrens);
					}
				} else {
					tv.setTag("false");
					img_banner.setVisibility(View.GONE);
					// The same Dict instance that was stored on add is passed here, so remove
					// finds it through equals.
					checkList.remove(Childrens);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
