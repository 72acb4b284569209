/*
 * Base fragment for screens with a header made of a title, a left button and a right button. A
 * subclass assigns view and then calls initTitlebar, which finds the three header views and makes
 * this fragment the listener of the buttons. onClick sends taps to the overridable onClickLeft and
 * onClickRight hooks. The default left action finishes mContext, so subclasses must set that
 * field.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.company.seektrain.R;

@SuppressLint("ValidFragment")
public class BaseFragement extends Fragment implements View.OnClickListener {

	/** 1、头部标题 **/
	private TextView txvTitle = null;
	/** 2、头部左侧按钮 **/
	private TextView imgLeft = null;

	/** 3、头部右侧按钮 **/
	private TextView imgRight = null;

	/** 4、加载填充器 **/
	protected LayoutInflater mInflater;
	protected Activity mContext;
	protected View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		if (v == imgLeft) {
			onClickLeft();
		} else if (v == imgRight) {
			onClickRight();
		}
	}

	protected void initView() {
	}

	protected void initData() {
	}

	protected void setListener() {
	}

	/** 初始化标题栏 */
	protected void initTitlebar(String title, int left_res_id,
			String leftTxt, int right_res_id, String rightTxt) {
		// The header views are looked up only when title is non-null, so the first call must pass
		// a title.
		if (title != null) {
			txvTitle = (TextView) view.findViewById(R.id.txvTitle);
			txvTitle.setText(title);
			imgLeft = (TextView) view.findViewById(R.id.imgLeft);
			imgLeft.setText(leftTxt);
			imgRight = (TextView) view.findViewById(R.id.imgRight);
			imgRight.setText(rightTxt);
		}
		// For example, initTitlebar("Title", 0, null, R.drawable.x, "Save") hides the left button
		// and gives the right button the drawable and the listener.
		if (left_res_id > 0) {
			imgLeft.setBackgroundResource(left_res_id);
			imgLeft.setOnClickListener(this);
		} else {
			// INVISIBLE keeps the left button's space in the header, but the button gets no
			// listener.
			imgLeft.setVisibility(View.INVISIBLE);
		}
		if (right_res_id > 0) {
			imgRight.setBackgroundResource(right_res_id);
			imgRight.setOnClickListener(this);
		} else {
			// The right button stays visible, painted in the background colour and given no
			// listener, so taps on it do nothing.
			imgRight.setBackgroundColor(getResources().getColor(R.color.background_color));
		}
	}
	


	protected void onClickLeft() {
		mContext.finish();
	}

	protected void onClickRight() {
	}

}
