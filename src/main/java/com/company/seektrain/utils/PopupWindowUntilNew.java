/*
 * Shows a bottom share popup that passes content to a OnekeyShare dialog for one of three social
 * platforms. When a credential is given, the popup adds a row that posts the shared object to the
 * app server. share inflates the layout, configures one static OnekeyShare with title, text, image
 * and link, and wires every row's click listener. The server post, used both by that row and by
 * publish, sends the credential, type "2", coordinates, the object type and id, a timestamp and a
 * signed summary, then toasts the server's reply.
 */
package com.company.seektrain.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.theme.classic.ShareContentCustomizeDemo;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewPopWindoWsynthesisAdapter;
import com.company.seektrain.adapter.ListViewPopWindowRightAdapter;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.http.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class PopupWindowUntilNew {
	static PopupWindow popupWindow =null;
	/**
	 * The click listeners read this static field when a row is clicked, not when it is wired. A
	 * later share call therefore replaces the configuration that rows of an earlier popup will
	 * use.
	 */
	static OnekeyShare oks;

	static String sortId ="";
	static String gro = "";

	//Group的列表View 
	static	ListView lv_group =null;
	static ListViewPopWindoWsynthesisAdapter groupAdapter;
	
	static	ListView gridview=null;
	static ListViewPopWindowRightAdapter list_right;
	static List<Dict> skillRight;
	
	/**
	 * Returns the static gro value unchanged; neither argument is read.
	 */
	public static  String showWindow_Sort(Activity mcontent,View parent){
		return gro;
	}

/**
 * Builds and shows the popup, then returns at once; all work after that happens in the row
 * listeners. Coordinates, object type and id are only used by the server-post row.
 */
public static  void share(final Context mcontent,View v,final String ShareTitle,final String ShareDescription,final String linkUrl,final String picurl,
					final String credential,final String Longitude,final String Latitude,final String objectType,final String objectId){
		
		final View shareView=LayoutInflater.from(mcontent).inflate(R.layout.popupwindow, null);
	
		View heill=shareView.findViewById(R.id.hei_ll);
		
		final LinearLayout wechatll=(LinearLayout)shareView.findViewById(R.id.wechat_ll);

		final LinearLayout wechatmomentsll=(LinearLayout)shareView.findViewById(R.id.wechatmoments_ll);

		final LinearLayout sinaweiboll=(LinearLayout)shareView.findViewById(R.id.sinaweibo_ll);

		LinearLayout zhaolian_ll = (LinearLayout)shareView.findViewById(R.id.zhaolian_ll);
		// The server-post row appears only for a non-empty credential, since that row signs its
		// request with it.
		if(credential.equals("")){
			zhaolian_ll.setVisibility(View.GONE);
		}else{
			zhaolian_ll.setVisibility(View.VISIBLE);
		}
		TextView cancel=(TextView)shareView.findViewById(R.id.cancel);
		
		final PopupWindow pop=new PopupWindow(shareView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,false);
		ShareSDK.initSDK(mcontent);
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// A title arriving as the literal text "null" is treated like a missing one and left
		// unset.
		if(ShareTitle!=null&&!ShareTitle.equals("null"))
		oks.setTitle(ShareTitle);
		oks.setText(ShareDescription);
		oks.setDialogMode();
		oks.setSilent(true); // 去掉分享成功的Toast
		oks.disableSSOWhenAuthorize();

		// Image and link are set only when present, so a null value leaves the dialog's defaults
		// in place.
		if(picurl!=null)
		oks.setImageUrl(picurl);//分享图文的图片
		if(linkUrl!=null)
		oks.setUrl(linkUrl);
		oks.setComment("");
		oks.setSite(mcontent.getString(R.string.app_name));
		if(linkUrl!=null)
		oks.setSiteUrl(linkUrl);
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});

		// Clicks on the hei_ll area close the popup just as cancel does.
		heill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		
		// Each platform row picks its platform and content callback, then opens the share dialog
		// while the popup stays open.
		wechatll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//微信
				oks.setPlatform(Wechat.NAME);
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());		
	    		oks.setDialogMode();
				oks.show(mcontent);//微信
			}
		});
		wechatmomentsll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				oks.setPlatform(WechatMoments.NAME);
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
	    		oks.setDialogMode();
				oks.show(mcontent);//朋友圈
			}
		});

		sinaweiboll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				oks.setPlatform(SinaWeibo.NAME);
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
				oks.setDialogMode();
				oks.show(mcontent);//微博
			}
		});

		zhaolian_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The popup closes before the request is sent, so the only feedback is the toast
				// from the response handler.
				pop.dismiss();
				Gson gson = new Gson();
				try{
					RequestParams params=new RequestParams();
				String timeStamp = StringUtils.getTimeStamp();
				//请求签名
				String summaryKey="YOUR_SIGN_SALT"+credential+timeStamp;
				String summary=DigestUtils.md5Hex(summaryKey);
				
				params.put("credential", credential);
				params.put("type","2");
				params.put("longs",Longitude);
				params.put("lats",Latitude);
				params.put("objectType", objectType);
				params.put("objectId",objectId);
				params.put("timeStamp",timeStamp);
				params.put("summary",summary);
					HttpUtil.post("http://www.app-server.example/wechapi/moment/publishMoment",params,
							new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int arg0, JSONObject jsonObj) {
						try{
							// A code of "0" means the post was published; any other code shows the
							// server's msg text instead.
							if(jsonObj!=null&&jsonObj.getString("code").equals("0")){
								ToastUtil.ToastMsgShort(mcontent, "发布成功");
							}else{
								ToastUtil.ToastMsgShort(mcontent, jsonObj.getString("msg"));
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						super.onSuccess(arg0, jsonObj);
							
						
					}
					
					@Override
					public void onFailure(Throwable arg0, JSONObject jsonObj) {
						super.onFailure(arg0, jsonObj);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}catch(Exception e){
		e.printStackTrace();
	}
				
			}
		});
		// Giving the popup a background and making it outside-touchable lets a tap outside the
		// popup dismiss it.
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		// Anchored to the bottom-right of the window holding v, offset 10 pixels on each axis.
		pop.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
	    pop.setFocusable(true);
	    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				pop.dismiss();
			}
		});
	    pop.showAsDropDown(shareView);
	}

	
	/**
	 * Sends the same signed publish request as the popup's server-post row, without showing any UI
	 * beyond the result toast. It needs an instance, unlike share.
	 */
	public void publish(final Context mContext,String credential,String Longitude,String Latitude,String objectType,String objectId){
		Gson gson = new Gson();
		try{
			RequestParams params=new RequestParams();
		String timeStamp = StringUtils.getTimeStamp();
		//请求签名
		String summaryKey="YOUR_SIGN_SALT"+credential+timeStamp;
		String summary=DigestUtils.md5Hex(summaryKey);
		
		params.put("credential", credential);
		params.put("type","2");
		params.put("longs",Longitude);
		params.put("lats",Latitude);
		params.put("objectType", objectType);
		params.put("objectId",objectId);
		params.put("timeStamp",timeStamp);
		params.put("summary",summary);
			HttpUtil.post("http://www.app-server.example/wechapi/moment/publishMoment",params,
					new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, JSONObject jsonObj) {
				try{
					if(jsonObj!=null&&jsonObj.getString("code").equals("0")){
						ToastUtil.ToastMsgShort(mContext, "发布成功");
					}else{
						ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				super.onSuccess(arg0, jsonObj);
					
				
			}
			
			@Override
			public void onFailure(Throwable arg0, JSONObject jsonObj) {
				super.onFailure(arg0, jsonObj);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
}catch(Exception e){
	e.printStackTrace();
}
}

}
