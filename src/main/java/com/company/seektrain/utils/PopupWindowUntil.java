/*
 * Shows a ShareSDK one-click share dialog filled from the caller's title, description, link and
 * picture. The static fields keep popup state and the last share builder across calls.
 */
package com.company.seektrain.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewPopWindoWsynthesisAdapter;
import com.company.seektrain.adapter.ListViewPopWindowRightAdapter;
import com.company.seektrain.bean.Dict;

import java.util.List;

public class PopupWindowUntil {
    static PopupWindow popupWindow = null;
    static String sortId = "";
    static String gro = "";
    static ListView lv_group = null;
    static ListView gridview = null ;
    static ListViewPopWindoWsynthesisAdapter groupAdapter;
    static ListViewPopWindowRightAdapter list_right;
    static List<Dict> skillRight;
    /**
     * 筛选 下拉
     *
     * @return
     */
    @SuppressLint("Recycle")
    public static String showWindow_Sort(final Activity mcontent, View parent) {
        return gro;
    }
    static OnekeyShare oks;
    public static void share(Context mcontent,String ShareTitle,String ShareDescription,String linkUrl,String picurl){
        // The SDK is initialised on every call, before a fresh builder replaces the one held in
        // oks.
        ShareSDK.initSDK(mcontent);
        oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等使用
        if(ShareTitle!=null&&!ShareTitle.equals("null")){
            oks.setTitle(ShareTitle);
        }
        // The same linkUrl serves as title link, content link and site link, each set only when it
        // is non-null.
        if(linkUrl!=null){
            oks.setTitleUrl(linkUrl);
        }
        // text是分享文本，所有平台都需要这个字段
        // url在微信、微博，Facebook等平台中使用
        try{
            // Any exception from setText is printed and swallowed, so the share goes on without
            // the text.
            oks.setText(ShareDescription);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(picurl!=null){
            oks.setImageUrl(picurl);
        }
        if(linkUrl!=null){
            oks.setUrl(linkUrl);
        }
        oks.setComment("名镜");
        // The site name comes from the app_name string resource, so mcontent must be able to
        // resolve resources.
        oks.setSite(mcontent.getString(R.string.app_name));
        if(linkUrl!=null){
            oks.setSiteUrl(linkUrl);
        }
        oks.setDialogMode();
        // show comes last, after every field above is set on oks.
        oks.show(mcontent);
    }
}
