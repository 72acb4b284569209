/*
 * Binds a list of Demand records to rows of a ListView. getView inflates item_demand_list only
 * when no row can be reused, caches its child views in a ViewHolder kept as the row's tag, and on
 * every call rewrites stars, avatar, status badge, gender styling, verification icon, texts,
 * distance, time range and address from the Demand at that position. The list is kept by
 * reference, not copied, so the caller's changes show once the adapter is told its data changed.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Demand;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 需求列表 */
public class ListDemandAdapter extends BaseAdapter {

	List<Demand> list;
	Context mContext;

	/**
	 * Caches the views found once per inflated row, so a recycled row is rebound without calling
	 * findViewById again.
	 */
	final class ViewHolder {

		ImageView imgBanner; // 头像
		ImageView imgBannerbg; // 头像背景
		ImageView sexImage; // 性别图标
		ImageView shimingImage; // 实名认证

		ImageView xing1; //评分
		ImageView xing2; //评分
		ImageView xing3; //评分
		ImageView xing4; //评分
		ImageView xing5; //评分
		
		TextView name; // 用户名
		TextView ageText; // 年龄
		TextView biaoqian; // 标签
		TextView price; // 价格
		TextView title; // 标题

		TextView status; // 状态


		TextView juliTxv; // 距离
        TextView demandTime; // 时间
        TextView demandAddress; //地址
		TextView joinEnterTxv; //joinCount/enterCount
		LinearLayout sexLL; // 性别背景包含image和age的

	}

	/**
	 * The list itself is kept; getCount and getItem read it directly, so it must not be null.
	 */
	public ListDemandAdapter(Context c, List<Demand> list) {
		mContext = c;
		this.list =list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no row can be reused: inflate one and cache its views;
		// otherwise take the holder stored in the tag by setTag below.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_demand_list, null);

			holder.imgBanner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.imgBannerbg = (ImageView) convertView.findViewById(R.id.img_banner_bg);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.sex_image);
			holder.shimingImage = (ImageView) convertView.findViewById(R.id.shiming_image);
			holder.xing1 = (ImageView) convertView.findViewById(R.id.all_xing1);
			holder.xing2 = (ImageView) convertView.findViewById(R.id.all_xing2);
			holder.xing3 = (ImageView) convertView.findViewById(R.id.all_xing3);
			holder.xing4 = (ImageView) convertView.findViewById(R.id.all_xing4);
			holder.xing5 = (ImageView) convertView.findViewById(R.id.all_xing5);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ageText = (TextView) convertView.findViewById(R.id.age_text);
			holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
			holder.price = (TextView) convertView.findViewById(R.id.textView1);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.zhaungtai);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.km);
			holder.demandTime = (TextView) convertView.findViewById(R.id.demand_time);
			holder.demandAddress = (TextView) convertView.findViewById(R.id.demand_address);
			holder.joinEnterTxv = (TextView) convertView.findViewById(R.id.joinEnterTxv);
			holder.sexLL = (LinearLayout) convertView.findViewById(R.id.sex_ll);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//设置控件的值
		final Demand demand =	list.get(position);

		//评分
		if (!(BeanUtils.isEmptyJson(demand.getScore()))) {
			// The parsed value is discarded, but a score that is not a number throws
			// NumberFormatException here, before any star is set; an empty score draws the stars
			// for "0".
			Double.parseDouble(demand.getScore());
			ImageUntil.setPingFenRed(holder.xing1,holder.xing2,holder.xing3,holder.xing4,holder.xing5,demand.getScore());
		} else {
			ImageUntil.setPingFenRed(holder.xing1,holder.xing2,holder.xing3,holder.xing4,holder.xing5,"0");
		}

	//头像
		if (!(BeanUtils.isEmptyJson(demand.getHeadImageUrl()))) {
			ImageUntil.loadImage(mContext,demand.getHeadImageUrl(), holder.imgBanner);
		}else{
			// Setting the fallback image keeps a recycled row from showing the previous row's
			// avatar.
			holder.imgBanner.setImageResource(R.drawable.bg_s);
		}

	//状态
		if (demand.getStatus().equals("1")) {
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
			holder.status.setText("报名中");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
		} else 	if (demand.getStatus().equals("2")) {
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
			holder.status.setText("已报满");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
		} else if(demand.getStatus().equals("3")) {
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
			holder.status.setText("进行中");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
		} else if(demand.getStatus().equals("4")) {
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			holder.status.setText("已结束");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
		} else	if(demand.getStatus().equals("5")) {
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			holder.status.setText("已失效");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
		}

