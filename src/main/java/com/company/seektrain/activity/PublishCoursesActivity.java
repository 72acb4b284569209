/*
 * Collects a new course's details and photos, checks them, and hands a filled Course to
 * PublishCoursesHourActivity before closing. Text fields are read only when the next button is
 * pressed. The category and area come from dialogs, and the place and its coordinates come from a
 * location search screen. Photos come from the camera or the gallery, go through a crop screen,
 * and come back through onActivityResult. Each one is then scaled and stored in two parallel
 * lists, bitmaps for the grid and heldBitmaps as strong references. nextStep turns each photo into
 * a Base64 string and joins them with commas.
 */
package com.company.seektrain.activity;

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
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Course;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PublishCoursesActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener {
	protected ComplainGridAdapter mComplainGridAdapter;
	/**
	 * Request code for the location search; the camera intent in getLabelPic also uses 1, so
	 * onActivityResult can see both on the same code.
	 */
	public static final int REQUSET = 1;
	private GridView myGridView;
	private EditText course_type, edit_themes, edit_abstract, edit_charge,
			edit_number_person, edit_course_area, edit_course_place,
			editAddDetail;

	private Dialog dialog;
	private TextView btn_next;
	private String courseAdress = "", courseThemes, courseType, courseAbstract,
			courseCharge, coursePersonNum, addDetail, images = "";
	/**
	 * Default coordinates that are sent with the course if the location search never returns a
	 * place.
	 */
	private double Latitude = 31.178613, Longitude = 121.502492;
	private String cityId = ApiUtils.cityArea.getId();
	/**
	 * Read by the grid adapter; it stays null until setListener creates it, so showImages and
	 * nextStep need setListener to have run first.
	 */
	private List<SoftReference<Bitmap>> bitmaps;
	/**
	 * Kept index-aligned with bitmaps: showImages appends to both and the delete dialog removes
	 * the same position from both.
	 */
	private final List<Bitmap> heldBitmaps = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.publish_courses);
		mContext = PublishCoursesActivity.this;
		shareUtils = new SharePreferenceUtil(mContext);

		// Read from shared preferences with "" as the default; initData passes it to initSkills.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
	}

	@Override
	protected void initView() {
		initTitlebar("发布课程", R.drawable.iconfont_fanhui, "", -1, "");
		myGridView = (GridView) findViewById(R.id.imageScrollView);
		btn_next = (TextView) findViewById(R.id.btn_next);
		course_type = (EditText) findViewById(R.id.course_type);
		edit_themes = (EditText) findViewById(R.id.edit_themes);
		edit_abstract = (EditText) findViewById(R.id.edit_abstract);
		edit_charge = (EditText) findViewById(R.id.edit_charge);
		edit_number_person = (EditText) findViewById(R.id.edit_number_person);
		edit_course_area = (EditText) findViewById(R.id.edit_course_area);
		edit_course_place = (EditText) findViewById(R.id.edit_course_place);
		editAddDetail = (EditText) findViewById(R.id.editAddDetail);
	}

	@Override
	protected void initData() {

		initSkills(1, credential, "3");
		initCityAreas(1);
	}

	@Override
	protected void setListener() {
		edit_course_area.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		course_type.setOnClickListener(this);
		edit_course_place.setOnClickListener(this);
		bitmaps = new ArrayList<SoftReference<Bitmap>>();
		// The adapter shares the bitmaps list itself, so every add or remove must be followed by
		// notifyDataSetChanged.
		mComplainGridAdapter = new ComplainGridAdapter(this, bitmaps, 4);
		myGridView.setAdapter(mComplainGridAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The cell just past the last image is the add cell, so with two images, position
				// 2 opens the photo picker and positions 0 and 1 ask to delete.
				if (position == bitmaps.size()) {
					showActionSheet();
				} else {
					new AlertDialog.Builder(PublishCoursesActivity.this)
							.setTitle("删除选中图片").setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Both lists are removed at the same position to keep
											// them aligned; the final position is captured from
											// the click.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.edit_course_area:
			showAreaDialog(edit_course_area);
			break;
		case R.id.btn_next:
			nextStep();
			break;
		case R.id.course_type:
			showDictDialog(course_type);
			break;
		case R.id.edit_course_place:
			Intent mIntent = new Intent(this,
					BaiduLocationSearchActivityNew.class);
			startActivityForResult(mIntent, REQUSET);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and only the first empty field gets a toast, so nothing is built
	 * until every field and at least one image is present.
	 */
	private void nextStep() {
		courseThemes = edit_themes.getText().toString();
		courseAdress = edit_course_place.getText().toString();
		courseAbstract = edit_abstract.getText().toString();
		courseCharge = edit_charge.getText().toString();
		coursePersonNum = edit_number_person.getText().toString();
		addDetail = editAddDetail.getText().toString().trim();
		// The category is judged by the selected skill id, not by the text shown in course_type.
		if (BeanUtils.isEmptyJson(childId)) {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请选择课程类别");
		} else if (BeanUtils.isEmptyJson(courseThemes)) {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请选择课程主题");
		} else if (BeanUtils.isEmptyJson(areaId)) {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请选择课程区域");
		} else if (BeanUtils.isEmptyJson(addDetail)) {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请选择课程地点");
		} else if (BeanUtils.isEmptyJson(courseAbstract)) {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请输入课程简介");
		} else if (BeanUtils.isEmptyJson(courseCharge)) {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请输入课程费用");
		} else if (BeanUtils.isEmptyJson(coursePersonNum)) {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请输入课程人数");
		} else if (!BeanUtils.isEmptyList(bitmaps)) {
			Course course = new Course();

			course.setName(courseThemes);
			// Joined with no separator: a place "A Road" and detail "No. 5" give "A RoadNo. 5".
			course.setAddress(courseAdress + addDetail);
			course.setCityId(ApiUtils.cityArea.getId());
			course.setAreaId(areaId);
			course.setIntroduction(courseAbstract);
			course.setPrice(courseCharge);
			course.setEnterCount(coursePersonNum);
			course.setLats(Latitude + "");
			course.setLongs(Longitude + "");
			course.setCategoryId(groupId);
			course.setSkillId(childId);
			int index = 0;
			String bitMapUrl;
			// Reset first so a second press does not append to the images of an earlier attempt.
			images = "";
			for (SoftReference<Bitmap> btm : bitmaps) {
				// Each entry carries its trailing comma, so the banner keeps the first image's
				// string with that comma included.
				bitMapUrl = ImageUntil.Bitmap2StrByBase64(btm.get()) + ",";
				images = images + bitMapUrl;
				if (index == 0) {
					course.setBannerUrl(bitMapUrl);
				}
				index++;
			}
			// For two images the loop builds "X,Y,"; substring drops the last character to give
			// "X,Y".
			if (!StringUtils.isEmpty(images)) {
				course.setImages(images.substring(0, images.length() - 1));
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("course", course);
			startActivity(PublishCoursesHourActivity.class, bundle);
			// Finishing here means backing out of the hour screen does not return to this form.
			finish();
		} else {
			ToastUtil.ToastMsgShort(PublishCoursesActivity.this, "请选择课程图片");
		}
	}

	private String mCameraImagePath;

	/**
	 * Folder on external storage where camera shots are written; createDirFile is called before
	 * each capture so the folder exists.
	 */
	private final static String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "immomo"
			+ File.separator + "Images" + File.separator;

	public void getLabelPic() {

		dialog = new Dialog(this, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		// 调用show方法显示dialog
		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog
				.findViewById(R.id.dialog_button_cam);
		ImageButton dialog_button_pic = (ImageButton) dialog
				.findViewById(R.id.dialog_button_pic);

		dialog_button_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击拍照
				dialog.dismiss();
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name is a random UUID followed by "jpg", and it is kept in the field so the
				// result handler can find the file.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				// EXTRA_OUTPUT is only set when the file could be created; otherwise the capture
				// intent goes out without an output location.
				if (file != null)
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 1);

			}
		});
		// 点击从相册获取
		dialog_button_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 0 sends the picked image to the gallery case in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		// 点击取消
		lin_dig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The place extras are read before the switch, and the switch still enters case 1, which
		// acts only when mCameraImagePath is set and the result is OK.
		if (requestCode == REQUSET && resultCode == RESULT_OK && data != null
				&& data.hasExtra("PLACE")) {
			try {
				edit_course_place.setText(data.getStringExtra("PLACE"));
				// If an extra is missing, a coordinate becomes 0 rather than keeping its default.
				Latitude = data.getDoubleExtra("LATITUDE", 0);
				Longitude = data.getDoubleExtra("LONGITUDE", 0);
			} catch (Exception e) {

			}

		}
		switch (requestCode) {

		// 从相册获取
		case 0:
			if (data == null || resultCode != RESULT_OK
					|| data.getData() == null) {
				return;
			} else {
				if (FileUtils.isSdcardExist()) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the file path of the picked content URI from the media store DATA
					// column, which the crop step needs.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// moveToFirst is needed before getString; an empty cursor is skipped and
						// nothing is cropped.
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							String path = cursor.getString(column_index);
							ImageUntil.getSmallBitmap(path, 400, 400);
							if (path != null) {
								PhotoUtils.cropPhoto(PublishCoursesActivity.this,
										PublishCoursesActivity.this, path);
							}
						}
					}
				} else {
					ToastUtil.ToastMsgShort(PublishCoursesActivity.this,
							"SD卡不可用,请检查");
				}
			}
			break;

		// 拍照获取
		case 1: {
			if (resultCode == RESULT_OK && mCameraImagePath != null) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// The shot is compressed against the screen width in pixels and saved again, and
				// the new path is what gets cropped.
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils
						.CompressionPhoto(metric.widthPixels, mCameraImagePath,
								2));
				PhotoUtils.cropPhoto(PublishCoursesActivity.this,
						PublishCoursesActivity.this, mCameraImagePath);
			}
			// Cleared on every result, including a cancelled one, so a later code-1 result cannot
			// reuse an old file path.
			mCameraImagePath = null;
		}
			break;

		// Codes 2 and 3 both carry a cropped file path in the "path" extra, and both add it
		// through showImages.
		case 2: {

			// 取得裁剪后的图片
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		}
		case 3: {
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
		}
		}
	}

	/**
	 * 显示图片缩放
	 * 
	 * @param filePath
	 */
	public void showImages(String filePath) {
		// A null bitmap means the file could not be decoded; the user gets a toast and the lists
		// stay unchanged.
		Bitmap bp = ImageUntil.getSmallBitmap(filePath, 400, 400);
		if (bp == null) {
			Toast.makeText(PublishCoursesActivity.this, "没有照片", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		int width = bp.getWidth();
		int height = bp.getHeight();
		int newWidth = 540;
		int newHeight = 620;
		float scaleWight;
		float scaleHeight;
		// Width and height are scaled on their own to a fixed 540 x 620, so the aspect ratio is
		// not kept: a 400 x 300 image gets factors 1.35 and about 2.07.
		scaleWight = ((float) newWidth) / width;
		scaleHeight = ((float) newHeight) / height;

		// 矩阵处理图片
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWight, scaleHeight);

		Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
				true);

		// The grid reads soft references; heldBitmaps keeps each image until it is removed or sent.
		heldBitmaps.add(newbm);
		bitmaps.add(new SoftReference<>(newbm));
		mComplainGridAdapter.notifyDataSetChanged();
	}

	public void showActionSheet() {
		// The action sheet style is applied to the activity theme before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true)
				.setListener(PublishCoursesActivity.this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Button indices follow the order given to setOtherButtonTitles: 0 is the camera and 1 is
		// the gallery.
		if (index == 0) {

			// 开启照相
			mCameraImagePath = PhotoUtils.takePicture(PublishCoursesActivity.this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(PublishCoursesActivity.this);
		}
	}

	static final String[] arr = { "请选择", "经典著作", "社会科学  ", "期刊 ", "戏曲小品" };
	ArrayAdapter<String> arrayAdapter;
	private List<Integer> arrlistType;

}
