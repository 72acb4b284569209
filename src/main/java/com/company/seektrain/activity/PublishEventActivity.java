/*
 * Builds and submits a form for publishing an event. Category and area come from inherited
 * pickers, and the place and its coordinates come from a location-search screen. The form also has
 * free-text fields, start and end times from a date/time dialog, and photos from the camera or
 * gallery. Photos pass through onActivityResult (crop, then showImages) into two parallel lists
 * that back the grid. On submit, validateDatas reads every field and Base64-encodes the photos,
 * then confirmData builds a JSON body, signs the credential and timestamp with an MD5 summary, and
 * posts it. setListener creates the photo list and adapter, so it must run before any photo result
 * arrives.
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
import android.text.InputType;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Event;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PublishEventActivity extends BaseActivity implements
		OnClickListener, OnTouchListener, ActionSheetListener {

	private Dialog dialog;
	private GridView myGridView;
	private EditText edtType;
	private EditText edtTopic;
	private EditText edtArea;
	private EditText edtAddress;
	private EditText edtIntroduct;
	private EditText edtPrice;
	private EditText edtEnterCount;
	private EditText edtEndTime;
	private EditText edtStartTime;
	private EditText editAddDetail;
	private TextView btn_next;

	protected ComplainGridAdapter mComplainGridAdapter;

	/**
	 * Photos shown in the grid, in display order; the grid adapter reads this same list, so each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<SoftReference<Bitmap>> bitmaps;
	/**
	 * Holds strong references to the same bitmaps as bitmaps, at the same indexes, so the soft
	 * references there stay reachable until a photo is deleted; both lists are added to and
	 * removed from together.
	 */
	private List<Bitmap> heldBitmaps = new ArrayList<Bitmap>();
	/**
	 * Request code for the camera capture started in getLabelPic; it matches case 1 in
	 * onActivityResult.
	 */
	public static final int REQUSET = 1;
	/**
	 * Request code for the location-search screen; its result is handled before the switch in
	 * onActivityResult and falls to default inside it.
	 */
	private static final int REQUEST_LOCATION = 4;
	/**
	 * Default coordinates, sent as they are unless a location result replaces them.
	 */
	private double Latitude = 31.178613;
	private double Longitude = 121.502492;
	/**
	 * Path of the photo the camera is writing; it is set before the camera starts and cleared
	 * after the camera result is handled.
	 */
	private String mCameraImagePath;

	/**
	 * Folder on external storage for camera photos; getLabelPic creates it before each capture.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "immomo"
			+ File.separator + "Images" + File.separator;

	String categoryId = "";
	String skillId = "";
	String name;
	String address = "";
	String addDetail;
	String introduction;
	String price;
	String enterCount;
	String startTime;
	String endTime;
	private String place;
	/**
	 * Read once when the activity object is built; confirmData reads ApiUtils.cityArea again
	 * instead of this field.
	 */
	String cityId = ApiUtils.cityArea.getId();
	String bannerUrl = "";
	String images = "";
	String jsonStr = "";

	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Shared year-month-day hour:minute pattern that onTouch uses to parse a time already in a
	 * field.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the layout and loads the saved credential, which initData and confirmData later send.
	 */
	@Override
	protected void loadContentView() {
		setContentView(R.layout.publish_event);
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
	}

	/**
	 * Finds the form views; setListener and onTouch need these fields set first.
	 */
	@Override
	protected void initView() {
		initTitlebar("发布活动", R.drawable.iconfont_fanhui, "", -1, "");
		myGridView = (GridView) findViewById(R.id.imageScrollView);
		btn_next = (TextView) findViewById(R.id.btn_next);
		edtType = (EditText) findViewById(R.id.edtType);
		edtTopic = (EditText) findViewById(R.id.edtTopic);
		edtArea = (EditText) findViewById(R.id.edtArea);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		edtIntroduct = (EditText) findViewById(R.id.edtIntroduct);
		edtPrice = (EditText) findViewById(R.id.edtPrice);
		edtEnterCount = (EditText) findViewById(R.id.edtEnterCount);
		edtStartTime = (EditText) findViewById(R.id.edtStartTime);
		edtEndTime = (EditText) findViewById(R.id.edtEndTime);
		editAddDetail = (EditText) findViewById(R.id.editAddDetail);
	}

	/**
	 * Starts the inherited skill and area loads, passing the credential loaded in loadContentView.
	 */
	@Override
	protected void initData() {
		this.initSkills(1, credential, "2");
		this.initCityAreas(1);
	}

	/**
	 * Wires clicks on the pickers and the next button, sends touches on the two time fields to
	 * onTouch, and creates the photo list and its grid adapter.
	 */
	@Override
	protected void setListener() {
		edtArea.setOnClickListener(this);
		edtAddress.setOnClickListener(this);
		edtType.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		edtStartTime.setOnTouchListener(this);
		edtEndTime.setOnTouchListener(this);
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		mComplainGridAdapter = new ComplainGridAdapter(mContext, bitmaps, 4);
		myGridView.setAdapter(mComplainGridAdapter);
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The grid shows one cell more than there are photos; a tap on that last cell
				// (position equal to the size) opens the photo source sheet, and any other cell
				// asks to delete that photo.
				if (position == bitmaps.size()) {
					showActionSheet();
				} else {
					new AlertDialog.Builder(PublishEventActivity.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The same index is removed from both lists to keep
											// them aligned; deleting position 1 of three photos
											// leaves the former third at index 1 in each.
											bitmaps.remove(position);
											heldBitmaps.remove(position);
											mComplainGridAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
										}
									})
							.setNegativeButton(android.R.string.no,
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

	/**
	 * Category and area open inherited pickers, the address field opens the location search for a
	 * result, and the next button starts validation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edtType:
			showDictDialog(edtType);
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.edtArea:
			showAreaDialog(edtArea);
			break;
		case R.id.edtAddress:
			Intent mIntent = new Intent(mContext,
					BaiduLocationSearchActivityNew.class);
			startActivityForResult(mIntent, REQUEST_LOCATION);
			break;
		case R.id.btn_next:
			validateDatas();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies each field into the members confirmData sends, then checks them in order, showing a
	 * toast and stopping at the first empty one; category and area come from the inherited
	 * groupId, childId and areaId rather than from text.
	 */
	public void validateDatas() {
		categoryId = this.groupId;
		skillId = this.childId;
		name = edtTopic.getText().toString();
		address = edtAddress.getText().toString();
		addDetail = editAddDetail.getText().toString().trim();
		introduction = edtIntroduct.getText().toString();
		price = edtPrice.getText().toString();
		enterCount = edtEnterCount.getText().toString();
		startTime = edtStartTime.getText().toString();
		endTime = edtEndTime.getText().toString();
		if (BeanUtils.isEmptyJson(skillId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动类别");
			return;
		}
		if (BeanUtils.isEmptyJson(name)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动主题");
			return;
		}
		if (BeanUtils.isEmptyJson(areaId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动区域");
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
		if (BeanUtils.isEmptyJson(startTime)) {
			ToastUtil.ToastMsgShort(mContext, "请选择开始时间");
			return;
		}
		if (BeanUtils.isEmptyJson(endTime)) {
			ToastUtil.ToastMsgShort(mContext, "请选择结束时间");
			return;
		}

		// At least one photo is required before anything is sent.
		if (!BeanUtils.isEmptyList(bitmaps)) {
			// store images
			images = "";
			int index = 0;
			// Each photo is Base64-encoded, and the first also becomes bannerUrl. With three
			// photos a, b, c the loop builds "a,b,c," and the substring drops the final comma to
			// give "a,b,c".
			for (SoftReference<Bitmap> softBmp : bitmaps) {
				Bitmap bit = softBmp.get();
				String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
				if (index == 0)
					bannerUrl = bitMapStr;
				images += bitMapStr+",";
				index += 1;
			}
			if(!StringUtils.isEmpty(images))
				images=images.substring(0,images.length()-1);
		} else {
			ToastUtil.ToastMsgShort(mContext, "请选择活动图片");
			return;
		}
		confirmData();
	}

	/**
	 * Shows a dialog offering camera or gallery; tapping the lin_dig area outside the buttons only
	 * closes it.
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

		dialog_button_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The camera writes straight into a new file under IMAGE_PATH named by a random
				// UUID; if the file can't be created, no output extra is set.
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				if (file != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				startActivityForResult(intent, REQUSET);
			}
		});

		dialog_button_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent mIntent = new Intent(Intent.ACTION_PICK, null);
				// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
				mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 0 is the gallery pick, handled by case 0 in onActivityResult.
				startActivityForResult(mIntent, 0);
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
	 * Handles results from the location search, the gallery, the camera, and the two requests that
	 * return a "path" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
			// Fills the address and coordinates; missing coordinate extras become 0, and any
			// exception, such as one from a null data intent, is swallowed so the switch below
			// still runs.
			try {
				edtAddress.setText(data.getStringExtra("PLACE"));
				Latitude = data.getDoubleExtra("LATITUDE", 0);
				Longitude = data.getDoubleExtra("LONGITUDE", 0);
			} catch (Exception e) {
			}
		}
        // Location code 4 reaches default here, so the switch handles only photo results.
        switch (requestCode) {
        /**
         * requestCode=0 从相册获取图片
         */
        case 0:
            if (data == null) {
                break;
            }
            // Turns the picked content Uri into a file path through the media DATA column, then
            // hands the path to the crop step.
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                if (!FileUtils.isSdcardExist()) {
                    ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
                    return;
                }
                // 照片的原始资源地址
                Uri originalUri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                // 好像是android多媒体数据库的封装接口
                @SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(originalUri, proj, null, null,
                        null);
                // 按我个人理解 这个是获得用户选择的图片的索引值
                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // 最后根据索引值获取图片路径
                        String path = cursor.getString(column_index);
                        ImageUntil.getSmallBitmap(path, 400,
                                400);
                        if (path != null) {
                            PhotoUtils.cropPhoto(this, this, path);
                        }
                    }
                }
            }
            break;
        /**
         * requestCode=1 拍照获取图片
         */
        case 1:
            // Shrinks the large camera photo relative to the screen width, saves it, and crops the
            // saved copy; the path is nulled afterwards whatever the result, so a later camera
            // result can't reuse it.
            if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
                // 拍照得到的照片在手机里面很大需要先进行压缩
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                mCameraImagePath = PhotoUtils
                        .savePhotoToSDCard(PhotoUtils.CompressionPhoto(
                                metric.widthPixels, mCameraImagePath,
                                2));
                PhotoUtils.cropPhoto(this, this, mCameraImagePath);
            }
            mCameraImagePath = null;
            break;
		// Codes 2 and 3 both carry the finished image path in a "path" extra and add that image to
		// the grid.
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

	/**
	 * Loads a reduced copy of the file, scales it to exactly 540 by 620 pixels, and appends it to
	 * both photo lists. Width and height scale separately, so a 400 by 300 bitmap gets factors
	 * 1.35 and about 2.07 and its aspect ratio changes.
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
		if (bp == null) {
			Toast.makeText(mContext, "没有照片", 0).show();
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
		heldBitmaps.add(newbm);
		bitmaps.add(new SoftReference<Bitmap>(newbm));
		mComplainGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows progress and disables the button, then posts the event; the button is re-enabled on a
	 * non-success reply or a network failure, and the progress dialog closes in onFinish.
	 */
	private void confirmData() {
		this.startProgressDialog("");
		this.disableView(btn_next, this.getString(R.string.submiting));
		new Gson();

		try {
			JSONObject json = new JSONObject();

			// The address sent is the picked place followed directly by the typed detail, and the
			// coordinates go as decimal strings.
			Event data = new Event();
			data.setSkillId(skillId);
			data.setName(name);
			data.setIntroduction(introduction);
			data.setAddress(address + addDetail);
			data.setLongs(Longitude + "");
			data.setLats(Latitude + "");
			data.setStartTime(startTime);
			data.setEndTime(endTime);
			data.setPrice(price);
			data.setEnterCount(enterCount);
			data.setCityId(ApiUtils.cityArea.getId());
			data.setAreaId(areaId);
			String[] fields = { "skillId", "name", "address", "introduction",
					"startTime", "endTime", "price", "enterCount", "longs",
					"lats", "cityId", "areaId" };
			// Only the listed properties are written into the JSON that travels as jsonStr.
			BeanUtils.diyJsonObj(json, data, fields);
			jsonStr = json.toString();

			RequestParams params = new RequestParams();
			Event queryPo = new Event();

			queryPo.setCredential(credential);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			queryPo.setBannerUrl(bannerUrl);
			queryPo.setImages(images);
			queryPo.setJsonStr(jsonStr);

			String[] fields1 = { "credential", "timeStamp" };
			String key = "APP_SECRET_PLACEHOLDER";
			// The summary is the MD5 hex of the key followed by the parameters built from
			// credential and timestamp only; banner, images and jsonStr are not part of it.
			String summaryKey = key + BeanUtils.diyParams(queryPo, fields1,
					null);
			String summary = DigestUtils.md5Hex(summaryKey);

			String[] fields2 = { "credential", "timeStamp", "bannerUrl",
					"images", "jsonStr" };
			BeanUtils.diyRequestParams(params, queryPo, fields2);
			params.put("summary", summary);

			String url = "http://www.seektrain.example/wechapi/event/publishEvent";
			HttpUtil.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, JSONObject jsonObj) {
					try {
						// Code "0" means success, and the screen then calls onClickLeft, the same
						// action as the title's left button; any other code shows the server's
						// msg.
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(mContext, "保存成功");
							onClickLeft();
						} else {
							enableView(btn_next, "发布活动");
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
					enableView(btn_next, "发布活动");
					ToastUtil
							.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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

	/**
	 * Replaces typing in the time fields with a date/time dialog; it always returns true, so the
	 * field handles the touch only through the explicit onTouchEvent call below.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			// The picker starts at the time already in the field if it parses with dateFormat; on
			// a parse error the calendar keeps the current time.
			String dateStr = ((EditText) findViewById(v.getId())).getText()
					.toString();

			Calendar calendar = Calendar.getInstance();
			if (!BeanUtils.isEmptyJson(dateStr)) {
				try {
					calendar.setTimeInMillis(dateFormat.parse(dateStr)
							.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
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

			// The dialog uses 24-hour mode, and its hour comes from the same calendar as the date.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);
			if (v.getId() == R.id.edtStartTime) {

				// Clearing the input type while the field handles the touch lets it take focus and
				// cursor without opening the soft keyboard; the original type is restored right
				// after.
				int inType = edtStartTime.getInputType(); // backup the input
															// type
				edtStartTime.setInputType(InputType.TYPE_NULL); // disable soft
																// input
				edtStartTime.onTouchEvent(event); // call native handler
				edtStartTime.setInputType(inType); // restore input type
				edtStartTime.setSelection(edtStartTime.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								// The picker's month is zero-based, so 1 is added; month index 2
								// and day 5 print as -03-05.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour())
										.append(":")
										.append(timePicker.getCurrentMinute());

								edtStartTime.setText(sb);
								// Moves focus to the end field after a start time is chosen; the
								// end dialog sends focus back to the start field.
								edtEndTime.requestFocus();
								dialog.cancel();
							}
						});
			} else if (v.getId() == R.id.edtEndTime) {
				int inType = edtEndTime.getInputType(); // backup the input type
				edtEndTime.setInputType(InputType.TYPE_NULL); // disable soft
																// input
				edtEndTime.onTouchEvent(event); // call native handler
				edtEndTime.setInputType(inType); // restore input type
				edtEndTime.setSelection(edtEndTime.getText().length());
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour())
										.append(":")
										.append(timePicker.getCurrentMinute());

								edtEndTime.setText(sb);
								edtStartTime.requestFocus();
								dialog.cancel();
							}
						});
			}

			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}

	/**
	 * The theme is set before the sheet is built; button index 0 is camera and 1 is gallery, both
	 * handled in onOtherButtonClick.
	 */
	public void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * The path returned by PhotoUtils.takePicture is kept in mCameraImagePath, which the camera
	 * branch of onActivityResult reads.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		}
	}
}
