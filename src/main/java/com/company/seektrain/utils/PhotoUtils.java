/*
 * Starts the gallery picker, the camera or the app's ImageFactoryActivity crop screen with
 * startActivityForResult, using request codes 0, 1 and 2, and also decodes, downsizes and saves
 * photos as JPEG. Camera shots and saved images get a fresh random-UUID .jpg name in the app's
 * external Pictures directory through newPhotoPath. The caller must keep the path that takePicture
 * returns, since that is where the photo is written.
 */
package com.company.seektrain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.company.seektrain.activity.ImageFactoryActivity;
import com.company.seektrain.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 拍照、相册选图、裁剪、压缩保存。结果回到调用的Activity的onActivityResult：
 * 0 相册（getData()），1 拍照（图片写在takePicture返回的路径），2 裁剪（extra "path"）。
 * 图片文件放在应用外部存储的Pictures目录下。
 */
public class PhotoUtils {
	public static final int INTENT_REQUEST_CODE_ALBUM = 0;
	public static final int INTENT_REQUEST_CODE_CAMERA = 1;
	public static final int INTENT_REQUEST_CODE_CROP = 2;

	/**
	 * 从相册选取图片
	 */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_ALBUM);
	}

	/**
	 * 拍照，返回照片将写入的路径
	 */
	public static String takePicture(Activity activity) {
		String path = newPhotoPath(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT tells the camera app to save the full-size image at this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_CAMERA);
		return path;
	}

	/**
	 * 裁剪图片：打开应用自己的裁剪页，裁好的图片路径以extra "path"回到调用者（请求码2）
	 */
	public static void cropPhoto(Context context, Activity activity, String path) {
		Intent intent = new Intent(context, ImageFactoryActivity.class);
		intent.putExtra("path", path);
		// The crop screen gets the source path and returns the cropped path in the extra "path"
		// with request code 2.
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_CROP);
	}

	/**
	 * 压缩照片：按ratio采样读取，宽度超过width时再缩到width（width不大于0时不缩）
	 */
	public static Bitmap CompressionPhoto(int width, String path, int ratio) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize keeps one pixel in every ratio along each side, e.g. ratio 2 turns
		// 3000x4000 into 1500x2000; values of 1 or less decode at full size.
		options.inSampleSize = ratio;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || width <= 0 || bitmap.getWidth() <= width) {
			return bitmap;
		}
		// The height keeps the aspect ratio with integer math: a 1500x2000 bitmap scaled to width
		// 600 gets height 2000*600/1500 = 800.
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}

	/**
	 * 把图片存成JPEG文件，返回路径
	 */
	public static String savePhotoToSDCard(Bitmap bitmap) {
		// Uses the application Context, so it can be called without an Activity.
		String path = newPhotoPath(MyApplication.getContext());
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when writing threw and the stack trace was printed.
		return path;
	}

	private static String newPhotoPath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// mkdirs makes sure the directory exists before the camera or a FileOutputStream writes
		// into it.
		dir.mkdirs();
		// A random UUID name keeps each new photo from overwriting an earlier one.
		return new File(dir, UUID.randomUUID().toString() + ".jpg").getPath();
	}
}
