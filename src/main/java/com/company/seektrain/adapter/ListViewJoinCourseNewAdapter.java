/*
 * Binds each Course in the user's joined-course list to a row showing the organiser's photo, role
 * and badge icons, name, skill, city, area, introduction, join count, price, age, sex and
 * distance. The course's status code picks either a coloured status label or an action button.
 * Tapping the action button sends a Message to the static handler of MyJoinCourseActivityNew, with
 * the order id for status "5", or with the course id and row position for status "6", and leaves
 * the work to that activity. refresh lets the owner redraw the list after changing the shared
 * dataList in place.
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
import com.company.seektrain.activity.MyJoinCourseActivityNew;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.text.SimpleDateFormat;
import java.util.List;

public class ListViewJoinCourseNewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so the caller's changes show up after refresh.
     */
    private List<Course> dataList;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");
    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");


    public ListViewJoinCourseNewAdapter(Context mContext, List<Course> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;

    }

    /**
     * Redraws every row from the current contents of dataList. Callers that change the list use
     * this so getCount and getView see the new data.
     */
    public void refresh() {
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_join_course, null);
            holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            // The conutTxv field is bound to R.id.timeTxv and displays the join count, not a time.
            holder.conutTxv = (TextView) convertView.findViewById(R.id.timeTxv);
            holder.enterCount = (TextView) convertView.findViewById(R.id.enterCount);

            holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
            holder.membername = (TextView) convertView.findViewById(R.id.membername);
            holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
            holder.age = (TextView) convertView.findViewById(R.id.event_addview_);
            holder.sexll = (LinearLayout) convertView.findViewById(R.id.sex_ll);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex_image);
            holder.jiaoImage = (ImageView) convertView.findViewById(R.id.biaoqian_jiao);
            holder.peiImage = (ImageView) convertView.findViewById(R.id.biaoqian_pei);
            holder.shimingImage = (ImageView) convertView.findViewById(R.id.biaoqian_shiming);
            holder.renqiImage = (ImageView) convertView.findViewById(R.id.biaoqian_renqi);
            holder.qianImage = (ImageView) convertView.findViewById(R.id.biaoqian_qian);
            holder.sikllText = (TextView) convertView.findViewById(R.id.sikll_text);
            holder.coursetime = (TextView) convertView.findViewById(R.id.coursetime);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.cityName = (TextView) convertView.findViewById(R.id.cityName_text);
            holder.areaName = (TextView) convertView.findViewById(R.id.areaName_text);
            holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // tBean is final so the click listener uses the course bound at this moment, not whatever
        // is at the position when tapped.
        final Course tBean = dataList.get(position);

        // When BeanUtils.isEmptyJson reports no head image URL, the bundled bg_s drawable is set.
        // This also replaces the image left in a recycled ImageView.
        if (!BeanUtils.isEmptyJson(tBean.getHeadImageUrl())) {
            ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(), holder.img_banner);
        } else {
            holder.img_banner.setImageResource(R.drawable.bg_s);
        }
        // roleType is matched as a substring, so a value such as "2,3" shows both the pei and jiao
        // tags. A null roleType throws NullPointerException.
        if (tBean.getRoleType().contains("2")) {
            holder.peiImage.setVisibility(View.VISIBLE);
        } else {
            holder.peiImage.setVisibility(View.GONE);
        }
        if (tBean.getRoleType().contains("3")) {
            holder.jiaoImage.setVisibility(View.VISIBLE);
        } else {
            holder.jiaoImage.setVisibility(View.GONE);
        }

        // These equals calls are made on the getter's value, so a null realNameAuthentication or
        // isHot throws NullPointerException.
        if (tBean.getRealNameAuthentication().equals("1")) {
            holder.shimingImage.setVisibility(View.VISIBLE);
        } else {
            holder.shimingImage.setVisibility(View.GONE);
        }
        if (tBean.getIsHot().equals("1")) {
            holder.renqiImage.setVisibility(View.VISIBLE);
        } else {
            holder.renqiImage.setVisibility(View.GONE);
        }

        // The qian tag, the course-time line and the enter count are hidden for every row of this
        // list.
        holder.qianImage.setVisibility(View.GONE);

        holder.tv_title.setText(tBean.getName());

        holder.membername.setText(tBean.getNickName());
        holder.sikllText.setText(tBean.getSkillName());
        holder.coursetime.setVisibility(View.GONE);
        holder.cityName.setText(tBean.getCityName());
        holder.areaName.setText(tBean.getAreaName());
        holder.introduction.setText(tBean.getIntroduction());
        holder.conutTxv.setText("已参加：" + tBean.getJoinCount() + "人");
        holder.enterCount.setVisibility(View.GONE);

        // Statuses "1" to "4" and "7" to "11" show the status label and hide the comment button.
        // Statuses "5" and "6" do the reverse, showing the button with its action text. "1" and
        // "2" look the same, and so do "8" and "9".
        if (tBean.getStatus().equals("1")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
            holder.status.setText("报名中");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
        } else if (tBean.getStatus().equals("2")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_green);
            holder.status.setText("报名中");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_green));
        } else if (tBean.getStatus().equals("3")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_red);
            holder.status.setText("已报满");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_red));
        } else if (tBean.getStatus().equals("4")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_zong);
            holder.status.setText("进行中");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_zong));
        } else if (tBean.getStatus().equals("5")) {
            holder.comment.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.comment.setText("确认付款");
        } else if (tBean.getStatus().equals("6")) {
            holder.comment.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.comment.setText("去评价");
        } else if (tBean.getStatus().equals("7")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
            holder.status.setText("已评价");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));
        } else if (tBean.getStatus().equals("8")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
            holder.status.setText("已失效");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));

        } else if (tBean.getStatus().equals("9")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_gry);
            holder.status.setText("已失效");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_gry));

        } else if (tBean.getStatus().equals("10")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_blue);
            holder.status.setText("待确认");
            // Status "10" takes its text colour from xb_nan, the same colour used for the male age
            // text below.
            holder.status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
        } else if (tBean.getStatus().equals("11")) {
            holder.comment.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
            holder.status.setText("已购买");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_yellow));
        }


        // The same listener is attached for every status, but it acts only for "5" and "6". Each
        // message goes to MyJoinCourseActivityNew.handler.
        holder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (tBean.getStatus().equals("5")) {
                    // what=0 with obj set to the order id is the confirm-payment request.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = tBean.getOrderId();
                    MyJoinCourseActivityNew.handler.sendMessage(msg);
                } else if (tBean.getStatus().equals("6")) {
                    Message msg = new Message();
                    // what=2 carries the course id in obj and the row position in arg1, so the
                    // handler can tell which row was evaluated.
                    msg.what = 2;
                    msg.obj = tBean.getCourseId();
                    msg.arg1 = position;
                    MyJoinCourseActivityNew.handler.sendMessage(msg);
                }
            }
        });

        // The price must be a numeric string for parseDouble. The formatted value gets the
        // per-person suffix "/人".
        holder.priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())) + "/人");

        // Only the exact string "男" selects the blue, male styling. Any other value, including an
        // empty one, gets the red, female styling, and a null sex throws NullPointerException.
        if (tBean.getSex().equals("男")) {
            holder.sexll.setBackgroundResource(R.drawable.shape_blue);
            holder.sex.setImageResource(R.drawable.iconfont_nanxing);
            holder.age.setText(tBean.getAge() + "岁");
            holder.age.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
        } else {
            holder.sexll.setBackgroundResource(R.drawable.shape_red);
            holder.sex.setImageResource(R.drawable.iconfont_nvxing);
            holder.age.setText(tBean.getAge() + "岁");
            holder.age.setTextColor(mContext.getResources().getColor(R.color.xb_nv));
        }
        // An empty juli is treated as "0". A non-empty value must be a whole-number string, or
        // Integer.parseInt throws NumberFormatException; for example, "12.5" fails.
        int juli = Integer.parseInt(BeanUtils.isEmptyJson(tBean.getJuli()) ? "0" : tBean.getJuli());
        // metres below 1000, otherwise kilometres with one decimal
        String ju = juli < 1000 ? juli + "m" : Math.round(juli / 100.0) / 10.0 + "km";
        holder.juliTxv.setText(ju);


        return convertView;
    }

    /**
     * Caches the child views of one inflated item_my_join_course row. It is stored with setTag and
     * read back with getTag in getView.
     */
    final class ViewHolder {
        private ImageView img_banner;
        private TextView tv_title;
        private TextView conutTxv;
        private TextView enterCount;


        private TextView juliTxv;
        private TextView membername;
        private TextView priceTxv;
        private TextView age;
        private ImageView sex;
        private LinearLayout sexll;

        private ImageView jiaoImage;
        private ImageView peiImage;
        private ImageView shimingImage;
        private ImageView renqiImage;
        private ImageView qianImage;
        private TextView sikllText;
        private TextView coursetime;
        private TextView status;
        private TextView cityName;
        private TextView areaName;
        private TextView introduction;
        private TextView comment;

    }
}