//背景性别
		if (demand.getSex().equals("男")) {
			holder.sexLL.setBackgroundResource(R.drawable.shape_blue);
			holder.sexImage.setImageResource(R.drawable.iconfont_nanxing);
			holder.ageText.setText(demand.getAge() + "岁");
			holder.ageText.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
			holder.imgBannerbg.setImageResource(R.drawable.shape_demand_nan);
		} else {
			holder.sexLL.setBackgroundResource(R.drawable.shape_red);
			holder.sexImage.setImageResource(R.drawable.iconfont_nvxing);
			holder.ageText.setText(demand.getAge() + "岁");
			holder.ageText.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
			holder.imgBannerbg.setImageResource(R.drawable.shape_demand_nv);
		}

		//实名认证
		if (!(BeanUtils.isEmptyJson(demand.getRealNameAuthentication()))) {
			// Only "2" shows the icon; INVISIBLE rather than GONE keeps its space in the layout.
			if (demand.getRealNameAuthentication().equals("2")) {
				holder.shimingImage.setVisibility(View.VISIBLE);
			} else {
				holder.shimingImage.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.shimingImage.setVisibility(View.INVISIBLE);
		}



		holder.name.setText(demand.getNickName());

		holder.biaoqian.setText(demand.getSkillName());
		holder.price.setText("￥" + demand.getPrice() + "/人");
		holder.title.setText(demand.getName());
 

		// An empty distance counts as 0 metres; a non-numeric one throws NumberFormatException.
		int distance = Integer.parseInt(BeanUtils.isEmptyJson(demand.getJuli()) ? "0"
				: demand.getJuli());
		String juli;
		// Below 1000 the value stays in metres. Otherwise it is rounded to one decimal in
		// kilometres: 1234 gives 12.34, rounds to 12, then 1.2, shown "1.2km"; 98950 gives 99.0
		// and stays "99.0km", while 99951 rounds to 100.0 and is shown ">99km".
		if (distance < 1000) {
			juli = distance + "m";
		} else {
			double d = (double) Math.round(distance / 100.0) / 10;
			if(d > 99){
				
				juli = ">99km";
			}else{
			juli = d + "km";}
		}
		holder.juliTxv.setText(juli);

		holder.joinEnterTxv.setText(demand.getJoinCount() + "/" + demand.getEnterCount());
		try {
			// Both times must match sdf; the start is written with full date and time, the end
			// with hours and minutes only. If either fails to parse, the trace is printed and the
			// time text keeps the reused row's value.
			Date date1 = sdf.parse(demand.getStartTime());
			Date date2 = sdf.parse(demand.getEndTime());
			holder.demandTime.setText(sdf1.format(date1)+" - "+ sdf2.format(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only the parts before the first and second "##" are joined, without the separator:
		// "A##B##C" shows "AB". The -1 limit keeps trailing empty parts, so "A##" gives "A" and ""
		// and index 1 exists.
		if (demand.getAddress().contains("##")) {

			holder.demandAddress.setText(demand.getAddress().split("##", -1)[0] + demand.getAddress().split("##", -1)[1]);

		} else {
			holder.demandAddress.setText(demand.getAddress());

		}

		return convertView;

	}

	/**
	 * Field initializers run before the constructor body, so these are ready although declared
	 * after getView; sdf reads the stored times, sdf1 and sdf2 write start and end.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

}
