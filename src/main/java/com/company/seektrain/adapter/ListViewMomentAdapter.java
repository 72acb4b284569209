/*
 * Shows a list of other members, one row each, with avatar, nickname, age and sex badge, city and
 * area, distance, shared-tag count and match percentage. getView reuses rows through a ViewHolder
 * stored in the view tag, then fills every field from the MomentFriends at that position. The raw
 * distance in metres becomes a short label. A missing avatar, tag count or degree falls back to a
 * default image or empty text, so recycled rows do not keep the previous member's values.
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
import com.company.seektrain.bean.MomentFriends;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈adapter
 */

public class ListViewMomentAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument, which is held by reference
     * rather than copied and must be non-null because getCount calls size on it.
     */
    List<MomentFriends> list = new ArrayList<MomentFriends>();
    Context mContext;

    public ListViewMomentAdapter(Context context, List<MomentFriends> data) {
        super();
        this.mContext = context;
        this.list = data;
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
        ViewHolder holder;
        // Without a recycled view the row layout is inflated and each child view is looked up once
        // and kept in the holder; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moment_member_list, null);
            //头像
            holder.imBanner = (ImageView) convertView.findViewById(R.id.im_banner);
            //名字
            holder.name = (TextView) convertView.findViewById(R.id.name);
            //性别
            holder.sex_ll = (LinearLayout) convertView.findViewById(R.id.sex_ll);
            holder.sex_image = (ImageView) convertView.findViewById(R.id.sex_image);
            //年龄
            holder.ageTxv = (TextView) convertView.findViewById(R.id.age_text);
            //城市
            holder.cityName = (TextView) convertView.findViewById(R.id.cityName_text);
            //匹配度
            holder.textppd = (TextView) convertView.findViewById(R.id.text_ppd);
            //区域
            holder.areaName = (TextView) convertView.findViewById(R.id.areaName_text);

            //距离
            holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
            //共同标签
            holder.gongtong_text = (TextView) convertView.findViewById(R.id.gongtong_text);
            //百分比
            holder.baifenbi = (TextView) convertView.findViewById(R.id.baifenbi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MomentFriends member = list.get(position);

        String juli = "";
        // An empty distance, as judged by BeanUtils.isEmptyJson, counts as 0; anything else must
        // be an integer string or Integer.parseInt throws NumberFormatException.
        int distance = Integer.parseInt(BeanUtils.isEmptyJson(member.getJuli()) ? "0" : member.getJuli());
        // Distances under 1000 are shown in metres, e.g. 850 gives "850m".
        if (distance < 1000) {
            juli = distance + "m";
        } else {
            // Rounds to one decimal place of a kilometre: 1549 / 100.0 = 15.49, rounded to 15,
            // divided by 10 gives 1.5, shown as "1.5km".
            double disk = Math.round(distance / 100.0) / 10.0;
            // Anything that rounds above 99 km gets one fixed label: 99940 gives "99.9km", but
            // 99950 rounds to 100.0 and shows ">99km".
            if (disk > 99) {
                juli = ">99km";
            } else {
                juli = disk + "km";
            }
        }
        //头像
        if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {
            ImageUntil.loadImage(mContext, member.getHeadImageUrl(), holder.imBanner);
        } else {
            // Without an avatar URL the default drawable is set, which also replaces an image left
            // on a recycled row.
            holder.imBanner.setImageResource(R.drawable.bg_s);
        }
        //距离
        holder.juliTxv.setText(juli);
        //名字
        holder.name.setText(member.getNickName());
        //年龄
        holder.ageTxv.setText(member.getAge() + "岁");
        // getSex must return non-null; any value other than 男 gets the female icon and red
        // background, while the age text is white in both cases.
        if (member.getSex().equals("男")) {
            holder.sex_image.setImageResource(R.drawable.iconfont_nanxing_bai);
            holder.sex_ll
                    .setBackgroundResource(R.drawable.shape_blue_shi);
            holder.ageTxv.setTextColor(mContext.getResources().getColor(
                    R.color.White));
        } else {
            holder.sex_image.setImageResource(R.drawable.iconfont_nvxing_bai);
            holder.sex_ll.setBackgroundResource(R.drawable.shape_red_shi);
            holder.ageTxv.setTextColor(mContext.getResources().getColor(
                    R.color.White));
        }
        //城市名字
        holder.cityName.setText(member.getCityName());
        //区域名字
        holder.areaName.setText(member.getAreaName());
        //共同标签
        if (member.getLabelCount() != null) {
            holder.gongtong_text.setText(member.getLabelCount() + "个共同标签");
        } else {
            holder.gongtong_text.setText("");
        }
        //百分比
        if (member.getDgree() != null) {
            holder.baifenbi.setText(member.getDgree() + "%");
        } else {
            holder.baifenbi.setText("");
            holder.textppd.setText("");
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so each rebinding only sets their
     * contents.
     */
    final class ViewHolder {

        //头像
        ImageView imBanner;
        //昵称
        TextView name;
        //年龄
        TextView ageTxv;
        //距离
        TextView juliTxv;
        TextView cityName;//城市
        TextView areaName;
        //共同标签
        TextView gongtong_text;
        //百分比
        TextView baifenbi;
        //匹配度
        TextView textppd;
        //用户性别
        LinearLayout sex_ll;
        //用户性别
        ImageView sex_image;
    }


}
