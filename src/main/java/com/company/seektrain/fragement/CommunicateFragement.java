/*
 * Variant of the communication tab that inflates the same layout but sets up only the header. It
 * removes the left button, sets the title, and gives the right button a friends icon with this
 * fragment as its listener. onClick has no cases, so taps on the right button do nothing.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.seektrain.R;

@SuppressLint("ValidFragment")
public class CommunicateFragement extends Fragment implements View.OnClickListener{
	
	private Activity context;
	private TextView imgLeft;
	private TextView txvTitle;
	private TextView imgRight;

	private View view = null;

	public CommunicateFragement() {
		super();
	}

	public CommunicateFragement(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.communication, null);
		initView();
		radioClick();
		return view;
	}

	private void initView() {
		imgLeft = (TextView) view.findViewById(R.id.imgLeft);
		txvTitle = (TextView) view.findViewById(R.id.txvTitle);
		imgRight =(TextView) view.findViewById(R.id.imgRight);
		// Replaces the right button's whole background with the top_friends drawable.
		imgRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_friends));
		// GONE, so the left button takes no space in the header.
		imgLeft.setVisibility(View.GONE);
		txvTitle.setText("沟通");
	}

	private void radioClick() {
		imgRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
