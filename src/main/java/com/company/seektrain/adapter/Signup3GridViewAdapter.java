/*
 * Feeds a grid of text tags from one of two lists, chosen by which constructor is used: a SkillS
 * list with one selected id, or a Children list with a list of selected ids. The constructor sets
 * the unused list to null, and getCount, getItem and getView branch on which list is present.
 * Selected tags are drawn white on shape_biaoqian_blue and the rest grey on shape_text.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Children;
import com.company.seektrain.bean.SkillS;

import java.util.ArrayList;
import java.util.List;

public class Signup3GridViewAdapter extends BaseAdapter {
    Context context;
    List<SkillS> skills;
    /**
     * Selected id in skills mode only; the children constructor leaves it null.
     */
    Integer skillid;
    List<Children> childrens;
    /**
     * Selected ids in children mode only; the skills constructor leaves it null.
     */
    ArrayList<Integer> list;

    /**
     * Single-selection mode: at most the tag whose id equals skill is highlighted.
     */
    public Signup3GridViewAdapter(Context context, List<SkillS> skills,
            Integer skill) {
        this.context = context;
        this.skills = skills;
        this.childrens = null;
        this.skillid = skill;
    }

    /**
     * Multi-selection mode: every child whose id appears in list is highlighted.
     */
    public Signup3GridViewAdapter(Context context,
            List<Children> childrens, ArrayList<Integer>list) {
        this.context = context;
        this.childrens = childrens;
        this.skills = null;
        this.list=list;
    }

    @Override
    public int getCount() {

        // When skills is null, childrens is counted, so that list must be non-null in children
        // mode.
        return skills != null ? skills.size() : childrens.size();
    }

    @Override
    public Object getItem(int position) {
        return skills != null ? skills.get(position) : childrens.get(position);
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_signup_gridview, null);
            holder.biaoqian = (TextView) convertView
                    .findViewById(R.id.item_gridview_biaoqian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (skills != null) {
            holder.biaoqian.setText(skills.get(position).getName());
            // Compared with ==; for example, with skillid 3 only the skill with id 3 gets the blue
            // style.
            if (skills.get(position).getId() == skillid) {
                holder.biaoqian.setTextColor(context.getResources().getColor(
                        R.color.White));
                holder.biaoqian
                        .setBackgroundResource(R.drawable.shape_biaoqian_blue);

            } else {
                holder.biaoqian.setTextColor(context.getResources().getColor(
                        R.color.text_grey));
                holder.biaoqian.setBackgroundResource(R.drawable.shape_text);

            }
        }
        if (childrens != null) {
            holder.biaoqian.setText(childrens.get(position).getName());
            // Scans the whole selected list and sets isok if any entry matches; duplicates change
            // nothing and an empty list leaves the tag grey. With ids [2, 5], the child with id 5
            // is highlighted and the one with id 4 is not.
            boolean isok=false;
           for(int i=0;i<list.size();i++){
               if(childrens.get(position).getId()==list.get(i)) isok=true;
           }
           // Both branches set colour and background, so a recycled cell never keeps an old
           // highlight.
           if(isok){ 
               holder.biaoqian.setTextColor(context.getResources().getColor(
                    R.color.White));
                holder.biaoqian
                        .setBackgroundResource(R.drawable.shape_biaoqian_blue);}
           else{
               holder.biaoqian.setTextColor(context.getResources().getColor(
                           R.color.text_grey));
                   holder.biaoqian.setBackgroundResource(R.drawable.shape_text);
           }


        }

        return convertView;
    }

    final class ViewHolder {
        private TextView biaoqian;
    }
}
