/*
 * Keeps a selected index and a drag offset. onDraw lays out the rows around the centre and scales
 * their size and alpha by distance from the centre. onTouchEvent moves the index whenever the
 * offset passes half a row and reports the selection on release.
 */
package com.company.seektrain.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：正中画出选中的字符串，上下各画两项较小、较淡的字符串；
 * 上下拖动改变选中项，松手时回调 onSelectListener.onSelect(选中的字符串)。
 */
public class PickerView extends View {
	private static final int SHOW_COUNT = 5; // 同时显示的行数

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastY;
	private float mMoveLen; // 拖动中的偏移
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xff333333);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** 数据和选中项的下标 */
	public void setData(List<String> datas, int selected) {
		mDataList = datas;
		mCurrentSelected = selected;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = getHeight() / (float) SHOW_COUNT;
		// With SHOW_COUNT 5, i runs from -3 to 3, so one extra row on each side is drawn and rows
		// sliding into view are not blank; out-of-range indexes are skipped.
		for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float offset = i * rowHeight + mMoveLen;
			// 离中心越远，字越小越淡
			float ratio = Math.max(0f, 1f - Math.abs(offset) / (getHeight() / 2f));
			// On a 500 px view, rowHeight is 100; a row offset 100 px gives ratio 1-100/250=0.6,
			// text size 100*(0.4+0.18)=58 and alpha 60+117=177.
			mPaint.setTextSize(rowHeight * (0.4f + 0.3f * ratio));
			mPaint.setAlpha((int) (60 + 195 * ratio));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs on the row's centre line.
			float baseline = getHeight() / 2f + offset - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = getHeight() / (float) SHOW_COUNT;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset builds up across move events; with rowHeight 100, dragging 70 px down
			// from index 2 passes half a row, so the index becomes 1 and the offset -30.
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// 往下拖出半行选上一项，往上拖出半行选下一项
			while (mMoveLen > rowHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= rowHeight;
			}
			while (mMoveLen < -rowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += rowHeight;
			}
			// At the first or last item the loops stop, so this clamp keeps the text within half a
			// row of its place.
			mMoveLen = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the offset snaps the chosen row to the centre before the listener is told.
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && !mDataList.isEmpty()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	/** 选中监听 */
	public interface onSelectListener {
		void onSelect(String text);
	}
}
