/*
 * Binds a list of Course objects to ListView rows, with one inflated course row per item. getView
 * inflates a row only when no recycled view is passed in, caches its child views in a ViewHolder
 * stored as the view's tag, and then fills every shown field from the Course at that position.
 * Rows are reused, so each tag image is set to visible or gone on every bind, and no state carries
 * over from the item the row showed before. The list is kept by reference, not copied, and
 * getCount and getItem read it on each call.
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
import com.company.seektrain.bean.Course;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.text.SimpleDateFormat;
import java.util.List;

public class ListViewCourseAdapter extends BaseAdapter {
	private Context mContext;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");  
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");  
	private List<Course> dataList;
	/**
	 * Stores the list passed in, not a copy. A null list makes getCount throw on its first call.
	 */
	public ListViewCourseAdapter(Context context, List<Course> dataList) {
		mContext = context;
		this.dataList = dataList;
	}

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
		// The row id is just the position, so an id is not tied to a particular course once the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and every
		// child is looked up once and cached on the tag. Otherwise the cached holder is reused,
		// which assumes every view passed back was created by this method.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_course_addview, null);
			holder.img_banner = (ImageView)convertView.findViewById(R.id.img_banner);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.conutTxv = (TextView)convertView.findViewById(R.id.timeTxv);
			holder.enterCount = (TextView)convertView.findViewById(R.id.enterCount);
			holder.juliTxv = (TextView)convertView.findViewById(R.id.juliTxv);
			holder.membername = (TextView)convertView.findViewById(R.id.membername);
			holder.priceTxv = (TextView)convertView.findViewById(R.id.priceTxv);
			holder.age = (TextView)convertView.findViewById(R.id.event_addview_);
			holder.sexll = (LinearLayout)convertView.findViewById(R.id.sex_ll);
			holder.sex =(ImageView)convertView.findViewById(R.id.sex_image);
			holder.jiaoImage = (ImageView)convertView.findViewById(R.id.biaoqian_jiao);
			holder.peiImage = (ImageView)convertView.findViewById(R.id.biaoqian_pei);
			holder.shimingImage = (ImageView)convertView.findViewById(R.id.biaoqian_shiming);
			holder.renqiImage = (ImageView)convertView.findViewById(R.id.biaoqian_renqi);
			holder.qianImage = (ImageView)convertView.findViewById(R.id.biaoqian_qian);
			holder.xing1 = (ImageView)convertView.findViewById(R.id.xing1);
			holder.xing2 = (ImageView)convertView.findViewById(R.id.xing2);
			holder.xing3 = (ImageView)convertView.findViewById(R.id.xing3);
			holder.xing4 = (ImageView)convertView.findViewById(R.id.xing4);
			holder.xing5 = (ImageView)convertView.findViewById(R.id.xing5);
			holder.sikllText = (TextView)convertView.findViewById(R.id.sikll_text);
			holder.coursetime = (TextView)convertView.findViewById(R.id.coursetime);
			holder.cityName = (TextView)convertView.findViewById(R.id.cityName_text);
			holder.areaName = (TextView)convertView.findViewById(R.id.areaName_text);
			holder.introduction = (TextView)convertView.findViewById(R.id.introduction);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		//隐藏签到图片
		holder.qianImage.setVisibility(View.GONE);
		Course tBean = dataList.get(position);
		// With no head image URL the bundled placeholder is set instead. Setting it explicitly
		// also replaces any image left over from a reused row.
		if(!BeanUtils.isEmptyJson(tBean.getHeadImageUrl())){
			ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(), holder.img_banner);
		}else{
			holder.img_banner.setImageResource(R.drawable.bg_s);
		}
		holder.tv_title.setText(tBean.getName());
		holder.membername.setText(tBean.getNickName());
		holder.sikllText.setText(tBean.getSkillName());
		holder.coursetime.setText("课程时长:"+tBean.getCoursetime());
		holder.introduction.setText("课程介绍："+tBean.getIntroduction());
		
		//评分
		ImageUntil.setPingFenRed(holder.xing1, holder.xing2, holder.xing3, holder.xing4, holder.xing5, tBean.getScore());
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
			holder.conutTxv.setText("已参加："+tBean.getJoinCount()+"人");
			holder.enterCount.setText("每课时："+tBean.getEnterCount()+"人");
			// Price must be a numeric string when present; an empty or null price is shown as 0.
			String price = BeanUtils.isEmptyJson(tBean.getPrice())?"0":tBean.getPrice();
			holder.priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble(price))+"/人");
			// Any sex value other than "男" takes the second branch.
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
			// Distance arrives as whole meters in a string. An empty value counts as 0, and a
			// value that is not an integer makes parseInt throw NumberFormatException.
			String juli1 = BeanUtils.isEmptyJson(tBean.getJuli())?"0":tBean.getJuli();
			String juli = null;
			int jl = Integer.parseInt(juli1);
			if(jl<1000){
				juli=jl+"m";
			}else{
				//米换算为公里，保留一位小数
				double d = (double)(Math.round(jl/100.0))/10;
				// Rounding can push a value past the cap. 99960 m rounds to 100.0 and shows
				// ">99km", while 99000 m stays at "99.0km".
				if(d>99){
					juli=">99km";
				}else{
					juli=d+"km";
				}
			}
			holder.juliTxv.setText(juli);
		return convertView;
	}

	/**
	 * Holds the child views of one row, so a recycled row is bound without calling findViewById
	 * again.
	 */
	final class ViewHolder{
		private ImageView img_banner,peiImage,jiaoImage,shimingImage,renqiImage,qianImage,xing1,xing2,xing3,xing4,xing5;
		private TextView tv_title,conutTxv,age,membername,juliTxv,priceTxv,sikllText,coursetime,cityName,areaName,enterCount,introduction;
		private LinearLayout sexll;
		private ImageView sex;
	}
	
}
