/*
 * Picks the external or internal app cache root by SD card availability and returns the named
 * subdirectory, creating it and any parents with mkdirs when absent.
 */
package com.company.seektrain.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录：SD卡可用时用应用的外部缓存目录，否则用内部缓存目录
 */
public class CacheUtils {

	/**
	 * 取可用的缓存目录下的子目录（如CacheConfig.Image.DISK_CACHE_NAME_2），没有就创建
	 */
	public static File getEnabledCacheDir(Context context, String name) {
		File root = FileUtils.isSdcardExist() ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}
}
