/*
 * Shows a list of Trainer entries in item_coach_addview rows: head image or placeholder, role and
 * badge icons, nickname, formatted distance, collect count, a sex-and-age badge, student count,
 * introduction and five score stars. Each row caches its views in a ViewHolder kept as the view's
 * tag. All per-trainer binding runs inside one try block that discards any exception, so a failing
 * step leaves the rest of the row showing the reused view's earlier values.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;
import java.util.Random;

public class ListViewTrainAdapter extends BaseAdapter {
	private List<BaseEntity> dataList;
	private Context mContext;
	private int[] bgImgs = {
			R.drawable.j1,
			R.drawable.j2,
			R.drawable.j3,
			R.drawable.j4,
			R.drawable.j5,
			R.drawable.j6,
			R.drawable.j7,
			R.drawable.j8,
			R.drawable.j9,
			R.drawable.j10,
			R.drawable.j11,
			R.drawable.j12,
			R.drawable.j13,
			R.drawable.j14,
			R.drawable.j15,
			R.drawable.j16,
			R.drawable.j17,
			R.drawable.j18,
			R.drawable.j19,
			R.drawable.j20,
			R.drawable.j21,
			R.drawable.j22,
			R.drawable.j23,
			R.drawable.j24,
			R.drawable.j25,
			R.drawable.j26,
			R.drawable.j27,
			R.drawable.j28,
			R.drawable.j29,
			R.drawable.j30,
			R.drawable.j31,
			R.drawable.j32,
			R.drawable.j33,
			R.drawable.j34,
			R.drawable.j35,
			R.drawable.j36,
			R.drawable.j37,
			R.drawable.j38,
			R.drawable.j39,
			R.drawable.j40,
			R.drawable.j41,
			R.drawable.j42,
			R.drawable.j43,
			R.drawable.j44,
			R.drawable.j45,
			R.drawable.j46,
			R.drawable.j47,
			R.drawable.j48,
			R.drawable.j49,
			R.drawable.j50,
			R.drawable.j51,
			R.drawable.j52,};

	Random random = new Random();

	public ListViewTrainAdapter(Context context, List<BaseEntity> dataList) {
		this.mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_coach_addview, null);
			holder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.trueNameTxv = (TextView) convertView.findViewById(R.id.trueNameTxv);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.collectTxv = (TextView) convertView.findViewById(R.id.collectTxv);
			holder.sexAndAgell = (LinearLayout) convertView.findViewById(R.id.event_addview_sexagell);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.event_addview_sexiamge);
			holder.ageText = (TextView) convertView.findViewById(R.id.event_addview_agetext);
			holder.studentCount = (TextView) convertView.findViewById(R.id.studentCount);
			holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
			holder.areaName = (TextView) convertView.findViewById(R.id.areaName);
			holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			holder.score1 = (ImageView) convertView.findViewById(R.id.score1);
			holder.score2 = (ImageView) convertView.findViewById(R.id.score2);
			holder.score3 = (ImageView) convertView.findViewById(R.id.score3);
			holder.score4 = (ImageView) convertView.findViewById(R.id.score4);
			holder.score5 = (ImageView) convertView.findViewById(R.id.score5);
			holder.jiaoImage = (ImageView) convertView.findViewById(R.id.biaoqian_jiao);
			holder.peiImage = (ImageView) convertView.findViewById(R.id.biaoqian_pei);
			holder.shimingImage = (ImageView) convertView.findViewById(R.id.biaoqian_shiming);
			holder.renqiImage = (ImageView) convertView.findViewById(R.id.biaoqian_renqi);
			holder.qianImage = (ImageView) convertView.findViewById(R.id.biaoqian_qian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Done before the try block, so this icon is hidden on every bind even when the binding
		// below fails.
		holder.qianImage.setVisibility(View.GONE);
		try {
			Trainer tBean = (Trainer) dataList.get(position);
			// An image URL that BeanUtils.isEmptyJson treats as empty shows the bg_s placeholder
			// instead of loading.
			if(!BeanUtils.isEmptyJson(tBean.getHeadImageUrl())){
				ImageUntil.loadImage(mContext,tBean.getHeadImageUrl(),holder.img_banner);	
			}else{
				holder.img_banner.setImageResource(R.drawable.bg_s);
			}
			
			// roleType is checked with contains, so a value holding both "2" and "3" shows both
			// icons, and a null value shows neither.
			if(tBean.getRoleType() != null && tBean.getRoleType().contains("2")){
				holder.peiImage.setVisibility(View.VISIBLE);
			}else{
				holder.peiImage.setVisibility(View.GONE);
			}
			if(tBean.getRoleType() != null && tBean.getRoleType().contains("3")){
				holder.jiaoImage.setVisibility(View.VISIBLE);
			}else{
				holder.jiaoImage.setVisibility(View.GONE);
			}
			// Calling equals on the literal means a null flag simply hides the icon.
			if("2".equals(tBean.getRealNameAuthentication())){
				holder.shimingImage.setVisibility(View.VISIBLE);
			}else{ 
				holder.shimingImage.setVisibility(View.GONE);
			}
			// Here equals is called on getIsHot() itself, so a null value throws, and the
			// exception ends this row's binding.
			if(tBean.getIsHot().equals("1")){
				holder.renqiImage.setVisibility(View.VISIBLE);
			}else{
				holder.renqiImage.setVisibility(View.GONE);
			}
			holder.trueNameTxv.setText(tBean.getNickName());
			// Distance is taken as whole metres; an empty value counts as 0, a fractional value is
			// truncated, and a non-numeric value throws, ending the bind here.
			int juli = (int) Double.parseDouble(BeanUtils.isEmptyJson(tBean.getJuli()) ? "0" : tBean.getJuli());
			String s_juli = "";
			// Below 1000 the distance is shown in metres, e.g. 850 gives "850m".
			if (juli < 1000){
				s_juli = juli + "m";
			}else{
				// Rounds to one decimal kilometre: 12345 gives 123.45, rounded to 123, then 12.3,
				// shown as "12.3km". 99960 rounds to 100.0, which is above 99, so it shows
				// ">99km". 99940 gives "99.9km".
				double d_juli = Math.round(juli / 100.0) / 10.0;
				if(d_juli > 99.0) {
					s_juli = ">99km";
				}else{
					s_juli = d_juli + "km";
				}
			}
			holder.juliTxv.setText(s_juli);
			holder.collectTxv.setText(tBean.getCollectCount());
			
			final float scale = mContext.getResources().getDisplayMetrics().density;
			int chuiZhiWeiYi = (int) (140 * scale + 0.5f);
			Animation translateAnimationDown = new TranslateAnimation(chuiZhiWeiYi, 0, 0, 0);
			translateAnimationDown.setDuration(1000);//动画持续时间。
			translateAnimationDown.setRepeatMode(Animation.REVERSE);//设置重复模式，这里是逆序模式。
			translateAnimationDown.setFillAfter(true);//控制动画结束后，是否停留在动画结束位置。
			
			// Any sex value other than "男" gets the female styling, including empty and null
			// values.
			if ("男".equals(tBean.getSex())) {
				holder.sexAndAgell.setBackgroundResource(R.drawable.shape_blue);
				holder.sexImage.setImageResource(R.drawable.iconfont_nanxing);
				holder.ageText.setText(tBean.getAge() + "岁");
				//替换前景色
				holder.ageText.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
			} else {
				holder.sexAndAgell.setBackgroundResource(R.drawable.shape_red);
				holder.sexImage.setImageResource(R.drawable.iconfont_nvxing);
				holder.ageText.setText(tBean.getAge() + "岁");
				//替换前景色
				holder.ageText.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
			}
			// Shown as "学员数：" followed by the count and "人".
			holder.studentCount.setText("学员数：" + tBean.getStudentCount() + "人");
			holder.introduction.setText(tBean.getIntroduction());
			// Hands the score and the five star views to ImageUntil.setPingFenRed, which sets the
			// star images.
			ImageUntil.setPingFenRed(holder.score1, holder.score2, holder.score3, holder.score4, holder.score5, tBean.getScore());
			
			
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so that getView does not look them up again on reuse.
	 */
	final class ViewHolder {
		private ImageView img_banner;
		private TextView trueNameTxv;
		private TextView juliTxv;
		private TextView collectTxv;
		private LinearLayout sexAndAgell;
		private ImageView sexImage;
		private TextView ageText;
		private TextView cityName;
		private TextView areaName;
		private TextView studentCount;
		private TextView introduction;
		private ImageView score1;
		private ImageView score2;
		private ImageView score3;
		private ImageView score4;
		private ImageView score5;
		private ImageView jiaoImage;
		private ImageView peiImage;
		private ImageView shimingImage;
		private ImageView renqiImage;
		private ImageView qianImage;
	}

}
