/*
 * A self-advancing image carousel. setData copies the pages, builds one dot per page, gives the
 * ViewPager an adapter over that copy, and starts a Runnable that moves one page forward every
 * INTERVAL milliseconds, wrapping from the last page to the first. Page changes repaint the dots
 * so only the selected page's dot is white. The Runnable is removed before each restart and on
 * detach, so at most one advance loop is pending.
 */
package com.company.seektrain.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.company.seektrain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 显示 setData 给的页面，底部一排圆点标出当前页，每隔几秒自动翻到下一页。
 */
public class MarqueeImage extends FrameLayout {
	private static final int INTERVAL = 3000; // 自动翻页间隔（毫秒）

	private final ViewPager mViewPager;
	private final LinearLayout mDotGroup;
	private List<View> mViews = new ArrayList<View>();

	private final Runnable mAdvance = new Runnable() {
		@Override
		public void run() {
			// With zero or one page nothing moves, but the loop keeps rescheduling; with 3 pages
			// on page 2, (2 + 1) % 3 sends it back to page 0.
			if (mViews.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
			}
			// Reposting itself keeps the loop going until removeCallbacks cancels it.
			postDelayed(this, INTERVAL);
		}
	};

	public MarqueeImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.marquee_image, this, true);
		mViewPager = (ViewPager) findViewById(R.id.marquee_image_viewpager);
		mDotGroup = (LinearLayout) findViewById(R.id.marquee_image_bottomviewgroup);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** 设置轮播的页面（通常是 ImageView） */
	public void setData(ArrayList<View> views) {
		// A copy, so later edits to the caller's list cannot change the page count the adapter
		// reports.
		mViews = new ArrayList<View>(views);
		mDotGroup.removeAllViews();
		for (int i = 0; i < mViews.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			mDotGroup.addView(dot);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViews.get(position);
				// A view that still has a parent, such as one left by an earlier adapter, would
				// make addView throw, so it is detached first.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Paints the first dot directly, since the pager starts on page 0.
		showDot(0);
		// Cancels any pending advance so that calling setData again does not run two loops at
		// double speed.
		removeCallbacks(mAdvance);
		postDelayed(mAdvance, INTERVAL);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			((ImageView) mDotGroup.getChildAt(i)).setImageResource(
					i == position ? R.drawable.white_point : R.drawable.gray_point);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-posting loop once the view leaves the window.
		removeCallbacks(mAdvance);
		super.onDetachedFromWindow();
	}
}
