/*
 * Wraps one ListView, GridView or ScrollView in a vertical LinearLayout with a header above and a
 * footer below it, and scrolls the whole layout to reveal them. onInterceptTouchEvent takes a
 * vertical drag once it passes the touch slop and isRefreshViewScroll finds the content at its top
 * for a pull down or its bottom for a pull up, which also sets mPullState. onTouchEvent then moves
 * by half the finger travel and flips the arrow and label at the threshold; on release past the
 * header or footer height it calls headerRefreshing or footerRefreshing, otherwise resetViews.
 * While mRefreshing is set every touch is swallowed, until the caller calls
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.company.seektrain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.company.seektrain.R;

/**
 * 下拉刷新、上拉加载：纵向 LinearLayout，包住一个 ListView/GridView/ScrollView（直接子视图）。
 * 在子视图顶部下拉超过头部高度后松手，调用 OnHeaderRefreshListener；
 * 在子视图底部上拉超过尾部高度后松手，调用 OnFooterRefreshListener。
 * 头部在内容上方、尾部在内容下方，拉动时整个容器 scrollTo 露出它们。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * mPullState is PULL_NONE between gestures, is set by isRefreshViewScroll once a pull is
	 * recognized, and is cleared by onTouchEvent on release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1; // 下拉：头部
	private static final int PULL_UP = 2;   // 上拉：尾部

	private View mHeaderView;
	private View mFooterView;
	/**
	 * Both heights come from the fixed layout heights of the header and footer layouts and are the
	 * distances that must be pulled to trigger a refresh.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	private int mPullState = PULL_NONE;
	/**
	 * True from headerRefreshing or footerRefreshing until resetViews; it blocks new pulls and
	 * makes onTouchEvent swallow touches.
	 */
	private boolean mRefreshing;
	/**
	 * Raw screen Y of the last handled touch, from which each move's deltaY is measured.
	 */
	private int mLastMotionY;
	private final int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部放在最前，上边距为负的头部高度，平时藏在内容上方
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		// refresh_header must give a fixed layout_height; that number becomes both the hidden
		// offset and the pull threshold.
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		// Added in the constructor, before the XML children are inflated, so the header ends up as
		// the first child.
		addView(mHeaderView, params);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 尾部放在最后，平时在内容下方，看不到
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		// onFinishInflate runs after the XML children are added, so the footer becomes the last
		// child.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		// Finds the content view among the children; if several match, the last AdapterView and
		// the last ScrollView are kept.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
			} else if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is the base the slop test measures from.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Only a vertical move beyond the slop at a content edge is taken from the child;
			// returning true sends the rest of the gesture to onTouchEvent.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a refresh every touch is consumed, so nothing can be pulled until completion
		// resets the views.
		if (mRefreshing) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Reached when no child consumed the touch and no pull has begun; the same slop and
			// edge test as interception then decides whether to start.
			if (mPullState == PULL_NONE
					&& (Math.abs(deltaY) <= mTouchSlop || !isRefreshViewScroll(deltaY))) {
				break;
			}
			mLastMotionY = y;
			// 拉动距离减半，手感更“重”
			if (mPullState == PULL_DOWN) {
				// Negative scrollY reveals the header; half the finger travel is applied and
				// capped at 0, e.g. scrollY -40 and a 20 px drag down give -40 - 10 = -50.
				scrollTo(0, Math.min(0, getScrollY() - deltaY / 2));
				// Once the revealed height reaches the header height, the arrow turns over and the
				// label switches to release.
				boolean release = -getScrollY() >= mHeaderViewHeight;
				mHeaderImageView.setRotation(release ? 180 : 0);
				mHeaderTextView.setText(release ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				// Positive scrollY reveals the footer; the floor of 0 keeps a pull up from showing
				// the header.
				scrollTo(0, Math.max(0, getScrollY() - deltaY / 2));
				boolean release = getScrollY() >= mFooterViewHeight;
				mFooterImageView.setRotation(release ? 180 : 0);
				mFooterTextView.setText(release ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the threshold, the layout stays scrolled open and refreshing starts;
			// otherwise it snaps back.
			if (mPullState == PULL_DOWN && -getScrollY() >= mHeaderViewHeight) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && getScrollY() >= mFooterViewHeight) {
				footerRefreshing();
			} else {
				resetViews();
			}
			// Cleared on every release so the next gesture must pass the edge test again.
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	/** 是否该由本控件处理这次拉动：内容在顶部时下拉，在底部时上拉 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull is recognized while a refresh is running.
		if (mRefreshing) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				// Top edge: the list has no children, or item 0 is shown and its top is not above
				// the top padding.
				View first = mAdapterView.getChildAt(0);
				if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& first.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN;
					return true;
				}
			} else {
				View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				// Bottom edge: the list has no children, or the last item is shown and its bottom
				// is within the bottom padding.
				if (last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom())) {
					mPullState = PULL_UP;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// A ScrollView is at the top when scrollY is 0, and at the bottom when its child's
			// height fits within height plus scrollY; e.g. child 1200, view 800 and scrollY 400
			// count as the bottom.
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN;
				return true;
			} else if (deltaY < 0 && (child == null
					|| child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY())) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	/** 显示头部“正在刷新”并调用下拉刷新监听 */
	public void headerRefreshing() {
		mRefreshing = true;
		// The header stays fully shown while the listener works.
		scrollTo(0, -mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		// The listener runs after the view has switched to refreshing; touches stay locked until
		// onHeaderRefreshComplete is called.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** 显示尾部“正在加载”并调用上拉加载监听 */
	public void footerRefreshing() {
		mRefreshing = true;
		// The footer stays fully shown while the listener works.
		scrollTo(0, mFooterViewHeight);
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			// Touches stay locked until onFooterRefreshComplete is called.
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 下拉刷新完成，头部显示最近更新时间 */
	public void onHeaderRefreshComplete(String lastUpdated) {
		// The passed text is shown as it is and stays visible afterwards.
		mHeaderUpdateTextView.setText(lastUpdated);
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		resetViews();
	}

	/** 上拉加载完成 */
	public void onFooterRefreshComplete() {
		resetViews();
	}

	/**
	 * Clears refreshing, scrolls back to hide header and footer, and returns both to their pull
	 * state; used after a refresh and for releases short of the threshold.
	 */
	private void resetViews() {
		mRefreshing = false;
		scrollTo(0, 0);
		mHeaderImageView.setRotation(0);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mFooterImageView.setRotation(0);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载监听 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
