/*
 * Binds the events the user joined to rows showing the organiser's avatar, name, sex and age,
 * skill, introduction, role and badge icons, event time, price, distance, participant count and a
 * status. getView reuses rows through a ViewHolder in the view tag and fills each field from the
 * Event at that position. The status code selects either a coloured status label or an action
 * button. Pressing that button posts a Message to the static handler on MyJoinEventActivityNew
 * instead of navigating from here. refresh only calls notifyDataSetChanged, so the caller edits
 * dataList first and then calls it.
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
import com.company.seektrain.activity.MyJoinEventActivityNew;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我参与活动
 */
public class ListViewMyJionEventNewAdapter extends BaseAdapter {

    /**
     * sdf parses the stored start and end timestamps; sdf1 formats the start as month and day plus
     * hours and minutes, and sdf2 keeps only the end's hours and minutes, so the end date itself
     * is never shown.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm");
    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
    private Context mContext;
    /**
     * Held by reference rather than copied, so changes made by the caller appear after refresh.
     */
    private List<Event> dataList;

    public ListViewMyJionEventNewAdapter(Context mContext, List<Event> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    //刷新我参加的活动
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public BaseEntity getItem(int position) {
        // Every element is already an Event, which is returned here under its BaseEntity type.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Without a recycled view the layout is inflated and all child views are looked up once
        // into the holder, which is stored in the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_join_event, null);
            holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeTxv = (TextView) convertView.findViewById(R.id.timeTxv);
            holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
            holder.membername = (TextView) convertView.findViewById(R.id.membername);
            holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
            holder.joinEnterTxv = (TextView) convertView.findViewById(R.id.joinEnterTxv);
            holder.age = (TextView) convertView.findViewById(R.id.event_addview_);
            holder.sexll = (LinearLayout) convertView.findViewById(R.id.sex_ll);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex_image);
            holder.jiaoImage = (ImageView) convertView.findViewById(R.id.jiao_image);
            holder.peiImage = (ImageView) convertView.findViewById(R.id.pei_image);
            holder.shimingImage = (ImageView) convertView.findViewById(R.id.shiming_image);
            holder.renqiImage = (ImageView) convertView.findViewById(R.id.renqi_image);
            holder.qianImage = (ImageView) convertView.findViewById(R.id.qian_image);
            holder.sikllText = (TextView) convertView.findViewById(R.id.sikll_text);
            holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.status = (TextView) convertView.findViewById(R.id.status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Event tBean = dataList.get(position);
        //背景图片
        if (!BeanUtils.isEmptyJson(tBean.getHeadImageUrl())) {
            ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(), holder.img_banner);
        } else {
            holder.img_banner.setImageResource(R.drawable.bg_s);
        }

        //确认付款、去评价
        holder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status "5" sends what 0 with the order id in obj; status "6" sends what 2 with
                // the event id in obj and the row position in arg1; any other status sends
                // nothing.
                if (tBean.getStatus().equals("5")) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = tBean.getOrderId();
                    MyJoinEventActivityNew.handler.sendMessage(msg);
                } else if (tBean.getStatus().equals("6")) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = tBean.getEventId();
                    msg.arg1 = position;
                    MyJoinEventActivityNew.handler.sendMessage(msg);
                }
            }
        });

        //活动名称
        holder.tv_title.setText(tBean.getName());
        holder.membername.setText(tBean.getMemberName());
        holder.sikllText.setText(tBean.getSkillName());
        holder.introduction.setText(tBean.getIntroduction());

        // roleType is matched by substring and must be non-null; one value can show both icons,
        // e.g. "23" shows both peiImage and jiaoImage.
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
        // Each badge flag must be non-null; only the exact value "2" (verified) shows the badge.
        if (tBean.getRealNameAuthentication().equals("2")) {
            holder.shimingImage.setVisibility(View.VISIBLE);
        } else {
            holder.shimingImage.setVisibility(View.GONE);
        }
        // The hot and signed badges show only for exactly "1", unlike the "2" that the real-name
        // badge needs.
        if (tBean.getIsHot().equals("1")) {
            holder.renqiImage.setVisibility(View.VISIBLE);
        } else {
            holder.renqiImage.setVisibility(View.GONE);
        }
        if (tBean.getIsSign().equals("1")) {
            holder.qianImage.setVisibility(View.VISIBLE);
        } else {
            holder.qianImage.setVisibility(View.GONE);
        }

        // If either time fails to parse, timeTxv is cleared so a recycled row does not keep the
        // previous row's time.
        try {

            // Codes 1 to 4 and 7 to 11 show the status label with a matching background and text
            // colour and hide the comment button, while 5 and 6 show the comment button and hide
            // the label. Codes 1 and 2 share 报名中, and 8 and 9 share 已失效. getStatus must be
            // non-null.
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
                // This button text has to stay in step with the click listener above, which
                // branches on the same "5" and "6" codes.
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
                holder.status.setText("待支付");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.xb_nan));
            } else if (tBean.getStatus().equals("11")) {
                holder.comment.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setBackgroundResource(R.drawable.shape_zhuangtai_yellow);
                holder.status.setText("已购买");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.zhaungtai_yellow));
            }
            // Both timestamps must match yyyy-MM-dd HH:mm:ss; a start at 09:30 and an end at 11:00
            // render as 活动时间：M月d日 09:30 - 11:00, with the start's month and day filled in.
            Date dateStartTime = sdf.parse(tBean.getStartTime());
            Date dateEndTime = sdf.parse(tBean.getEndTime());
            holder.timeTxv.setText("活动时间：" + sdf1.format(dateStartTime) + " - " + sdf2.format(dateEndTime));
        } catch (ParseException e) {
            holder.timeTxv.setText("");
            e.printStackTrace();
        }

        //价格
        holder.priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())) + "/人");
        //性别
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

        //距离
        String juli = "";
        // An empty distance counts as 0; otherwise it must be an integer string or
        // Integer.parseInt throws NumberFormatException.
        int distance = Integer.parseInt(BeanUtils.isEmptyJson(tBean.getJuli()) ? "0" : tBean.getJuli());
        if (distance < 1000) {
            juli = distance + "m";
        } else {
            // Rounds to one decimal kilometre with no upper cap here: 1549 gives "1.5km", and
            // 123456 gives 1234.56, rounded to 1235, then "123.5km".
            double disk = Math.round(distance / 100.0) / 10.0;
            juli = disk + "km";
        }
        holder.juliTxv.setText(juli);

        //参与人数
        holder.joinEnterTxv.setText(tBean.getJoinCount() + "/" + tBean.getEnterCount());

        return convertView;
    }

    /**
     * Caches the row's child views so that binding a recycled row skips findViewById.
     */
    final class ViewHolder {
        private TextView priceTxv;
        private TextView tv_title;
        private TextView timeTxv;
        private TextView membername;
        private TextView juliTxv;
        private LinearLayout sexll;
        private ImageView sex;
        private TextView age;
        private TextView joinEnterTxv;
        private ImageView img_banner;
        private ImageView jiaoImage;
        private ImageView peiImage;
        private ImageView shimingImage;
        private ImageView renqiImage;
        private ImageView qianImage;
        private TextView sikllText;
        private TextView introduction;
        private TextView comment;
        private TextView status;
    }
}
