/*
 * Collects a demand form: skill category, topic, a place picked on a map search screen plus
 * detail, price, head count, start, end and sign-up cutoff times, and grid photos. It checks the
 * form and posts it, with a timestamped MD5 summary, to a publish endpoint. On load a time
 * strategy is fetched into timeLimit. The start-time picker tests the chosen time against it and
 * derives expiryTime, which then bounds the cutoff picker, so a start time must be picked before a
 * cutoff. Photos from camera or gallery go through a crop step, are scaled, and are kept in two
 * parallel lists that feed the grid and, on submit, the Base64 images parameter. Child screens
 * report back through onActivityResult, keyed by request code.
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
import android.widget.AdapterView;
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
import com.company.seektrain.utils.DialogUtil;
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
 * Implements the click, touch and action-sheet callbacks itself, so this one instance handles the
 * type, address and submit clicks, touches on the three time fields, and the photo-source choice.
 */
public class PublishDemandActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, ActionSheet.ActionSheetListener {
	/**
	 * Sign-up cutoff field; it is filled only through the picker in onTouch, and only with times
	 * earlier than expiryTime.
	 */
	EditText cutTime;
	/** The m gallery. */
	private List<SoftReference<Bitmap>> bitmaps;
	/**
	 * Holds strong references to the same bitmaps as bitmaps, index for index, which keeps the
	 * SoftReferences in the grid list from being cleared while the form is open; both lists must
	 * always be added to and removed from together.
	 */
	private List<Bitmap> heldBitmaps = new ArrayList<Bitmap>();

	/** The m complain grid. */
	private GridView myGridView;

	/**
	 * Static handle to the most recent instance, assigned in loadContentView.
	 */
	public static Activity activity;

	/**
	 * Request code for the map place search. It has the same value 1 as the camera capture in
	 * getLabelPic, so a place result is handled by the PLACE check before the switch and then also
	 * falls into case 1 of the switch.
	 */
	public static final int REQUSET = 1;
	/** The m complain grid adapter. */
	protected ComplainGridAdapter mComplainGridAdapter;
	/**
	 * Single pattern shared by all three time pickers for formatting and parsing: four-digit year,
	 * two-digit month and day, then 24-hour hour and minute.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Camera capture directory on external storage; it ends with a separator so getLabelPic can
	 * append a file name directly.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "immomo"
			+ File.separator + "Images" + File.separator;
	/**
	 * Photo-source dialog built by getLabelPic; kept in a field so its button handlers can dismiss
	 * it.
	 */
	private Dialog dialog;

	/**
	 * Path of a pending camera capture; set before the camera launches and cleared after any
	 * request-code-1 result.
	 */
	private String mCameraImagePath;

	/**
	 * Latest allowed sign-up cutoff, written by setTimeLimit from the chosen start time; while it
	 * is empty the cutoff picker will not open.
	 */
	private String expiryTime = "";// 报名截止时间
	/**
	 * Filled from the publish response and passed to the confirmation dialog.
	 */
	private String lastPayTime = "";// 支付时间
	/**
	 * Default coordinates, replaced by the map search result; they become 0.0 if that result lacks
	 * the extra.
	 */
	private double Latitude = 31.178613;
	private double Longitude = 121.502492;
	// UI
	private TextView btn_next;
	private EditText edtType, edtTopic, edtAddress, edtIntroduct, edtPrice,
			edtEnterCount, edtStartTime, edtEndTime, editAddDetail;

	// 参数
	String name, price, introduction, enterCount, startTime, endTime,
			expiryDate, addDetail;

	String categoryId = "";// 活动类型
	String skillId = "";// 技能类型
	String address = "";// 地址
	String cityId = ApiUtils.cityArea.getId();
	String cityName = "";// 城市
	String areaName = "";// 区域名称
	/**
	 * Base64 string of the first grid photo, set in validateDatas and sent as its own parameter
	 * beside images.
	 */
	String bannerUrl = "";
	/**
	 * Comma-joined Base64 strings of all grid photos, rebuilt on each submit.
	 */
	String images = "";
	String jsonStr = "";
	/**
	 * Flags below are sent as the strings "1" or "0" and are flipped by the image checkboxes wired
	 * in setListener.
	 */
	String autoDynamic = "1";// 是否自动同步动态
	String isContinue = "1";
	String hasAddress = "1"; // 活动场地

