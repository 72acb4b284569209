/*
 * Discover tab fragment that inflates the discover layout and returns it as its view. initView,
 * radioClick and onClick are empty, so no views are looked up and no clicks are handled.
 */
package com.company.seektrain.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.company.seektrain.R;

public class DiscoverFragement extends Fragment implements View.OnClickListener {

	private Activity mContext;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private View view = null;
	private RadioButton radio_button1;
	private RadioButton radio_button2;
	private RadioButton radio_button3;
	private RadioButton radio_button4;
	private FrameLayout frame_content;

	/**
	 * Only this constructor stores the Activity; the no-arg constructor, which the framework calls
	 * when it recreates a fragment, leaves mContext null.
	 */
	public DiscoverFragement(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	public DiscoverFragement() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is null, so nothing is attached here; the returned view is placed into its
		// container by the fragment machinery.
		view = inflater.inflate(R.layout.discover_fagement, null);
		initView();
		radioClick();
		return view;
	}

	private void initView() {

	}

	private void radioClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
