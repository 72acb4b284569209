/*
 * Runs the trainer application screen. It gathers a real name, area, ID number, ID-card photos,
 * personal photos, skill labels and an introduction, checks them, and posts them as one signed
 * form request. Photos come back through onActivityResult and a crop step into showImages, which
 * stores each one in one of two grids chosen by the shared falg flag. Skill labels are ticked in a
 * dialog that fills the pending checkList, and confirming copies it into checkTrueList, which
 * validateDatas joins into comma-separated ids. loadContentView must run before setListener, which
 * builds the adapters with mContext, and initView must run before initData, which binds the
 * spinner that initView finds.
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
import android.widget.AdapterView;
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
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.adapter.LablesListAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.bean.Mentor;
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
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：培训师申请界面
 * 
 */
@SuppressLint("NewApi")
public class ApplyMentorActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener {
	/**
	 * One static inflater taken from the application context, used to build label cells and tag
	 * rows for dialogs and layouts.
	 */
	private static LayoutInflater inflater = (LayoutInflater) MyApplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private EditText editTrueName;// 姓名
	private EditText editArea;// 处于地区
	private EditText editPostion;// 工作单位
	private EditText editLables;// 标签
	private EditText editIntroduct;// 简介
	private EditText editIdCode;// 身份证号码
	private Spinner spinnerJob;// 职业
	private TextView btn_submit;// 提交按钮
	/**
	 * Labels ticked in the open label dialog but not yet confirmed; both the cancel and the
	 * confirm handler empty it.
	 */
	private List<Dict> checkList;
	private Button btnCancel;
	private Button btnSure;

	private LinearLayout postionLayout;// 职位布局
	private LinearLayout lin_addLadesview;
	private GridView gridview;

	/**
	 * Display width in pixels, read in loadContentView; the label dialog sizes each label cell
	 * from it.
	 */
	private int screenWidth;

	/**
	 * Filled only when the label dialog's confirm button copies checkList in; validateDatas
	 * requires between 1 and 8 entries.
	 */
	private List<Dict> checkTrueList; // 选中的技能标签
	private String trueName;
	private String introduction;
	private String postion;
	private String job;
	private String lable;
	/**
	 * Read once from shared preferences; sent as a request field and also fed into the request
	 * signature.
	 */
	private String credential;
	private String idCode;
	private List<String> awardsList; // 所获奖项名字
	private List<String> jobList; // 工作
	private List<Integer> IndexList;
	private List<String> SelectlablesList;
	private GridView myGridView,myCreditGridView;
	protected ComplainGridAdapter gridAdapter,creditGridAdapter;
	/**
	 * Personal photos held by soft reference, so the runtime may clear them under memory pressure;
	 * validateDatas stops with a toast if any has been cleared.
	 */
	private List<SoftReference<Bitmap>> bitmaps;
	/**
	 * ID-card photos, kept the same way and shown by the second grid with its own adapter.
	 */
	private List<SoftReference<Bitmap>> creditBitmaps;
	/**
	 * 拍照图片的保存路径
	 */
	private String mCameraImagePath;

	/**
	 * 拍照图片的保存目录
	 */
	private static final String IMAGE_PATH = Environment.getExternalStorageDirectory()
			.toString() + File.separator + "immomo" + File.separator + "Images"
			+ File.separator;
	private LinearLayout lin_dig, lin_addLables;
	private Dialog dialog;

	/**
	 * Picks the target list for the next photo: true sends it to bitmaps, false to creditBitmaps.
	 * Each grid's add cell sets it when tapped.
	 */
	private Boolean falg=true;
	private int n = 0, m = 0;
	/**
	 * Comma-joined Base64 strings of the personal photos, rebuilt on every submit.
	 */
	private String images = "";
	/**
	 * Comma-joined Base64 strings of the ID-card photos, sent as idUrl.
	 */
	private String quImages = "";
	/**
	 * JSON text of the form fields, built in apply().
	 */
	private String jsonStr = "";
	/**
	 * Comma-separated ids from checkTrueList; for example, ids 3 and 7 give "3,7".
	 */
	private String skillIds = "";

	LablesListAdapter lablesadapter;

