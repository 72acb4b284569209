/*
 * Displays a swipeable full-screen pager of the photo URLs passed in the "photos" extra, opening
 * at the index given by the "length" extra. loadContentView inflates one image page per URL up
 * front and starts its image load. The inner adapter hands those same pre-built views to the
 * ViewPager.
 */
package com.company.seektrain.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.company.seektrain.R;
import com.company.seektrain.utils.ImageUntil;

import java.util.ArrayList;
import java.util.List;

public class ViewFlipperActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private ArrayList<View> mImageList = new ArrayList<View>();
	LinearLayout.LayoutParams mParams;
	List<String> photos = new ArrayList<String>();
	int arg = 0;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.activity_view_flipper);

		// The "photos" extra must be present, since photos.size() is read next; "length" defaults
		// to page 0.
		photos = getIntent().getStringArrayListExtra("photos");
		arg = getIntent().getIntExtra("length", 0);
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Builds every page before the pager exists, so all images begin loading at once
		// regardless of which page is shown.
		for (int i = 0; i < photos.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.iamge_view, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			String headImageUrl = photos.get(i);
			ImageUntil.loadImage(mContext, headImageUrl, imageView);
			mImageList.add(view);
		}
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPagerAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(arg);// 设置当前item图片
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	class ViewPagerAdapter extends PagerAdapter

	{
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are never removed here; they stay in mImageList and are reused by instantiateItem.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Since getCount equals the list size, position % size is just position, e.g. 2 of 5
			// gives 2. A view still attached to a previous parent is detached first, because a
			// view can only have one parent.
			if (mImageList.get(position % mImageList.size()).getParent() != null) {
				((ViewGroup) mImageList.get(position % mImageList.size())
						.getParent()).removeView(mImageList.get(position
						% mImageList.size()));
			}
			container.addView(mImageList.get(position % mImageList.size()));
			return mImageList.get(position % mImageList.size());
		}

	}

}