	/**
	 * Image views used as checkboxes; their state lives in the flag strings above, and the icons
	 * only mirror it.
	 */
	ImageView changdiOK, changdiNO, eventOK, eventNO, dynamic, home;

	private ArrayAdapter<String> arrayAdapter;

	/**
	 * money shows count × price; eventTime shows the chosen start and end.
	 */
	TextView money, title, eventTime;

	/**
	 * Only delegates; setup is done in the overridden hooks loadContentView, initView, initData
	 * and setListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the layout, records this instance, loads the stored credential and starts the
	 * time-strategy request. Until that reply arrives, timeLimit is null and the start picker sets
	 * nothing.
	 */
	@Override
	protected void loadContentView() {
		setContentView(R.layout.publish_demand);
		activity = this;
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The credential is sent with the publish request and is also part of its signed summary.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		GetTimeStrategy();
	}

	/**
	 * Looks up every widget by id; setListener attaches handlers to these fields, so they must be
	 * assigned first.
	 */
	@Override
	protected void initView() {
		money = (TextView) findViewById(R.id.money);// 总金额
		home = (ImageView) findViewById(R.id.home);
		eventTime = (TextView) findViewById(R.id.event_time);// 时间
		cutTime = (EditText) findViewById(R.id.endTime);// 截止时间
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
		// Changes the heading only when the launching intent carries a DemandListActivity extra.
		if (getIntent().getStringExtra("DemandListActivity") != null) {
			title.setText("发布需求");
		}
	}

	/**
	 * Starts the skill and city-area loads inherited from BaseActivity.
	 */
	@Override
	protected void initData() {
		initSkills(1, credential, "2");
		initCityAreas(1);
	}

