/*
 * Shows an alert dialog titled as a new version with the Version's content text. The positive
 * button opens the Version's update URL through an ACTION_VIEW intent, and the negative button
 * only dismisses.
 */
package com.company.seektrain.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新提示：显示新版本的更新内容，选择更新时用浏览器打开下载地址
 */
public class MainUpdateVersionManager {
	private Context mContext;
	private Version mVersion;

	public MainUpdateVersionManager(Context context, Version version) {
		mContext = context;
		mVersion = version;
	}

	/**
	 * 弹出更新对话框
	 */
	public void checkUpdateInfo() {
		// The Context must be able to host a dialog, such as an Activity.
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setMessage(mVersion.getContent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If no installed app handles the URL, startActivity throws
						// ActivityNotFoundException.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVersion.getUpdateUrl())));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
