/*
 * Shows another member's profile as a friend request and lets the current user add that member as
 * a friend. Opening the screen reads the member id from the extras and fetches that member; a
 * successful fetch shows the avatar and nickname and then chains into loading the current user's
 * friend list. That list decides whether the add button is revealed or an already-friends note is
 * shown, and tapping the add button sends a signed add request that closes the screen on success.
 * All three requests build their signature the same way, over a named field list that is also used
 * to fill the request parameters.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Friend;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class RongAddFriendActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		this.mContext = this;
		this.setContentView(R.layout.rong_addfriend);
		this.shareUtils = new SharePreferenceUtil(mContext);
		// The credential comes from shared preferences with an empty default and identifies the
		// current user in the friend-list and add requests.
		this.credential = SharePreferenceUtil.getParam("CREDENTIAL","").toString();
	}
	@Override
	protected void initView() {
		initTitlebar("好友申请", R.drawable.iconfont_fanhui, "", -1, "");
		img_banner = (ImageView) findViewById(R.id.img_banner);
		nameTxv = (TextView) findViewById(R.id.nameTxv);
		applyTxv = (TextView)findViewById(R.id.applyTxv);
		okTxv = (TextView) findViewById(R.id.okTxv);

	}
	@Override
	protected void initData() {
		// This id is shared by all three requests: the member to show, the id compared against the
		// friend list, and the friendId to add.
		id = getExtraByBundle("id");
		this.startProgressDialog("");
		httpRequest();
	}
	
	@Override
	protected void setListener() {
		this.okTxv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The progress dialog is shown before the request starts and is closed by that
			// request's handlers.
			case R.id.okTxv:
				this.startProgressDialog("");
				addAsFriend();
				break;
			case R.id.imgLeft:
				onClickLeft();
				break;
		}
		
		
	}
	private void friendList() {
		this.startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setCredential(credential);
			String[] queryfileds={"credential"};
			// The signature is the MD5 hex of the fixed prefix followed by the string diyParams
			// builds from the listed fields; the same field list then fills the request
			// parameters, so both lists must stay equal.
			String key = "YOUR_SIGN_KEY_PREFIX";
			
			String paramsKey = BeanUtils.diyParams(queryPo,queryfileds,null);
			key = key+paramsKey;	
			
			String summary = DigestUtils.md5Hex(key);
			queryfileds=new String[]{"credential"};
			BeanUtils.diyRequestParams(params,queryPo,queryfileds);
			params.put("summary",summary);
			HttpUtil.get("http://www.app-host.example/wechapi/chat/getFriendList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj){			
					try {
						if (jsonObj!=null&&jsonObj.getString("code").equals("0")) {
							if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
								List<Friend> frids = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Friend>>(){}.getType());
								boolean flag=false;
								for(Friend fri:frids){
									// The id is compared with each friend's friendId, and the loop
									// stops at the first match.
									if (id.equals(fri.getFriendId())) {
										flag=true;
										break;
									}
								}
								// The add button is made visible only here, when the member is not
								// yet a friend; an empty "data" leaves both the button and the
								// note untouched.
								if (!flag) {
									okTxv.setVisibility(View.VISIBLE);
								}else{
									applyTxv.setText("已经是好友");
								}
							}
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");

				}
				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member queryPo = new Member();
			queryPo.setId(id);
			String[] queryfileds={"id"};
			String key = "YOUR_SIGN_KEY_PREFIX";
			// Only the member id is signed, since this lookup uses no credential or timestamp.
			String paramsKey = BeanUtils.diyParams(queryPo,queryfileds,null);
			key = key+paramsKey;	
			String summary = DigestUtils.md5Hex(key);
			queryfileds=new String[]{"id"};
			BeanUtils.diyRequestParams(params,queryPo,queryfileds);
			params.put("summary", summary);
			HttpUtil.get("http://www.app-host.example/wechapi/chat/getMemberById", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj){			
					try {
						if (jsonObj!=null&&jsonObj.getString("code").equals("0")) {
							if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
								Member member = gson.fromJson(jsonObj.getString("data"), new TypeToken<Member>(){}.getType());
								
								if (!BeanUtils.isEmptyJson(member.getHeadImageUrl())) {
									ImageUntil.loadImage(mContext, member.getHeadImageUrl(), img_banner);
								}
								nameTxv.setText(member.getNickName());
								// The friend list is requested only after the member loads, so a
								// failed lookup never decides the add button's state.
								friendList();
							}
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(throwable, jsonObj);
				}
				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void addAsFriend() {
		try {
			RequestParams params = new RequestParams();
			Friend queryPo = new Friend();
			queryPo.setCredential(credential);
			queryPo.setFriendId(id);
			String timeStamp = StringUtils.getTimeStamp();
			queryPo.setTimeStamp(timeStamp);
			// Credential, friendId and timeStamp are all signed and sent, and the timestamp is
			// generated once so the signed and sent values match.
			String[] queryfileds={"credential","friendId","timeStamp"};
			String key = "YOUR_SIGN_KEY_PREFIX";
			String paramsKey = BeanUtils.diyParams(queryPo,queryfileds,null);
			key = key+paramsKey;	
			String summary = DigestUtils.md5Hex(key);

			queryfileds=new String[]{"credential","friendId","timeStamp"};
			BeanUtils.diyRequestParams(params,queryPo,queryfileds);
			params.put("summary", summary);
			HttpUtil.get("http://www.app-host.example/wechapi/chat/addFriend", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj){			
					try {
						if (jsonObj!=null&&jsonObj.getString("code").equals("0")) {
							// On success the screen closes through the same onClickLeft path as
							// the title bar's back button.
							onClickLeft();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}
				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

	private ImageView img_banner;
	private TextView nameTxv;
	private TextView okTxv;
	private TextView applyTxv;
	private String id;
}
