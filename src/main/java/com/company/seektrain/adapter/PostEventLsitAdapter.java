/*
 * Binds a list of Member rows to the item_postcomment_list layout for a ListView, showing a head
 * image, a sex badge with the age, the nickname and a comment button whose text and background
 * follow the member's publish status. The list is held by reference, so callers change it and then
 * call refresh to redraw. Tapping the button on a row whose status is "0" sends a Message to the
 * static handler of PostPublishEventListActivity, with what 0, the row position in arg1 and the
 * member id in obj; taps on other rows do nothing.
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
import com.company.seektrain.activity.PostPublishEventListActivity;
import com.company.seektrain.bean.Member;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class PostEventLsitAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Backing rows, stored as passed in by the constructor; getCount and getView read it on every
     * call, so it must not be null.
     */
    List<Member> list;

    public PostEventLsitAdapter(Context c, List<Member> list) {
        mContext = c;
        this.list = list;
    }


    /**
     * Only asks the list view to rebind rows; it loads nothing, so the caller must change list
     * before calling it.
     */
    public void refresh() {
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder in its tag, which skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_postcomment_list, null);
            holder.img_banner = (ImageView) convertView
                    .findViewById(R.id.img_banner);
            holder.sexImage = (ImageView) convertView
                    .findViewById(R.id.sex_image);
            holder.ageText = (TextView) convertView.findViewById(R.id.age_text);
            holder.sexLL = (LinearLayout) convertView.findViewById(R.id.sex_ll);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Member member = list.get(position);
        // A recycled row still holds the previous member's image, so the else branch resets it to
        // bg_s whenever BeanUtils.isEmptyJson judges the URL empty.
        if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {

            ImageUntil.loadImage(mContext, member.getHeadImageUrl(), holder.img_banner);
        }
        else{
            holder.img_banner.setImageResource(R.drawable.bg_s);
        }
        // Any sex value other than "男" takes the red branch. Both branches set every badge view,
        // so a recycled row keeps nothing from its former member; an age of 25 is shown as "25岁".
        if (member.getSex().equals("男")) {
            holder.sexLL.setBackgroundResource(R.drawable.shape_blue);
            holder.sexImage.setImageResource(R.drawable.iconfont_nanxing);
            holder.ageText.setText(String.valueOf(member.getAge()) + "岁");
            holder.ageText.setTextColor(mContext.getResources().getColor(
                    R.color.xb_nan));
        } else {
            holder.sexLL.setBackgroundResource(R.drawable.shape_red);
            holder.sexImage.setImageResource(R.drawable.iconfont_nvxing);
            holder.ageText.setText(String.valueOf(member.getAge()) + "岁");
            holder.ageText.setTextColor(mContext.getResources().getColor(
                    R.color.xb_nv));
        }

        holder.name.setText(member.getNickName());
        // Only the exact string "0" gives the red, active button; any other status gives the grey
        // one.
        if (member.getPublishStatus().equals("0")) {// 未评价
            holder.comment.setText("评价");
            holder.comment.setBackgroundResource(R.drawable.shape_signup_red);
        } else {// 已评价
            holder.comment.setText("已评价");
            holder.comment.setBackgroundResource(R.drawable.shape_signup_gry);
        }
        // Each bind replaces the previous listener, so the captured member and position match the
        // row now on screen.
        holder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is read again at tap time, so a member whose status has changed since
                // binding sends nothing.
                if (member.getPublishStatus().equals("0")) {
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = position;
                    message.obj = member.getId();
                    PostPublishEventListActivity.handler.sendMessage(message);
                }
            }
        });

        return convertView;
    }

    final class ViewHolder {

        ImageView img_banner;
        ImageView sexImage;
        TextView ageText;
        LinearLayout sexLL;
        TextView name;
        TextView comment;

    }

}
