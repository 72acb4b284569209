/*
 * Built only through createDialog, which applies the dialog style and layout and centres the
 * window. The spinning image starts its animation in onStart, so the animation restarts each time
 * the dialog is shown.
 */
package com.company.seektrain.loadingbar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.company.seektrain.R;

/**
 * 加载中对话框：一个转动的图片加一行提示文字。
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViewById(R.id.loadingImageView).startAnimation(
				AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	/** 提示文字 */
	public void setMessage(String strMessage) {
		// The text view exists only after setContentView in createDialog, so call this on dialogs
		// built there.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
