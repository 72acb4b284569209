/*
 * Loads an existing demand into an editing form, lets the user change its fields, times, location,
 * category and photos, and posts the result to an update endpoint. The loaded Demand fills the
 * widgets, then a time strategy fetched from the server decides which start times are accepted and
 * derives the latest allowed registration deadline (expiryTime). Choosing a deadline below that
 * value also derives lastPayTime. Photos pass through pick or capture, then crop, then scaling,
 * and are kept in two parallel lists. On submit they are Base64-encoded and sent along with a JSON
 * string of the demand's fields.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Demand;
import com.company.seektrain.bean.Strategy;
import com.company.seektrain.bean.TimeLimit;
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
import com.sage.popupwindow.ActionSheet.ActionSheetListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 修改需求
 */
@SuppressLint("CutPasteId")
public class ChangeDemandActivity extends BaseActivity implements
		OnClickListener, OnTouchListener, ActionSheetListener {

	/**
	 * 二级分类
	 */
	private ArrayAdapter<String> arrayAdapter;
	// 参数
	String expiryDate;// 截止报名日期
	String endTime;// 活动结束时间
	String startTime;// 活动开始时间
	private String place;
	/**
	 * Default coordinates, used until initView overwrites them from the loaded demand or a
	 * location search returns new ones.
	 */
	private double Latitude = 31.178613, Longitude = 121.502492;// 经纬度
	String address = "";// 活动地点
	String addDetail;// 活动地点详细地址
	String introduction;// 介绍
	String name;// 活动名称
	String skillId = "";// 技能二级id
	String images = "";// 图片
	String bannerUrl = "";
	String categoryId = "";// 一级分类id
	String cityName = "", areaName = "";
	String enterCount;// 人数
	String price;// 费用
	/**
	 * 选择日期
	 */
	EditText cutTime;// 截止报名时间
	/**
	 * Last JSON body built by confirmData and sent as the jsonStr parameter.
	 */
	String jsonStr = "";

	/**
	 * 日期时间格式
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Toggled between "1" and "0" by the dynamic checkbox; the initial "1" matches the checked
	 * state.
	 */
	String autoDynamic = "1";// 同步动态 1开启 0关闭
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	ImageView changdiOK, changdiNO, eventOK, eventNO, dynamic;
	/**
	 * Flags kept as the strings "1"/"0" because they are sent as-is in the update JSON.
	 */
	String isContinue = "1", hasAddress = "1";
	TextView title;
	/**
	 * Strategy from GetTimeStrategy; stays null until that request succeeds, and while null every
	 * start-time pick is ignored.
	 */
	TimeLimit timeLimit;
	/**
	 * Set only by setTimeLimit after a start time is accepted, so the deadline picker is refused
	 * while it is empty.
	 */
	private String expiryTime = "";// 比起始时间小的 截止报名时间
	/**
	 * Starts as the demand's stored value and is recomputed whenever a new registration deadline
	 * is accepted.
	 */
	private String lastPayTime = "";// 比expiryTime的时间大2小时 最晚付款时间
	LinearLayout share_momment_ll;
	TextView money;
	ImageView home;
	TextView eventTime;
	/**
	 * Server id of the demand being edited, written into the update as "id".
	 */
	private String id;
	@Override
	protected void loadContentView() {
		// Reads the demand and its id from the launching intent; initView reads this demand field,
		// so it relies on this method having run first.
		setContentView(R.layout.publish_demand);
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		demand = (Demand) getIntent().getSerializableExtra("demand");
		id = getIntent().getStringExtra("demandId");
		// Fires the strategy request now so that timeLimit is likely set before the user opens the
		// start-time picker.
		GetTimeStrategy();
	}

	private GridView myGridView;// 网格显示缩略图
	private TextView btn_next;
	private EditText edtType;
	private EditText edtTopic;
	private EditText edtAddress;
	private EditText edtIntroduct;// 描述
	private EditText edtStartTime, editAddDetail;// 开始时间
	private EditText edtEndTime;// 结束时间
	private EditText edtEnterCount;// 填写活动人数
	private EditText edtPrice;
	private Demand demand;
	@Override
	protected void initView() {
		share_momment_ll= (LinearLayout) findViewById(R.id.share_momment_ll);
		share_momment_ll.setVisibility(View.GONE);
		money = (TextView) findViewById(R.id.money);
		home = (ImageView) findViewById(R.id.home);
		eventTime = (TextView) findViewById(R.id.event_time);// 时间
		cutTime = (EditText) findViewById(R.id.endTime);// 截止报名时间
		changdiOK = (ImageView) findViewById(R.id.changdi_ok);
		changdiNO = (ImageView) findViewById(R.id.changdi_no);
		eventOK = (ImageView) findViewById(R.id.event_ok);
		eventNO = (ImageView) findViewById(R.id.event_no);
		dynamic = (ImageView) findViewById(R.id.tongbu_dongtai);
		myGridView = (GridView) findViewById(R.id.imageScrollView);
		btn_next = (TextView) findViewById(R.id.btn_next);
		edtType = (EditText) findViewById(R.id.edtType);
		edtTopic = (EditText) findViewById(R.id.edtTopic);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		edtIntroduct = (EditText) findViewById(R.id.edtIntroduct);
		edtPrice = (EditText) findViewById(R.id.edtPrice);
		edtEnterCount = (EditText) findViewById(R.id.edtEnterCount);
		edtStartTime = (EditText) findViewById(R.id.edtStartTime);
		edtEndTime = (EditText) findViewById(R.id.edtEndTime);
		editAddDetail = (EditText) findViewById(R.id.editAddDetail);
		title = (TextView) findViewById(R.id.title);
		title.setText("修改需求");
		enableView(btn_next, "修改需求");
		edtTopic.setText(demand.getName());
		edtType.setText(demand.getSkillName());
		edtEnterCount.setText(demand.getEnterCount());
		edtPrice.setText(demand.getPrice());
		// Mirrors the stored offline-venue flag onto the two checkbox images and hasAddress, the
		// same way the click listeners set them.
		if (demand.getHasAddress().equals("1")) {
			changdiOK.setImageResource(R.drawable.iconfont_box_ok);
			changdiNO.setImageResource(R.drawable.iconfont_box_no);
			hasAddress = "1";
		} else {
			changdiOK.setImageResource(R.drawable.iconfont_box_no);
			changdiNO.setImageResource(R.drawable.iconfont_box_ok);
			hasAddress = "0";
		}
		edtPrice.setText(demand.getPrice());
		edtStartTime.setText(demand.getStartTime());
		edtEndTime.setText(demand.getEndTime());
		// Builds the "start-end" label from the full start and the last five characters of the
		// end; for an end in yyyy-MM-dd HH:mm form that is the HH:mm part.
		eventTime.setText("时间：" + edtStartTime.getText().toString()
				+ "-"
				+ edtEndTime.getText().toString()
						.substring(edtEndTime.getText().toString().length()-5, edtEndTime.getText().toString().length()));
		cutTime.setText(demand.getExpiryTime());
		cityName = demand.getCityName();
		areaName = demand.getAreaName();
		lastPayTime = demand.getLastPayTime();
		skillId = demand.getSkillId();// 技能二级id
		edtIntroduct.setText(demand.getIntroduction());// 直接显示介绍
		// Stored addresses are "building##detail"; splitting with limit -1 keeps an empty detail,
		// so "Hall##" gives ["Hall", ""]. Without "##", the whole string goes to the detail field.
		if (demand.getAddress().contains("##")) {
			edtAddress.setText(demand.getAddress().split("##", -1)[0]);
			editAddDetail.setText(demand.getAddress().split("##", -1)[1]);
		} else {
			edtAddress.setText("");
			editAddDetail.setText(demand.getAddress());
		}
		// The coordinates are stored as strings; a non-numeric value makes parseDouble throw here.
		Longitude = Double.parseDouble(demand.getLongs());
		Latitude = Double.parseDouble(demand.getLats());
		// Only the flag value is copied; the eventOK/eventNO images are not set from it.
		isContinue = demand.getIsContinue();

	}

	@Override
	protected void initData() {
		// Both helpers are inherited; the literal arguments are passed unchanged.
		initSkills(1, credential, "2");
		initCityAreas(1);
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		changdiOK.setOnClickListener(new OnClickListener() {// 是不是线下活动
					@Override
					public void onClick(View v) {
						changdiOK.setImageResource(R.drawable.iconfont_box_ok);
						changdiNO
								.setImageResource(R.drawable.iconfont_box_no);
						hasAddress = "1";
					}
				});
		changdiNO.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changdiOK
								.setImageResource(R.drawable.iconfont_box_no);
						changdiNO
								.setImageResource(R.drawable.iconfont_box_ok);
						hasAddress = "0";
					}
				});
		eventOK.setOnClickListener(new OnClickListener() {// 是否连续活动
					@Override
					public void onClick(View v) {
						eventOK.setImageResource(R.drawable.iconfont_box_ok);
						eventNO.setImageResource(R.drawable.iconfont_box_no);
						isContinue = "1";
					}
				});
		eventNO.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						eventOK.setImageResource(R.drawable.iconfont_box_no);
						eventNO.setImageResource(R.drawable.iconfont_box_ok);
						isContinue = "0";
					}
				});
		dynamic.setOnClickListener(new OnClickListener() {// 同步到动态
					@Override
					public void onClick(View v) {
						// Flips autoDynamic and its checkbox image together so they always agree.
						if (autoDynamic.equals("0")) {
							dynamic.setImageResource(R.drawable.iconfont_box_ok);
							autoDynamic = "1";
						} else {
							autoDynamic = "0";
							dynamic.setImageResource(R.drawable.iconfont_box_no);
						}
					}
				});
		edtEnterCount.addTextChangedListener(new TextWatcher() {// 动态计算活动金额
					@Override
					public void onTextChanged(CharSequence charSequence,
							int start, int before, int count) {
						// Recomputes the total as count × price whenever either field changes.
						// Count "3" and price "25.5" give "总金额：76.5 元". A value that does not
						// parse, such as "3a", clears the label.
						if (edtEnterCount.getText().toString().length() > 0
								&& edtPrice.getText().toString().length() > 0) {
							try {
							// Count is parsed as int and price as float, so a decimal count like
							// "2.5" goes to the NumberFormatException branch.
							money.setText("总金额："
									+ (Integer.parseInt(edtEnterCount.getText()
											.toString()) * (Float
											.parseFloat(edtPrice.getText()
													.toString())))+" 元");
							} catch (NumberFormatException e) {
								money.setText("");
							}
						} else {
							money.setText("");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence charSequence,
							int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable editable) {
					}
				});
		edtPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				if (edtEnterCount.getText().toString().length() > 0
						&& edtPrice.getText().toString().length() > 0) {
					try {
					money.setText("总金额："
							+ (Integer.parseInt(edtEnterCount.getText()
									.toString()) * (Float
									.parseFloat(edtPrice.getText().toString())))+" 元");
					} catch (NumberFormatException e) {
						money.setText("");
					}
				} else {
					money.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		// Registers a watcher whose three callbacks all have empty bodies.
		edtPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		edtAddress.setOnClickListener(this);
		edtType.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		edtStartTime.setOnTouchListener(this);
		edtEndTime.setOnTouchListener(this);
		cutTime.setOnTouchListener(this);
		// The grid's list holds soft references only; heldBitmaps holds strong ones to the same
		// bitmaps, which stops the collector from clearing them while they are shown.
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		mComplainGridAdapter = new ComplainGridAdapter(mContext, bitmaps, 4);
		myGridView.setAdapter(mComplainGridAdapter);
		/***
		 * 点击添加图片，删除图片
		 */
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The adapter shows one extra cell after the images, so a position equal to the
				// list size means that add cell.
				if (position == bitmaps.size()) { // 添加图片
					showActionSheet();
				} else {
					new AlertDialog.Builder(ChangeDemandActivity.this)
							.setTitle("删除选中图片").setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Removes the same index from both lists so that
											// bitmaps and heldBitmaps stay aligned.
											bitmaps.remove(position);
											heldBitmaps.remove(position);
											mComplainGridAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
										}

									})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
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
		switch (v.getId()) {
		case R.id.edtType:// 设置分类
			// The category picker returns under request code 11, handled in onActivityResult.
			Intent intent = new Intent(ChangeDemandActivity.this,
					SignupActivity3.class);
			intent.putExtra("pulishEvent", "pulishEvent");
			startActivityForResult(intent, 11);
			break;
		case R.id.edtAddress:
			// The location search returns PLACE, CITY, AREA and coordinates under request code 1.
			Intent mIntent = new Intent(mContext,
					BaiduLocationSearchActivityNew.class);
			startActivityForResult(mIntent, 1);
			break;
		case R.id.btn_next:
			validateDatas();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		}
	}

	/**
	 * Soft references shown by the grid and encoded on submit; kept index-aligned with
	 * heldBitmaps.
	 */
	private List<SoftReference<Bitmap>> bitmaps;
	private List<Bitmap> heldBitmaps = new ArrayList<Bitmap>();
	protected ComplainGridAdapter mComplainGridAdapter;
	/**
	 * 验证信息
	 */
	public void validateDatas() {
		categoryId = groupId;
		name = edtTopic.getText().toString();
		address = edtAddress.getText().toString();// 选择具体建筑的地址
		addDetail = editAddDetail.getText().toString().trim();// 具体要去的地址
		introduction = edtIntroduct.getText().toString();
		price = edtPrice.getText().toString();
		enterCount = edtEnterCount.getText().toString();
		startTime = edtStartTime.getText().toString();
		endTime = edtEndTime.getText().toString();
		expiryDate = cutTime.getText().toString();
		// Checks fields in this fixed order and shows the first missing one as a toast; nothing is
		// sent until all nine are filled.
		if (BeanUtils.isEmptyJson(expiryDate)) {
			ToastUtil.ToastMsgShort(mContext, "请选择截止报名时间");
		} else if (BeanUtils.isEmptyJson(skillId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动类别");
		} else if (BeanUtils.isEmptyJson(name)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动主题");
		} else if (BeanUtils.isEmptyJson(address)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动地点");
		} else if (BeanUtils.isEmptyJson(addDetail)) {
			ToastUtil.ToastMsgShort(mContext, "请输入详细地址");
		} else if (BeanUtils.isEmptyJson(price)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动费用");
		} else if (BeanUtils.isEmptyJson(enterCount)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动人数");
		} else if (BeanUtils.isEmptyJson(startTime)) {
			ToastUtil.ToastMsgShort(mContext, "请选择开始时间");
		} else if (BeanUtils.isEmptyJson(endTime)) {
			ToastUtil.ToastMsgShort(mContext, "请选择结束时间");
		} else {
			// Encodes each photo to Base64 and joins them with commas. The first encoding also
			// becomes bannerUrl. With two photos A and B, images goes "A," then "A,B," and is
			// trimmed to "A,B".
			images = "";
			int i=0;
			for (SoftReference<Bitmap> softBmp : bitmaps) {
				Bitmap bit = softBmp.get();
				String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
				if(i==0){
					bannerUrl=bitMapStr;
				}
				images     = images + bitMapStr + ",";
            i++;
			}
			// The trailing comma exists only when at least one photo was added. With none, images
			// stays empty and bannerUrl keeps its previous value.
			if (!StringUtils.isEmpty(images))
				images = images.substring(0, images.length() - 1);

			// Reached only when every field passed.
			confirmData();
		}
	}

	/***
	 * 从照相或从本地选择显示dialog
	 */
	private Dialog dialog;

	/**
	 * Alternative picker dialog. The camera button uses request code 1 with a file written under
	 * IMAGE_PATH; the gallery button uses code 0. Tapping the backdrop layout closes the dialog.
	 */
	public void getLabelPic() {
		dialog = new Dialog(this, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog
				.findViewById(R.id.dialog_button_cam);
		ImageButton dialog_button_pic = (ImageButton) dialog
				.findViewById(R.id.dialog_button_pic);
		/***
		 * 从相机中取图片
		 */
		dialog_button_cam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v1) {
				dialog.dismiss();
				// The directory must exist before a file can be created in it for the camera to
				// write to.
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// The random name is remembered so that onActivityResult case 1 can find the
				// captured image.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				if (file != null)
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
				// The output extra is attached only when the file was created; otherwise the
				// camera starts without it.
				startActivityForResult(intent, 1);
			}
		});
		/***
		 * 从本地选择取图片
		 */
		dialog_button_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent("android.intent.action.PICK", null);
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

	private String mCameraImagePath;
	/**
	 * Evaluated once, when the activity object is constructed.
	 */
	String cityId = ApiUtils.cityArea.getId();
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by the location search and the camera. The PLACE extra marks a
		// location result, and the switch below then handles the camera case as well.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null
				&& data.hasExtra("PLACE")) {
			try {
				edtAddress.setText(data.getStringExtra("PLACE"));
				cityName = data.getStringExtra("CITY");// 地址的信息，
				areaName = data.getStringExtra("AREA");
				Latitude = data.getDoubleExtra("LATITUDE", 0);
				Longitude = data.getDoubleExtra("LONGITUDE", 0);
			} catch (Exception e) {
			}

		}
		// Codes 0 and 1 lead to cropping. Codes 2 and 3 both return a "path" extra that is shown
		// as a new photo. Code 11 is the category picker.
		switch (requestCode) {
		case 0:/*** 从相册中取图片 **/
			if (data != null && resultCode == Activity.RESULT_OK
					&& data.getData() != null) {
				if (!FileUtils.isSdcardExist()) {
					ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
					return;
				}
				Uri uri = data.getData();

				String[] proj = { MediaStore.Images.Media.DATA };

				// Resolves the picked content URI to a file path through the DATA column; the crop
				// helper is given that path.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						Bitmap b = ImageUntil.getSmallBitmap(path, 400, 400);
						if (path != null) {
							PhotoUtils.cropPhoto(ChangeDemandActivity.this,
									ChangeDemandActivity.this, path);
						}
					}
				}
			}
			break;
		// Only a pending camera capture acts here. The photo is compressed against the screen
		// width, saved and then cropped.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (mCameraImagePath != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int width = metric.widthPixels;
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(width,mCameraImagePath,2));
					PhotoUtils.cropPhoto(this, this,mCameraImagePath);
				}
			}
			// Cleared on every code-1 result, success or not, so a later location result cannot
			// reuse an old capture path.
			mCameraImagePath = null;
			break;
		case 2:// 裁剪完毕
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		// Stores both the visible category name and the skill id sent on submit.
		case 11:
			if (data != null && data.getStringExtra("pulishEvent") != null) {
				edtType.setText(data.getStringExtra("pulishEvent"));
				skillId = data.getStringExtra("pulishEventid");
			}
			break;
		}
	}

	/**
	 * Decodes the file bounded to 400×400, scales it to exactly 540×620 and appends it to both
	 * lists. A 400×300 image gets factors 1.35 and about 2.07, so its aspect ratio is not kept.
	 */
	public void showImages(String filePath) {
		Bitmap bitmap = ImageUntil.getSmallBitmap(filePath, 400, 400);
		if (bitmap == null) {
			Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();
			return;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = 540;
		int newHeight = 620;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Separate x and y factors stretch the image to the fixed size.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		// Always true at this point, because a null bitmap already returned above.
		if (bitmap != null) {
			heldBitmaps.add(resizeBitmap);
			bitmaps.add(new SoftReference<Bitmap>(resizeBitmap));
			mComplainGridAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();;
		}
	}
	/**
	 * Builds a fresh Demand from the validated fields, keeps only the listed keys as JSON, and
	 * posts it with the signature and photo parameters. The button stays disabled until the server
	 * reports a failure.
	 */
	private void confirmData() {
		startProgressDialog("");
		disableView(btn_next, getString(R.string.submiting));
		Gson gson = new Gson();
		try {
			JSONObject json = new JSONObject();
			Demand demand = new Demand();
			demand.setId(id);
			demand.setSkillId(skillId);// 技能id
			demand.setName(name);// 活动名称
			demand.setEnterCount(enterCount);// 活动人数
			demand.setPrice(price);// 活动费用
			demand.setStartTime(startTime);// 开始时间
			demand.setEndTime(endTime);// 结束时间
			demand.setExpiryTime(expiryDate);// 报名截止日期
			demand.setLastPayTime(lastPayTime);// 最晚付款时间
			demand.setCityName(cityName);
			demand.setAreaName(areaName);
			demand.setIntroduction(introduction);// 活动介绍
			// Rejoins both address parts with "##", the form initView splits on, so "Hall" and
			// "Gate 3" become "Hall##Gate 3".
			demand.setAddress(address + "##" + addDetail);// 活动地址
			demand.setLongs(Longitude + "");// 经度
			demand.setLats(Latitude + "");// 纬度
			demand.setIsContinue(isContinue);
			demand.setHasAddress(hasAddress);
			// Only these properties reach the JSON body; category, images and autoDynamic are not
			// part of it.
			String keys[] = { "id", "skillId", "name", "expiryTime","address", "introduction",
					"startTime", "endTime", "price","lastPayTime", "enterCount", "longs",
					"lats","cityName","areaName","isContinue","hasAddress" };
			BeanUtils.diyJsonObj(json, demand, keys);
			jsonStr = json.toString();
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The signature is the MD5 hex of the constant prefix, the credential and the
			// timestamp; the same timestamp is sent so the two can be matched.
			String summaryKey = "SIGN_SALT_PLACEHOLDER" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("jsonStr", jsonStr);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			params.put("bannerUrl", bannerUrl);
			params.put("images", images);
			HttpUtil.post("http://www.service.example/wechapi/demand/updateDemand", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// A code of "0" means success: a toast is shown and the screen
								// closes. Any other code re-enables the button and shows the
								// server's msg.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext, "修改成功");
									onClickLeft();
								} else {
									enableView(btn_next, "修改需求");
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject obj) {
							super.onFailure(error, obj);
							// Re-enables the button so that the user can resubmit after a network
							// error.
							enableView(btn_next, "修改需求");
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							// Closes the progress dialog opened at the start of confirmData, on
							// success and on failure alike.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles touches on the three time fields. On ACTION_DOWN it opens a date-and-time dialog
	 * preset from the field's text, or from now if the field is empty. It always returns true, so
	 * the fields never handle touches themselves except through the explicit forwarding below.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			datePicker.setCalendarViewShown(false); // 隐藏calendar
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);
			// The field is found again by the touched view's id, so only views whose id is an
			// EditText may have this listener.
			final String strTemp = ((EditText) findViewById(v.getId()))
					.getText().toString();

			final Calendar cal = Calendar.getInstance();
			// An empty field starts the pickers at the current time.
			if (BeanUtils.isEmptyJson(strTemp)) { // 当前时间
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);
			} else {
				// If the text does not match yyyy-MM-dd HH:mm, the exception is printed and cal
				// keeps the current time.
				try {
					cal.setTimeInMillis(dateFormat.parse(strTemp).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				} // datePicker.init(year, monthOfYear, dayOfMonth, onDateChangedListener)
				// 第三个参数不能提供Calendar
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);
			}
			// Hour and minute come from the same Calendar as the date, so the dialog opens on the
			// field's full value.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			// 点击的按钮
			if (v.getId() == R.id.edtStartTime) {
				// 点击后光标位置在开头问题 Begin
				int inType = edtStartTime.getInputType(); // backup the input
															// type
				edtStartTime.setInputType(InputType.TYPE_NULL); // disable soft
																// input
				edtStartTime.onTouchEvent(event); // call native handler
				// The input type is set to TYPE_NULL only while the touch is forwarded, so no soft
				// keyboard appears. It is then restored and the cursor is put at the end.
				edtStartTime.setInputType(inType); // restore input type
				edtStartTime.setSelection(edtStartTime.getText().length());
				// 点击后光标位置在开头问题 end
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Formats the pick as "yyyy-MM-dd H:mm". The month is shifted from
								// 0-based, and the minute, but not the hour, is zero-padded, so
								// 9:05 becomes "9:05". Parsing with dateFormat still accepts a
								// one-digit hour.
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1 == 13 ? 1
												: (datePicker.getMonth() + 1),
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour()).append(
										":").append(
										timePicker.getCurrentMinute() < 10 ? "0"
												+ timePicker.getCurrentMinute()
												: timePicker.getCurrentMinute());
								StringBuffer date = new StringBuffer();

								try {
								// The start time is written only if the strategy is loaded and
								// startTimeBoolean accepts it. Each strategy is then applied in
								// order, so the last matching one sets expiryTime.
								if(timeLimit!=null&&startTimeBoolean(dateFormat.parse(sb.toString()).getTime(),timeLimit.getTimeLimit())){
									edtStartTime.setText(sb);
									for (int i = 0; i < timeLimit.getStrategy()
											.size(); i++) {
										setTimeLimit(
												dateFormat.parse(sb.toString())
														.getTime(),
												timeLimit.getStrategy().get(i));
									}
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Moves focus to the end field as the next step.
								edtEndTime.requestFocus();
								// Rebuilds the summary label from whatever both fields hold after
								// this pick.
								if (edtStartTime.getText().toString().length() > 0
										&& edtEndTime.getText().toString()
												.length() > 0) {
									eventTime.setText("时间："
											+ edtStartTime.getText().toString()
											+ "-"
											+ edtEndTime.getText()
													.toString()
													.substring(edtEndTime.getText().toString().length()-5,
													edtEndTime.getText().toString()
															.length()));
								} else {
									eventTime.setText("");
								}
								// Also runs when the pick was rejected, so the dialog always
								// closes after confirm.
								dialog.cancel();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			} else if (v.getId() == R.id.edtEndTime) {

				// 点击后光标位置在开头问题 Begin
				int inType = edtEndTime.getInputType(); // backup the input type
				edtEndTime.setInputType(InputType.TYPE_NULL); // disable soft
																// input
				edtEndTime.onTouchEvent(event); // call native handler
				edtEndTime.setInputType(inType); // restore input type
				edtEndTime.setSelection(edtEndTime.getText().length());
				// 点击后光标位置在开头问题 end
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Same "yyyy-MM-dd H:mm" formatting as the start picker.
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1 == 13 ? 1
												: (datePicker.getMonth() + 1),
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour()).append(
										":").append(
										timePicker.getCurrentMinute() < 10 ? "0"
												+ timePicker.getCurrentMinute()
												: timePicker.getCurrentMinute());
								// The end must be strictly later than the start. If the start
								// field is empty or unparsable, the ParseException is caught and
								// nothing changes.
								try {
									if (dateFormat.parse(sb.toString())
											.getTime() <= (dateFormat.parse(edtStartTime.getText().toString())
											.getTime())) { // 1
										ToastUtil.ToastMsgShort(mContext,
												"结束时间要大于开始时间");
									} else {
										edtEndTime.setText(sb);
										edtStartTime.requestFocus();
										if (edtStartTime.getText().toString()
												.length() > 0
												&& edtEndTime.getText()
														.toString().length() > 0) {
											// Appends the last six characters of the end text,
											// which includes the space before the time.
											eventTime.setText("时间："
													+ edtStartTime.getText()
															.toString()
													+ edtEndTime.getText()
															.toString()
															.substring(
																	edtEndTime
																			.getText()
																			.toString()
																			.length() - 6,
																	edtEndTime
																			.getText()
																			.toString()
																			.length()));
										} else {
											eventTime.setText("");
										}
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								dialog.cancel();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			} else if (v.getId() == R.id.endTime) {

				// expiryTime is empty until a start time has been accepted in this screen, so the
				// deadline cannot be picked before that.
				if (!expiryTime.equals("")) {
					// 点击后光标位置在开头问题 Begin
					int inType = cutTime.getInputType(); // backup the input type
					cutTime.setInputType(InputType.TYPE_NULL); // disable soft
																// input

					cutTime.onTouchEvent(event); // call native handler
					cutTime.setInputType(inType); // restore input type
					cutTime.setSelection(cutTime.getText().length());
					// 点击后光标位置在开头问题 end
					builder.setTitle("选截止报名时间");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									StringBuffer sb = new StringBuffer();
									sb.append(String.format("%d-%02d-%02d",
											datePicker.getYear(),
											datePicker.getMonth() + 1 == 13 ? 1
													: (datePicker.getMonth() + 1),
											datePicker.getDayOfMonth()));
									sb.append(" ");
									sb.append(timePicker.getCurrentHour())
											.append(":")
											.append(timePicker
													.getCurrentMinute() < 10 ? "0"
													+ timePicker
															.getCurrentMinute()
													: timePicker
															.getCurrentMinute());
									try {
										// Accepts a deadline only if it is strictly earlier than
										// expiryTime. Otherwise it shows the bound and leaves both
										// the field and lastPayTime unchanged.
										if (dateFormat.parse(sb.toString())
												.getTime() < dateFormat.parse(expiryTime)
												.getTime()) { 
											// 截止报名时间须小于时间限制策略算出的时间
											cutTime.setText(sb);

											// Starts at the current time and is moved to deadline
											// plus an offset chosen by how far the start is from
											// now: [2h,4h) gives +15 min, [4h,12h) +30 min, and
											// 12h or more +2h. With the start 6h away and a
											// deadline of 14:00, lastPayTime is 14:30.
											Calendar calendar = Calendar
													.getInstance();
											// If the start is under two hours away, no branch
											// matches, so the calendar keeps the current time and
											// lastPayTime becomes now.
											if (dateFormat
															.parse(edtStartTime
																	.getText()
																	.toString())
															.getTime()
													- System.currentTimeMillis() >= 2 * 3600
													* 1000
													&& dateFormat
																	.parse(edtStartTime
																			.getText()
																			.toString())
																	.getTime()
															- System.currentTimeMillis() < 4 * 3600
													* 1000) {
												calendar.setTimeInMillis(dateFormat
														.parse(cutTime
																.getText()
																.toString())
														.getTime());
												calendar.add(Calendar.MINUTE,
														15);// 在截止报名时间基础上加15分钟
											} else if (dateFormat
															.parse(edtStartTime
																	.getText()
																	.toString())
															.getTime()
													- System.currentTimeMillis() >= 4 * 3600
													* 1000
													&& dateFormat
																	.parse(edtStartTime
																			.getText()
																			.toString())
																	.getTime()
															- System.currentTimeMillis() < 12 * 3600
													* 1000) {
												calendar.setTimeInMillis(dateFormat
														.parse(cutTime
																.getText()
																.toString())
														.getTime());
												calendar.add(Calendar.MINUTE,
														30);// 在截止报名时间基础上加30分钟

											} else if (dateFormat
															.parse(edtStartTime
																	.getText()
																	.toString())
															.getTime()
													- System.currentTimeMillis() >= 12 * 3600
													* 1000
													&& dateFormat
																	.parse(edtStartTime
																			.getText()
																			.toString())
																	.getTime()
															- System.currentTimeMillis() < 24 * 3600
													* 1000) {
												calendar.setTimeInMillis(dateFormat
														.parse(cutTime
																.getText()
																.toString())
														.getTime());
												calendar.add(
														Calendar.HOUR, 2);// 在截止报名时间基础上加2小时
											} else if (dateFormat
															.parse(edtStartTime
																	.getText()
																	.toString())
															.getTime()
													- System.currentTimeMillis() >= 24 * 3600
													* 1000) {
												calendar.setTimeInMillis(dateFormat
														.parse(cutTime
																.getText()
																.toString())
														.getTime());
												calendar.add(Calendar.HOUR,2);// 在截止报名时间基础上加2小时
											}
											// Stored in dateFormat's form and sent as lastPayTime
											// on submit.
											lastPayTime = dateFormat
													.format(new Date(
															calendar.getTimeInMillis()));
										} else {
											ToastUtil.ToastMsgShort(mContext,
													"截止报名时间不能小于" + expiryTime);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
									dialog.cancel();
								}
							});
					Dialog dialog = builder.create();
					dialog.show();
				} else {
					// Shown when expiryTime is still empty, meaning no start time has been
					// accepted yet.
					ToastUtil.ToastMsgShort(mContext, "先选择开始时间");
				}
			}
		}
		// Consumes every touch event, including the non-down ones that are ignored.
		return true;
	}

	/**
	 * Absolute directory under external storage for camera captures, computed once when the class
	 * loads; it ends with a separator so that a file name can be appended.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "immomo"
			+ File.separator		
			+ "Images"
			+ File.separator;

	/***
	 * Ppoup 选择从相机还是从相册 ActionSheet
	 */
	public void showActionSheet() {
		// The theme is switched before the sheet is built, so the sheet uses this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		// Button order gives index 0 to the camera and index 1 to the gallery, the order
		// onOtherButtonClick relies on.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				// "Camera", "Select from gallery"
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The returned path is kept so that the code-1 result can compress and crop the captured
		// photo.
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		}
	}

	/**
	 * Checks a start time against the global limit, written "<min,>max" or "<min,max)" in hours.
	 * For "<2,>72" the start must be at least 2 hours and under 72 hours from now; otherwise a
	 * toast explains and false is returned.
	 */
	private boolean startTimeBoolean(long time,String timeLimit){
		boolean flag=true;
		String timeMinLimit="";
		String timeMaxLimit="";
		// Requires at least two comma parts when the first one contains "<"; with only one,
		// indexing the second part throws.
		String[] timeStr=timeLimit.split(",");
		// If the first part has no "<", no check runs and the time is accepted.
		if(timeStr[0].contains("<")){//说明是小时间
			timeMinLimit=timeStr[0].replace("<","");
			// Hours are converted to milliseconds in int arithmetic, which holds values only up to
			// about 596 hours before wrapping.
			long millis1=Integer.parseInt(timeMinLimit)*60*60*1000;
			if(time-System.currentTimeMillis()<millis1){
				ToastUtil.ToastMsgShort(mContext, "开始时间不能小于现在时间"+timeMinLimit+"小时");
				flag=false;
				return flag;
			}
			if(timeStr[1].contains(">")){
				timeMaxLimit=timeStr[1].replace(">","");
				long millis2=Integer.parseInt(timeMaxLimit)*60*60*1000;
				if(time-System.currentTimeMillis()>=millis2){
					ToastUtil.ToastMsgShort(mContext, "开始时间不能大于等于现在时间"+timeMaxLimit+"小时");
					flag=false;
					return flag;
				}
			}else{
				// With a ")" bound, the time is rejected only when the offset exceeds both the
				// minimum and this maximum.
				if(timeStr[1].contains(")")){
					timeMaxLimit=timeStr[1].replace(")","");
					long millis2=Integer.parseInt(timeMaxLimit)*60*60*1000;
					if(time-System.currentTimeMillis()>millis1&&time-System.currentTimeMillis()>millis2){
					ToastUtil.ToastMsgShort(mContext, "开始时间不能大于现在时间"+timeMaxLimit+"小时");
					flag=false;
					return flag;
					}
				}
			}
		}
		return flag;
	}
	/**
	 * Applies one strategy band to a start time. If the offset from now falls in (min, max) for
	 * ">" or (min, max] for ")", expiryTime becomes the start minus timeValue minutes. Band
	 * "<4,>12" with timeValue 60 and a start 6h away at 18:00 gives 17:00. Its effect is this
	 * write to expiryTime; the returned flag is false on every path.
	 */
	private boolean setTimeLimit(long time,Strategy strategy){
		boolean flag=false;
		String timeLimit="";
		String timeMinLimit="";
		String timeMaxLimit="";
		timeLimit=strategy.getTimeLimit();
		String[] str=timeLimit.split(",");
		// A band whose first part lacks "<" leaves expiryTime untouched.
		if(str[0].contains("<")){//说明是小时间
			timeMinLimit=str[0].replace("<","");
			long millis1=Integer.parseInt(timeMinLimit)*60*60*1000;
			if(str[1].contains(">")){
				timeMaxLimit=str[1].replace(">","");
				long millis2=Integer.parseInt(timeMaxLimit)*60*60*1000;
				if(time-System.currentTimeMillis()>millis1&&time-System.currentTimeMillis()<millis2){
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(time);
					// timeValue must be an integer count of minutes; the subtraction moves back
					// across day boundaries as needed.
					calendar.add(Calendar.MINUTE, -Integer.parseInt(strategy.timeValue));
					expiryTime= dateFormat.format(new Date(calendar.getTimeInMillis()));
				}
			}else{
				if(str[1].contains(")")){
					timeMaxLimit=str[1].replace(")","");
					long millis2=Integer.parseInt(timeMaxLimit)*60*60*1000;
					if(time-System.currentTimeMillis()>millis1&&time-System.currentTimeMillis()<=millis2){
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(time);
						calendar.add(Calendar.MINUTE, -Integer.parseInt(strategy.timeValue));
						expiryTime= dateFormat.format(new Date(calendar.getTimeInMillis()));
					}
					}
			}
		}
		return flag;
	}

	/**
	 * Requests the time strategy, signed with the MD5 of the constant prefix and the timestamp (no
	 * credential), and stores the parsed data in timeLimit for the start and deadline checks.
	 */
	private void GetTimeStrategy(){
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String summaryKey = "SIGN_SALT_PLACEHOLDER" + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.service.example/wechapi/demand/getTimeStrategy", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// If data is not a JSON object this call throws, so the parse
									// below is skipped and timeLimit stays null.
									jsonObj.getJSONObject("data");
									timeLimit=gson.fromJson(jsonObj.getString("data"),new TypeToken<TimeLimit>(){}.getType());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							// On failure timeLimit stays null, so start times cannot be accepted
							// until the screen is opened again.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
