/*
 * Binds each Course in the list to a row that shows its banner, order number, title, times,
 * address, formatted price and a status label. The status label comes from a map of course-state
 * codes to display text, built in the constructor. Tapping a row opens the course detail screen
 * with the course id. The pay button shows only when the pay status and course state both allow
 * payment, and it opens the payment screen with a PayMent built from the same course.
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
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewJoinCourseAdapter extends BaseAdapter {
    private Context mContext;
    private List<BaseEntity> dataList;

    /**
     * The two arrays are parallel and are paired by index, so a code and its label must stay at
     * the same position in both arrays. Some labels end in a space, and that space is shown as
     * part of the text.
     */
    private String[] meTypeIds = {"1", "2", "3", "4"};//按照顺序排列
    private String[] meTypeDiys = {"招募中", "已满 ", "已开始 ", "已结束"};//按照顺序排列


    /**
     * Maps a course-state code from getCeType to its display label. It is filled once, by the
     * constructor.
     */
    private Map<String, String> meTypeMaps = new HashMap<String, String>();

    /**
     * The loop pairs meTypeIds[i] with meTypeDiys[i]. If the arrays differ in length, only
     * meTypeIds' length is walked, so a shorter meTypeDiys throws ArrayIndexOutOfBoundsException.
     */
    public ListViewJoinCourseAdapter(Context mContext, List<BaseEntity> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;

        for (int i = 0; i < meTypeIds.length; i++) {
            meTypeMaps.put(meTypeIds[i], meTypeDiys[i]);
        }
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

    /**
     * Reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs only
     * when a row is first inflated. Every visible field is then rebound from the course at this
     * position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so layout parameters on the root of the item
            // layout are not applied from the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_join_course, null);
            holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.txvOrderTime = (TextView) convertView.findViewById(R.id.txvOrderTime);
            holder.txvStartTime = (TextView) convertView.findViewById(R.id.txvStartTime);
            holder.txvEndTime = (TextView) convertView.findViewById(R.id.txvEndTime);
            holder.txvAddress = (TextView) convertView.findViewById(R.id.txvAddress);
            holder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);

            holder.orderNoTxv = (TextView) convertView.findViewById(R.id.orderNoTxv);
            holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            holder.button = (TextView) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list is declared as BaseEntity but every element must be a Course, or this cast
        // throws ClassCastException.
        Course tBean = (Course) dataList.get(position);
        ImageUntil.loadImage(mContext, tBean.getBannerUrl(), holder.img_banner);

        // A ceType that is not "1" to "4" gives null from the map, so the status label gets no
        // mapped text.
        holder.txvStatus.setText(meTypeMaps.get(tBean.getCeType()));
        holder.orderNoTxv.setText(tBean.getGuidNumber());
        holder.tv_title.setText(tBean.getName());
        holder.txvOrderTime.setText(tBean.getCreateTime());

        // The price string must parse as a double. A null price throws NullPointerException and a
        // non-numeric one throws NumberFormatException, which breaks the whole row.
        holder.priceTxv.setText("￥" + BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())));

        holder.txvStartTime.setText(tBean.getStartTime());
        holder.txvEndTime.setText(tBean.getEndTime());
        holder.txvAddress.setText("地址：" + tBean.getAddress());

        // The listener re-reads dataList at click time instead of using tBean. If the list changes
        // before the tap, it opens whichever course is then at this position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Course pBean = (Course) dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", pBean.getCourseId());
                Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                intent.putExtras(bundle);
                // The cast below needs mContext to be an Activity. Any other Context throws
                // ClassCastException after the detail screen has already been started.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        // Payment is offered only when payStatus is "0" or "2" and ceType is "1". For example,
        // payStatus "2" with ceType "1" shows the button, while payStatus "2" with ceType "3"
        // falls to the final else and hides it.
        if (("0".equals(tBean.getPayStatus()) || "2".equals(tBean.getPayStatus())) && "1".equals(tBean.getCeType())) {
            holder.button.setText("去支付");
            // recycled rows may have the button hidden
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The PayMent carries only the order number, price and name of the course now
                    // at this position. PaymentActivity reads it from the extras under the key
                    // "PAYMENT".
                    Course pBean = (Course) dataList.get(position);
                    Bundle bundle = new Bundle();
                    PayMent payMent = new PayMent();
                    payMent.setGuidNumber(pBean.getGuidNumber());
                    payMent.setPrice(pBean.getPrice());
                    payMent.setName(pBean.getName());
                    bundle.putSerializable("PAYMENT", payMent);
                    Intent intent = new Intent(mContext, PaymentActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
        } else if ("4".equals(tBean.getPayStatus())) {
            // The comment text is set, but the button is hidden on the next line, so this state
            // never shows a button.
            holder.button.setText("去评论");
            holder.button.setVisibility(View.GONE);
        } else {
            // Hiding the button here keeps a recycled row from showing a button bound for an
            // earlier course.
            holder.button.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the child views of one inflated row. It is stored with setTag and read back with
     * getTag in getView.
     */
    final class ViewHolder {
        ImageView img_banner;
        TextView tv_title;
        TextView txvOrderTime;
        TextView txvStartTime;
        TextView txvEndTime;
        TextView txvAddress;
        TextView txvStatus;
        TextView praiseTxv;

        TextView orderNoTxv;
        TextView priceTxv;
        TextView juliTxv;
        RelativeLayout itemLayout;
        TextView button;
    }
}
