/*
 * Binds a list of Event objects to ListView rows, using the same recycle-and-ViewHolder pattern as
 * the course list. getView inflates and caches views only for a fresh row. On every bind it then
 * sets each tag image to visible or gone and formats the time range, price, sex and age badge,
 * distance, status label and the joined/enter counts from the event at that position. Times arrive
 * as "yyyy-MM-dd HH:mm:ss" strings and are reformatted with sdf1 and sdf2. Distance follows the
 * same meters-to-kilometres rule as the course rows.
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
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListViewEventAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * sdf parses the incoming time strings, sdf1 formats the start as month, day and time, and
	 * sdf2 formats the end as time only.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");  
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");  
	/**
	 * Stores the list passed in, not a copy, so later edits to it show through getCount and
	 * getItem.
	 */
	public ListViewEventAdapter(Context context, List<Event> dataList) {
		mContext = context;
		this.dataList = dataList;
	}
	private List<Event> dataList;

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id does not follow a particular event once the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row, so its children are looked up once and cached on
		// the tag. A recycled row reuses that holder, which assumes it was created by this method.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_event_addview, null);
			holder.img_banner = (ImageView)convertView.findViewById(R.id.img_banner);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.timeTxv = (TextView)convertView.findViewById(R.id.timeTxv);
			holder.juliTxv = (TextView)convertView.findViewById(R.id.juliTxv);
			holder.membername = (TextView)convertView.findViewById(R.id.membername);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.priceTxv = (TextView)convertView.findViewById(R.id.priceTxv);
			holder.joinEnterTxv = (TextView)convertView.findViewById(R.id.joinEnterTxv);
			holder.age = (TextView)convertView.findViewById(R.id.event_addview_);
			holder.sexll = (LinearLayout)convertView.findViewById(R.id.sex_ll);
			holder.sex =(ImageView)convertView.findViewById(R.id.sex_image);
			holder.jiaoImage = (ImageView)convertView.findViewById(R.id.jiao_image);
			holder.peiImage = (ImageView)convertView.findViewById(R.id.pei_image);
			holder.shimingImage = (ImageView)convertView.findViewById(R.id.shiming_image);
			holder.renqiImage = (ImageView)convertView.findViewById(R.id.renqi_image);
			holder.qianImage = (ImageView)convertView.findViewById(R.id.qian_image);
			holder.sikllText = (TextView)convertView.findViewById(R.id.sikll_text);
			holder.introduction = (TextView)convertView.findViewById(R.id.introduction);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		Event tBean = dataList.get(position);
		// With no head image URL the bundled placeholder is set, which also replaces any image
		// left on a reused row.
		if(!BeanUtils.isEmptyJson(tBean.getHeadImageUrl())){
			ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(), holder.img_banner);
		}else{
			holder.img_banner.setImageResource(R.drawable.bg_s);
		}
		//陪标签显示
		if(tBean.getRoleType().contains("2")){
			holder.peiImage.setVisibility(View.VISIBLE);
		}else{
			holder.peiImage.setVisibility(View.GONE);
		}
		//教标签显示
		if(tBean.getRoleType().contains("3")){
			holder.jiaoImage.setVisibility(View.VISIBLE);
		}else{
			holder.jiaoImage.setVisibility(View.GONE);
		}
		//是否实名认证
		if(tBean.getRealNameAuthentication().equals("2")){
			holder.shimingImage.setVisibility(View.VISIBLE);
		}else{
			holder.shimingImage.setVisibility(View.GONE);
		}
		//是否热门
		if(tBean.getIsHot().equals("1")){
			holder.renqiImage.setVisibility(View.VISIBLE);
		}else{
			holder.renqiImage.setVisibility(View.GONE);
		}
		//是否签到
		if(tBean.getIsSign().equals("1")){
			holder.qianImage.setVisibility(View.VISIBLE);
		}else{
			holder.qianImage.setVisibility(View.GONE);
		}
		
		holder.tv_title.setText(tBean.getName());
		holder.membername.setText(tBean.getNickName());
		holder.sikllText.setText(tBean.getSkillName());
		holder.introduction.setText("活动介绍："+tBean.getIntroduction());
		// Both time strings must match yyyy-MM-dd HH:mm:ss. If either fails to parse, the
		// ParseException only prints a stack trace and the rest of the row is still bound.
		try {
			Date startDate = sdf.parse(tBean.getStartTime());
			Date endDate = sdf.parse(tBean.getEndTime());
			holder.timeTxv.setText("活动时间："+sdf1.format(startDate)+" - "+sdf2.format(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Price must be a non-null numeric string here, because Double.parseDouble throws on empty
		// or null input. The parsed value goes through BeanUtils.decimalFormat and gets a
		// per-person suffix.
		holder.priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice()))+"/人");
		if(tBean.getSex().equals("男")){
			holder.sexll.setBackgroundResource(R.drawable.shape_blue);
			holder.sex.setImageResource(R.drawable.iconfont_nanxing);
			holder.age.setText(tBean.getAge()+"岁");
			holder.age.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
		}else{
			holder.sexll.setBackgroundResource(R.drawable.shape_red);
			holder.sex.setImageResource(R.drawable.iconfont_nvxing);
			holder.age.setText(tBean.getAge()+"岁");
			holder.age.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
		}
		// Distance arrives as whole meters in a string. An empty value counts as 0, and a value
		// that is not an integer makes parseInt throw NumberFormatException.
		String juli1 = BeanUtils.isEmptyJson(tBean.getJuli())?"0":tBean.getJuli();
		String juli = null;
		int jl = Integer.parseInt(juli1);
		if(jl<1000){
			juli=jl+"m";
		}else{
			//米换算为公里，保留一位小数
			double d = (double)(Math.round(jl/100.0))/10;
			if(d>99){
				juli=">99km";
			}else{
				juli=d+"km";
			}
			
		}
		//状态标签
		if(tBean.getStatus().equals("1")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
			holder.status.setText("报名中");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
		}else if(tBean.getStatus().equals("2")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
			holder.status.setText("报名中");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
		}else if(tBean.getStatus().equals("3")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
			holder.status.setText("已报满");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
		}else if(tBean.getStatus().equals("4")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
			holder.status.setText("进行中");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
		}else if(tBean.getStatus().equals("5")){
			holder.status.setVisibility(View.GONE);
		}else if(tBean.getStatus().equals("6")){
			holder.status.setVisibility(View.GONE);
		}else if(tBean.getStatus().equals("7")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			holder.status.setText("已评价");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
		}else if(tBean.getStatus().equals("8")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			holder.status.setText("已失效");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
		}else if(tBean.getStatus().equals("9")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
			holder.status.setText("已失效");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
		}else if(tBean.getStatus().equals("10")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
			holder.status.setText("待支付");	
			// The awaiting-payment label reuses the male badge colour rather than a status colour.
			holder.status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
		}else if(tBean.getStatus().equals("11")){
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
			holder.status.setText("已购买");	
			holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_yellow));	
	    }

		holder.juliTxv.setText(juli);
		// The joined count and enter count are joined with a slash, so joinCount 3 and enterCount
		// 10 show as "3/10".
		holder.joinEnterTxv.setText(tBean.getJoinCount()+"/"+tBean.getEnterCount());
		return convertView;
	}

	/**
	 * Holds the child views of one event row, so binding a recycled row skips the findViewById
	 * lookups.
	 */
	final class ViewHolder{
		private ImageView img_banner,peiImage,jiaoImage,shimingImage,renqiImage,qianImage;
		private TextView tv_title,timeTxv,age,membername,juliTxv,priceTxv,status,sikllText,joinEnterTxv,introduction;
		private LinearLayout sexll;
		private ImageView sex;
	}
}
