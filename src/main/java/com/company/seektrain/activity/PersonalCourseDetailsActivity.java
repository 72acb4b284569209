/*
 * Static "活动详情" screen. It sets the title, hides the right title-bar icon, and closes when the
 * left icon is tapped; it loads no data.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;

/**
 * 活动详情
 */
public class PersonalCourseDetailsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView imgRight;
	private ImageView imgLeft;
	private TextView tv_centre;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		setContentView(R.layout.my_course_details);
		
		
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void initView() {
		imgRight=(ImageView) findViewById(R.id.imgRight);
		// GONE removes the icon from the layout entirely instead of just hiding it.
		imgRight.setVisibility(View.GONE);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		tv_centre=(TextView) findViewById(R.id.tv_centre);
		tv_centre.setText("活动详情");

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		imgLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imgLeft:
			// Closing the activity returns to whichever screen opened it.
			finish();
			break;
		
		}
	}

}
