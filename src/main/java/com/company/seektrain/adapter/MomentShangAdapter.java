/*
 * Adapter for the grid of people who tipped a moment, showing each Member's head image and
 * nickname. The caller's list is used directly, and views are recycled through a ViewHolder.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Member;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

/**
 * 动态打赏人网格适配器：每格打赏人的头像和昵称
 */
public class MomentShangAdapter extends BaseAdapter {
	private Context mContext;
	private List<Member> bonusList;

	public MomentShangAdapter(Context context, List<Member> bonusList) {
		this.mContext = context;
		this.bonusList = bonusList;
	}

	@Override
	public int getCount() {
		return bonusList.size();
	}

	@Override
	public Member getItem(int position) {
		return bonusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moment_shang, null);
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Member member = bonusList.get(position);
		// Head images go through loadHeadImage rather than the loadImage used for photos and
		// banners.
		ImageUntil.loadHeadImage(mContext, member.getHeadImageUrl(), holder.img_banner);
		// Setting the nickname on every bind keeps recycled cells from showing the previous
		// member's name.
		holder.text.setText(member.getNickName());
		return convertView;
	}

	final class ViewHolder {
		ImageView img_banner; // 头像
		TextView text; // 昵称
	}
}