	final static String[] arr = { "请选择", "经典著作", "社会科学  ", "期刊 ", "戏曲小品" };
	ArrayAdapter<String> arrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void loadContentView() {
		// The screen width must be known before the label dialog opens, because each cell there is
		// (screenWidth - 120) / 3 wide.
		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		screenWidth = mertics.widthPixels;
		initCityAreas(1);
		initSkills(1,"","");
		// mContext is set here, before setListener builds the grid adapters and dialogs with it.
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// Read once, so a credential stored later is not seen until this screen is created again.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
				.toString();
		setContentView(R.layout.apply_trainer);
	}

	@Override
	protected void initView() {
		initTitlebar("申请陪练",
				R.drawable.iconfont_fanhui, "", -1, "");
		myGridView = (GridView)findViewById(R.id.myGridview);
		myCreditGridView = (GridView)findViewById(R.id.creditGridView);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		editTrueName = (EditText) findViewById(R.id.editTrueName);
		editArea = (EditText) findViewById(R.id.editArea);
		editLables = (EditText) findViewById(R.id.editLables);
		spinnerJob = (Spinner) findViewById(R.id.spinnerJob);
		editIntroduct = (EditText) findViewById(R.id.editIntroduct);
		editIdCode = (EditText) findViewById(R.id.editIdCode);
		editPostion = (EditText) findViewById(R.id.editPostion);
		postionLayout = (LinearLayout) findViewById(R.id.postionLayout);
		// Nothing in this class makes this layout visible again.
		postionLayout.setVisibility(View.GONE);// 默认隐藏
		lin_addLables = (LinearLayout) findViewById(R.id.lin_addLables);
		
		
		
	}

