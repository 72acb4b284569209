// Stand-in for the com.sage.popupwindow.ActionSheet library (no registry serves it): a plain dialog
// built in code, listing the other button titles with a cancel button.
package com.sage.popupwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * 底部选择栏：列出各选项和取消按钮。点选项回调 onOtherButtonClick(序号)，之后 onDismiss(false)；
 * 点取消、点外面（允许时）或返回键则 onDismiss(true)。
 */
public class ActionSheet {

	private static ActionSheet lastShown;

	private final ActionSheetListener listener;
	private final AlertDialog dialog;
	private boolean isCancel = true;

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	/** fragmentManager 不用：本替身用对话框而不是 Fragment 显示。 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	/** 最近显示的选择栏（供测试用），还没有时为 null。 */
	public static ActionSheet getLastShown() {
		return lastShown;
	}

	private ActionSheet(Builder builder) {
		listener = builder.listener;
		dialog = new AlertDialog.Builder(builder.context)
				.setItems(builder.otherButtonTitles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						otherButtonClicked(which);
					}
				})
				.setNegativeButton(builder.cancelButtonTitle, null)
				.create();
		dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onDismiss(ActionSheet.this, isCancel);
			}
		});
	}

	private void otherButtonClicked(int index) {
		isCancel = false;
		listener.onOtherButtonClick(this, index);
	}

	/** 点第 index 个选项（供测试用），与在对话框里点它相同。 */
	public void clickOtherButton(int index) {
		otherButtonClicked(index);
		dialog.dismiss();
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public static class Builder {
		private final Context context;
		private String cancelButtonTitle;
		private String[] otherButtonTitles = new String[0];
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet(this);
			sheet.dialog.show();
			lastShown = sheet;
			return sheet;
		}
	}
}
