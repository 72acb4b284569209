/*
 * Binds a list of Coupon beans to rows of the item_my_coupon layout for a ListView. Each row gets
 * one of two styles: a red style for a usable coupon, or a grey style with the coupon_use stamp
 * shown. The choice comes from the coupon's status and its parsed expiry time. getView inflates a
 * row only when no recycled view is passed in, keeps its child views in a ViewHolder stored as the
 * view's tag, then restyles and refills that holder for the item at the given position.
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
import com.company.seektrain.bean.Coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	Context mContext;
	List<Coupon> dataList;
	/**
	 * The pattern must match expireTime text exactly; otherwise parse throws ParseException and
	 * the catch below takes over.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MyCouponAdapter(Context mContext, List<Coupon> list) {
		this.mContext = mContext;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched with findViewById. A recycled row reuses the
		// holder saved in its tag, so setTag must run before the view is returned.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_coupon, null);
			holder.shufu = (ImageView) convertView
					.findViewById(R.id.coupon_shufu);
			holder.toVoid = (ImageView) convertView
					.findViewById(R.id.coupon_to_void);
			holder.danwei = (TextView) convertView
					.findViewById(R.id.coupon_danwei);
			holder.ticketNumber = (TextView) convertView
					.findViewById(R.id.coupon_ticketNumber);
			holder.expireTime = (TextView) convertView
					.findViewById(R.id.coupon_expireTime);
			holder.skill = (TextView) convertView.findViewById(R.id.coupon_skill);
			holder.couponPriceBody = (TextView) convertView
					.findViewById(R.id.coupon_couponPrice_body);
			holder.useMinMoneyBody = (TextView) convertView
					.findViewById(R.id.coupon_useMinMoney_body);
			holder.ticketNumberBody = (TextView) convertView
					.findViewById(R.id.coupon_ticketNumber_body);
			holder.expireTimeBody = (TextView) convertView
					.findViewById(R.id.coupon_expireTime_body);
			holder.skillBody = (TextView) convertView.findViewById(R.id.coupon_skill_body);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = dataList.get(position);
		try {
			// Because && binds tighter than ||, this reads: status "0", OR (status not "1" AND
			// expiry not yet passed). Status "0" is red without parsing the date. Status "1" skips
			// the parse and falls to the grey branch. Any other status, say "2", parses expireTime
			// and is red when that time is at or after now.
			if (coupon.getStatus().equals("0") || !coupon.getStatus().equals("1")
					&& dateFormat.parse(coupon.getExpireTime()).getTime() >= System.currentTimeMillis()) {
				// 可使用的代金券
				holder.shufu
						.setImageResource(R.drawable.shape_rounded_rectangle_red_left);
				// Both styles set both image views and the same nine text colours, so switching a
				// recycled row between styles leaves nothing of the other style behind.
				holder.toVoid.setVisibility(View.GONE);
				holder.danwei.setTextColor(mContext.getResources().getColor(
						R.color.login_signup));
				holder.couponPriceBody.setTextColor(mContext.getResources()
						.getColor(R.color.login_signup));
				holder.ticketNumber.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				holder.expireTime.setTextColor(mContext.getResources().getColor(
						R.color.black));
				holder.skill.setTextColor(mContext.getResources().getColor(
						R.color.black));
				holder.useMinMoneyBody.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				holder.ticketNumberBody.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				holder.expireTimeBody.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				holder.skillBody.setTextColor(mContext.getResources().getColor(
						R.color.black));
			} else if (coupon.getStatus().equals("1")) {
				holder.shufu
						.setImageResource(R.drawable.shape_rounded_rectangle_grey_left);
				holder.toVoid.setVisibility(View.VISIBLE);
				holder.toVoid.setImageResource(R.drawable.coupon_use);
				holder.danwei.setTextColor(mContext.getResources().getColor(
						R.color.list_grey));
				holder.couponPriceBody.setTextColor(mContext.getResources()
						.getColor(R.color.list_grey));
				holder.ticketNumber.setTextColor(mContext.getResources()
						.getColor(R.color.list_grey));
				holder.expireTime.setTextColor(mContext.getResources().getColor(
						R.color.list_grey));
				holder.skill.setTextColor(mContext.getResources().getColor(
						R.color.list_grey));
				holder.useMinMoneyBody.setTextColor(mContext.getResources()
						.getColor(R.color.list_grey));
				holder.ticketNumberBody.setTextColor(mContext.getResources()
						.getColor(R.color.list_grey));
				holder.expireTimeBody.setTextColor(mContext.getResources()
						.getColor(R.color.list_grey));
				holder.skillBody.setTextColor(mContext.getResources().getColor(
						R.color.list_grey));
			} else {
				// A status other than "0" or "1" with a future expiry took the red style above, so a
				// passed expiry gets the grey style here.
				Date date = dateFormat.parse(coupon.getExpireTime());
				if (date.getTime() < System.currentTimeMillis()) {
					holder.shufu
							.setImageResource(R.drawable.shape_rounded_rectangle_grey_left);
					holder.toVoid.setVisibility(View.VISIBLE);
					holder.toVoid.setImageResource(R.drawable.coupon_use);
					holder.danwei.setTextColor(mContext.getResources().getColor(
							R.color.list_grey));
					holder.couponPriceBody.setTextColor(mContext.getResources()
							.getColor(R.color.list_grey));
					holder.ticketNumber.setTextColor(mContext.getResources()
							.getColor(R.color.list_grey));
					holder.expireTime.setTextColor(mContext.getResources().getColor(
							R.color.list_grey));
					holder.skill.setTextColor(mContext.getResources().getColor(
							R.color.list_grey));
					holder.useMinMoneyBody.setTextColor(mContext.getResources()
							.getColor(R.color.list_grey));
					holder.ticketNumberBody.setTextColor(mContext.getResources()
							.getColor(R.color.list_grey));
					holder.expireTimeBody.setTextColor(mContext.getResources()
							.getColor(R.color.list_grey));
					holder.skillBody.setTextColor(mContext.getResources().getColor(
							R.color.list_grey));
				}
			}

		} catch (ParseException e) {
			// A malformed expireTime only logs the trace: the style step for this row is skipped,
			// but the texts below are still set.
			e.printStackTrace();
		}
		// The texts are set outside the try so they are filled whether or not the date parsed. The
		// minimum-spend line wraps useMinMoney as 满…元可用, meaning usable once the spend reaches
		// that amount.
		holder.couponPriceBody.setText(coupon.getCouponPrice());
		holder.useMinMoneyBody.setText("满" + coupon.getUseMinMoney() + "元可用");
		holder.ticketNumberBody.setText(coupon.getTicketNumber());
		holder.expireTimeBody.setText(coupon.getExpireTime());
		holder.skillBody.setText(coupon.getSkillName());
		return convertView;
	}

	/**
	 * Holds one row's child views so findViewById runs once per inflated row; its fields are
	 * assigned only in the convertView == null branch.
	 */
	final class ViewHolder {
		ImageView toVoid;
		TextView skillBody;
		TextView skill;
		ImageView shufu;
		TextView danwei;
		TextView couponPriceBody;
		TextView expireTimeBody;
		TextView expireTime;
		TextView ticketNumberBody;
		TextView ticketNumber;
		TextView useMinMoneyBody;
	}
}
