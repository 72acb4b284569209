/*
 * Lets a signed-in mentor view and edit a profile made of name, area, ID number, skill tags,
 * introduction, two ID-card photos and up to four personal photos. At start it posts the stored
 * credential to a profile endpoint and fills the form, putting server image URLs into
 * imageCardList and imagePersonList. Later camera or gallery picks go through cropping into
 * showImages, which scales the picture, Base64-encodes it and stores it in the slot chosen by
 * picIndex. Skill tags are picked in a dialog that fills checkList and copies it into
 * checkTrueList on confirm. Submitting validates the fields, joins the lists into comma strings
 * and posts them with an MD5 summary to a modify endpoint.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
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
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for editing mentor data; it is its own click listener for the photo slots, area, tags and
 * submit, and its own ActionSheet listener for choosing between camera and album.
 */
@SuppressLint("NewApi")
public class MeMentorInfoActivity extends BaseActivity implements OnClickListener, ActionSheet.ActionSheetListener {

	/**
	 * Built once from the application context and shared by every instance; getLabels and
	 * initSkillTag use it to inflate tag views without a parent.
	 */
	private static LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private Context context;
	private TextView btn_submit;
	private ImageView imglable;
	/**
	 * Card slots 1 and 2 and person slots 1 to 4 map to picIndex values 1 to 6 in onClick, and
	 * showImages uses that value to decide which view and list entry a new picture fills.
	 */
	private ImageView imgAddCardPic1, imgAddCardPic2, imgAddPersonPic1, imgAddPersonPic2, imgAddPersonPic3, imgAddPersonPic4;
	private LinearLayout postionLayout, lin_addLables, lin_dig, lin_addLadesview;
	private EditText editTrueName, editArea, editLables, editIntroduct, editPostion, editIdCode;
	private String trueName, skillId, introduction, lable, job, postion, credential, idCode;
	private Spinner spinnerJob;
	private List<String> jobList, awardsList, SelectlablesList;
	/**
	 * checkList holds the tags ticked in the open dialog, and checkTrueList holds the tags that
	 * were last confirmed and are the ones submitted.
	 */
	private List<Dict> checkTrueList, checkList;
	private List<Integer> IndexList;
	private Button btnSure, btnCancel;
	/**
	 * Folder for camera captures made in getLabelPic, under the external storage root.
	 */
	private static final String IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "immomo" + File.separator + "Images" + File.separator;
	private Dialog dialog;
	private Boolean falg = true;
	private String mCameraImagePath;
	private int screenWidth;
	private int n = 0, m = 0;
	ArrayAdapter<String> arrayAdapter;
	static final String[] arr = { "请选择", "经典著作", "社会科学  ", "期刊 ", "戏曲小品" };
	GridView gridview;
	LablesListAdapter lablesadapter;
	/**
	 * Entries are server URLs after httpRequest, or Base64 strings after showImages, so one list
	 * can hold both kinds; index order matches the on-screen slot order.
	 */
	List<String> imagePersonList = new ArrayList<String>(), imageCardList = new ArrayList<String>();
	/**
	 * Comma-joined strings rebuilt by validateDatas before each apply call; jsonStr holds the
	 * serialised profile fields.
	 */
	String images = "", quImages = "", jsonStr = "";
	/**
	 * Comma-joined ids of the confirmed tags, or the server's skillId when no tags were confirmed
	 * in this session.
	 */
	private String skillIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {
		// Screen width in pixels sizes the tag cells in getLabels, where each of three cells is
		// (screenWidth - 120) / 3 wide.
		DisplayMetrics mertics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mertics);
		screenWidth = mertics.widthPixels;
		initCityAreas(1);
		initSkills(1, "", "");
		context = this;
		// The credential read here is the only identity sent by both httpRequest and apply; an
		// empty default means requests go out without one.
		shareUtils = new SharePreferenceUtil(context);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// The views that initView looks up only exist after this content view is set.
		this.setContentView(R.layout.me_trainer_info);
		mContext = context;
	}

	@Override
	protected void initView() {
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		editTrueName = (EditText) findViewById(R.id.editTrueName);
		editArea = (EditText) findViewById(R.id.editArea);
		editLables = (EditText) findViewById(R.id.editLables);
		spinnerJob = (Spinner) findViewById(R.id.spinnerJob);
		editIntroduct = (EditText) findViewById(R.id.editIntroduct);
		editIdCode = (EditText) findViewById(R.id.editIdCode);
		editPostion = (EditText) findViewById(R.id.editPostion);
		postionLayout = (LinearLayout) findViewById(R.id.postionLayout);
		// The position row stays hidden; postion is still read from editPostion on submit.
		postionLayout.setVisibility(View.GONE);
		lin_addLables = (LinearLayout) findViewById(R.id.lin_addLables);
		imglable = (ImageView) findViewById(R.id.imglable);
		imglable = (ImageView) findViewById(R.id.imglable);
		imgAddCardPic1 = (ImageView) findViewById(R.id.imgAddCardPic1);
		imgAddCardPic2 = (ImageView) findViewById(R.id.imgAddCardPic2);
		imgAddPersonPic1 = (ImageView) findViewById(R.id.imgAddPersonPic1);
		imgAddPersonPic2 = (ImageView) findViewById(R.id.imgAddPersonPic2);
		imgAddPersonPic3 = (ImageView) findViewById(R.id.imgAddPersonPic3);
		imgAddPersonPic4 = (ImageView) findViewById(R.id.imgAddPersonPic4);

	}

	@Override
	protected void initData() {
		checkTrueList = new ArrayList<Dict>();
		checkList = new ArrayList<Dict>();
		awardsList = new ArrayList<String>();
		jobList = new ArrayList<String>();
		IndexList = new ArrayList<Integer>();
		SelectlablesList = new ArrayList<String>();
		// jobList starts empty, so the spinner shows nothing until something adds to the list and
		// notifies this adapter.
		arrayAdapter = new ArrayAdapter<String>(getApplication(), R.layout.spinner_style, jobList);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_style);
		spinnerJob.setAdapter(arrayAdapter);
		spinnerJob.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// job holds the text of the selected spinner row, and is reset to empty when
				// nothing is selected.
				job = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				job = "";
			}
		});
		// Loads the current profile, so the fields and photo slots are filled from the server
		// after the lists above exist.
		httpRequest();
	}

	@Override
	protected void setListener() {
		imgAddCardPic1.setOnClickListener(this);
		imgAddCardPic2.setOnClickListener(this);
		imgAddPersonPic1.setOnClickListener(this);
		imgAddPersonPic2.setOnClickListener(this);
		imgAddPersonPic3.setOnClickListener(this);
		imgAddPersonPic4.setOnClickListener(this);
		editArea.setOnClickListener(this);
		lin_addLables.setOnClickListener(this);
		editTrueName.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		editLables.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each photo slot only records its picIndex before opening the action sheet; the picture
		// chosen later is placed by showImages using that stored index.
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
		case R.id.imgAddCardPic1:
			picIndex = 1;
			showActionSheet();
			break;
		case R.id.imgAddCardPic2:
			picIndex = 2;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic1:
			picIndex = 3;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic2:
			picIndex = 4;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic3:
			picIndex = 5;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic4:
			picIndex = 6;
			showActionSheet();
			break;
		
		// imgLeft is not registered in setListener; it reaches here only if another class sets
		// this activity as its listener.
		case R.id.imgLeft:
			onClickLeft();
			break;

		default:
			break;
		}

	}

	/**
	 * 数据验证
	 */
	public void validateDatas() {
		// Checks run in a fixed order and only the first failing rule shows its toast; nothing is
		// sent until every check passes.
		trueName = editTrueName.getText().toString();
		introduction = editIntroduct.getText().toString();
		postion = editPostion.getText().toString().trim();
		idCode=editIdCode.getText().toString().trim();
		awardsList.clear();
		if (BeanUtils.isEmptyJson(trueName)) {
			ToastUtil.ToastMsgShort(context, "请选输入姓名");
		} else if(BeanUtils.isEmptyJson(areaId)){
			ToastUtil.ToastMsgShort(context, "请选择区域");
		}else if(BeanUtils.isEmptyJson(idCode)){
			ToastUtil.ToastMsgShort(context, "请选输入身份证号");
		} else if (BeanUtils.isEmptyList(imageCardList)) {
			ToastUtil.ToastMsgShort(context, "请选择身份证照片");
		} else if (BeanUtils.isEmptyList(checkTrueList) && BeanUtils.isEmptyJson(skillId)) {
			ToastUtil.ToastMsgShort(context, "请选择技能标签");
		} else if (checkTrueList.size() > 8) {
			ToastUtil.ToastMsgShort(mContext, "最多选择8项技能");
		}
		else if (BeanUtils.isEmptyList(imagePersonList)) {
			ToastUtil.ToastMsgShort(context, "请选择个人照片");
		} else if (BeanUtils.isEmptyJson(introduction)) {
			ToastUtil.ToastMsgShort(context, "请选输入简介");
		} else {
			// 每次提交重新拼接
			skillIds = "";
			images = "";
			quImages = "";
			for (Dict dic : checkTrueList) {
				skillIds += String.valueOf(dic.getId()) + ",";
			}
			if (!BeanUtils.isEmptyJson(skillIds)) {
				skillIds = skillIds.substring(0, skillIds.length() - 1);
			}
			// With no confirmed tags the server's skillId is sent back unchanged, which keeps
			// earlier skills on save.
			if (BeanUtils.isEmptyJson(skillIds)) {
				skillIds = skillId;
			}
			// Photos are joined in slot order; for example ["a","b"] becomes "a,b", and this
			// becomes the images parameter.
			for (String bitMapStr : imagePersonList) {
				images += bitMapStr + ",";
			}
			if (!StringUtils.isEmpty(images)) {
				images = images.substring(0, images.length() - 1);
			}
			for (String bitMapStr : imageCardList) {
				quImages += bitMapStr + ",";
			}
			if (!StringUtils.isEmpty(quImages)) {
				quImages = quImages.substring(0, quImages.length() - 1);
			}
			// The progress dialog opened here is closed by apply's callbacks on success, failure
			// or finish.
			startProgressDialog("");
			apply();

		}

	}

	/**
	 * Builds a dialog offering camera (request code 1) or gallery (request code 0);
	 * onActivityResult handles both codes.
	 */
	public void getLabelPic() {
		// 创建dialog
		dialog = new Dialog(context, R.style.MyDialogGrid);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		// 显示dialog
		dialog.show();

		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog.findViewById(R.id.dialog_button_cam);
		ImageButton dialog_button_pic = (ImageButton) dialog.findViewById(R.id.dialog_button_pic);

		dialog_button_cam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {

				dialog.dismiss();
				// The folder must exist before createNewFile makes the target file the camera app
				// writes into.
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Each capture gets a random UUID name so earlier captures are not overwritten;
				// the path is kept for onActivityResult.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString() + "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				if (file != null) {
					// Without a file the intent has no EXTRA_OUTPUT and still starts the camera.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				startActivityForResult(intent, 1);
			}
		});
		dialog_button_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
				Intent intent = new Intent("android.intent.action.PICK", null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 0);
			}
		});
		// Tapping the dialog's backdrop layout dismisses it, in addition to
		// setCanceledOnTouchOutside.
		lin_dig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is a camera capture, codes 2 and 3 return a cropped file path in the "path"
		// extra, and code 0 is a gallery pick given as a content URI.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (mCameraImagePath != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					// The capture is compressed against the screen width, saved again, and the new
					// path is handed to cropping, whose result comes back through the
					// path-carrying cases.
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(metric.widthPixels, mCameraImagePath, 2));
					PhotoUtils.cropPhoto(MeMentorInfoActivity.this, MeMentorInfoActivity.this, mCameraImagePath);
				}
			}
			// Cleared whether or not the capture succeeded, so a later result cannot reuse an old
			// path.
			mCameraImagePath = null;
			break;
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
		case 0:
			// A cancelled pick returns no data, so both checks are needed before reading the URI.
			if ((data != null) && (resultCode == RESULT_OK)) {
				if (data.getData() != null) {
					if (!FileUtils.isSdcardExist()) {
						ToastUtil.ToastMsgShort(context, "SD卡不可用,请检查");
					} else {
						Uri uri = data.getData();
						// Converts the content URI to a file path by querying the MediaStore DATA
						// column, because cropPhoto takes a path.
						String[] proj = { MediaStore.Images.Media.DATA };
						@SuppressWarnings("deprecation")
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						if (cursor != null) {
							// 获得用户选择的图片路径所在列的索引值
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 将光标移至开头 ，这个很重要，不小心很容易引起越界
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								// 最后根据索引值获取图片路径
								String path = cursor.getString(column_index);
								ImageUntil.getSmallBitmap(path, 400, 400);
								if (path != null) {
									PhotoUtils.cropPhoto(MeMentorInfoActivity.this, MeMentorInfoActivity.this, path);
								}
							}
						}
					}
				}
			}
		default:
			break;
		}
	}

	/**
	 * Slot chosen by the last photo tap: 1 and 2 are ID-card slots, 3 to 6 are personal slots; 0
	 * matches no case in showImages.
	 */
	int picIndex = 0;

	/**
	 * 获取裁剪照片，并显示到手机界面
	 * 
	 * @param fp
	 */
	public void showImages(String fp) {
		// Decodes the file at a reduced size, which is then stretched to exactly 540 x 620
		// whatever its aspect ratio.
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
		if (null == bp) {
			ToastUtil.ToastMsgLong(context, "没有照片");
			return;
		}
		// 缩放图片的尺寸
		int width = bp.getWidth();
		int height = bp.getHeight();
		int newWidth = 540;
		int newHeight = 620;
		// The two axes scale separately; a 400 x 300 bitmap gets factors 1.35 and about 2.07.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();

		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// 创建新的图片
		Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true);
		if (null != bp) {
			// Each case shows the picture, reveals the next slot, and adds the Base64 string when
			// the list size equals the slot's index, otherwise it replaces that index; filling
			// slot 2 while the list is empty takes the replace branch.
			switch (picIndex) {
			case 1:
				imgAddCardPic1.setImageBitmap(newbm);
				imgAddCardPic2.setVisibility(View.VISIBLE);
				if (imageCardList.size() == 0) {
					imageCardList.add(0, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					imageCardList.set(0, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 2:
				imgAddCardPic2.setImageBitmap(newbm);
				if (imageCardList.size() == 1) {
					imageCardList.add(1, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					imageCardList.set(1, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 3:
				imgAddPersonPic1.setImageBitmap(newbm);
				imgAddPersonPic2.setVisibility(View.VISIBLE);
				if (imagePersonList.size() == 0) {
					imagePersonList.add(0, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					imagePersonList.set(0, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 4:
				imgAddPersonPic2.setImageBitmap(newbm);
				imgAddPersonPic3.setVisibility(View.VISIBLE);
				if (imagePersonList.size() == 1) {
					imagePersonList.add(1, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					imagePersonList.set(1, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 5:
				imgAddPersonPic3.setImageBitmap(newbm);
				imgAddPersonPic4.setVisibility(View.VISIBLE);
				if (imagePersonList.size() == 2) {
					imagePersonList.add(2, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					imagePersonList.set(2, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 6:
				imgAddPersonPic4.setImageBitmap(newbm);
				if (imagePersonList.size() == 3) {
					imagePersonList.add(3, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					imagePersonList.set(3, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			default:
				break;
			}

		} else {
			ToastUtil.ToastMsgLong(context, "没有照片");
		}
	}

	/**
	 * 查询个人信息接口
	 */
	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Mentor confirmPo = new Mentor();
			confirmPo.setCredential(credential);
			// The summary is the MD5 of a fixed prefix plus the credential parameters that
			// BeanUtils builds, and is sent with them so the server can check the request.
			String summaryKey = "YOUR_SUMMARY_SALT" + BeanUtils.diyParams(confirmPo, new String[] { "credential" }, null);
			String summary = DigestUtils.md5Hex(summaryKey);// md5加密
			BeanUtils.diyRequestParams(params, confirmPo, new String[] { "credential" });
			params.put("summary", summary);
			HttpUtil.post("http://www.app-server.example/wechapi/mentor/getBaseMentor", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// The server reports success with code "0"; any other code shows its msg
						// field as a toast.
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							JSONObject dataJson = jsonObj.getJSONObject("data");
							Mentor trainer = gson.fromJson(jsonObj.getString("data"), new TypeToken<Mentor>() {
							}.getType());

							editTrueName.setText(trainer.getTrueName());
							// areaId is set from the profile as well, so an untouched area still
							// passes validateDatas.
							areaId = trainer.getAreaId();
							editArea.setText(trainer.getAreaName());
							editIdCode.setText(trainer.getIdCode());
							editIntroduct.setText(trainer.getIntroduction());
							skillId=trainer.getSkillId();
							if (trainer.getSkill() != null) {
								// Long skill text is cut to 10 characters plus "..."; for example
								// "abcdefghijkl" shows as "abcdefghij...".
								editLables.setText(trainer.getSkill().length() > 10 ? trainer.getSkill().substring(0, 10) + "..." : trainer.getSkill());
							}
							// The lists are replaced, not cleared, so earlier picks are dropped
							// and the slots hold the server's URLs in its order.
							imageCardList = new ArrayList<String>();
							if (!BeanUtils.isEmptyJson(trainer.getIdUrl())) {
								String[] idUrls = trainer.getIdUrl().split(",");
								for (int i = 0; i < idUrls.length; i++) {
									imageCardList.add(idUrls[i]);
								}
							}

							imagePersonList = new ArrayList<String>();
							// 个人照片
							if (!BeanUtils.isEmptyJson(dataJson.getString("photoList"))) {
								JSONArray photoList = dataJson.getJSONArray("photoList");

								for (int i = 0; i < photoList.length(); i++) {
									String imageUrl = photoList.getJSONObject(i).getString("fileUrl");
									imagePersonList.add(imageUrl);
								}
							}
							// Runs after both lists are rebuilt, so slot visibility reflects the
							// server data.
							ForImgCard(imageCardList);
							ForImgPerson(imagePersonList);
						} else {
							ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						// Any parse error is only logged; the fields filled before it stay filled
						// and the progress dialog is still stopped below.
						e.printStackTrace();
					}
					// 隐藏数据加载中
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
					// 隐藏数据加载中
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					// 隐藏数据加载中
					stopProgressDialog();
					super.onFinish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改资料
	 */
	private void apply() {
		final Gson gson = new Gson();
		try {
			JSONObject json = new JSONObject();
			Mentor data = new Mentor();

			data.setTrueName(trueName);
			// The city comes from the shared ApiUtils.cityArea, not from this form, so it must be
			// set before submit.
			data.setCityId(ApiUtils.cityArea.getId());
			data.setAreaId(areaId);
			data.setSkillId(skillIds);
			data.setIdCode(idCode);
			data.setIntroduction(introduction);
			// Only the named properties are copied into the JSON, which is sent as the single
			// jsonStr parameter.
			BeanUtils.diyJsonObj(json, data, new String[] { "skillId", "trueName", "postion", "cityId", "areaId", "idCode", "introduction" });
			jsonStr = json.toString();

			RequestParams params = new RequestParams();
			Mentor confirmPo = new Mentor();
			confirmPo.setCredential(credential);
			// The signature covers credential and timeStamp only; images, idUrl and jsonStr are
			// sent unsigned.
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setImages(images);
			confirmPo.setJsonStr(jsonStr);
			confirmPo.setIdUrl(quImages);
			String summaryKey = "YOUR_SUMMARY_SALT" + BeanUtils.diyParams(confirmPo, new String[] { "credential", "timeStamp" }, null);
			String summary = DigestUtils.md5Hex(summaryKey);// md5加密
			BeanUtils.diyRequestParams(params, confirmPo, new String[] { "credential", "timeStamp", "images", "idUrl", "jsonStr" });
			params.put("summary", summary);
			// 修改资料接口
			HttpUtil.post("http://www.app-server.example/wechapi/trainer/modifyMentor", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(context, "修改成功");
							// On success it calls onClickLeft, the same handler used for the back
							// button.
							onClickLeft();
						} else {
							ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 隐藏数据加载中
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					// Every failure callback shows the same no-network toast, whatever the cause.
					ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
					// 隐藏数据加载中
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					// 隐藏数据加载中
					stopProgressDialog();
					super.onFinish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择技能标签
	 */
	public void getLabels() {
		// Builds the tag dialog again on each open, so every tag view starts in its layout's
		// default state even when tags were confirmed before.
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.doalog_lables);
		lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);

		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnSure = (Button) dialog.findViewById(R.id.btnSure);
		gridview = (GridView) dialog.findViewById(R.id.gridview);
		lin_addLadesview = (LinearLayout) dialog.findViewById(R.id.lin_addLadesview);
		TextView imgLeft = (TextView) dialog.findViewById(R.id.imgLeft);
		TextView txvTitle = (TextView) dialog.findViewById(R.id.txvTitle);
		TextView imgRight = (TextView) dialog.findViewById(R.id.imgRight);
		txvTitle.setText("选择标签");
		imgRight.setBackgroundColor(getResources().getColor(R.color.background_color));
		imgRight.setText("确定");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 40, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgRight.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams_pLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Child cells are a third of the width minus 120 px and 120 px tall; on a 1080 px screen
		// each cell is 320 px wide.
		LinearLayout.LayoutParams layoutParams_cLayout = new LinearLayout.LayoutParams((screenWidth - 120) / 3, 120);
		int skLength = ApiUtils.skillList.size();
		// For each top-level skill it adds a header view, then its children in rows of three
		// inside lin_addLadesview.
		for (int i = 0; i < skLength; i++) {
			View gridView = inflater.inflate(R.layout.list_detail_text, null);
			TextView skillTag = (TextView) gridView.findViewById(R.id.textTag);
			skillTag.setText(ApiUtils.skillList.get(i).getName());
			gridView.setPaddingRelative(0, 20, 0, 0);
			lin_addLadesview.addView(gridView);

			LinearLayout parentLayout = new LinearLayout(this);
			parentLayout.setLayoutParams(layoutParams_pLayout);
			parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			parentLayout.setPadding(0, 20, 0, 0);
			int len = ApiUtils.skillList.get(i).getChildren().size();

			for (int j = 0; j < len; j++) {
				View childrenView = inflater.inflate(R.layout.list_detail, null);

				LinearLayout childLayout = (LinearLayout) childrenView.findViewById(R.id.childLayout);
				childLayout.setLayoutParams(layoutParams_cLayout);

				TextView skillTag2 = (TextView) childrenView.findViewById(R.id.textTag);
				skillTag2.setText(((Dict) ApiUtils.skillList.get(i).getChildren().get(j)).getName());

				ImageView img_banner = (ImageView) childrenView.findViewById(R.id.img_banner);

				childLayout.setOnClickListener(new MyLablesOnclick(mContext, (Dict) ApiUtils.skillList.get(i).getChildren().get(j), skillTag2, img_banner));
				childrenView.setPaddingRelative(0, 0, 10, 0);
				parentLayout.addView(childrenView);

				// 每行放三个标签
				if ((j + 1) % 3 == 0) {
					lin_addLadesview.addView(parentLayout);
					parentLayout = new LinearLayout(this);
					parentLayout.setLayoutParams(layoutParams_pLayout);
					parentLayout.setOrientation(LinearLayout.HORIZONTAL);
					parentLayout.setPadding(0, 20, 0, 0);

				} else if (j + 1 == len) {
					lin_addLadesview.addView(parentLayout);
				}
			}

		}


		imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Cancel drops the ticks of this session and leaves checkTrueList unchanged.
				checkList.clear();
				dialog.dismiss();
			}
		});
		imgRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Confirm replaces the confirmed tags with this session's ticks and shows their
				// names, cut to 10 characters plus "...".
				lin_addLables.removeAllViews();
				checkTrueList.clear();
				checkTrueList.addAll(checkList);
				checkList.clear();
				String checkSkills = "";
				for (Dict dict : checkTrueList) {
					checkSkills += dict.getName() + ",";
				}
				if (!BeanUtils.isEmptyJson(checkSkills)) {
					checkSkills = checkSkills.substring(0, checkSkills.length() - 1);
					editLables.setText(checkSkills.length() > 10 ? checkSkills.substring(0, 10) + "..." : checkSkills);
				}
				dialog.dismiss();
			}
		});
		// The empty listener makes this layout clickable, so taps on it are consumed and do
		// nothing.
		lin_dig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
			}
		});
		dialog.show();
	}

	/**
	 * Toggles one tag cell, using the label's "true"/"false" tag as its selected state and showing
	 * the marker image while it is selected.
	 */
	public class MyLablesOnclick implements OnClickListener {
		private Context mContext;
		Dict Childrens;
		TextView tv;
		ImageView img_banner;

		public MyLablesOnclick(Context context, Dict Childrens, TextView tv, ImageView img_banner) {
			mContext = context;
			this.Childrens = Childrens;
			this.tv = tv;
			this.img_banner = img_banner;

		}

		@Override
		public void onClick(View v) {
			try {
				if (tv.getTag().equals("false")) {
					// Allows at most 8 ticks; at the limit a tap on an unselected tag only shows a
					// toast.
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
					// Removal finds the tag through Dict.equals, so the same Dict instance put in
					// by the add branch is the one removed.
					checkList.remove(Childrens);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 显示标签控件
	 * 
	 * @param count
	 */
	private void initSkillTag(int count) {
		// Lays out count tags in rows of four from lablesList, picking each through IndexList;
		// with count 6 it adds a row after the 4th and one after the 6th.
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(layoutParams);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(0, 10, 0, 0);
		View[] view = new View[count];
		for (int i = 0; i < count; i++) {
			view[i] = inflater.inflate(R.layout.skill_tags, null);
			TextView skillTag = (TextView) view[i].findViewById(R.id.skillTag);
			skillTag.setText(lablesList.get(IndexList.get(i)).getName() + "");
			ll.addView(view[i]);

			if ((i + 1) % 4 == 0) {
				lin_addLables.addView(ll);
				ll = new LinearLayout(this);
				ll.setLayoutParams(layoutParams);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setPadding(0, 10, 0, 0);
			} else if (i + 1 == count) {
				lin_addLables.addView(ll);
			}

		}
	}

	/**
	 * 显示图片对话框
	 */
	public void showActionSheet() {

		// The theme must be set before the builder creates the sheet, so the sheet takes that
		// style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册中选取").setCancelableOnTouchOutside(true)
				.setListener(this).show();

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) {// 拍照
			// The camera path is kept so the capture result (code 1) can find the file.
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {// 从相册中选取
			PhotoUtils.selectPhoto(this);
		}
	}

	public void ForImgCard(List<String> list) {

		// A list of 0 hides the second card slot, a list of 1 or 2 loads those images, and any
		// other size changes nothing.
		if (list.size() == 0) {
			imgAddCardPic2.setVisibility(View.GONE);
		}

		if (list.size() == 1) {
			ImageUntil.loadImage(mContext, list.get(0), imgAddCardPic1);
		}
		if (list.size() == 2) {
			ImageUntil.loadImage(mContext, list.get(0), imgAddCardPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddCardPic2);
		}

	}

	/**
	 * 
	 * @param list
	 *            添加个人展示图片
	 */
	public void ForImgPerson(List<String> list) {
		// Loads one image per entry and hides the slots after the first empty one; with 1 entry
		// slot 2 stays visible for the next pick, and sizes above 4 change nothing.
		switch (list.size()) {
		case 0:
			imgAddPersonPic2.setVisibility(View.GONE);
			imgAddPersonPic3.setVisibility(View.GONE);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 1:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			imgAddPersonPic3.setVisibility(View.GONE);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 2:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddPersonPic2);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 3:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddPersonPic2);
			ImageUntil.loadImage(mContext, list.get(2), imgAddPersonPic3);
			break;
		case 4:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddPersonPic2);
			ImageUntil.loadImage(mContext, list.get(2), imgAddPersonPic3);
			ImageUntil.loadImage(mContext, list.get(3), imgAddPersonPic4);
			break;

		default:
			break;
		}
	}

	/**
	 * Writes the selected text into SelectlablesList at index n, which must already exist because
	 * set does not grow the list.
	 */
	class MyOnItemSelectedListener implements OnItemSelectedListener {

		int n;

		public MyOnItemSelectedListener(int n) {
			this.n = n;

		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			SelectlablesList.set(n, parent.getItemAtPosition(position).toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
