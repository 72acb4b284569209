/*
 * Chooses the detail screen from the option type string and starts it with the id as extra "id".
 * Only "3" and "4" select the course and event screens; every other value, including null or
 * unknown types, falls through to MemberDetailActivity.
 */
package com.company.seektrain.onclick;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.EventDetailsActivityNew;
import com.company.seektrain.activity.MemberDetailActivity;

/**
 * 地图上信息窗的点击：按 optionType 打开对应的详情页，extra "id" 带上该项的 id。
 * 1 教练、2 陪练 → MemberDetailActivity；3 课程 → CourseDetailsActivity；4 活动 → EventDetailsActivityNew。
 */
public class TrainerInfoOnClick implements View.OnClickListener {
	private final Context mContext;
	private final String mId;
	private final String mOptionType;

	public TrainerInfoOnClick(Context context, String id, String optionType) {
		mContext = context;
		mId = id;
		mOptionType = optionType;
	}

	@Override
	public void onClick(View v) {
		Class<?> cls;
		// Calling equals on the literal keeps a null option type from throwing.
		if ("3".equals(mOptionType)) {
			cls = CourseDetailsActivity.class;
		} else if ("4".equals(mOptionType)) {
			cls = EventDetailsActivityNew.class;
		} else {
			cls = MemberDetailActivity.class;
		}
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("id", mId);
		mContext.startActivity(intent);
	}
}
