/*
 * Builds a titleless dialog whose only content is a ProgressBar and which the back key cannot
 * cancel, so the caller must dismiss it.
 */
package com.company.seektrain.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框：不可取消，只有一个转圈的进度条。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
