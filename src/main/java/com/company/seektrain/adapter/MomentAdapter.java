/*
 * Binds a list of Moment records to list rows, filling each row with a head image, name, formatted
 * juli value, time, text, up to nine photos in three rows of three, counters, a bonus grid and
 * reply lines. Taps on a row's pinglun, shang, reply and delete controls are not handled here;
 * they are forwarded as Message objects, with what codes 1 to 3, to the static handlers on
 * HomeActivity and MomentFragement. The zan control instead calls zan or deleteZan, which send a
 * request signed with an MD5 summary through HttpUtil.get. On a "0" result code they update the
 * Moment in list and call notifyDataSetChanged, so getView redraws the row. The iszan field is
 * shared by every row and lets only one zan or deleteZan request start until a callback resets it.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.Moment;
import com.company.seektrain.fragement.MomentFragement;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MomentAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The caller's list is held by reference, so changes made here (isPraise, praise count) are
     * seen by the owner of the list, and outside changes show up on the next notifyDataSetChanged.
     */
    List<Moment> list;
    CustomProgressDialog progressDialog;
    MomentShangAdapter adapter;
    /**
     * createTime is parsed with this pattern and shown again through sdf2, so a value of the form
     * yyyy-MM-dd HH:mm is displayed as HH:mm only and the day is dropped.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

    /**
     * Zero means no zan request is pending; the click handler sets it to 1 before calling zan or
     * deleteZan, and onSuccess, onFailure and onFinish each set it back to 0.
     */
    int iszan=0;
    public MomentAdapter(Context context, List<Moment> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list is reordered or items
        // are removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_moment, null);
            holder.imBanner=(ImageView) view.findViewById(R.id.img_banner);
            holder.name=(TextView) view.findViewById(R.id.name);
            holder.juli=(TextView) view.findViewById(R.id.km);
            holder.time=(TextView) view.findViewById(R.id.time);
            holder.body=(TextView) view.findViewById(R.id.body);
            holder.photo1ll=(LinearLayout) view.findViewById(R.id.photo1_ll);
            holder.photo1=(ImageView) view.findViewById(R.id.photo1);
            holder.photo2=(ImageView) view.findViewById(R.id.photo2);
            holder.photo3=(ImageView) view.findViewById(R.id.photo3);
            holder.photo2ll=(LinearLayout) view.findViewById(R.id.photo2_ll);
            holder.photo4=(ImageView) view.findViewById(R.id.photo4);
            holder.photo5=(ImageView) view.findViewById(R.id.photo5);
            holder.photo6=(ImageView) view.findViewById(R.id.photo6);
            holder.photo3ll=(LinearLayout) view.findViewById(R.id.photo3_ll);
            holder.photo7=(ImageView) view.findViewById(R.id.photo7);
            holder.photo8=(ImageView) view.findViewById(R.id.photo8);
            holder.photo9=(ImageView) view.findViewById(R.id.photo9);
            holder.zan=(LinearLayout) view.findViewById(R.id.zan_ll);
            holder.pinglun=(LinearLayout) view.findViewById(R.id.pinglun_ll);
            holder.shang=(LinearLayout) view.findViewById(R.id.shang_ll);
            holder.zanImg=(ImageView) view.findViewById(R.id.zan_image);
            holder.pinglunImg=(ImageView) view.findViewById(R.id.pinglun_image);
            holder.shangImg=(ImageView) view.findViewById(R.id.shang_image);
            holder.zanTxv=(TextView) view.findViewById(R.id.zan_text);
            holder.pinglunTxv=(TextView) view.findViewById(R.id.pinglun_text);
            holder.shangTxv=(TextView) view.findViewById(R.id.shang_text);
            holder.gridView=(GridView)view.findViewById(R.id.shang_gridview);
            holder.pinglunAddView=(LinearLayout)view.findViewById(R.id.pinglun_addview);
            holder.delete=(TextView) view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            holder=(ViewHolder)view.getTag();
        }
        // Held in a final local so the click listeners created below refer to this row's Moment.
        final Moment moment=list.get(position);
        // With no head image URL the fixed bg_s drawable is set, which also replaces an image left
        // from a recycled row.
        if(!BeanUtils.isEmptyJson(moment.getHeadImageUrl())){
            ImageUntil.loadImage(mContext, moment.getHeadImageUrl(), holder.imBanner);
        }else{
            holder.imBanner.setImageResource(R.drawable.bg_s);
        }

        holder.name.setText(moment.getNickName());

        // Formats the juli value: below 1000 it is shown with "m", otherwise it is divided by 100,
        // rounded and divided by 10 to give one decimal of km. For example "850" gives "850m",
        // "1000" gives "1.0km", "12345" gives 12345/100 = 123.45, rounded to 123, so "12.3km", and
        // "150000" gives 150.0, which is over 99, so ">99km".
        String juli="";
        // An empty juli value counts as 0 and shows "0m"; a value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        int juli1=Integer.parseInt(BeanUtils.isEmptyJson(moment.getJuli())?"0":moment.getJuli());
        if(juli1<1000){
            juli=juli1+"m";
        }else{
            double j=Math.round(((double)juli1)/100)/10.0;
            if(j>99){
                juli=">99km";
            }else{
                juli= j+"km";
            }
        }
        holder.juli.setText(juli);

        // If createTime does not match sdf the stack trace is printed and the time view is not
        // updated.
        try {
            Date date =sdf.parse( moment.getCreateTime());
            holder.time.setText(sdf2.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.body.setText(moment.getMcontent());
        // The photo count picks how many three-image rows are shown: 0 hides all rows, 1 to 3
        // shows the first, 4 to 6 the first two and 7 to 9 all three; above 9 no branch matches
        // and row visibility and images are not touched.
        if(moment.getPhotoList().size()==0){
            holder.photo1ll.setVisibility(View.GONE);
            holder.photo2ll.setVisibility(View.GONE);
            holder.photo3ll.setVisibility(View.GONE);
        }else if(moment.getPhotoList().size()<=3){
            holder.photo1ll.setVisibility(View.VISIBLE);
            holder.photo2ll.setVisibility(View.GONE);
            holder.photo3ll.setVisibility(View.GONE);
            // Only this branch clears the first three images before loading, so a slot whose photo
            // is missing or has an empty URL ends up blank.
            holder.photo1.setImageDrawable(null);
            holder.photo2.setImageDrawable(null);
            holder.photo3.setImageDrawable(null);
            if(moment.getPhotoList().size()>=1&&!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(0).getImageUrl(), holder.photo1);
            }
            if(moment.getPhotoList().size()>=2&&!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(1).getImageUrl(), holder.photo2);
            }
            if(moment.getPhotoList().size()>=3&&!BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(2).getImageUrl(), holder.photo3);
            }

        }else if(moment.getPhotoList().size()<=6){
            // For example with 5 photos the first two rows are shown, photo1 to photo5 get indices
            // 0 to 4, and photo6 is loaded only if there is a sixth entry.
            holder.photo1ll.setVisibility(View.VISIBLE);
            holder.photo2ll.setVisibility(View.VISIBLE);
            holder.photo3ll.setVisibility(View.GONE);
            // A count of 4 to 6 guarantees indices 0 to 3 exist, so only indices 4 and 5 need a
            // size check.
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(0).getImageUrl(), holder.photo1);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(1).getImageUrl(), holder.photo2);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(2).getImageUrl(), holder.photo3);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(3).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(3).getImageUrl(), holder.photo4);
            }
            if(moment.getPhotoList().size()>=5&&!BeanUtils.isEmptyJson(moment.getPhotoList().get(4).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(4).getImageUrl(), holder.photo5);
            }
            if(moment.getPhotoList().size()>=6&&!BeanUtils.isEmptyJson(moment.getPhotoList().get(5).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(5).getImageUrl(), holder.photo6);
            }

        }else if(moment.getPhotoList().size()<=9){
            // A count of 7 to 9 guarantees indices 0 to 6 exist; only indices 7 and 8 are checked
            // against the size.
            holder.photo1ll.setVisibility(View.VISIBLE);
            holder.photo2ll.setVisibility(View.VISIBLE);
            holder.photo3ll.setVisibility(View.VISIBLE);
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(0).getImageUrl(), holder.photo1);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(1).getImageUrl(), holder.photo2);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(2).getImageUrl(), holder.photo3);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(3).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(3).getImageUrl(), holder.photo4);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(4).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(4).getImageUrl(), holder.photo5);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(5).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(5).getImageUrl(), holder.photo6);
            }
            if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(6).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(6).getImageUrl(), holder.photo7);
            }
            if(moment.getPhotoList().size()>=8&&!BeanUtils.isEmptyJson(moment.getPhotoList().get(7).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(7).getImageUrl(), holder.photo8);
            }
            if(moment.getPhotoList().size()>=9&&!BeanUtils.isEmptyJson(moment.getPhotoList().get(8).getImageUrl())){
                ImageUntil.loadImage(mContext, moment.getPhotoList().get(8).getImageUrl(), holder.photo9);
            }
        }

        // At click time the isPraise flag of list at this position picks the call: "1" calls
        // deleteZan, anything else calls zan. Clicks while iszan is 1 do nothing.
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iszan==0){
                    if(list.get(position).getIsPraise().equals("1")){
                        iszan=1;
                        deleteZan(position, list.get(position).getId());
                    }else {
                        iszan=1;
                        zan(position, list.get(position).getId());
                    }

                }

            }
        });
        holder.pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what=1 carries the moment id in obj and the row position in arg1 to
                // HomeActivity.mHandler.
                Message msg=new Message();
                msg.what=1;
                msg.obj=moment.getId();
                msg.arg1=position;
                HomeActivity.mHandler.sendMessage(msg);
            }
        });
        holder.shang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what=2 goes to MomentFragement.handler with only the moment id; the same code on
                // HomeActivity.mHandler is used by reply clicks below.
                Message msg=new Message();
                msg.what=2;
                msg.obj=moment.getId();
                MomentFragement.handler.sendMessage(msg);
            }
        });
        // Icon rules differ by flag: moment_zan shows when isPraise is "1", while moment_pinglun
        // and moment_shang show when isReply and isBonus are "0".
        if(moment.getIsPraise().equals("1")){
            holder.zanImg.setImageResource(R.drawable.moment_zan);
        }else{
            holder.zanImg.setImageResource(R.drawable.moment_zan_hui);
        }
        if(moment.getIsReply().equals("0")){
            holder.pinglunImg.setImageResource(R.drawable.moment_pinglun);
        }else{
            holder.pinglunImg.setImageResource(R.drawable.moment_pinglun_hui);
        }
        if(moment.getIsBonus().equals("0")){
            holder.shangImg.setImageResource(R.drawable.moment_shang);
        }else{
            holder.shangImg.setImageResource(R.drawable.moment_shang_hui);
        }
        // The counts are strings, which setText receives as text; zan and deleteZan parse the
        // praise count with Integer.parseInt to add or subtract one.
        holder.zanTxv.setText(moment.getPraiseCount());
        holder.pinglunTxv.setText(moment.getReplyCount());
        holder.shangTxv.setText(moment.getBonusCount());
        // A new MomentShangAdapter is built for every bound row, and the adapter field holds only
        // the one built last.
        adapter=new MomentShangAdapter(mContext, moment.getBonusList());
        holder.gridView.setAdapter(adapter);
        // A recycled row still holds the reply views of its earlier moment; clearing first stops
        // replies from piling up across rows.
        holder.pinglunAddView.removeAllViews();
        for(int i=0;i<moment.getReplyList().size();i++){
            LayoutInflater factory=LayoutInflater.from(mContext);
            View v=factory.inflate(R.layout.item_moment_pinglun, null);
            TextView body=(TextView)v.findViewById(R.id.moment_pinglun_body);
            // Copied into a final local so each reply's listener keeps its own index.
            final int critic=i;
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // what=2 to HomeActivity.mHandler carries the moment id, the row position in
                    // arg1 and the reply's criticId parsed as an int in arg2.
                    Message msg=new Message();
                    msg.what=2;
                    msg.obj=moment.getId();
                    msg.arg1=position;
                    msg.arg2=Integer.parseInt(moment.getReplyList().get(critic).getCriticId());
                    HomeActivity.mHandler.sendMessage(msg);
                }
            });
            // With a replyNickName the line reads criticNickName, "回复", replyNickName, ":" and
            // rcontent; without one it is criticNickName, ":" and rcontent.
            if(!BeanUtils.isEmptyJson(moment.getReplyList().get(i).getReplyNickName())){
                body.setText(moment.getReplyList().get(i).getCriticNickName()+"回复"+moment.getReplyList().get(i).getReplyNickName()+":"+moment.getReplyList().get(i).getRcontent());
            }else{
                body.setText(moment.getReplyList().get(i).getCriticNickName()+":"+moment.getReplyList().get(i).getRcontent());
            }
            holder.pinglunAddView.addView(v);
        }
        SharePreferenceUtil sh=new SharePreferenceUtil(mContext);
        // The delete control is shown only when the moment's memberId equals the MEMBER_ID stored
        // through SharePreferenceUtil.
        if(moment.getMemberId().equals(SharePreferenceUtil.getParam("MEMBER_ID", "").toString())){
            holder.delete.setVisibility(View.VISIBLE);
        }else{
            holder.delete.setVisibility(View.GONE);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // what=3 to MomentFragement.handler carries the moment id and the row position.
               Message msg=new Message();
                msg.what=3;
                msg.obj=moment.getId();
                msg.arg1=position;
                MomentFragement.handler.sendMessage(msg);
            }
        });
        return view;
    }
    /**
     * Sends the request that sets the praise flag of the moment objectId, using the stored
     * CREDENTIAL. The summary is the MD5 hex of the key string, the diyParams output for the
     * credential-filled Member and the timestamp; the same timestamp is sent as timeStamp so both
     * sides use one value.
     */
    public void zan(final int position,String objectId){
        Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            Member queryPo = new Member();
            SharePreferenceUtil sh=new SharePreferenceUtil(mContext);
            queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "").toString());
            String[] Ignored = new String[] { "credential" };
            String time= StringUtils.getTimeStamp();
            String str = "YOUR_SECRET_KEY"+BeanUtils.diyParams(queryPo, Ignored, null)+time;
            String summay = DigestUtils.md5Hex(str);

            // The request carries the Member fields written by diyRequestParams with this ignored
            // list, plus objectId, timeStamp and summary.
            String[] ignored = new String[] { "credential"};
            BeanUtils.diyRequestParams(params, queryPo, ignored);
            params.put("objectId", objectId);
            params.put("timeStamp", time);
            params.put("summary", summay);
            HttpUtil.get("http://api.example/wechapi/moment/praiseMoment", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    iszan=0;
                    try {
                        if(jsonObj==null||!jsonObj.getString("code").equals("0")){
                            ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                        }else{
                        	ToastUtil.ToastMsgShort(mContext, "已赞");
                            list.get(position).setIsPraise("1");
                            list.get(position).setPraiseCount((Integer.parseInt(list.get(position).getPraiseCount())+1)+"");
                            //通知改变
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObj) {
                    super.onFailure(throwable, jsonObj);
                    iszan=0;
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");

                }

                @Override
                public void onFinish() {
                    iszan=0;
                    super.onFinish();
                }
            });
        } catch (Exception e1) {
            // An exception while building the request is printed here; iszan, already set to 1 by
            // the click handler, is not reset on this path.
            e1.printStackTrace();
        }
    }
    /**
     * Same signing and request building as zan, sent to the cancel endpoint; on a "0" code it sets
     * isPraise to "0" and subtracts one from the count, e.g. "5" becomes "4".
     */
    public void deleteZan(final int position,String objectId){
        Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            Member queryPo = new Member();
            SharePreferenceUtil sh=new SharePreferenceUtil(mContext);
            queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "").toString());
            String[] Ignored = new String[] { "credential" };
            String time= StringUtils.getTimeStamp();
            String str = "YOUR_SECRET_KEY"+BeanUtils.diyParams(queryPo, Ignored, null)+time;
            String summay = DigestUtils.md5Hex(str);

            String[] ignored = new String[] { "credential"};
            BeanUtils.diyRequestParams(params, queryPo, ignored);
            params.put("objectId", objectId);
            params.put("timeStamp", time);
            params.put("summary", summay);
            HttpUtil.get("http://api.example/wechapi/moment/cancelPraise", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    iszan=0;
                    try {
                        // Any code other than "0" shows the server's msg and leaves isPraise and
                        // the count as they were.
                        if(jsonObj==null||!jsonObj.getString("code").equals("0")){
                            ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                        }else{
                            ToastUtil.ToastMsgShort(mContext, "已取消赞");
                            list.get(position).setIsPraise("0");
                            list.get(position).setPraiseCount((Integer.parseInt(list.get(position).getPraiseCount())-1)+"");
                            //通知改变
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObj) {
                    // As in zan, a failed request resets iszan and only shows the no-network
                    // toast.
                    super.onFailure(throwable, jsonObj);
                    iszan=0;
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");

                }

                @Override
                public void onFinish() {
                    // Resets iszan whichever way the cancel request ends.
                    iszan=0;
                    super.onFinish();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Caches the row's child views so findViewById runs only once per inflated row; the instance
     * is stored as the row view's tag.
     */
    class ViewHolder {
        ImageView imBanner;
        TextView name;
        TextView juli;
        TextView time;
        TextView body;
        /**
         * Each LinearLayout here holds one row of three ImageViews and is shown or hidden as a
         * whole by photo count.
         */
        LinearLayout photo1ll;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        LinearLayout photo2ll;
        ImageView photo4;
        ImageView photo5;
        ImageView photo6;
        LinearLayout photo3ll;
        ImageView photo7;
        ImageView photo8;
        ImageView photo9;
        LinearLayout zan;
        LinearLayout pinglun;
        LinearLayout shang;
        ImageView shangImg;
        ImageView zanImg;
        ImageView pinglunImg;
        TextView zanTxv;
        TextView pinglunTxv;
        TextView shangTxv;
        GridView gridView;
        /**
         * Container that getView empties and refills with one inflated reply view per reply.
         */
        LinearLayout pinglunAddView;
        TextView delete;
        
    }



}