	@Override
	protected void initData() {
		checkTrueList = new ArrayList<Dict>();
		checkList = new ArrayList<Dict>();
		awardsList = new ArrayList<String>();
		jobList = new ArrayList<String>();
		IndexList = new ArrayList<Integer>();
		SelectlablesList = new ArrayList<String>();
		// The adapter is bound to jobList itself, which starts empty, so the spinner shows
		// whatever that list holds when the adapter is refreshed.
		arrayAdapter = new ArrayAdapter<String>(getApplication(),
				R.layout.spinner_style, jobList);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_style);
		spinnerJob.setAdapter(arrayAdapter);
		// Keeps job in step with the spinner; onNothingSelected resets it to an empty string.
		spinnerJob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				job = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				job = "";
			}
		});
	}

	@Override
	protected void setListener() {
		editArea.setOnClickListener(this);
		lin_addLables.setOnClickListener(this);
		editTrueName.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		editLables.setOnClickListener(this);
		// The photo lists are created here, so the adapters and click handlers below share the
		// same list objects that showImages and validateDatas use later.
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		creditBitmaps = new ArrayList<SoftReference<Bitmap>>();
		gridAdapter = new ComplainGridAdapter(mContext, bitmaps,4);
		myGridView.setAdapter(gridAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The cell one past the last photo is the add cell. With 2 photos, positions 0 and
				// 1 ask to delete, and position 2 opens the photo action sheet.
				if (position == bitmaps.size()) {
					showActionSheet();
					// Set before any photo comes back, so showImages adds the result to the
					// personal list.
					falg=true;
				} else {
					// Any other cell asks before deleting; position is final so the dialog
					// callback can remove that index.
					new AlertDialog.Builder(mContext).setTitle("删除选中图片").setMessage("你确定要删除选中的图片吗")// 设置内容
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bitmaps.remove(position);
									gridAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {// 设置取消按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			}
		});
		
		creditGridAdapter = new ComplainGridAdapter(mContext, creditBitmaps,2);
		myCreditGridView.setAdapter(creditGridAdapter);
		myCreditGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Same add-or-delete rule as the personal grid, but falg becomes false so new
				// photos land in creditBitmaps.
				if (position == creditBitmaps.size()) {
					showActionSheet();
					falg=false;
				} else {
					new AlertDialog.Builder(mContext).setTitle("删除选中图片").setMessage("你确定要删除选中的图片吗")// 设置内容
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									creditBitmaps.remove(position);
									creditGridAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {// 设置取消按钮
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
		// editTrueName and lin_addLables are registered too but have no case here, so their clicks
		// fall to default and do nothing.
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
	 * Reads the fields and checks them in a fixed order, so only the first problem is toasted. It
	 * then builds skillIds, images and quImages and calls apply().
	 */
	public void validateDatas() {// 验证数据
		trueName = editTrueName.getText().toString();
		introduction = editIntroduct.getText().toString();
		postion = editPostion.getText().toString().trim();
		idCode = editIdCode.getText().toString().trim();
		awardsList.clear();
		// Checks run in this order: name, area, ID number, at least one ID photo, at least one
		// label, at most 8 labels, at least one personal photo, then the introduction.
		if (BeanUtils.isEmptyJson(trueName)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入姓名");// 姓名不能为空
			return;
		} else if (BeanUtils.isEmptyJson(areaId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择区域");// 工作地不能为空
			return;
		} else if (BeanUtils.isEmptyJson(idCode)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入身份证号");// 身份证号不能为空
			return;
		} else if (BeanUtils.isEmptyList(creditBitmaps)) {
			ToastUtil.ToastMsgShort(mContext, "请选择身份证照片");// 请上传照片
			return;
		} else if (BeanUtils.isEmptyList(checkTrueList)) {
			ToastUtil.ToastMsgShort(mContext, "请选择技能标签");// 技能标签至少选一个
			return;
		} else if (checkTrueList.size() > 8) {
			ToastUtil.ToastMsgShort(mContext, "最多选择8项技能");// 技能标签至多选8个
			return;
		} else if (BeanUtils.isEmptyList(bitmaps)) {
			ToastUtil.ToastMsgShort(mContext, "请选择个人照片");// 请上传照片
			return;
		}

		if (BeanUtils.isEmptyJson(introduction)) {
			ToastUtil.ToastMsgShort(mContext, "请选输入简介");
			return;
		} else {
			// 重新提交时从空串开始拼接
			skillIds = "";
			images = "";
			quImages = "";
			// Each id is added with a trailing comma, and the last character is then cut: ids 3, 7
			// and 12 give "3,7,12," and then "3,7,12".
			for (Dict dict:checkTrueList) {
				skillIds=skillIds+dict.getId()+",";
			}
			// The guard keeps substring(0, -1) from running on an empty string, which would throw.
			if(!BeanUtils.isEmptyJson(skillIds)){
				skillIds=skillIds.substring(0, skillIds.length()-1);
			}
			int index = 0;
			
			for (SoftReference<Bitmap> softBmp:bitmaps) {
				// A soft reference may have been cleared since the photo was added; if so, the
				// user must pick the photo again and nothing is sent.
				Bitmap bit = softBmp.get();
				if (bit == null) {
					ToastUtil.ToastMsgShort(mContext, "请重新选择个人照片");
					return;
				}
				// Each photo becomes one Base64 string, and commas separate photos, so two photos
				// A and B give "A,B".
				String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
				images = images + bitMapStr + ",";
				index++;
			}
			if (!StringUtils.isEmpty(images)) {
				images = images.substring(0, images.length() - 1);
			}
			
			index= 0;
			for (SoftReference<Bitmap> softBmp:creditBitmaps) {
				Bitmap bit = softBmp.get();
				if (bit == null) {
					ToastUtil.ToastMsgShort(mContext, "请重新选择身份证照片");
					return;
				}
				String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
				quImages = quImages + bitMapStr + ",";
				index++;
			}
			if (!StringUtils.isEmpty(quImages)) {
				quImages = quImages.substring(0, quImages.length() - 1);
			}
			// The progress dialog is stopped in onSuccess and in onFailure.
			startProgressDialog("");
			// apply() posts asynchronously, so this method returns before any response arrives.
			apply();
		}
	}

	/**
	 * Shows a two-button dialog. The camera button writes to a new file under IMAGE_PATH and uses
	 * request code 1, the gallery button uses request code 0, and tapping the background dismisses
	 * the dialog.
	 */
	public void getLabelPic() {
		dialog = new Dialog(mContext, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog
				.findViewById(R.id.dialog_button_cam);
		ImageButton dialog_button_pic = (ImageButton) dialog
				.findViewById(R.id.dialog_button_pic);
		dialog_button_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A random UUID gives each shot its own file name; the path is kept in
				// mCameraImagePath for the request code 1 branch.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				// If no file is returned, the camera intent goes out without an output location.
				if(file != null) {
				    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				// 启动系统相机
				startActivityForResult(intent, 1);
			}
		});

		dialog_button_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 0);
			}
		});

		lin_dig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Routes results by request code: 0 is a gallery pick and 1 is a camera shot, and both go on
	 * to cropping. Codes 2 and 3 both carry a cropped path in the "path" extra and end in
	 * showImages.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 如果是直接从相册获取
		case 0:
			if (data != null && resultCode == RESULT_OK) {
				if (data.getData() != null) {
					if (!FileUtils.isSdcardExist()) {
						ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");// SD卡不可用
					} else {
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						// Resolves the content URI to a file path through the MediaStore DATA
						// column; managedQuery ties the cursor to this activity's lifecycle.
						Cursor cursor = managedQuery(uri, proj, null, null,null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								Bitmap bp = ImageUntil.getSmallBitmap(path, 400,400);
								if (path != null) {
									// Only a non-null path is handed to the crop step.
									PhotoUtils.cropPhoto(this, this, path);// 裁剪图片
								}
							}
						}
					}
				}
			}
			break;
		// 如果是调用相机拍照时
		case 1:
			// mCameraImagePath is set by getLabelPic or by takePicture in onOtherButtonClick; if
			// neither has run, the result is ignored.
			if (resultCode == RESULT_OK
					&& mCameraImagePath != null) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// The shot is compressed against the screen width and saved, and the saved path
				// replaces mCameraImagePath before cropping.
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(metric.widthPixels,
						mCameraImagePath, 2));
				PhotoUtils.cropPhoto(this, this, mCameraImagePath);// 裁剪图片
			}
			break;
		// 取得裁剪后的图片
		case 2:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		}
	}

	/**
	 * Loads the file at a reduced size, then stretches it to 540 by 620 pixels without keeping the
	 * aspect ratio. For example, a 400 by 300 bitmap gets an x scale of 1.35 and a y scale of
	 * about 2.067.
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
		if (bp == null) {
			Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();
			return;
		}
		int width = bp.getWidth();
		int height = bp.getHeight();
		int newWidth = 540;
		int newHeight = 620;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true);
		// falg, set by the grid whose add cell was tapped, picks the list, and only that grid's
		// adapter is refreshed.
		if(falg){
			bitmaps.add(new SoftReference<Bitmap>(newbm));
			gridAdapter.notifyDataSetChanged();
		}else{
			creditBitmaps.add(new SoftReference<Bitmap>(newbm));
			creditGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the JSON form text, then the form params plus an MD5 summary over a fixed prefix
	 * string and selected fields, and posts them. The progress dialog started by validateDatas is
	 * closed in both the success and the failure callback.
	 */
	private void apply() {
		Gson gson = new Gson();
		try {
			JSONObject json = new JSONObject(); // 封装成json串
			Mentor data = new Mentor();
			data.setTrueName(trueName);
			// The city id comes from the shared ApiUtils.cityArea, while the area id comes from
			// this screen.
			data.setCityId(ApiUtils.cityArea.getId());
			data.setAreaId(areaId);
			data.setSkillId(skillIds);
			data.setIdCode(idCode);
			data.setIntroduction(introduction);
			// prizeList is always sent as an empty array.
			JSONArray prizeArray = new JSONArray();
			
			// Only these fields of data are copied into the JSON object by diyJsonObj.
			String[] fields={"skillId","trueName","cityId","areaId","idCode","introduction"};
			BeanUtils.diyJsonObj(json,data,fields);
			json.put("prizeList", prizeArray);
			
			jsonStr = json.toString();
			RequestParams params = new RequestParams();
			Mentor confirmPo = new Mentor();
			confirmPo.setCredential(credential);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setImages(images);
			confirmPo.setJsonStr(jsonStr);
			confirmPo.setIdUrl(quImages);
			// f lists the fields that diyParams uses for the signature; the fields actually sent
			// are listed separately in params_fields.
			String[] f = { "credential", "timeStamp" };
			String signValue = "YOUR_SIGN_KEY"+ BeanUtils.diyParams(confirmPo, f, null);
			// summary is the MD5 hex digest of that signature string and goes out as its own
			// parameter.
			String summary = DigestUtils.md5Hex(signValue);
			String[] params_fields = { "credential", "timeStamp","idUrl","images", "jsonStr" };
			BeanUtils.diyRequestParams(params,confirmPo,params_fields);
			
			params.put("summary", summary);
			
			HttpUtil.post("https://api.example/wechapi/trainer/applyMentor", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// A code of "0" means success: it toasts and leaves through onClickLeft.
						// Any other code shows the server's msg.
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(mContext, "保存成功");
							onClickLeft();
						} else {
							// If jsonObj is null, this line throws, and the catch still stops the
							// progress dialog.
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
						stopProgressDialog();
					} catch (Exception e) {
						stopProgressDialog();
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					// Any failure closes the dialog and shows the same no-network toast, whatever
					// the error was.
					super.onFailure(error, jsonObj);
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
			// Exceptions while building the request are printed, and nothing is posted.
			e.printStackTrace();
		}
	}
	/**
	 * Builds a new label dialog on each call. For every skill group in ApiUtils.skillList, it adds
	 * a heading row, then that group's children three per row, each with a MyLablesOnclick
	 * handler.
	 */
	public void getLabels() {
		dialog = new Dialog(mContext, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.doalog_lables);
		lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnSure = (Button) dialog.findViewById(R.id.btnSure);
		gridview = (GridView) dialog.findViewById(R.id.gridview);
		lin_addLadesview=(LinearLayout) dialog.findViewById(R.id.lin_addLadesview);
		TextView imgLeft = (TextView) dialog.findViewById(R.id.imgLeft);
		TextView txvTitle = (TextView) dialog.findViewById(R.id.txvTitle);
		TextView imgRight = (TextView) dialog.findViewById(R.id.imgRight);
		txvTitle.setText("选择标签");
		imgRight.setBackgroundColor(getResources().getColor(R.color.background_color));
		imgRight.setText("确定");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 40, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgRight.setLayoutParams(layoutParams);
		
		
		
		/** 二级菜单 */
		android.widget.LinearLayout.LayoutParams pocon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		/** 三级菜单 */
		android.widget.LinearLayout.LayoutParams poconEd = new LinearLayout.LayoutParams((screenWidth-120)/3,120);
		// Each cell is (screenWidth - 120) / 3 wide and 120 tall, so a 1080-pixel screen gives 320
		// by 120.
		int skLength=ApiUtils.skillList.size();
		for (int i = 0; i < skLength; i++) {
			
			View twoview = inflater.inflate(R.layout.list_detail_text, null);
			TextView skillTag=(TextView) twoview.findViewById(R.id.textTag);
			skillTag.setText(ApiUtils.skillList.get(i).getName());
			twoview.setPaddingRelative(0, 20, 0, 0);
			lin_addLadesview.addView(twoview);
			
			// Row container; a new one is started after every third child.
			LinearLayout childLayout=new LinearLayout(this);
			childLayout.setLayoutParams(pocon);
			childLayout.setOrientation(LinearLayout.HORIZONTAL);
			childLayout.setPadding(0, 20, 0, 0);
			
			// A group with no children adds only its heading.
			int len=ApiUtils.skillList.get(i).getChildren().size();
			for (int j = 0; j < len; j++) {
				View view = inflater.inflate(R.layout.list_detail, null);
				LinearLayout childLayout1 =   (LinearLayout) view.findViewById(R.id.childLayout);
				childLayout1.setLayoutParams(poconEd);
				TextView skillTag2=(TextView) view.findViewById(R.id.textTag);
				skillTag2.setText(((Dict) ApiUtils.skillList.get(i).getChildren().get(j)).getName());
				ImageView img_banner = (ImageView)view.findViewById(R.id.img_banner);
				childLayout1.setOnClickListener(new MyLablesOnclick(this.mContext, (Dict) ApiUtils.skillList.get(i).getChildren().get(j), skillTag2, img_banner));
				view.setPaddingRelative(0, 0, 10, 0);
				childLayout.addView(view);
				// k is the 1-based child count. With 7 children, rows close after children 3 and
				// 6, and the last row, holding child 7, is added when k == len. When len is a
				// multiple of 3, the % test adds the final row, and the empty row created after it
				// is not added.
				int k=j+1;
				if ((k)%3==0) {
					lin_addLadesview.addView(childLayout);
					childLayout=new LinearLayout(this);
					childLayout.setLayoutParams(pocon);
					childLayout.setOrientation(LinearLayout.HORIZONTAL);
					childLayout.setPadding(0, 20, 0, 0);
				} else if(k==len){
					lin_addLadesview.addView(childLayout);
				}
			}
		}

		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel drops the pending picks, and checkTrueList keeps the last confirmed set.
				checkList.clear();
				dialog.dismiss();
			}
		});
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm replaces the confirmed set with the pending one and empties checkList
				// for the next opening.
				lin_addLables.removeAllViews();
				checkTrueList.clear();
				checkTrueList.addAll(checkList);
				checkList.clear();
				String checkSkills="";
				for (Dict dict:checkTrueList) {
					checkSkills=checkSkills+dict.getName()+",";
				}
				if(!BeanUtils.isEmptyJson(checkSkills)){
					checkSkills=checkSkills.substring(0, checkSkills.length()-1);
					// The joined names are cut to 10 characters plus "...": "Piano,Violin,Drums"
					// (18 characters) shows as "Piano,Viol...".
					editLables.setText(checkSkills.length()>10?checkSkills.substring(0, 10)+"...":checkSkills);
				}
				dialog.dismiss();
			}
		});
		// The empty handler on lin_dig consumes taps on that area so they do nothing.
		lin_dig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * Toggles one child label. The TextView's tag string "false" or "true" records the state,
	 * img_banner shows the tick, and the Dict is added to or removed from checkList.
	 */
	public class MyLablesOnclick implements View.OnClickListener {
		private Context context;
		Dict Childrens;
		TextView tv;
		ImageView img_banner;

		public MyLablesOnclick(Context context, Dict Childrens, TextView tv, ImageView img_banner) {
			super();
			this.context = context;
			this.Childrens = Childrens;
			this.tv = tv;
			this.img_banner = img_banner;
		}

		@Override
		public void onClick(View v) {
			try {
				if (tv.getTag().equals("false")) {
					// At 8 pending picks a ninth tick is refused with a toast; unticking is always
					// allowed.
					if(checkList.size()>=8){
						ToastUtil.ToastMsgShort(mContext, "最多选择8项技能");
					}else{
						tv.setTag("true");
						img_banner.setVisibility(View.VISIBLE);
						checkList.add(Childrens);
					}
				} else {
					tv.setTag("false");
					img_banner.setVisibility(View.GONE);
					// remove(Object) takes out the first entry equal to this Dict.
					checkList.remove(Childrens);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化技能标签
	private void initSkillTag(int n) {
		// Lays out n tags four per row into lin_addLables, taking names from lablesList at the
		// positions held in IndexList; both lists must hold at least n entries, and n of 0 adds
		// nothing.
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);// 水平排列
		layout.setPadding(0, 10, 0, 0);
		View[] view = new View[n];
		for (int i = 0; i < n; i++) {
			view[i] = inflater.inflate(R.layout.skill_tags, null);
			TextView skillTag = (TextView) view[i].findViewById(R.id.skillTag);
			skillTag.setText(lablesList.get(IndexList.get(i)).getName() + "");
			layout.addView(view[i]);// 添加到layout 中
			if ((i + 1) % 4 == 0) {// 每4个标签一行
				lin_addLables.addView(layout);// 每行添加一次
				layout = new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);// 水平排列
				layout.setPadding(0, 10, 0, 0);
			} else if ((i + 1) == n)// 不足4个标签的也加上
				lin_addLables.addView(layout);// 每行添加一次
		}
	}

	/**
	 * The action sheet theme is applied to this activity before the sheet is built; button taps
	 * come back to onOtherButtonClick.
	 */
	public void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照",	"从相册中选取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the first other button, "拍照"; the returned path is stored so the camera
		// result branch can find the file.
		if (index == 0) {
			// 点击拍照按钮
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {// 选择图片
			PhotoUtils.selectPhoto(this);
		}
	}
	
	/**
	 * Stores the chosen item's text at slot n of SelectlablesList; set() needs that slot to exist
	 * already, or it throws IndexOutOfBoundsException.
	 */
	class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {// 声明内部类
		int n;

		public MyOnItemSelectedListener(int n) {
			this.n = n;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {// 重写选项被选中事件的处理方法
			SelectlablesList.set(n,
					parent.getItemAtPosition(position).toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

}