	@Override
	protected void setListener() {
		// The back image simply closes the screen without saving anything.
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 单选按钮
		changdiOK.setOnClickListener(new View.OnClickListener() {// 带活动场地

					@Override
					public void onClick(View arg0) {
						// Each ok/no pair acts as a radio pair: the clicked image gets the ok
						// icon, its partner the no icon, and the flag becomes "1" or "0".
						changdiOK.setImageResource(R.drawable.iconfont_box_ok);
						changdiNO.setImageResource(R.drawable.iconfont_box_no);
						hasAddress = "1";
					}
				});
		changdiNO.setOnClickListener(new View.OnClickListener() {// 不带活动场地

					@Override
					public void onClick(View arg0) {
						changdiOK.setImageResource(R.drawable.iconfont_box_no);
						changdiNO.setImageResource(R.drawable.iconfont_box_ok);
						hasAddress = "0";
					}
				});

		eventOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same radio-pair pattern, driving isContinue.
						eventOK.setImageResource(R.drawable.iconfont_box_ok);
						eventNO.setImageResource(R.drawable.iconfont_box_no);
						isContinue = "1";
					}
				});
		eventNO.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						eventOK.setImageResource(R.drawable.iconfont_box_no);
						eventNO.setImageResource(R.drawable.iconfont_box_ok);
						isContinue = "0";
					}
				});
		dynamic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Single toggle: each tap flips autoDynamic between "1" and "0" and swaps
						// the icon to match.
						if (autoDynamic.equals("0")) {
							dynamic.setImageResource(R.drawable.iconfont_box_ok);
							autoDynamic = "1";
						} else {
							autoDynamic = "0";
							dynamic.setImageResource(R.drawable.iconfont_box_no);
						}
					}
				});

		// 显示总金额
				edtEnterCount.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						// Recomputes the total whenever the count changes. The count must parse as
						// an int and the price as a float; otherwise, or if either field is empty,
						// the total is cleared. For example, count "3" and price "12.5" show 37.5.
						try {
							if (edtEnterCount.getText().toString().length() > 0
									&& edtPrice.getText().toString().length() > 0) {
								money.setText("总金额："
										+ Integer.parseInt(edtEnterCount.getText()
												.toString())
										* Float.parseFloat(edtPrice.getText()
												.toString()) + " 元");
							} else {
								money.setText("");
							}
						} catch (NumberFormatException e) {
							money.setText("");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						
					}

					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});
				// Same computation attached to the price field, so the total follows edits to
				// either field.
				edtPrice.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
						try {
							if (edtEnterCount.getText().toString().length() > 0
									&& edtPrice.getText().toString().length() > 0) {
								money.setText("总金额："
										+ Integer.parseInt(edtEnterCount.getText()
												.toString())
										* Float.parseFloat(edtPrice.getText()
												.toString()) + " 元");
							} else {
								money.setText("");
							}
						} catch (NumberFormatException e) {
							money.setText("");
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						
					}
				});
				edtPrice.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						
					}

					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});

		// Type, address and submit go through this class's onClick.
		edtAddress.setOnClickListener(this);
		edtType.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// The three time fields use touch, not click, so onTouch can open the picker on
		// ACTION_DOWN and consume the event.
		edtStartTime.setOnTouchListener(this);
		edtEndTime.setOnTouchListener(this);
		cutTime.setOnTouchListener(this);
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		// The adapter receives the bitmaps list itself, so adding to or removing from it and then
		// calling notifyDataSetChanged updates the grid.
		mComplainGridAdapter = new ComplainGridAdapter(mContext, bitmaps, 4);
		myGridView.setAdapter(mComplainGridAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the photo count, one past the last photo, opens the
				// photo-source sheet; any other position asks to delete that photo. With two
				// photos, position 2 adds, and positions 0 and 1 delete.
				if (position == bitmaps.size()) {
					showActionSheet();
				} else {
					new AlertDialog.Builder(PublishDemandActivity.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Removes the same index from both lists so they stay
											// aligned for later deletes and for the submit
											// encoding.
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
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 如果取消则关闭窗口
											dialog.dismiss();
										}
									}).create().show();// 弹窗遍历删除照片
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Type picking uses request code 11 and the place search uses REQUSET; both results come
		// back in onActivityResult.
		switch (v.getId()) {
		case R.id.edtType:// 活动类型

			Intent intent = new Intent(PublishDemandActivity.this,
					SignupActivity3.class);
			intent.putExtra("pulishEvent", "pulishEvent");
			startActivityForResult(intent, 11);

			break;
		case R.id.edtAddress:// 选取地址
			Intent mIntent = new Intent(mContext,
					BaiduLocationSearchActivityNew.class);
			startActivityForResult(mIntent, REQUSET);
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
	 * 校验数据
	 */
	public void validateDatas() {
		// Reads every field, then stops at the first empty one with a toast, in this order:
		// cutoff, category, topic, place, detail, price, count, start, end. Only when all pass are
		// the photos encoded and confirmData called.
		categoryId = groupId;
		name = edtTopic.getText().toString();
		address = edtAddress.getText().toString();
		// Only the address detail is trimmed, so a detail made only of spaces counts as empty.
		addDetail = editAddDetail.getText().toString().trim();
		introduction = edtIntroduct.getText().toString();
		price = edtPrice.getText().toString();
		enterCount = edtEnterCount.getText().toString();
		startTime = edtStartTime.getText().toString();
		endTime = edtEndTime.getText().toString();
		expiryDate = cutTime.getText().toString();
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
			// Resets images so photos from an earlier submit attempt are not sent twice.
			images = "";
			int index = 0;
			// Each photo becomes a Base64 string through ImageUntil, and the first also becomes
			// bannerUrl. With photos A and B, the loop gives "A,B," and the trim below leaves
			// "A,B".
			for (SoftReference<Bitmap> softBmp : bitmaps) {
				Bitmap bit = softBmp.get();
				String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
				if (index == 0) {
					bannerUrl = bitMapStr;
				}
				images += bitMapStr + ",";
				index++;
			}
			// Drops the trailing comma; with no photos, images stays empty and bannerUrl keeps
			// whatever it held before.
			if (!StringUtils.isEmpty(images)) {
				images = images.substring(0, images.length() - 1);
			}
			confirmData();
		}
	}

	/**
	 * @title:getLabelPic
	 * @description:头像点击对话框
	 */
	public void getLabelPic() {
		// Shows a custom dialog offering camera or gallery. The camera uses request code 1 and the
		// gallery 0, matching the cases in onActivityResult.
		dialog = new Dialog(this, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog
				.findViewById(R.id.dialog_button_cam);// 照相按钮
		ImageButton dialog_button_pic = (ImageButton) dialog
				.findViewById(R.id.dialog_button_pic);// 相册按钮
		dialog_button_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The directory is created before a file inside it is created.
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A random UUID gives each capture a distinct file name under IMAGE_PATH.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				// If the file cannot be created, the camera starts without EXTRA_OUTPUT, and no
				// target path is handed to it.
				if (file != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
				}
				startActivityForResult(intent, 1);
			}
		});
		dialog_button_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 0);
			}
		});
		// Tapping the dialog's outer layout dismisses it without choosing.
		lin_dig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Cases 0 and 1 handle the gallery and camera images and pass them to cropping. Cases 2 and 3
	 * read a "path" extra and add that image to the grid, and case 11 fills the activity type.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled before the switch because REQUSET equals 1. After this branch the switch still
		// enters case 1, which then only clears mCameraImagePath unless a capture path is pending.
		if (requestCode == REQUSET && resultCode == android.app.Activity.RESULT_OK && data != null
				&& data.hasExtra("PLACE")) {
			try {
				edtAddress.setText(data.getStringExtra("PLACE"));
				areaName = data.getStringExtra("AREA");
				cityName = data.getStringExtra("CITY");
				Latitude = data.getDoubleExtra("LATITUDE", 0.0);
				Longitude = data.getDoubleExtra("LONGITUDE", 0.0);
			} catch (Exception e) {
			}
		}
		switch (requestCode) {

		case 0: // 本地图库返回
			if (data != null) {
				if (resultCode == android.app.Activity.RESULT_OK) {
					Uri u = data.getData();
					if (u != null) {
						// The gallery branch stops with a toast when the SD card check fails,
						// before resolving any path.
						if (!FileUtils.isSdcardExist()) {
							ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
							return;
						}
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						// Resolves the content Uri to a file path through the DATA column, reading
						// only the first row.
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								ImageUntil.getSmallBitmap(path, 400, 400); // 压缩图片
								if (path != null) {
									// Cropping is started only when a file path was found;
									// otherwise the pick is silently ignored.
									PhotoUtils.cropPhoto(this,
											PublishDemandActivity.this, path);
								}
							}
						}
					}
				}
			}
			break;
		case 1: // 相机返回
			if (resultCode == android.app.Activity.RESULT_OK) {
				if (mCameraImagePath != null) {
					// The capture is compressed against the screen width and saved again, and the
					// saved path replaces mCameraImagePath before cropping.
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils
							.CompressionPhoto(metric.widthPixels,
									mCameraImagePath, 2));
					PhotoUtils.cropPhoto(this, PublishDemandActivity.this,
							mCameraImagePath);
				}
			}
			// Cleared for any result code, so a later request-code-1 result cannot reuse an old
			// capture path.
			mCameraImagePath = null;
			break;
		case 2:
			// Cases 2 and 3 do the same thing: they take a "path" extra and add that image to the
			// grid through showImages.
			if (resultCode == android.app.Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 3:
			if (resultCode == android.app.Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 11:// 活动类型
			// The type picker returns a display name under "pulishEvent" and the id under
			// "pulishEventid"; only the id is checked and sent.
			if (data != null && data.getStringExtra("pulishEvent") != null) {
				edtType.setText(data.getStringExtra("pulishEvent"));
				skillId = data.getStringExtra("pulishEventid");
			}
			break;
		}
	}

	/**
	 * Decodes the file at reduced size, then stretches it to exactly 540 × 620 with separate x and
	 * y factors, so the aspect ratio is not kept. A 400 × 300 bitmap gets factors 1.35 and about
	 * 2.07. The scaled copy is added to both lists and the grid is refreshed.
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
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
					true);
			heldBitmaps.add(newbm);
			bitmaps.add(new SoftReference<Bitmap>(newbm));
			mComplainGridAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();
		}
	}

	private void confirmData() {
		// Shows progress and locks the submit button before the request, so a second tap cannot
		// post again while it is in flight.
		startProgressDialog("");
		disableView(btn_next, getString(R.string.submiting));
		new Gson();
		JSONObject json = null;
		try {
			json = new JSONObject();
			Demand data = new Demand();
			data.setSkillId(skillId);
			data.setName(name);
			data.setEnterCount(enterCount);
			data.setPrice(price);
			data.setStartTime(startTime);
			data.setEndTime(endTime);
			data.setExpiryTime(expiryDate);
			data.setCityName(cityName);
			data.setAreaName(areaName);
			data.setIntroduction(introduction);
			// Place and detail are joined into one address string with "##" between them.
			data.setAddress(address + "##" + addDetail);
			// Coordinates are sent as strings built from their double values.
			data.setLongs(Longitude + "");
			data.setLats(Latitude + "");
			data.setIsContinue(isContinue);
			data.setIsShare(autoDynamic);
			data.setHasAddress(hasAddress);

			// Only these property names are copied from the Demand bean into the JSON body by
			// BeanUtils.diyJsonObj.
			String[] fields = { "skillId", "name", "expiryTime", "address",
					"introduction", "startTime", "endTime", "price", "isShare",
					"enterCount", "longs", "lats", "cityName", "areaName",
					"isContinue", "hasAddress" };
			BeanUtils.diyJsonObj(json, data, fields);
			jsonStr = json.toString();
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The summary is the MD5 hex of the app secret, the credential and the timestamp
			// joined in that order; changing the order or any part changes the digest.
			String summaryKey = "YOUR_APP_SECRET" + credential
					+ timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("credential", credential);
			params.put("jsonStr", jsonStr);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			params.put("bannerUrl", bannerUrl);
			params.put("images", images);
			HttpUtil.post("http://www.api-host.example/wechapi/demand/publishDemand", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								// On code "0" it reads data.lastPayTime and shows the confirmation
								// dialog; the submit button stays disabled after such a reply.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									JSONObject dataJson = jsonObj
											.getJSONObject("data");
									lastPayTime = dataJson
											.getString("lastPayTime");
									DialogUtil.DemandConfirm(mContext,
											lastPayTime);
								} else {
									// For any other code the button is re-enabled and the server's
									// msg is shown.
									enableView(btn_next, "发布需求");
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();

							}
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
							// On network failure the button is re-enabled as well, so the user can
							// retry.
							enableView(btn_next, "发布需求");
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							// Runs after both success and failure, so the progress dialog always
							// closes once the request ends.
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On ACTION_DOWN in any of the three time fields, builds a date-time dialog preset to the
	 * field's current value or to now, then branches on which field was touched. It always returns
	 * true, so every touch is consumed, and the field sees the event only through the explicit
	 * onTouchEvent calls below.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			datePicker.setCalendarViewShown(false);// java api11
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);
			// Finds the touched field again by id to read its current text.
			String dateStr = ((EditText) findViewById(v.getId())).getText()
					.toString();
			Calendar calendar = Calendar.getInstance();
			if (!BeanUtils.isEmptyJson(dateStr)) {
				try {
					// If the text does not parse, the calendar keeps the current time.
					calendar.setTimeInMillis(dateFormat.parse(dateStr)
							.getTime());
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				datePicker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), null);
			} else {
				calendar.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), null);
			}
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			if (v.getId() == R.id.edtStartTime) {

				// The input type is cleared to TYPE_NULL while the touch is forwarded and then
				// restored, and the cursor is moved to the end of the text.
				int inType = edtStartTime.getInputType();
				edtStartTime.setInputType(InputType.TYPE_NULL);
				edtStartTime.onTouchEvent(event);
				edtStartTime.setInputType(inType);
				edtStartTime.setSelection(edtStartTime.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							// 确认点击确定时,发生的事
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Builds text in dateFormat's shape. DatePicker months are
								// 0-based, hence the +1, and hours and minutes below 10 get a
								// leading zero, so month index 0 gives "01" and hour 7 gives "07".
								StringBuffer sb = new StringBuffer();
								sb.append(
										String.format(
												"%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1 == 13 ? 1
														: datePicker
																.getMonth() + 1,
												datePicker.getDayOfMonth()))
										.append(" ")
										.append(timePicker
												.getCurrentHour() < 10 ? "0"
												+ timePicker.getCurrentHour()
												: timePicker.getCurrentHour())
										.append(":")
										.append(timePicker
												.getCurrentMinute() < 10 ? "0"
												+ timePicker.getCurrentMinute()
												: timePicker
														.getCurrentMinute());
								new StringBuffer();
								try {
									// The start is accepted only when timeLimit has loaded and
									// startTimeBoolean passes. Strategies are then scanned in
									// order, and the loop stops at the first one that matches,
									// because setTimeLimit returns false after setting expiryTime.
									// If none match, expiryTime keeps its earlier value.
									if (timeLimit != null) {
										if (startTimeBoolean(
												dateFormat.parse(sb.toString())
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
																.get(i)))
													break;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Focus moves on to the end field after a start is chosen.
								edtEndTime.requestFocus();
								if (edtStartTime.getText().toString().length() > 0
										&& edtEndTime.getText().toString()
												.length() > 0) {
									// Shows the start, a dash, and the last five characters of the
									// end, which is its hour:minute part; for example, an end
									// ending in "18:30" contributes "18:30".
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
							// 确认点击确定时,发生的事
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(
										String.format(
												"%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1 == 13 ? 1
														: datePicker
																.getMonth() + 1,
												datePicker.getDayOfMonth()))
										.append(" ")
										.append(timePicker
												.getCurrentHour() < 10 ? "0"
												+ timePicker.getCurrentHour()
												: timePicker.getCurrentHour())
										.append(":")
										.append(timePicker
												.getCurrentMinute() < 10 ? "0"
												+ timePicker.getCurrentMinute()
												: timePicker
														.getCurrentMinute());

								try {
									// The end must be strictly later than the start. With no start
									// chosen, parsing the empty start text throws ParseException,
									// so the end field stays empty.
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
											// This range text joins the start directly to the last
											// six characters of the end, which are the space and
											// hour:minute.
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

			} else if (v.getId() == R.id.endTime)// 选报名截止时间
			{
				// The cutoff picker opens only after a start time has set expiryTime; otherwise a
				// toast asks for the start first.
				if (!expiryTime.equals("")) {
					int inType = cutTime.getInputType();
					cutTime.setInputType(InputType.TYPE_NULL);
					cutTime.onTouchEvent(event);
					cutTime.setInputType(inType);
					cutTime.setSelection(cutTime.getText().length());
					builder.setTitle("选截止报名时间");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {
								// 确认点击确定时,发生的事
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									StringBuffer sb = new StringBuffer();
									sb.append(
											String.format(
													"%d-%02d-%02d",
													datePicker.getYear(),
													datePicker.getMonth() + 1 == 13 ? 1
															: datePicker
																	.getMonth() + 1,
													datePicker.getDayOfMonth()))
											.append(" ")
											.append(timePicker
													.getCurrentHour() < 10 ? "0"
													+ timePicker
															.getCurrentHour()
													: timePicker
															.getCurrentHour())
											.append(":")
											.append(timePicker
													.getCurrentMinute() < 10 ? "0"
													+ timePicker
															.getCurrentMinute()
													: timePicker
															.getCurrentMinute());

									try {
										// The cutoff must be strictly earlier than expiryTime, or
										// the field is left unchanged and a toast names the limit.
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
					ToastUtil.ToastMsgShort(mContext, "先选择开始时间");
				}
			}
		}
		// Returning true for every action also consumes the move and up events that follow the
		// down event.
		return true;// 返回
	}

	public void showActionSheet() {

		// The theme is set before the sheet is built; this activity is the listener, so the
		// sheet's choice arrives in onOtherButtonClick.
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
		// Index 0 is the first extra button, the camera, and index 1 the album; the returned
		// camera path is kept for the request-code-1 result.
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		}
	}

	/**
	 * @title:startTimeBoolean
	 * @description:校验开始时间(规则：当前时间限制 1.先选小时(< 或 )) 2.再选小时(> 或 ))
	 * @param time
	 * @param timeLimit
	 * @return
	 */
	private boolean startTimeBoolean(long time, String timeLimit) {
		// timeLimit is split on commas. A first part "<N" requires the start to be at least N
		// hours from now. A second part ">M" then rejects starts M or more hours away, while ")M"
		// rejects starts more than both N and M hours away. For example, "<2,>72" rejects a start
		// 1 hour or 80 hours ahead and accepts one 10 hours ahead. Without "<" in the first part,
		// every time passes.
		String[] str = timeLimit.split(",");
		if (str[0].contains("<")) {
			str[0] = str[0].replace("<", "");// time不能小于当前时间戳+限制时间
			// Hours to milliseconds: 2 becomes 2 × 60 × 60 × 1000 = 7,200,000.
			long times = Integer.parseInt(str[0]) * 60 * 60 * 1000;
			if ((time - System.currentTimeMillis()) < times) {
				ToastUtil.ToastMsgShort(mContext, "开始时间不能小于现在时间" + str[0] + "小时");
				return false;
			}
			if (str[1].contains(">")) {
				str[1] = str[1].replace(">", "");
				long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
				if ((time - System.currentTimeMillis()) >= times2) {
					ToastUtil.ToastMsgShort(mContext, "开始时间不能大于等于现在时间"
							+ str[1] + "小时");
					return false;
				}
			} else if (str[1].contains(")")) {
				str[1] = str[1].replace(")", "");
				long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
				if ((time - System.currentTimeMillis()) > times
						&& (time - System.currentTimeMillis()) > times2) {
					ToastUtil.ToastMsgShort(mContext, "开始时间不能大于现在时间" + str[1]
							+ "小时");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @title:setTimeLimit
	 * @description:计算时限(规则：当前时间限制 1.先选小时(< 或 )) 2.再选小时(> 或 ))
	 * @param time
	 * @param strategy
	 */
	private boolean setTimeLimit(long time, Strategy strategy) {
		// Returns false when the start falls inside this strategy's window, after setting
		// expiryTime to the start minus timeValue minutes; true means no match, and the caller
		// keeps scanning. The ">" form needs more than N and less than M hours ahead, the ")" form
		// more than N and up to M. For example, "<2,>24" with timeValue "60" and a start 5 hours
		// ahead sets expiryTime one hour before the start.
		String[] str = strategy.getTimeLimit().split(",");
		if (str[0].contains("<")) {
			str[0] = str[0].replace("<", "");// time不能小于当前时间戳+限制时间
			long times = Integer.parseInt(str[0]) * 60 * 60 * 1000;
			if (str[1].contains(">")) {
				str[1] = str[1].replace(">", "");
				long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
				if ((time - System.currentTimeMillis()) > times
						&& (time - System.currentTimeMillis()) < times2) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(time);
					calendar.add(Calendar.MINUTE,
							-Integer.parseInt(strategy.timeValue));
					expiryTime = dateFormat.format(new Date(calendar
							.getTimeInMillis()));
					return false;
				}
			} else if (str[1].contains(")")) {
				str[1] = str[1].replace(")", "");
				long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
				if ((time - System.currentTimeMillis()) > times
						&& (time - System.currentTimeMillis()) <= times2) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(time);
					calendar.add(Calendar.MINUTE,
							-Integer.parseInt(strategy.timeValue));
					expiryTime = dateFormat.format(new Date(calendar
							.getTimeInMillis()));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Null until GetTimeStrategy gets a code-"0" reply; holds the overall start limit and the
	 * ordered strategies that the start picker reads.
	 */
	TimeLimit timeLimit;// 时间限制

	/**
	 * @title:GetTimeStrategy
	 * @description:初始化开始时间及截止时间
	 */
	private void GetTimeStrategy() {
		// Unlike the publish request, this summary is the MD5 of the app secret and timestamp
		// only, with no credential. On failure a toast is shown and timeLimit stays null.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String summaryKey = "YOUR_APP_SECRET" + timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.api-host.example/wechapi/demand/getTimeStrategy", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									// getJSONObject throws when data is missing or not an object,
									// which skips the parse and leaves timeLimit unset.
									jsonObj.getJSONObject("data");
									timeLimit = gson.fromJson(jsonObj.getString("data"),
											new TypeToken<TimeLimit>() {
											}.getType());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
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
