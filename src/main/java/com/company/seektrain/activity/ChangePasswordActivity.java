/*
 * Shows the change-password layout with only a back button wired up; tapping it calls the base
 * class's onClickLeft.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.company.seektrain.utils.SharePreferenceUtil;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
	private ImageView home;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		setContentView(R.layout.changepassword);
	}

	@Override
	protected void initView() {
		home = (ImageView) findViewById(R.id.home);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// The activity itself is the click listener, and onClick routes by view id.
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onClickLeft();
			break;

		default:
			break;
		}
	}

}
