/*
 * Shows network images through the shared universal-image-loader ImageLoader, encodes a Bitmap as
 * Base64 JPEG text, decodes a local file downsampled to a target size, and fills five star
 * ImageViews from a score string. The three load methods differ only in which prebuilt option set
 * they pass. The three star methods build the same five-element array and pick only the full, half
 * and empty drawables handed to setPingFen.
 */
package com.company.seektrain.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：网络图片加载（universal-image-loader，由MyApplication初始化）、
 * 上传用的Base64编码、本地图片压缩读取、评分星星显示。
 */
public class ImageUntil {

	/** 普通图片：内存和磁盘缓存，加载中/失败显示默认图 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_default)
			.showImageForEmptyUri(R.drawable.pic_default)
			.showImageOnFail(R.drawable.pic_default)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** 动态里的小图：按控件大小解码，省内存 */
	private static final DisplayImageOptions OPTIONS_SMALL = new DisplayImageOptions.Builder()
			.cloneFrom(OPTIONS)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 头像：默认显示头像图 */
	private static final DisplayImageOptions OPTIONS_HEAD = new DisplayImageOptions.Builder()
			.cloneFrom(OPTIONS)
			.showImageOnLoading(R.drawable.head)
			.showImageForEmptyUri(R.drawable.head)
			.showImageOnFail(R.drawable.head).build();

	/**
	 * 加载网络图片
	 */
	public static void loadImage(Context context, String url, ImageView imageView) {
		// Uses the general options, which cache in memory and on disk and show pic_default while
		// loading, for an empty URI and on failure.
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}

	/**
	 * 加载动态列表里的小图
	 */
	public static void loadImage2(Context context, String url, ImageView imageView) {
		// The small options decode to the view's exact size in RGB_565, which uses half the memory
		// of ARGB_8888 per pixel.
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS_SMALL);
	}

	/**
	 * 加载头像
	 */
	public static void loadHeadImage(Context context, String url, ImageView imageView) {
		// The head options show the head drawable instead of pic_default while loading, for an
		// empty URI and on failure.
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS_HEAD);
	}

	/**
	 * 图片转成Base64字符串（JPEG），用于上传
	 */
	public static String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 100 keeps the JPEG at full quality, so the Base64 text is as large as the
		// encoded file allows.
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// Base64.DEFAULT inserts line breaks into the encoded text.
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 按目标宽高采样读取本地图片，读不到返回null
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// The sample size doubles only while both halved-again sizes still reach the target, so
		// the result never drops below it; e.g. 4000x3000 with target 800x600 goes 1 to 2 to 4,
		// stops because 4000/8=500 is below 800, and decodes at 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels at that sample size and returns null if the file
		// can't be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 评分（0-5，可带半星），红色星星
	 */
	public static void setPingFenRed(ImageView xing1, ImageView xing2, ImageView xing3,
			ImageView xing4, ImageView xing5, String score) {
		setPingFen(new ImageView[] { xing1, xing2, xing3, xing4, xing5 }, score,
				R.drawable.icon_quanxing_red, R.drawable.icon_quanxing_red_ban, R.drawable.icon_quanxing_red_kong);
	}

	/**
	 * 评分（0-5，可带半星），白色星星
	 */
	public static void setPingFenBai(ImageView xing1, ImageView xing2, ImageView xing3,
			ImageView xing4, ImageView xing5, String score) {
		setPingFen(new ImageView[] { xing1, xing2, xing3, xing4, xing5 }, score,
				R.drawable.iconfont_xingbai, R.drawable.iconfont_xingbanbai, R.drawable.iconfont_kongbai);
	}

	/**
	 * 评分（0-5，可带半星），灰色星星
	 */
	public static void setPingFenHui(ImageView xing1, ImageView xing2, ImageView xing3,
			ImageView xing4, ImageView xing5, String score) {
		setPingFen(new ImageView[] { xing1, xing2, xing3, xing4, xing5 }, score,
				R.drawable.iconfont_huixing_shi, R.drawable.iconfont_huixing_ban, R.drawable.iconfont_huixing_kong);
	}

	// 没有评分时按0分显示
	private static void setPingFen(ImageView[] xings, String score, int full, int half, int empty) {
		// An empty score, as judged by BeanUtils.isEmptyJson, shows as 0; any other non-numeric
		// text makes Float.parseFloat throw NumberFormatException.
		float value = BeanUtils.isEmptyJson(score) ? 0 : Float.parseFloat(score);
		for (int i = 0; i < xings.length; i++) {
			// Star i (0-based) is full when the score reaches i+1 and half when it reaches i+0.5;
			// e.g. 3.7 gives three full, one half (3.7 is at least 3.5) and one empty, and scores
			// above 5 show five full stars.
			if (value >= i + 1) {
				xings[i].setImageResource(full);
			} else if (value >= i + 0.5f) {
				xings[i].setImageResource(half);
			} else {
				xings[i].setImageResource(empty);
			}
		}
	}
}
