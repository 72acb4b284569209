/*
 * Adapts Member rows to the item_postcomment_list layout, filling the head image, a sex-coloured
 * age badge, the member's true name and a rating button. The caller owns the list and calls
 * refresh after changing it. The button's look comes from the publish status, and on a status of
 * "0" a click hands a Message to PostPublishEventListActivity.handler, with what 0, arg1 set to
 * the row position and obj set to the member id, so that activity decides what follows.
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

public class PostPublishEventLsitAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Shared with the caller and read directly by getCount, getItem and getView; a null list makes
     * getCount throw.
     */
    List<Member> list;

    public PostPublishEventLsitAdapter(Context c, List<Member> list) {
        mContext = c;
        this.list = list;
    }

    /**
     * Rebinds visible rows from the current contents of list; nothing is reloaded here.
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
        // Row index used as the id, so it is stable only while rows are not inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows inflate the layout and cache their child views in a ViewHolder tag; recycled
        // rows reuse that tag.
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
        // The else branch is needed because recycling would otherwise leave the prior member's
        // picture; an empty URL shows bg_s.
        if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {

            ImageUntil.loadImage(mContext, member.getHeadImageUrl(),
                    holder.img_banner);
        }
        else{
            holder.img_banner.setImageResource(R.drawable.bg_s);
        }
        // Sex equal to "男" picks blue styling, anything else red; both branches set the
        // background, icon, text and colour, so no state survives recycling. For example, age 30
        // reads "30岁".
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

        // This adapter shows getTrueName where the otherwise matching list shows the nickname.
        holder.name.setText(member.getTrueName());
        // Status "0" gives the red button; any other value, not only "1", gives the grey one.
        if (member.getPublishStatus().equals("0")) {// 未评价
            holder.comment.setText("评价");
            holder.comment.setBackgroundResource(R.drawable.shape_signup_red);
        } else {// 已评价
            holder.comment.setText("已评价");
            holder.comment.setBackgroundResource(R.drawable.shape_signup_gry);
        }
        // A fresh listener each bind keeps the captured position and member in step with the
        // recycled view.
        holder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check is repeated at click time, so a status changed on the same Member
                // object after binding stops the message.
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
