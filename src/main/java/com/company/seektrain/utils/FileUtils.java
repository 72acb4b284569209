/*
 * Small file helpers that check whether external storage is mounted, create a directory with its
 * parents, and create an empty file.
 */
package com.company.seektrain.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具：SD卡是否可用、建目录、建文件
 */
public class FileUtils {

	/**
	 * SD卡是否可用
	 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void createDirFile(String path) {
		new File(path).mkdirs();
	}

	/**
	 * 创建新文件，失败返回null
	 */
	public static File createNewFile(String path) {
		File file = new File(path);
		try {
			// createNewFile returns false when the file already exists; that result is ignored, so
			// an existing file is returned as it is.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// null is returned only when creation threw an IOException.
			return null;
		}
		return file;
	}
}
