/*
 * Lays out an adapter's views left to right in one row and scrolls them by shifting every child
 * left by mScrollX. A DataSetObserver or a new adapter sets mDataChanged, and the next onMeasure
 * rebuilds every child from getView at once, with no recycling. onLayout measures each child at
 * this view's height and places it. A GestureDetector fed from dispatchTouchEvent updates mScrollX
 * on drags and turns taps into performItemClick.
 */
package com.company.seektrain.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的子项从左到右排成一行，左右拖动滚动，点按子项回调 OnItemClickListener。
 * 子项不回收，适合图片条这类短列表。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mScrollX;     // 已向左滚过的距离
	/**
	 * Set in onLayout to the total child width minus the view width, never negative; onScroll
	 * keeps mScrollX within 0..mMaxScrollX.
	 */
	private int mMaxScrollX;
	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is handled like a change, so all children are rebuilt.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls and taps for
				// this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls the row further
				// left; e.g. mScrollX 100, max 300 and distance 250 give min(300, 350) = 300.
				mScrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The child index equals the adapter position because children are rebuilt in
					// adapter order and never recycled; child left and right already include the
					// scroll offset, matching the touch x.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered so its changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// The scroll resets so a new data set starts at its left edge.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 横向列表没有选中项
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAdapter != null && mDataChanged) {
			// All children are discarded and re-created; convertView is always null, so the
			// adapter builds fresh views.
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				// Views without layout params get WRAP_CONTENT on both axes, which onLayout later
				// reads as width and height.
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		// 高度不定时取第一个子项的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 0) {
			View first = getChildAt(0);
			// The first child is measured with no width limit and by its own layout height, and
			// resolveSize then fits that height to the parent's limit.
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
							first.getLayoutParams().height));
			setMeasuredDimension(getMeasuredWidth(),
					resolveSize(first.getMeasuredHeight(), heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Each child's width follows its layout width with no parent limit, while its height
			// is fitted to this view's height.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
			// x is the child's unscrolled left edge; subtracting mScrollX slides the whole row,
			// e.g. widths 100, 100, 100 with mScrollX 50 put the children at -50, 50 and 150.
			child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// e.g. 300 px of children in a 200 px view allow scrolling up to 100.
		mMaxScrollX = Math.max(0, x - (right - left));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children still get each event first, and the detector also sees every event, so drags
		// and taps are caught even over children that consume touches.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
