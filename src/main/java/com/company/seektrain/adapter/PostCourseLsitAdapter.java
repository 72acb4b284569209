/*
 * Binds Member entries to the same item_postcomment_list row as the comment list, with an avatar,
 * a gender badge with the age, the nickname, and a review button styled from publishStatus.
 * Pressing the button on a member whose status is "0" sends a Message to the static handler of
 * PostPublishCourseListActivity. The Message has what 0, arg1 set to the position and obj set to
 * the member id. refresh lets callers redraw after editing the list they passed in, which the
 * adapter holds by reference.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.PostPublishCourseListActivity;
import com.company.seektrain.bean.Member;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class PostCourseLsitAdapter extends BaseAdapter {

	Context mContext;
	List<Member> list;

	public PostCourseLsitAdapter(Context mContext, List<Member> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_postcomment_list, null);
			holder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.sexImage = (ImageView) convertView
					.findViewById(R.id.sex_image);
			holder.ageText = (TextView) convertView.findViewById(R.id.age_text);
			holder.sexLL = (LinearLayout) convertView.findViewById(R.id.sex_ll);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Member member = list.get(position);

		// An empty url, as judged by BeanUtils.isEmptyJson, sets bg_s directly so a recycled row
		// does not keep an earlier avatar.
		if (!BeanUtils.isEmptyJson(member.getHeadImageUrl()))
			ImageUntil
					.loadImage(mContext, member.getHeadImageUrl(), holder.img_banner);
		else
			holder.img_banner.setImageResource(R.drawable.bg_s);

		// Exactly "男" gives the blue badge and male icon; every other value gets the red badge.
		// Both branches set the age text as the age followed by 岁.
		if (member.getSex().equals("男")) {
			holder.sexLL.setBackgroundResource(R.drawable.shape_blue);
			holder.sexImage.setImageResource(R.drawable.iconfont_nanxing);
			holder.ageText.setText(member.getAge() + "岁");
			holder.ageText.setTextColor(mContext.getResources().getColor(
					R.color.xb_nan));
		} else {
			holder.sexLL.setBackgroundResource(R.drawable.shape_red);
			holder.sexImage.setImageResource(R.drawable.iconfont_nvxing);
			holder.ageText.setText(member.getAge() + "岁");
			holder.ageText.setTextColor(mContext.getResources().getColor(
					R.color.xb_nv));
		}

		holder.name.setText(member.getNickName());

		// Status "0" offers the red 评价 (review) button; any other value shows the grey 已评价
		// (reviewed) label.
		if (member.getPublishStatus().equals("0")) {
			holder.comment.setText("评价");
			holder.comment.setBackgroundResource(R.drawable.shape_signup_red);
		} else {
			holder.comment.setText("已评价");
			holder.comment.setBackgroundResource(R.drawable.shape_signup_gry);
		}

		holder.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check repeats at click time on the captured member, so only members still at
				// status "0" send a message.
				if (member.getPublishStatus().equals("0")) {
					Message message = new Message();
					message.what = 0;
					message.arg1 = position;
					// obj carries the member id alongside the position, so the receiver can
					// identify the member without relying on list order.
					message.obj=member.getId();
					PostPublishCourseListActivity.handler.sendMessage(message);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the six row views looked up once per inflated row.
	 */
	final class ViewHolder {
		ImageView img_banner;
		ImageView sexImage;
		TextView ageText;
		LinearLayout sexLL;
		TextView name;
		TextView comment;
	}

}
