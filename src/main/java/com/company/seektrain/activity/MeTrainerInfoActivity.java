/*
 * Loads the trainer profile tied to the stored credential, lets the user edit name, area,
 * position, ID number, introduction, skill tags, two ID-card photos and four album photos, and
 * submits the result. initData calls httpRequest, whose reply fills the form, areaId, skillId,
 * wTrainerRoled and the two image lists. Tapping a photo slot records picIndex and opens an action
 * sheet; the photo comes back through onActivityResult, and showImages stores it Base64-encoded at
 * that slot's index, so each list can mix server URLs with Base64 strings. validateDatas checks
 * the fields, joins ids and images with commas and calls apply, which signs and posts them.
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

import com.company.seektrain.R;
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
 * 我的-教练资料界面
 */
@SuppressLint("NewApi")
public class MeTrainerInfoActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener {
	private EditText editTrueName, editArea, editLables, editIntroduct,editPostion,editIdCode;// 姓名、地区、技能标签、简介、职位、身份证号
	private LinearLayout lin_addLables,lin_addLadesview,lin_dig;// 添加标签
	private TextView btn_submit;// 提交
	private ImageView home;
	private Context context;
	private ImageView imgAddCardPic1, imgAddCardPic2, imgAddPersonPic1,
			imgAddPersonPic2, imgAddPersonPic3, imgAddPersonPic4,imglable;// 身份证、训练相册
	private Spinner spinnerJob;
	private List<String> jobList;
	/**
	 * Filled from the form by validateDatas just before apply reads them; wTrainerRoled instead
	 * comes from the loaded profile and is sent back unchanged.
	 */
	private String trueName, idCode, job, introduction, lable, postion,wTrainerRoled;
	private Boolean falg = true;
	private String credential;
	// gridView
	GridView gridview;
	ArrayAdapter<String> arrayAdapter;
	LablesListAdapter lablesadapter;
	// 标签
	private List<Dict> checkTrueList,checkList;
	private Button btnCancel,btnSure;
	private List<String> awardsList;// 存放数据标签String
	private List<Integer> IndexList;// 状态
	private List<String> SelectlablesList;// 状态
	private Dialog dialog;
	static final String[] arr = { "请选择", "经典著作", "社会科学  ", "期刊 ", "戏曲小品" };
	/**
	 * imageCardList index 0 and 1 back ID slots 1 and 2; imagePersonList index 0 to 3 back album
	 * slots 3 to 6.
	 */
	private List<String> imageCardList = new ArrayList<String>(),imagePersonList = new ArrayList<String>();// 存放图片资料
	private int n = 0, m = 0;
	// 上传获取图片
	private String mCameraImagePath;
	/**
	 * Static inflater taken from the application context, used to build the tag dialog rows.
	 */
	private static LayoutInflater inflater = (LayoutInflater)MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	/**
	 * Comma-joined album images, comma-joined ID images and the JSON string of profile fields,
	 * rebuilt on every submit.
	 */
	String images = "",quImages="",jsonStr="";
	private int screenWidth;
	/**
	 * skillId is the loaded server value; skillIds is the joined id list rebuilt on submit,
	 * falling back to skillId when no tags were confirmed.
	 */
	private String skillId,skillIds="";
	// 当前选择的图片位置
	int picIndex = 0;
	/**
	 * Folder under external storage where getLabelPic's camera captures are saved.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString() + File.separator
			+"immomo" + File.separator +"Images" + File.separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {  
		 // The screen width is kept so getLabels can size three tag cells per row.
		 DisplayMetrics mertics=new DisplayMetrics();  
		  
	     getWindowManager().getDefaultDisplay().getMetrics(mertics);  
	     screenWidth = mertics.widthPixels;
		initCityAreas(1);//初始化地址
		initSkills(1,"","");//初始化标签
		context = MeTrainerInfoActivity.this;
		shareUtils = new SharePreferenceUtil(context);
		// Credential read from shared preferences; both requests send it and include it in their
		// signature.
		credential = SharePreferenceUtil.getParam("CREDENTIAL","").toString();
		// Sets the layout that initView looks its views up in, so it must run before initView.
		setContentView(R.layout.me_trainer_info);
		mContext = context;
	}

	@Override
	protected void initView() {
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		home=(ImageView)findViewById(R.id.home);

		editTrueName = (EditText) findViewById(R.id.editTrueName);
		editArea = (EditText) findViewById(R.id.editArea);// 地区
		editLables = (EditText) findViewById(R.id.editLables);// 技能标签
		spinnerJob = (Spinner) findViewById(R.id.spinnerJob);// 职业
		editIntroduct = (EditText) findViewById(R.id.editIntroduct);// 个人资历
		editPostion = (EditText) findViewById(R.id.editPostion);// 职位
		editIdCode = (EditText) findViewById(R.id.editIdCode);// 身份证号
		lin_addLables = (LinearLayout) findViewById(R.id.lin_addLables);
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
		// 职业初始化
		checkTrueList = new ArrayList<Dict>();//标签
		checkList = new ArrayList<Dict>();//弹出框标签
		awardsList = new ArrayList<String>();
		jobList = new ArrayList<String>();
		IndexList = new ArrayList<Integer>();
		SelectlablesList = new ArrayList<String>();
		// The spinner adapter is bound to jobList, which starts empty; job holds whatever item is
		// selected.
		arrayAdapter = new ArrayAdapter<String>(getApplication(),
				R.layout.spinner_style, jobList);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_style);
		spinnerJob.setAdapter(arrayAdapter);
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
		//初始化
		httpRequest();
	}

	@Override
	protected void setListener() {
		// 图片监听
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
		editLables.setOnClickListener(this);// 标签框
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onClickLeft();
			break;
		case R.id.editArea://地区
			showAreaDialog(editArea);
			break;
		case R.id.editLables://标签
			getLabels();
			break;
		case R.id.btn_submit:
			validateDatas();// 验证参数
			break;
		// Each image slot stores its index in picIndex before the action sheet opens, because
		// showImages reads picIndex to decide where the returned picture goes.
		case R.id.imgAddCardPic1://身份证
			picIndex = 1;
			showActionSheet();
			break;
		case R.id.imgAddCardPic2:
			picIndex = 2;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic1://训练相册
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
		default:
			break;
		}

	}
	/**
	 * 验证填写的参数
	 */
   public void validateDatas(){
	    trueName = editTrueName.getText().toString();
		introduction = editIntroduct.getText().toString();
		postion = editPostion.getText().toString().trim();
		idCode = editIdCode.getText().toString().trim();

		// Checks run in a fixed order and stop at the first failure, which shows a toast and sends
		// nothing.
		awardsList.clear();

	    if (BeanUtils.isEmptyJson(trueName)) {
			ToastUtil.ToastMsgShort(context, "请选输入姓名");
		} else if (BeanUtils.isEmptyJson(areaId)) {
			ToastUtil.ToastMsgShort(context, "请选择区域");
		} else if (BeanUtils.isEmptyJson(idCode)) {
			ToastUtil.ToastMsgShort(context, "请选输入身份证号");
		} else if (BeanUtils.isEmptyList(imageCardList)) {
			ToastUtil.ToastMsgShort(context, "请选择身份证照片");
		} else if(BeanUtils.isEmptyJson(postion)){
			ToastUtil.ToastMsgShort(context, "请选输入职位信息");
		}  else if (BeanUtils.isEmptyList(checkTrueList)&&BeanUtils.isEmptyJson(skillId)) {
				ToastUtil.ToastMsgShort(context, "请选择技能标签");
		}else if(checkTrueList.size()>8){
			ToastUtil.ToastMsgShort(mContext, "最多选择8项技能");
		} else if (BeanUtils.isEmptyJson(introduction)) {
			ToastUtil.ToastMsgShort(context, "请选输入简介");
		}else{
			// 每次提交重新拼接
			skillIds = "";
			images = "";
			quImages = "";
			// Ids are joined with commas and the trailing comma dropped, e.g. tags 3 and 7 give
			// "3,7," and then "3,7".
			for (Dict category : checkTrueList) {
				skillIds+=category.getId()+",";
			}
			if(!BeanUtils.isEmptyJson(skillIds)){
				skillIds = skillIds.substring(0, skillIds.length()-1);
			}
			// With nothing confirmed in the dialog, the joined string is empty and the loaded
			// skillId is sent instead.
			if(BeanUtils.isEmptyJson(skillIds)){
				skillIds = skillId;
			}

			// The album check runs after the other checks, so an empty album is reported last and
			// returns before the progress dialog starts.
			if (BeanUtils.isEmptyList(imagePersonList)) {
				ToastUtil.ToastMsgShort(context, "请选择相册");
				return;
			} else {
				for (String bitMapStr : imagePersonList) {
					images += bitMapStr + ",";
				}
				if (!StringUtils.isEmpty(images)) {
					images = images.substring(0, images.length() - 1);
				}
			}
			for (String bitMapStr : imageCardList) {
				quImages += bitMapStr + ",";
			}
			if (!StringUtils.isEmpty(quImages)) {
				quImages = quImages.substring(0, quImages.length() - 1);
			}

			// 发请求
			startProgressDialog("");
			apply();
			
		}   
    }
	/**
	 * Shows a dialog offering the camera (request code 1) or the gallery (request code 0); tapping
	 * the outer container dismisses it.
	 */
	public void getLabelPic() {
		dialog = new Dialog(context, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);

		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog
				.findViewById(R.id.dialog_button_cam);//拍照
		ImageButton dialog_button_pic = (ImageButton) dialog
				.findViewById(R.id.dialog_button_pic);//相册

		dialog_button_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				FileUtils.createDirFile(IMAGE_PATH);
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A random UUID gives each capture its own file name in IMAGE_PATH.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				// If the file cannot be created, the camera is started without an output target.
				File outFile = FileUtils.createNewFile(mCameraImagePath);
				if (outFile != null) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(outFile));
				}
				startActivityForResult(cameraIntent, 1);
			}
		});

		dialog_button_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Gallery pick restricted to images; its result arrives as request code 0.
				Intent picIntent = new Intent("android.intent.action.PICK", null);
				picIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(picIntent, 0);
			}
		});

		lin_dig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 0 is a gallery pick, 1 a camera capture, and 2 and 3 both read a "path" string
		// extra and display that image.
		switch (requestCode) {
		case 0:// 相册选取
			// A cancelled pick can return no Intent, so this exits before data is read.
			if (data == null)
				return;
			if (resultCode == RESULT_OK && data.getData() != null) {

				if (!FileUtils.isSdcardExist()) {
					ToastUtil.ToastMsgShort(context, "SD卡不可用,请检查");
					break;
				}
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// The content URI from the gallery is resolved to a file path through the media
				// DATA column.
				Cursor cursor = this.managedQuery(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					// Only the first row is used; an empty cursor means nothing is cropped.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String picturePath = cursor.getString(column_index);
						ImageUntil.getSmallBitmap(picturePath,400, 400);
						if (picturePath != null) {
							// 跳转裁剪页
							PhotoUtils.cropPhoto(this, this, picturePath);
						}
					}
				}
			}
			break;
		case 1:// 拍照
			// The capture is compressed based on the screen width, saved to a new file whose path
			// replaces mCameraImagePath, and then sent to cropping.
			if (resultCode == RESULT_OK
					&& mCameraImagePath != null) {
				// 去畸形，旋转
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				Bitmap bitmap = PhotoUtils.CompressionPhoto(metric.widthPixels,mCameraImagePath,2);
				// 保存为文件
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
				PhotoUtils.cropPhoto(this, this, mCameraImagePath);
			}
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

		default:
			break;
		}
	}

	// 显示图片
	public void showImages(String fp) {
		// The image is decoded at reduced size first; a null result means it could not be read,
		// and only the toast is shown.
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);

		if (bp != null) {
			int width = bp.getWidth();
			int height = bp.getHeight();
			// Stretched to exactly 540 by 620 without keeping aspect ratio, e.g. a 400 by 300
			// bitmap gets scales 1.35 and about 2.07.
			int newWidth = 540;
			int newHeight = 620;
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
					true);

			// picIndex picks the view and list index; filling a slot also reveals the next slot in
			// its group.
			switch (picIndex) {
			case 1:
				imgAddCardPic1.setImageBitmap(newbm);
				imgAddCardPic2.setVisibility(View.VISIBLE);
				// An empty list gets index 0 added; otherwise index 0 is replaced, so re-picking a
				// slot overwrites its image rather than adding one.
				if ( imageCardList.size() == 0) {
					imageCardList.add(
							0, ImageUntil.Bitmap2StrByBase64(newbm));
				}else{
					imageCardList.set(0,ImageUntil.Bitmap2StrByBase64(newbm));
				}
				 
				break;
			case 2:
				imgAddCardPic2.setImageBitmap(newbm);
				// Appends only when the list holds exactly one entry; otherwise index 1 is
				// replaced.
				if ( imageCardList.size() == 1) {
					imageCardList.add(
							1, ImageUntil.Bitmap2StrByBase64(newbm));
				}else{
					imageCardList.set(1,ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 3:
				imgAddPersonPic1.setImageBitmap(newbm);
				imgAddPersonPic2.setVisibility(View.VISIBLE);
				if ( imagePersonList.size() == 0) {
					imagePersonList.add(
							0, ImageUntil.Bitmap2StrByBase64(newbm));
				}else{
					imagePersonList.set(0, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 4:
				imgAddPersonPic2.setImageBitmap(newbm);
				imgAddPersonPic3.setVisibility(View.VISIBLE);
				if ( imagePersonList.size() == 1) {
					imagePersonList.add(
							1, ImageUntil.Bitmap2StrByBase64(newbm));
				}else{
					imagePersonList.set(1, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 5:
				imgAddPersonPic3.setImageBitmap(newbm);
				imgAddPersonPic4.setVisibility(View.VISIBLE);
				// Same rule for album slot 5: append when two entries exist, otherwise replace
				// index 2.
				if ( imagePersonList.size() == 2) {
					imagePersonList.add(
							2, ImageUntil.Bitmap2StrByBase64(newbm));
				}else{
					imagePersonList.set(2, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 6:
				imgAddPersonPic4.setImageBitmap(newbm);
				if ( imagePersonList.size() == 3) {
					imagePersonList.add(
							3, ImageUntil.Bitmap2StrByBase64(newbm));
				}else{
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
	 * http请求
	 */
	private void httpRequest() {
			// Fetches the saved profile; only the credential is sent, along with its signature.
			Gson gson = new Gson();
			try {
				RequestParams params = new RequestParams();
				Trainer confirmPo = new Trainer();// 对象
				confirmPo.setCredential(credential);//保存参数
				
				String[] fields1 = {"credential"};
				
				// 签名
				String summaryKey = "SIGN_SALT_PLACEHOLDER" +
						BeanUtils.diyParams(confirmPo,fields1,null);
				String summary = DigestUtils.md5Hex(summaryKey);// 加密后
				String[] fields = {"credential"};
				
				// Copies the listed fields of confirmPo into the request parameters.
				BeanUtils.diyRequestParams(params, confirmPo,fields);//按接口request参数传递规格组合
				params.put("summary", summary);
				
				//请求
				HttpUtil.post("http://www.trainer-api.example/wechapi/trainer/getBaseTrainer", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									JSONObject jsonObj) {

								try {

									// A code of "0" means success; any other code shows the
									// server's msg text.
									if (jsonObj != null
											&& jsonObj.getString("code")
													.equals("0")) {
										
										JSONObject dataJson = jsonObj.getJSONObject("data");
										// The data object is parsed into a Trainer, and the same
										// object is kept as JSON to read photoList, which the
										// Trainer fields do not expose.
										Trainer trainer = gson.fromJson(jsonObj.getString("data"),new TypeToken<Trainer>(){}.getType());
										editTrueName.setText(trainer.getTrueName());
										// areaId is kept because validateDatas requires it and
										// apply sends it, even if the user never reopens the area
										// picker.
										areaId = trainer.getAreaId();
										editArea.setText(trainer.getAreaName());//省市区
										editPostion.setText(trainer.getPostion());//职位
										editIntroduct.setText(trainer.getIntroduction());//简介
										
										// The role id is kept only to send it back in apply.
										wTrainerRoled = trainer.getwTrainerRoleId();
										// Kept as the fallback skill list for validateDatas when
										// the user confirms no tags.
										skillId = trainer.getSkillId();
										String skill = trainer.getSkill() == null ? "" : trainer.getSkill();
										// Long skill text is cut for display, e.g. 14 characters
										// become the first 10 followed by "...".
										editLables.setText(skill.length() > 10 ? skill.substring(0, 10) + "..." : skill);//标签
										//证件照
										imageCardList = new ArrayList<>();
										if (!BeanUtils.isEmptyJson(trainer.getIdUrl())) {
											// The ID photos arrive as one comma-separated URL
											// string.
											String[] idUrls = trainer.getIdUrl().split(",");
											
											for (int i = 0; i < idUrls.length; i++) {
												imageCardList.add(idUrls[i]);
											}
										}

										//相册
										imagePersonList = new ArrayList<>();
														   
										// Album entries are objects whose fileUrl is taken; a
										// missing photoList leaves the album empty.
										JSONArray photoList = dataJson.optJSONArray("photoList");
										if (photoList != null) {
											
											for (int i = 0; i < photoList.length(); i++) {
												String imageUrl = photoList.getJSONObject(i).getString("fileUrl");
												imagePersonList.add(imageUrl);
											}
										}

										ForImgCard(imageCardList);
										ForImgPerson(imagePersonList);
									} else {
										ToastUtil.ToastMsgShort(context,
												jsonObj.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The dialog is stopped in onSuccess or onFailure and again in
								// onFinish, so it is stopped more than once per request.
								MeTrainerInfoActivity.this.stopProgressDialog();
								super.onSuccess(statusCode, jsonObj);
							}

							@Override
							public void onFailure(Throwable throwable,
									JSONObject jsonObj) {
								ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
								MeTrainerInfoActivity.this.stopProgressDialog();
								super.onFailure(throwable, jsonObj);
							}

							@Override
							public void onFinish() {
								MeTrainerInfoActivity.this.stopProgressDialog();
								super.onFinish();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * 提交
	 */
	private void apply() {
		// Posts the edited profile; the profile fields travel as one JSON string, and images, ID
		// images and credential as separate parameters.
		Gson gson = new Gson();
		
		try {
			JSONObject json = new JSONObject();
			Trainer data = new Trainer();//基本对象
			data.setTrueName(trueName);
			// The city id comes from the shared ApiUtils.cityArea, not from this form.
			data.setCityId(ApiUtils.cityArea.getId());	//城市
			data.setAreaId(areaId); //地区	
			data.setSkillId(skillIds);//技能id
			data.setPostion(postion);//职位
			data.setIdCode(idCode);
			data.setIntroduction(introduction);
			data.setwTrainerRoleId(wTrainerRoled);
			
			// Only these fields of data are written into the JSON sent as jsonStr; the role id set
			// above is not among them.
			String[] fields = { "skillId","trueName","postion","cityId","areaId","idCode","introduction" };

			BeanUtils.diyJsonObj(json,data,fields);//按接口使用参数传递规格组合
			jsonStr=json.toString();
			
			RequestParams params = new RequestParams();

			Trainer confirmPo = new Trainer();//加密基本对象

			confirmPo.setCredential(credential);

			// A fresh timestamp is part of the signed fields, so each submit yields a different
			// summary.
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setImages(images);
			confirmPo.setJsonStr(jsonStr);
			confirmPo.setIdUrl(quImages);
			
			// Only credential and timeStamp feed the summary; images, idUrl and jsonStr are posted
			// without being part of it.
			String[] fields1 = {"credential","timeStamp"};
	
			// 签名
			String summaryKey = "SIGN_SALT_PLACEHOLDER"
					+ BeanUtils.diyParams(confirmPo,fields1,null);
			String summary = DigestUtils.md5Hex(summaryKey);// 加密后

			String[] fields2 = { "credential", "timeStamp", "images", "idUrl", "jsonStr"};
			BeanUtils.diyRequestParams(params, confirmPo,fields2);
			params.put("summary", summary);

			HttpUtil.post("http://www.trainer-api.example/wechapi/trainer/modifyTrainer", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {

							try {

								// On success, shows a toast and calls onClickLeft, the same action
								// the home button triggers; otherwise shows the server's msg.
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {
									ToastUtil.ToastMsgShort(context, "修改成功");
									MeTrainerInfoActivity.this.onClickLeft();
								} else {
									ToastUtil.ToastMsgShort(context,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							MeTrainerInfoActivity.this.stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
							MeTrainerInfoActivity.this.stopProgressDialog();
							super.onFailure(throwable, jsonObj);
						}

						@Override
						public void onFinish() {
							MeTrainerInfoActivity.this.stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择标签
	 */
	public void getLabels() {

		// A new dialog is built on every call, with the full tag tree inflated again from
		// ApiUtils.skillList.
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.doalog_lables);
		lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);//按钮
		btnSure = (Button) dialog.findViewById(R.id.btnSure);
		gridview = (GridView) dialog.findViewById(R.id.gridview);
		lin_addLadesview = (LinearLayout) dialog.findViewById(R.id.lin_addLadesview);

		final TextView imgLeft,imgRight,txvTitle;
		imgLeft=(TextView) dialog.findViewById(R.id.imgLeft);
		txvTitle=(TextView) dialog.findViewById(R.id.txvTitle);
		imgRight=(TextView) dialog.findViewById(R.id.imgRight);
		
		txvTitle.setText("选择标签");
		// The title bar's right text is restyled into the confirm button and pinned to the right
		// edge, 40 px from it.
		imgRight.setBackgroundColor(getResources().getColor(R.color.background_color));
		imgRight.setText("确定");
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 40, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		imgRight.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Each tag cell is a third of the screen width less 120 px, by 120 px tall, e.g. 1080 px
		// wide gives 320 px cells.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((screenWidth - 120) / 3,120);
		final int SkLength = ApiUtils.skillList.size();
		
		//动态加载技能标签，每行三个
		for (int i = 0; i < SkLength ; i++) {
			View viewParent = inflater.inflate(R.layout.list_detail_text, null);
			TextView textTag = (TextView) viewParent.findViewById(R.id.textTag);
			textTag.setText(ApiUtils.skillList.get(i).getName());	
			viewParent.setPaddingRelative(0, 20, 0, 0);
			lin_addLadesview.addView(viewParent);
			
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(layoutParams1);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 20, 0, 0);
			final int len = ApiUtils.skillList.get(i).getChildren().size();
			for (int j = 0; j < len; j++) {
				
				View view = inflater.inflate(R.layout.list_detail, null);
				LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.childLayout);
				childLayout.setLayoutParams(lp);	
				TextView childTag = (TextView) view.findViewById(R.id.textTag);
				childTag.setText(((Dict) ApiUtils.skillList.get(i).getChildren().get(j)).getName());
				
				ImageView img_banner = (ImageView) view.findViewById(R.id.img_banner);
				childLayout.setOnClickListener(new MyLablesOnclick(mContext,(Dict) ApiUtils.skillList.get(i).getChildren().get(j),childTag,img_banner));
				view.setPaddingRelative(0, 0, 10, 0);
				layout.addView(view);
				
				// A row is added after every third child and a new one started; a shorter last row
				// is added at the last child. With 5 children, rows are added at j = 2 and j = 4;
				// with 3, only at j = 2.
				if ((j+1)%3 == 0) {
					lin_addLadesview.addView(layout);
					layout = new LinearLayout(this);
					layout.setLayoutParams(layoutParams1);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setPadding(0, 20, 0, 0);
				} else if((j+1) == len){
					lin_addLadesview.addView(layout);
				}
			}
		}

		// Cancel drops the picks made in this dialog and keeps the last confirmed tags.
		imgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkList.clear();
				dialog.dismiss();
			}
		});
		
		// Confirm replaces the confirmed tags with the dialog's picks and shows their names,
		// joined by commas and cut to 10 characters.
		imgRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				lin_addLables.removeAllViews();
				checkTrueList.clear();
				checkTrueList.addAll(checkList);
				checkList.clear();
				
				String checkSkills = "";
				for (Dict category : checkTrueList) {
					checkSkills += category.getName()+",";
				}
				// With no picks, checkTrueList ends up empty and the label text is left unchanged,
				// so submit falls back to skillId.
				if (!BeanUtils.isEmptyJson(checkSkills)) {
					checkSkills = checkSkills.substring(0, checkSkills.length()-1);
					editLables.setText(checkSkills.length() > 10 ? checkSkills.substring(0, 10) + "..." : checkSkills);
				}
				dialog.dismiss();
			}
		})	;
		
		// An empty listener makes the container take clicks without doing anything.
		lin_dig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * 显示拍照和相册选择 弹出框
	 */
	public void showActionSheet() {
        // The theme is set first so the action sheet is built with that style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选取")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }
	@Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		 // Button 0 starts the camera and keeps the path it returns; button 1 opens the gallery.
		 if (index == 0) {
			 mCameraImagePath = PhotoUtils.takePicture(this);
		 } else if (index == 1) {
			 PhotoUtils.selectPhoto(this);
		 }
    }
    
    /**
     * 身份证照片显示
     * @param list
     */
    public void ForImgCard(List<String> list){
    	// With no ID photos the second slot is hidden; with one or two, each URL is loaded into
    	// its slot; more than two loads nothing.
    	if (list.size() == 0) {
    		imgAddCardPic2.setVisibility(View.GONE);
		}
		if (list.size() == 1) {
			ImageUntil.loadImage(mContext,list.get(0),imgAddCardPic1);
		}
		if (list.size() == 2) {
			ImageUntil.loadImage(mContext,list.get(0),imgAddCardPic1);
			ImageUntil.loadImage(mContext,list.get(1),imgAddCardPic2);
		}
    }
    
    /**
     * 相册显示
     * @param list
     */
    public void ForImgPerson(List<String> list){
		// Loads as many album slots as there are URLs and hides all but the next empty slot, e.g.
		// one photo keeps slot 2 visible and hides 3 and 4; more than four loads nothing.
		switch (list.size()) {
		case 0:
			imgAddPersonPic2.setVisibility(View.GONE);
			imgAddPersonPic3.setVisibility(View.GONE);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 1:
			ImageUntil.loadImage(mContext,list.get(0),imgAddPersonPic1);
			imgAddPersonPic3.setVisibility(View.GONE);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 2:
			ImageUntil.loadImage(mContext,list.get(0),imgAddPersonPic1);
			ImageUntil.loadImage(mContext,list.get(1),imgAddPersonPic2);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 3:
			ImageUntil.loadImage(mContext,list.get(0),imgAddPersonPic1);
			ImageUntil.loadImage(mContext,list.get(1),imgAddPersonPic2);
			ImageUntil.loadImage(mContext,list.get(2),imgAddPersonPic3);
			break;
		case 4:
			ImageUntil.loadImage(mContext,list.get(0),imgAddPersonPic1);
			ImageUntil.loadImage(mContext,list.get(1),imgAddPersonPic2);
			ImageUntil.loadImage(mContext,list.get(2),imgAddPersonPic3);
			ImageUntil.loadImage(mContext,list.get(3),imgAddPersonPic4);
			break;
		default:
			break;
		}
    	
    }
	
	//标签监听
	class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		int n;

		public MyOnItemSelectedListener(int n) {
			this.n = n;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			SelectlablesList.set(n, parent.getItemAtPosition(position)
					.toString());

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	/**
	 * Toggles one child tag in the dialog: the TextView tag "false" or "true" marks its state, the
	 * banner image shows it is selected, and the Dict is added to or removed from checkList.
	 */
	public class MyLablesOnclick implements View.OnClickListener{

		Dict Childrens;
		private Context mContext;
		TextView tv;
		ImageView img_banner;
		public MyLablesOnclick(Context context, Dict Childrens, TextView tv, ImageView img_banner) {
			this.mContext = context;
			this.Childrens = Childrens;
			this.tv = tv;
			this.img_banner = img_banner;
		}

		@Override
		public void onClick(View v) {
		
			try {
				if (tv.getTag().equals("false")) {
					// At most eight tags can be picked at once; a ninth shows the toast and stays
					// unselected.
					if (checkList.size() >= 8) {
						ToastUtil.ToastMsgShort(mContext, "最多选择8项技能");
					} else {
						tv.setTag("true");
						img_banner.setVisibility(View.VISIBLE);
						checkList.add(Childrens);
					}
					
				}else{
					tv.setTag("false");
					img_banner.setVisibility(View.GONE);
					// Removal relies on the Dict's equals, and this is the same object that was
					// added.
					checkList.remove(Childrens);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
}
