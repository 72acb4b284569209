/*
 * Lists Member entries in item_postcomment_list rows showing an avatar, a gender badge with the
 * age, the nickname, and a review button. The button's label and background follow publish_status.
 * Pressing it for a member whose status is "0" sends a Message with what 0 and arg1 set to the row
 * position to the static handler of PostCommentListActivity; other statuses ignore the press.
 * refresh redraws the rows after callers change the shared list.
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
import com.company.seektrain.activity.PostCommentListActivity;
import com.company.seektrain.bean.Member;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class PostCommentLsitAdapter extends BaseAdapter {

	Context mContext;
	List<Member> list;

	public PostCommentLsitAdapter(Context mContext, List<Member> list) {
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

		// When BeanUtils.isEmptyJson reports the url empty, the bg_s drawable is set directly,
		// replacing whatever image a recycled row held.
		if (!BeanUtils.isEmptyJson(member.getHeadImageUrl()))
			ImageUntil
					.loadImage(mContext, member.getHeadImageUrl(), holder.img_banner);
		else
			holder.img_banner.setImageResource(R.drawable.bg_s);

		// Only the exact text "男" picks the blue male style; any other value, empty included, gets
		// the red female style. A null sex throws NullPointerException because equals is called on
		// it.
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

		// Status "0" shows 评价 (review) on a red background; any other value shows 已评价 (reviewed)
		// on grey.
		if (member.getPublish_status().equals("0")) {
			holder.comment.setText("评价");
			holder.comment.setBackgroundResource(R.drawable.shape_signup_red);
		} else {
			holder.comment.setText("已评价");
			holder.comment.setBackgroundResource(R.drawable.shape_signup_gry);
		}

		holder.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status is read again at click time, so a member whose status changed away
				// from "0" after binding sends nothing.
				if (member.getPublish_status().equals("0")) {
					Message message = new Message();
					message.what = 0;
					// Only the position is sent, so the receiver must index the same list in the
					// same order to find the member.
					message.arg1 = position;
					PostCommentListActivity.handler.sendMessage(message);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's views; all six are looked up once, when the row is inflated.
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
