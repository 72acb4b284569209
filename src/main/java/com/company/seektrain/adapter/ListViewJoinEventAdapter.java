/*
 * Binds each joined event to a list row showing banner, status label, number, name, times, price
 * and address, and wires two navigations from it. getView reuses rows through a ViewHolder kept in
 * the view's tag, reads the Event at the position and fills every field. Tapping the row body
 * opens EventDetailsActivity with the event id. The action button appears only for an unpaid event
 * that is still recruiting, and it opens PaymentActivity with a PayMent built from the same event.
 * Both navigations cast the context to Activity for the transition animation, so the adapter must
 * be given an Activity.
 */
package com.company.seektrain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.EventDetailsActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参与的活动
 */
public class ListViewJoinEventAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaseEntity> dataList;
    /**
     * meTypeIds and meTypeDiys are parallel arrays that the constructor pairs by index, so they
     * must stay the same length and in matching order.
     */
    private String[] meTypeIds = {"1", "2", "3", "4"};
    private String[] meTypeDiys = {"招募中", "已满 ", "已开始 ", "已结束"};
    /**
     * Maps a ceType code to its status label, e.g. "2" maps to the 已满 text; get returns null for
     * any code outside "1" to "4".
     */
    private Map<String, String> meTypeMaps = new HashMap<String, String>();

    public ListViewJoinEventAdapter(Context mContext, List<BaseEntity> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        for (int index = 0; index < meTypeIds.length; index++) {
            meTypeMaps.put(meTypeIds[index], meTypeDiys[index]);
        }
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public BaseEntity getItem(int position) {
        // getItem returns the base type, but getView and both click handlers cast each element to
        // Event, so every entry in dataList must be an Event or the cast throws
        // ClassCastException.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and stored in the tag; later calls get them back through
        // getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_join_event, null);
            holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);
            holder.orderNoTxv = (TextView) convertView.findViewById(R.id.orderNoTxv);
            holder.txvOrderTime = (TextView) convertView.findViewById(R.id.txvOrderTime);
            holder.txvStartTime = (TextView) convertView.findViewById(R.id.txvStartTime);
            holder.txvEndTime = (TextView) convertView.findViewById(R.id.txvEndTime);
            holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
            holder.txvAddress = (TextView) convertView.findViewById(R.id.txvAddress);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            holder.button = (TextView) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Event tBean = (Event) dataList.get(position);
        //背景图片
        ImageUntil.loadImage(mContext, tBean.getBannerUrl(), holder.img_banner);
        holder.txvStatus.setText(meTypeMaps.get(tBean.getCeType()));
        //编号
        holder.orderNoTxv.setText(tBean.getGuidNumber());
        //活动名称
        holder.tv_title.setText(tBean.getName());
        holder.txvOrderTime.setText(tBean.getCreateTime());//创建时间
        //价格
        holder.priceTxv.setText("￥" + BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())));
        //开始时间
        holder.txvStartTime.setText(tBean.getStartTime());
        //结束时间
        holder.txvEndTime.setText(tBean.getEndTime());
        //活动地址
        holder.txvAddress.setText("地址：" + tBean.getAddress());
        //跳转活动详情
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is read again from dataList at click time, using the position this row
                // was bound with, and only its id is passed on, under the key "id".
                Event pBean = (Event) dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", pBean.getEventId());
                Intent intent = new Intent(mContext, EventDetailsActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
        //判断去支付
        if (("0".equals(tBean.getPayStatus()) || "2".equals(tBean.getPayStatus())) && "1".equals(tBean.getCeType()))//待支付
        {
            //去支付
            holder.button.setText("去支付");
            holder.button.setVisibility(View.VISIBLE);
            //去支付
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event pBean = (Event) dataList.get(position);
                    Bundle bundle = new Bundle();
                    // Only the order number, price and name are copied into the PayMent, which
                    // travels to PaymentActivity as a Serializable extra under "PAYMENT".
                    PayMent payMent = new PayMent();
                    payMent.setGuidNumber(pBean.getGuidNumber());
                    payMent.setPrice(pBean.getPrice());
                    payMent.setName(pBean.getName());
                    bundle.putSerializable("PAYMENT", payMent);
                    Intent intent = new Intent(mContext, PaymentActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });
        } else if ("4".equals(tBean.getCeType()))//已结束
        {
            //去评论
            holder.button.setText("去评论");
            holder.button.setVisibility(View.GONE);
        } else
        {
            // Hiding the button here also clears a pay button that was shown when this recycled
            // row was bound to an earlier event.
            holder.button.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Caches the row's child views so getView skips findViewById when a row is recycled.
     */
    final class ViewHolder {
        TextView priceTxv;
        TextView tv_title;
        TextView juliTxv;
        TextView praiseTxv;
        TextView txvStatus;//活动状态
        TextView orderNoTxv;//活动编号
        TextView txvOrderTime;//创建时间
        TextView txvStartTime;//活动开始时间
        TextView txvEndTime;//活动结束时间
        TextView txvAddress;//活动地址
        ImageView img_banner;
        RelativeLayout itemLayout;
        TextView button;//去支付，评论
    }


}
