/*
 * Confirmation screen shown after a booking. It reads the order type and order number from
 * preferences, then shows the number underlined with a hint naming a course or an activity.
 * Tapping the number opens the matching list of joined courses or events and closes this screen.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.utils.SharePreferenceUtil;

/**
 * 预约成功后的界面
 */
public class OrderResultActivity extends BaseActivity implements View.OnClickListener{
	private TextView orderNoTxv;
	private TextView hintTxv;
	private String orderType;//报名类型 1：我报名的课程，其他：我报名的活动
	private String orderNum;//订单号
	@Override
	protected void loadContentView() {
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		setContentView(R.layout.order_result);
		shareUtils = new SharePreferenceUtil(mContext);
		// With nothing saved, both values are empty, so the number is blank and the hint says
		// "活动".
		orderType = SharePreferenceUtil.getParam("ORDER_TYPE","").toString();
		orderNum = SharePreferenceUtil.getParam("ORDER_NUM","").toString();
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
	}

	@Override
	protected void initView() {
		
		orderNoTxv = (TextView) findViewById(R.id.orderNoTxv);
		hintTxv = (TextView) findViewById(R.id.hintTxv);
		
		initTitlebar("预约成功", R.drawable.iconfont_fanhui, "", -1, "");
		orderNoTxv.setText(orderNum);
		// Paint.setFlags replaces all paint flags, leaving only underline set.
		orderNoTxv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		// Only type "1" gives "课程"; every other value gives "活动".
		hintTxv.setText("请即使关注" + ("1".equals(orderType) ? "课程" : "活动") + "的开始时间");
	}

	@Override
	protected void initData() {
		// The click listener is attached here rather than in setListener, which is empty.
		orderNoTxv.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderNoTxv:
			if ("1".equals(orderType)) {
				//我报名的课程
				startActivity(MyJoinCourseActivity.class);
				// Finishing here means going back from the list skips this confirmation screen.
				finish();
			} else {
				//我报名的活动
				startActivity(MyJoinEventActivity.class);
				finish();
			}
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}
}
