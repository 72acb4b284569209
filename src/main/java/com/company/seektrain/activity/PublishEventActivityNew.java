/*
 * Collects the fields of a new event, attaches pictures and submits everything as one signed POST.
 * Form values are gathered from view listeners, picker dialogs and activity results into string
 * fields, and validateDatas reads them back, encodes the pictures and hands off to confirmData. A
 * time strategy is fetched when the layout loads, and its rules decide whether a chosen start time
 * is accepted. The same rules set expiryTime, the upper bound for the registration deadline. The
 * bitmaps list is shared by the picture grid's adapter, showImages, the delete dialog and the
 * encoder in validateDatas.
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
import android.provider.MediaStore.Images.Media;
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
import com.company.seektrain.bean.Event;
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
 * 发布新版活动
 *
 */
public class PublishEventActivityNew extends BaseActivity implements
		OnClickListener, OnTouchListener, ActionSheetListener {
	/**
	 * Registration deadline field, bound to the layout id endTime; touching it opens a picker only
	 * after a start time has produced expiryTime.
	 */
	EditText cutTime;
	private TextView btn_next;
	// 自动生成动态
	ImageView dynamic;
	/**
	 * These four icons work as two radio pairs: the first pair sets hasAddress and the second sets
	 * isContinue, each to "1" or "0".
	 */
	ImageView changdiOK;
	ImageView changdiNO;
	ImageView eventOK;
	ImageView eventNO;
	ImageView home;
	/**
	 * Shows the chosen start time followed by the end time's clock part; it is cleared while
	 * either field is empty.
	 */
	TextView eventTime;
	/**
	 * Shows the total of head count times price, recomputed by the text watchers on both fields.
	 */
	TextView money;
	private Dialog dialog;
	/**
	 * File path of a camera photo that is waiting for its result; onActivityResult case 1 reads it
	 * and then always resets it to null.
	 */
	private String mCameraImagePath;
	private GridView myGridView;

	/**
	 * Adapter drawing the bitmaps list in the grid, built in setListener with 4 as its third
	 * argument.
	 */
	protected ComplainGridAdapter mComplainGridAdapter;

	/**
	 * Pictures shown in the grid, in the same order as pickedBitmaps; a grid position equal to
	 * their size is the cell that adds a picture.
	 */
	private List<SoftReference<Bitmap>> bitmaps;

	// 保持已选图片的强引用，直到提交
	private List<Bitmap> pickedBitmaps = new ArrayList<Bitmap>();

	private ArrayAdapter<String> arrayAdapter;

	/**
	 * Request code for the location picker; getLabelPic also uses 1 for the camera, so a location
	 * result reaches switch case 1 as well, where a null mCameraImagePath leaves it with nothing
	 * to do.
	 */
	public final static int REQUSET = 1;

	private EditText edtType;
	private EditText edtTopic;
	private EditText edtAddress;
	private EditText edtIntroduct;
	private EditText edtPrice;
	private EditText edtEnterCount;
	private EditText edtStartTime;
	private EditText edtEndTime;

	/**
	 * Free-text detail appended to the picked address with "##" in confirmData.
	 */
	private EditText editAddDetail;

	private String place;

	// 经度纬度
	private double Latitude = 31.178613;
	/**
	 * Default coordinates, sent as longs and lats unless a location result overwrites them.
	 */
	private double Longitude = 121.502492;

	/**
	 * Shared pattern used to parse and format every picker value; validateDatas appends ":00" to
	 * the three times before sending.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	// 活动类别id
	String categoryId = "";
	// 活动标题id
	String skillId = "";
	// 活动标题名字
	String name;
	// 截止时间
	String upToTime;
	// 活动简介
	String introduction;
	// 活动开始时间
	String startTime;
	// 活动结束时间
	String endTime;
	// 活动费用
	String price;
	// 报名人数
	String enterCount;
	// 地址
	String address = "";
	/**
	 * Trimmed text of the detail field; it must be non-empty to submit.
	 */
	String addDetail;
	// 城市
	String cityName = "";
	// 区域
	String areaName = "";
	// 活动图片
	String bannerUrl = "";
	/**
	 * Base64 strings of all grid pictures joined by commas; bannerUrl receives the first one.
	 */
	String images = "";
	// 上传时json数据
	String jsonStr = "";
	// 是否同步动态
	String autoDynamic = "1";
	// 是否连续
	String isContinue = "1";
	// 是否指定场地
	String hasAddress = "1";
	/**
	 * Null until GetTimeStrategy succeeds; while it is null the start-time dialog never writes a
	 * value, so no start time (and thus no deadline) can be chosen.
	 */
	TimeLimit timeLimit = null;
	/**
	 * Directory under external storage where getLabelPic stores camera captures.
	 */
	private final static String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "immomo"
			+ File.separator + "Images" + File.separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the layout, then loads the stored credential before GetTimeStrategy starts its
	 * asynchronous request.
	 */
	@Override
	protected void loadContentView() {// 加载布局
		setContentView(R.layout.publish_event_new);
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The credential defaults to "" when nothing is stored; it feeds initSkills and the
		// signature in confirmData.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		GetTimeStrategy();
	}

	/**
	 * Binds every view field; it must run before setListener, which dereferences them.
	 */
	@Override
	protected void initView() {
		money = (TextView) findViewById(R.id.money);
		eventTime = (TextView) findViewById(R.id.event_time);
		cutTime = (EditText) findViewById(R.id.endTime);
		changdiOK = (ImageView) findViewById(R.id.changdi_ok);
		changdiNO = (ImageView) findViewById(R.id.changdi_no);
		eventOK = (ImageView) findViewById(R.id.event_ok);
		eventNO = (ImageView) findViewById(R.id.event_no);
		dynamic = (ImageView) findViewById(R.id.tongbu_dongtai);
		home = (ImageView) findViewById(R.id.home);
		myGridView = (GridView) findViewById(R.id.imageScrollView);
		btn_next = (TextView) findViewById(R.id.btn_next);
		edtType = (EditText) findViewById(R.id.edtType);
		edtTopic = (EditText) findViewById(R.id.edtTopic);// 活动主题
		edtAddress = (EditText) findViewById(R.id.edtAddress);// 地址
		edtIntroduct = (EditText) findViewById(R.id.edtIntroduct);// 简介
		edtPrice = (EditText) findViewById(R.id.edtPrice);// 费用
		edtEnterCount = (EditText) findViewById(R.id.edtEnterCount);// 人数
		edtStartTime = (EditText) findViewById(R.id.edtStartTime);
		edtEndTime = (EditText) findViewById(R.id.edtEndTime);
		editAddDetail = (EditText) findViewById(R.id.editAddDetail);
	}

	@Override
	protected void initData() {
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
		// Each pair swaps the two icons and writes the flag, so exactly one of the pair shows as
		// checked.
		changdiOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changdiOK.setImageResource(R.drawable.iconfont_box_ok);
				changdiNO.setImageResource(R.drawable.iconfont_box_no);
				hasAddress = "1";
			}
		});
		changdiNO.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changdiOK.setImageResource(R.drawable.iconfont_box_no);
				changdiNO.setImageResource(R.drawable.iconfont_box_ok);
				hasAddress = "0";
			}
		});
		eventOK.setOnClickListener(new OnClickListener() {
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

		// Flips autoDynamic between "1" and "0" and swaps the icon to match; the value is sent as
		// isShare.
		dynamic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoDynamic.equals("0")) {
					dynamic.setImageResource(R.drawable.iconfont_box_ok);
					autoDynamic = "1";
				} else {
					autoDynamic = "0";
					dynamic.setImageResource(R.drawable.iconfont_box_no);
				}
			}
		});

		/**
		 * 计算总金额 人数
		 */
		edtEnterCount.addTextChangedListener(new TextWatcher() {

			// The product is computed before the string concatenation because * binds tighter; for
			// example, count "3" and price "25.5" show "总金额：76.5 元".
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
				// Both fields must be non-empty before parsing; text that still fails to parse,
				// such as "." in the price or a count beyond int range, clears the total instead.
				if (edtEnterCount.getText().toString().length() > 0
						&& edtPrice.getText().toString().length() > 0) {
					money.setText("总金额："
							+ Integer.parseInt(edtEnterCount.getText()
									.toString())
							* Float.parseFloat(edtPrice.getText().toString())
							+ " 元");
				} else {
					money.setText("");
				}
				} catch (NumberFormatException e) {
					money.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/**
		 * 计算总金额 价格
		 */
		edtPrice.addTextChangedListener(new TextWatcher() {

			// Same computation as the count watcher, so editing either field keeps the total
			// current.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
				if (edtEnterCount.getText().toString().length() > 0
						&& edtPrice.getText().toString().length() > 0) {
					money.setText("总金额："
							+ Integer.parseInt(edtEnterCount.getText()
									.toString())
							* Float.parseFloat(edtPrice.getText().toString())
							+ " 元");
				} else {
					money.setText("");
				}
				} catch (NumberFormatException e) {
					money.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edtPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 设置监听
		edtAddress.setOnClickListener(this);
		// Clicks open the type and location pickers or submit; the time fields use touch so that
		// the dialog opens on the first press.
		edtType.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		edtStartTime.setOnTouchListener(this);
		edtEndTime.setOnTouchListener(this);
		cutTime.setOnTouchListener(this);

		// The list is created here, so pictures can be added or encoded only after setListener has
		// run.
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		mComplainGridAdapter = new ComplainGridAdapter(mContext, bitmaps, 4);
		myGridView.setAdapter(mComplainGridAdapter);

		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// The cell just past the last picture opens the photo source sheet; any other cell
				// asks before deleting that picture.
				if (position == bitmaps.size()) {
					showActionSheet();
				} else {
					new AlertDialog.Builder(PublishEventActivityNew.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The same index is removed from both lists so that
											// bitmaps and pickedBitmaps stay aligned.
											bitmaps.remove(position);
											pickedBitmaps.remove(position);
											mComplainGridAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
										}

									})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {

										@Override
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
		switch (v.getId()) {
		case R.id.edtType:
			// Request code 11 pairs with onActivityResult case 11, which reads the chosen type
			// name and its id back.
			Intent intent = new Intent(this, SignupActivity3.class);
			intent.putExtra("pulishEvent", "pulishEvent");
			startActivityForResult(intent, 11);
			break;
		case R.id.edtAddress:
			// 百度地图
			Intent mIntent = new Intent(mContext,
					BaiduLocationSearchActivityNew.class);
			// The result carries PLACE, AREA, CITY, LATITUDE and LONGITUDE, which are handled
			// before the switch in onActivityResult.
			startActivityForResult(mIntent, REQUSET);
			break;
		case R.id.btn_next:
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
	 * Copies the form into fields, then checks them in a fixed order; the first empty value shows
	 * a toast and stops submission. Only when every check passes are the pictures encoded and
	 * confirmData called.
	 */
	public void validateDatas() {
		categoryId = groupId;
		name = edtTopic.getText().toString();
		address = edtAddress.getText().toString();
		addDetail = editAddDetail.getText().toString().trim();
		introduction = edtIntroduct.getText().toString();
		price = edtPrice.getText().toString();
		enterCount = edtEnterCount.getText().toString();
		// ":00" is appended before the checks, so the checks test the raw field text; the appended
		// strings could never be empty.
		startTime = edtStartTime.getText().toString() + ":00";
		endTime = edtEndTime.getText().toString() + ":00";
		upToTime = cutTime.getText().toString() + ":00";
		// The deadline is checked first. With every field empty, only "请选择截止报名时间" is shown.
		if (BeanUtils.isEmptyJson(cutTime.getText().toString())) {
			ToastUtil.ToastMsgShort(mContext, "请选择截止报名时间");
			return;
		}
		// skillId is set only by the type picker result in case 11, so typing in the type field
		// does not satisfy this check.
		if (BeanUtils.isEmptyJson(skillId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动类别");
			return;
		}
		if (BeanUtils.isEmptyJson(name)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动主题");
			return;
		}
		if (BeanUtils.isEmptyJson(address)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动地点");
			return;
		}
		if (BeanUtils.isEmptyJson(addDetail)) {
			ToastUtil.ToastMsgShort(mContext, "请输入详细地址");
			return;
		}
		if (BeanUtils.isEmptyJson(introduction)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动简介");
			return;
		}
		if (BeanUtils.isEmptyJson(price)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动费用");
			return;
		}
		if (BeanUtils.isEmptyJson(enterCount)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动人数");
			return;
		}
		if (BeanUtils.isEmptyJson(edtStartTime.getText().toString())) {
			ToastUtil.ToastMsgShort(mContext, "请选择开始时间");
			return;
		}
		if (BeanUtils.isEmptyJson(edtEndTime.getText().toString())) {
			ToastUtil.ToastMsgShort(mContext, "请选择结束时间");
			return;
		}

		// 遍历list图片库
		images = "";
		int index = 0;
		// Each picture is encoded in grid order and the first becomes the banner. For pictures A
		// and B, images becomes "A,B" after trimming and bannerUrl becomes "A"; with no pictures
		// both keep their previous values.
		for (SoftReference<Bitmap> softBmp : bitmaps) {
			Bitmap bit = softBmp.get();
			String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
			if (index == 0) {
				bannerUrl = bitMapStr;
			}
			images += bitMapStr + ",";
			index++;
		}
		// Drops the trailing comma left by the loop.
		if (!StringUtils.isEmpty(images)) {
			this.images = this.images.substring(0, (this.images.length() - 1));
		}

		confirmData();
	}

	/**
	 * 选择图片对话框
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
		dialog_button_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The directory must exist before createNewFile can create the target file inside
				// it.
				FileUtils.createDirFile(IMAGE_PATH);
				final Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 根据文件地址，创建文件
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				// EXTRA_OUTPUT is added only when the file was created, and mCameraImagePath keeps
				// the path either way.
				final File cameraFile = FileUtils.createNewFile(mCameraImagePath);
				// 把文件地址转换成Uri路径
				if (cameraFile != null)
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(cameraFile));
				// 启动照相机
				startActivityForResult(intent, 1);

			}
		});

		dialog_button_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Asks for any image from external media; the result is handled in case 0.
				Intent _intent = new Intent("android.intent.action.PICK", null);
				_intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(_intent, 0);
			}
		});
		// Tapping the dialog's outer layout closes it without choosing.
		lin_dig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 图片,地址返回方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The location block runs independently of the switch that follows, keyed on the PLACE
		// extra rather than only on the request code.
		super.onActivityResult(requestCode, resultCode, data);

		// 活动地址
		if (requestCode == REQUSET && resultCode == Activity.RESULT_OK && data != null
				&& data.hasExtra("PLACE")) {
			try {
				edtAddress.setText(data.getStringExtra("PLACE"));
				areaName = data.getStringExtra("AREA");
				cityName = data.getStringExtra("CITY");
				// Missing coordinate extras become 0.
				Latitude = data.getDoubleExtra("LATITUDE", 0);
				Longitude = data.getDoubleExtra("LONGITUDE", 0);
			} catch (Exception e) {

			}
		}
		switch (requestCode) {
		// Gallery result: the content Uri is resolved to a file path through the DATA column, and
		// that path is passed to the crop step.
		case 0:
			if (data == null) {
				return;
			}
			if (resultCode != Activity.RESULT_OK
					|| data.getData() == null) {
				return;
			}
			if (!FileUtils.isSdcardExist()) {
				ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
				return;
			}
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// An empty cursor or an empty Uri lookup leaves the grid unchanged.
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					ImageUntil.getSmallBitmap(path, 400, 400);
					if (path != null) {
						PhotoUtils.cropPhoto(this, this, path);
					}
				}
			}
			break;
		// 如果是直接从相机获取
		case 1:
			// Camera result: the photo is compressed against the screen width, saved again, and
			// the new path is sent to cropping.
			if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
				// 获取屏幕大小
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// 显示处理后的图片
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils
						.CompressionPhoto(metric.widthPixels, mCameraImagePath,
								2));
				PhotoUtils.cropPhoto(this, this, mCameraImagePath);
			}
			mCameraImagePath = null;
			break;

		// Cases 2 and 3 both read a "path" extra and add that file to the grid.
		case 2:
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

		// The type picker returns the display name under "pulishEvent" and its id under
		// "pulishEventid".
		case 11:

			if (data != null && data.getStringExtra("pulishEvent") != null) {
				edtType.setText(data.getStringExtra("pulishEvent"));
				skillId = data.getStringExtra("pulishEventid");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param fp
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);

		if (bp != null) {
			int width = bp.getWidth();
			int height = bp.getHeight();
			int newWidth = 540;
			int newHeight = 620;
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 创建操作图片是样例Matrix对象
			Matrix matrix = new Matrix();
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
					true);
			bitmaps.add(new SoftReference<Bitmap>(newbm));
			pickedBitmaps.add(newbm);
			mComplainGridAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Disables the submit button, builds the event JSON, wraps it with the credential, timestamp
	 * and pictures, and posts it with an MD5 signature. On code "0" it shows a toast and calls
	 * onClickLeft. Any other code or a network failure re-enables the button and shows a message.
	 */
	private void confirmData() {
		startProgressDialog("");
		disableView(btn_next, getString(R.string.submiting));

		Gson gson = new Gson();
		try {
			JSONObject json = new JSONObject();
			Event data = new Event();
			data.setSkillId(skillId);
			data.setName(name);
			data.setUpToTime(upToTime);
			data.setIntroduction(introduction);
			// Address and door detail are joined with "##"; "Park" and "Gate 2" become "Park##Gate
			// 2".
			data.setAddress(address + "##" + addDetail);// 活动地址+具体门牌号
			data.setLongs(Longitude + "");
			data.setLats(Latitude + "");
			data.setStartTime(startTime);
			data.setEndTime(endTime);
			data.setPrice(price);
			data.setEnterCount(enterCount);
			data.setCityName(cityName);
			data.setAreaName(areaName);

			data.setIsContinue(isContinue);
			data.setIsShare(autoDynamic);
			data.setHasAddress(hasAddress);

			// Only the Event properties named here are copied into the JSON, under these keys.
			String strs[] = { "skillId", "name", "upToTime", "address",
					"introduction", "startTime", "endTime", "price", "isShare",
					"enterCount", "longs", "lats", "cityName", "areaName",
					"isContinue", "hasAddress" };
			BeanUtils.diyJsonObj(json, data, strs);

			jsonStr = json.toString();
			RequestParams params = new RequestParams();

			Event queryPo = new Event();
			queryPo.setCredential(credential);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			queryPo.setJsonStr(jsonStr);
			queryPo.setBannerUrl(bannerUrl);
			queryPo.setImages(images);
			String strs_sign[] = { "credential", "timeStamp" };

			// The signature is the MD5 of the fixed prefix followed by the credential and
			// timestamp as joined by diyParams. The jsonStr, bannerUrl and images fields are sent
			// but not included in it.
			String key = "YOUR_SIGN_KEY" + BeanUtils.diyParams(queryPo, strs_sign, null);
			String summary = DigestUtils.md5Hex(key);
			// These five values plus summary form the posted parameters.
			String strs_send[] = { "credential", "timeStamp", "jsonStr", "bannerUrl", "images" };
			BeanUtils.diyRequestParams(params, queryPo, strs_send);
			params.put("summary", summary);
			HttpUtil.post("http://www.eventapp.example/wechapi/event/publishEvent", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {
									ToastUtil.ToastMsgShort(mContext, "保存成功");
									// After success the button is left disabled.
									onClickLeft();
								} else {
									enableView(btn_next, "发布活动");
									ToastUtil.ToastMsgShort(mContext, jsonObj
											.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							enableView(btn_next, "发布活动");
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							// The progress dialog is closed here, so it ends on both success and
							// failure.
							stopProgressDialog();
							super.onFinish();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// event.getAction()的值为0 1 2三种，从api源码来看：
		// 0：Event occurred when a finger is placed on the touch screen
		// 1：Event occurred when a finger is lifted from the touch screen.
		// 2：Event occurred when a finger moves on the screen (but stays down)
		// 具体可参考MotionEvent.getAction()的介绍.
		if (event.getAction() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			datePicker.setCalendarViewShown(false);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			// The picker starts at the field's current value; when the field is empty or its text
			// fails to parse, it starts at the current time.
			EditText edit = ((EditText) this.findViewById(v.getId()));
			Calendar cal;
			String dateStr = edit.getText().toString();// 取出控件中的日期(yyyy-MM-dd HH:mm)
			cal = Calendar.getInstance();
			// 将时间存入日历
			if (!BeanUtils.isEmptyJson(dateStr)) {
				try {
					cal.setTimeInMillis(dateFormat.parse(dateStr).getTime());
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// 附加控件显示日期（年月日）
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);
			} else {
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker
						.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH), null);
			}
			timePicker.setIs24HourView(true);// 24小时制
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));// 当前小时
			timePicker.setCurrentMinute(12);

			// The input type is cleared while the touch is replayed so that the field takes focus
			// and cursor without opening the keyboard; the original type is then restored.
			if (v.getId() == R.id.edtStartTime) {
				int inType = edtStartTime.getInputType();
				edtStartTime.setInputType(InputType.TYPE_NULL);
				edtStartTime.onTouchEvent(event);
				edtStartTime.setInputType(inType);
				edtStartTime.setSelection(edtStartTime.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Builds "yyyy-MM-dd HH:mm" by hand: the month is 1-based after
								// adding 1, and hour 9 with minute 5 becomes "09:05".
								StringBuffer sb = new StringBuffer();
								sb.append(
										String.format("%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1,
												datePicker.getDayOfMonth()))
										.append(" ");
								sb.append(
										timePicker.getCurrentHour() < 10 ? "0" + timePicker
												.getCurrentHour() : timePicker
												.getCurrentHour()).append(":");
								sb.append(
										timePicker.getCurrentMinute() < 10 ? "0"
												+ timePicker
														.getCurrentMinute()
												: timePicker
														.getCurrentMinute());
								try {
									// The start time is written only when the strategy is loaded
									// and startTimeBoolean accepts it. Each strategy is then tried
									// in order until one matches, which sets expiryTime.
									if (timeLimit != null
											&& startTimeBoolean(
													dateFormat.parse(
															sb.toString())
															.getTime(),
													timeLimit.getTimeLimit())) {
										edtStartTime.setText(sb);
										for (int i = 0; i < timeLimit
												.getStrategy().size(); i++) {
											if (!setTimeLimit(
													dateFormat.parse(
															sb.toString())
															.getTime(),
													timeLimit.getStrategy()
															.get(i))) {
												break;
											}
										}

									}
								} catch (ParseException e) {
									e.printStackTrace();
								}

								// The summary uses the last five characters of the end text, the
								// HH:mm part.
								edtEndTime.requestFocus();
								if (edtStartTime.getText().toString().length() > 0
										&& edtEndTime.getText().toString()
												.length() > 0) {
									eventTime.setText("时间："
											+ edtStartTime.getText().toString()
											+ "-"
											+ edtEndTime
													.getText()
													.toString()
													.substring(
															edtEndTime
																	.getText()
																	.toString()
																	.length() - 5,
															edtEndTime
																	.getText()
																	.toString()
																	.length()));
								} else {
									eventTime.setText("");
								}
								dialog.cancel();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();

			} else if (v.getId() == R.id.edtEndTime) {
				int inType = edtEndTime.getInputType();
				edtEndTime.setInputType(InputType.TYPE_NULL);
				edtEndTime.onTouchEvent(event);
				edtEndTime.setInputType(inType);
				edtEndTime.setSelection(edtEndTime.getText().length());
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(
										String.format("%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1,
												datePicker.getDayOfMonth()))
										.append(" ");
								sb.append(
										timePicker.getCurrentHour() < 10 ? "0" + timePicker
												.getCurrentHour() : timePicker
												.getCurrentHour()).append(":");
								sb.append(
										timePicker.getCurrentMinute() < 10 ? "0"
												+ timePicker
														.getCurrentMinute()
												: timePicker
														.getCurrentMinute());
								try {
									// The end must be strictly later than the start. An empty
									// start text throws ParseException, so nothing is written.
									if (dateFormat.parse(sb.toString())
											.getTime() > dateFormat.parse(
											edtStartTime.getText().toString())
											.getTime()) {
										edtEndTime.setText(sb);
										edtStartTime.requestFocus();
										if (edtStartTime.getText().toString()
												.length() > 0
												&& edtEndTime.getText()
														.toString().length() > 0) {
											// On success the summary is refreshed from both
											// fields; otherwise it is cleared.
											eventTime
													.setText("时间："
															+ edtStartTime
																	.getText()
																	.toString()
															+ edtEndTime
																	.getText()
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
									} else {
										ToastUtil.ToastMsgShort(mContext,
												"结束时间要大于开始时间");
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

				// The deadline picker opens only after a start time has produced expiryTime;
				// otherwise the user is asked to pick a start time first.
				if (!expiryTime.equals("")) {
					int inType = cutTime.getInputType();
					cutTime.setInputType(InputType.TYPE_NULL);
					cutTime.onTouchEvent(event);
					cutTime.setInputType(inType);
					cutTime.setSelection(cutTime.getText().length());
					builder.setTitle("选截止报名时间");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									StringBuffer sb = new StringBuffer();
									sb.append(
											String.format("%d-%02d-%02d",
													datePicker.getYear(),
													datePicker.getMonth() + 1,
													datePicker.getDayOfMonth()))
											.append(" ");
									sb.append(
											timePicker.getCurrentHour() < 10 ? "0"
													+ timePicker
															.getCurrentHour()
													: timePicker
															.getCurrentHour())
											.append(":");
									sb.append(
											timePicker.getCurrentMinute() < 10 ? "0"
													+ timePicker
															.getCurrentMinute()
													: timePicker
															.getCurrentMinute());
									try {
										// A deadline is accepted only if it is strictly before
										// expiryTime; otherwise a toast shows that bound.
										if (dateFormat.parse(sb.toString())
												.getTime() < dateFormat.parse(
												expiryTime).getTime()) {
											cutTime.setText(sb);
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
					ToastUtil.ToastMsgShort(mContext, "请先选择开始时间");
				}
			}

		}
		return true;
	}
	/**
	 * Latest allowed registration deadline, in dateFormat form; it stays "" until setTimeLimit
	 * matches a strategy.
	 */
	private String expiryTime = "";
	/**
	 * 开始时间
	 */
	private boolean startTimeBoolean(long time, String timeLimit) {
		boolean isOK = true;

		String str[] = timeLimit.split(",");
		if (str[0].contains("<")) {
			String int0 = str[0].replace("<", "");
			long time0 = Integer.parseInt(int0) * 60 * 60 * 1000;

			if (time - System.currentTimeMillis() < time0) {
				ToastUtil.ToastMsgShort(mContext, "开始时间不能小于现在时间"
						+ int0 + "小时");
				isOK = false;
				return isOK;
			} else {
				String int1 = str[1];
				if (int1.contains(">")) {
					int1 = int1.replace(">", "");
					long time1 = Integer.parseInt(int1) * 60 * 60 * 1000;
					if (time - System.currentTimeMillis() >= time1) {
						ToastUtil.ToastMsgShort(mContext, "开始时间不能大于等于现在时间"
								+ int1 + "小时");
						isOK = false;
						return isOK;
					}
				} else if (int1.contains(")")) {
					int1 = int1.replace(")", "");
					long time1 = Integer.parseInt(int1) * 60 * 60 * 1000;
					if (time - System.currentTimeMillis() > time0) {
						if (time - System.currentTimeMillis() > time1) {
							ToastUtil.ToastMsgShort(mContext, "开始时间不能大于现在时间"
									+ int1 + "小时");
							isOK = false;
							return isOK;
						}
					}
				}
			}
		}
		return isOK;
	}

	/**
	 * 设置截止报名时间
	 */
	private boolean setTimeLimit(long time, Strategy strategy) {

		boolean isReturn = true;

		String[] timeLimits = strategy.getTimeLimit().split(",");

		if (timeLimits[0].contains("<")) {
			int dateInt0 = Integer.parseInt(timeLimits[0].replace("<", ""));
			if (timeLimits[1].contains(">")) {
				int dateInt1 = Integer.parseInt(timeLimits[1].replace(">", ""));
				long dateTime0 = dateInt0 * 60 * 60 * 1000;
				long dateTime1 = dateInt1 * 60 * 60 * 1000;
				if (time - System.currentTimeMillis() > dateTime0) {
					if (time - System.currentTimeMillis() < dateTime1) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(time);
						// timeValue is read as minutes and subtracted from the start time.
						calendar.add(Calendar.MINUTE, -Integer
								.parseInt(strategy.timeValue));
						expiryTime = dateFormat.format(new Date(calendar
								.getTimeInMillis()));
						isReturn = false;
						return isReturn;
					}
				}
			} else if (timeLimits[1].contains(")")) {
				int dateInt1 = Integer.parseInt(timeLimits[1].replace(")", ""));
				long dateTime0 = dateInt0 * 60 * 60 * 1000;
				long dateTime1 = dateInt1 * 60 * 60 * 1000;
				if (time - System.currentTimeMillis() > dateTime0) {
					if (time - System.currentTimeMillis() <= dateTime1) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(time);
						calendar.add(Calendar.MINUTE, -Integer
								.parseInt(strategy.timeValue));
						expiryTime = dateFormat.format(new Date(calendar
								.getTimeInMillis()));
						isReturn = false;
						return isReturn;
					}
				}
			}
		}
		return isReturn;

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) { // 拍照
			mCameraImagePath = PhotoUtils.takePicture(PublishEventActivityNew.this);
		}
		// 从相册中获取
		else if (index == 1) {
			PhotoUtils.selectPhoto(PublishEventActivityNew.this);
		}
	}

	/**
	 * The theme is applied before the sheet is built so the sheet picks up its style; the sheet's
	 * button presses come back to onOtherButtonClick.
	 */
	public void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * 获取时间限制规则
	 */
	private void GetTimeStrategy() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			StringBuilder rawString = new StringBuilder();
			String timeStamp = StringUtils.getTimeStamp();// 时间戳
			rawString.append(timeStamp);
			String key = "YOUR_SIGN_KEY" + rawString.toString();// 密钥
			String summary = DigestUtils.md5Hex(key);// 签名
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.eventapp.example/wechapi/demand/getTimeStrategy", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									JSONObject data = jsonObj
											.getJSONObject("data");
									timeLimit = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<TimeLimit>() {
											}.getType());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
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
