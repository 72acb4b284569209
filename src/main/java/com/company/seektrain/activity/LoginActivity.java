/*
 * Login screen that signs a member in by phone and password, or through WeChat or Sina Weibo
 * authorization via ShareSDK, then stores the server's credentials and opens the home screen. A
 * click on the login button checks the input and calls login(), which posts a signed request. A
 * third-party click runs thirdPartLogin and authorize, and the authorization result is passed
 * through hanlder to thirdPartyValidate. The static falg, set on click, tells the handler which
 * platform answered. Each login path that gets code 0 with data ends in loginSuccess, which writes
 * SharePreferenceUtil keys and calls successForWard; a stored CREDENTIAL makes initView skip the
 * screen the same way.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.company.seektrain.R;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.NetworkConnectivity;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = LoginActivity.class.getName();
	private TextView signupText,gotext;
	private LinearLayout lin_weixin,lin_sinna_weixbo;
	private EditText phoneTxt,passwordTxt;
	private Button loginBtn;
	private String channelType = "";
	private LinearLayout thirdLoginLayout;
	/**
	 * Filled from the input fields on each login click. deviceId comes from TelephonyManager in
	 * initView and is sent by login and thirdPartyLogin.
	 */
	private String password = "",uname="",deviceId = "";
	private String openId;
	private SpannableString spannable = null;
	private IWXAPI mWeixinAPI;
	private TextView changpassword;
	public static LoginActivity loginthis;
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;
	/**
	 * Mirrors the persisted passwordState flag: true until the new-password notice has been shown
	 * once.
	 */
	private boolean flag;
	/**
	 * Set by onClick before an authorization starts and read in hanlder: true gives channel type
	 * "1" (WeChat), false gives "2" (Sina Weibo). Being static, it is shared by all instances of
	 * this activity.
	 */
	private static boolean falg = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A static handle to the most recently created instance, reachable from other classes.
		loginthis=this;
		/**
		 * 读取是否需要提示新密码系统的标识位
		 */
		sp=getSharedPreferences("passwordState", MODE_PRIVATE);
		// Defaults to true, so the notice can be shown on first use; onClick writes false back
		// after showing it.
		flag=sp.getBoolean("flag", true);
	}
	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.login);
		// Initialized here, before any platform lookup in thirdPartLogin, and stopped in
		// onDestroy.
		ShareSDK.initSDK(mContext);
	}

	@Override
	protected void initView() {
		//获取设备ID
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		shareUtils = new SharePreferenceUtil(this);
		// A non-empty stored CREDENTIAL means an earlier login succeeded, so the screen forwards
		// to HomeActivity at once. finish() does not return from this method, so the view lookups
		// below still run.
		if(!BeanUtils.isEmptyJson((String)SharePreferenceUtil.getParam("CREDENTIAL", ""))) {
			successForWard();
		}
		gotext=(TextView) findViewById(R.id.gotext);
		signupText=(TextView) findViewById(R.id.signup_text);
		lin_weixin=(LinearLayout) findViewById(R.id.lin_weixin);
		lin_sinna_weixbo=(LinearLayout) findViewById(R.id.lin_sinna_weixbo);
		phoneTxt=(EditText) findViewById(R.id.phoneTxt);
		passwordTxt=(EditText) findViewById(R.id.passwordTxt);
		loginBtn=(Button) findViewById(R.id.loginBtn);
		thirdLoginLayout=(LinearLayout) findViewById(R.id.thirdLoginLayout);
		changpassword=(TextView) findViewById(R.id.login_changpassword);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onClickRight() {
		finish();
	}
	

	@Override
	protected void setListener() {
		signupText.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		lin_weixin.setOnClickListener(this);
		lin_sinna_weixbo.setOnClickListener(this);
		gotext.setOnClickListener(this);
		changpassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.loginBtn:
			uname = phoneTxt.getText().toString().trim();
			password = passwordTxt.getText().toString().trim();
			// Checks run in order: empty phone, malformed phone, then a password that itself
			// passes isMobile, which is refused locally without any request.
			if (BeanUtils.isEmptyJson(uname)) {
				ToastUtil.ToastMsgLong(mContext, "请输入手机号");
			} else if(!BeanUtils.isMobile(uname)) {
				ToastUtil.ToastMsgLong(mContext, "请输入正确的手机号");
			} else if (BeanUtils.isMobile(password)) {
				// Only the first such attempt shows the notice about the new password system. The
				// flag is committed as false, so later attempts, even after a restart, get the
				// plain wrong-password toast.
				if (flag) {
				ToastUtil.ToastMsgLong(mContext, "为了更好的保护您的信息，找练2.0酱全新设置了密码系统，轻点下方即可进行设置~~");
				mEditor = sp.edit();
				mEditor.putBoolean("flag", false);
				mEditor.commit();
				flag = false;
				}  else {
					ToastUtil.ToastMsgLong(mContext, "密码错误");
				}
			} else {
				// The dialog is shown before login() so it covers the whole request; the response
				// handlers close it.
				startProgressDialog(getString(R.string.logining));
				login();
			}
			
			break;
		case R.id.gotext:
			startActivity(new Intent(this,HomeActivity.class));
			break;
		case R.id.login_changpassword:
			startActivity(new Intent(this,ForgetPasswordActivity.class));
			break;
		case R.id.signup_text:
			startActivity(new Intent(this,SignupActivity.class));
			break;
		case R.id.lin_weixin:
			// Set before authorization because hanlder reads it only when the callback arrives.
			falg = true;
		    if (!NetworkConnectivity.isConnect(this)) {
		    	ToastUtil.ToastMsgShort(this, "没有网络,请检查网络设置");
		    } else {
		    	// Authorization runs asynchronously. The dialog opened next is closed by hanlder
		    	// on success, or by authorizeEnded on error or cancel.
		    	thirdPartLogin(Wechat.NAME);
		    	startProgressDialog("");
		    }
			
			break;
		case R.id.lin_sinna_weixbo :
		    if (!NetworkConnectivity.isConnect(this)) {
		    	ToastUtil.ToastMsgShort(this, "没有网络,请检查网络设置");
		    } else {
		    	falg = false;
		    	thirdPartLogin(SinaWeibo.NAME);
		    	startProgressDialog("");
		    }
			break;
		case R.id.imgRight:
			onClickRight();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Exceptions from looking up the platform become a toast saying the service is unavailable.
	 */
	private void thirdPartLogin(String platformName) {
		try {
			Platform plat = ShareSDK.getPlatform(platformName);
			authorize(plat);
		} catch (Exception ex) {
			ToastUtil.ToastMsgShort(mContext, "服务不能用");
		}
	}
	/**
	 * Does nothing for a null platform. If the platform already holds a valid authorization,
	 * removeAccount clears it, so each click asks the user to authorize again and the callback
	 * reports a fresh user.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			try {
		        if(plat.isValid()) {
		            plat.getDb().getUserId();
		            plat.removeAccount();
		        }
		        // The listener is set before showUser so no outcome is missed. onComplete forwards
		        // the platform to hanlder in a Message so the rest runs on the handler's thread;
		        // error and cancel go through authorizeEnded.
		        plat.setPlatformActionListener(new PlatformActionListener(){
		            @Override
		            public void onError(Platform platform, int i, Throwable throwable){
		                 authorizeEnded("授权失败");
		            }
		            @Override
		            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
		                 Message msg = Message.obtain();
		                 msg.obj = platform;
		                 hanlder.sendMessage(msg);
		            }
		            @Override
		            public void onCancel(Platform platform, int i) {
		                 authorizeEnded("已取消授权");
		            }
		        });
		        plat.SSOSetting(true);
		        // Requests the authorizing user's own profile, which starts authorization; the
		        // result arrives only through the listener above.
		        plat.showUser(null);
			} catch (Exception ex) {
				ToastUtil.ToastMsgShort(mContext, "服务不能用");
			}
		}
	}
	/** 授权没有完成：关掉点击时打开的等待框，告诉用户（回调可能不在主线程上） */
	private void authorizeEnded(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopProgressDialog();
				ToastUtil.ToastMsgShort(mContext, msg);
			}
		});
	}
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity,
	 * the main thread. It receives the authorized Platform from onComplete.
	 */
	Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Platform plat = (Platform) msg.obj;
				plat.getDb().getToken().toString();
				// Any null from getDb makes toString throw. The catch only prints the trace, so
				// thirdPartyValidate and stopProgressDialog are both skipped.
				String userId = plat.getDb().getUserId().toString();
				plat.getDb().getUserName().toString();
				// Example: after a WeChat click falg is true, so channelType is "1" and the WeChat
				// user ID is sent as openId.
				if (falg) {
					channelType = "1";
				} else {
					channelType = "2";
				}
				openId = userId;
				thirdPartyValidate(channelType,openId);
				
				// The dialog closes right after the request is sent, not when its reply arrives.
				stopProgressDialog();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * 登陆接口
	 */
	public void login() {
		// The button stays disabled until onFinish restores it with the normal login label.
		disableButton(loginBtn, getString(R.string.logining));
		final Gson gson=new Gson();
		try {
			String timeStamp=StringUtils.getTimeStamp();
			// The summary signs the request as the MD5 hex of the key prefix followed by the phone
			// and the timestamp. For example, phone 13800000000 and timestamp T give md5Hex(prefix
			// + "13800000000" + T). The password and deviceId are not part of it.
			String summaryKey="YOUR_API_SIGN_KEY"+uname+timeStamp;
			String summary=DigestUtils.md5Hex(summaryKey);
			RequestParams params=new RequestParams();
			params.put("cellphone", uname);
			params.put("password", password);
			params.put("deviceId", deviceId);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.api-host.example/wechapi/member/login", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, JSONObject arg1) {
					stopProgressDialog();
					try {
						// Code "0" with non-empty data parses and stores the member; any other
						// code shows the server's msg. Code 0 with empty data does nothing here.
						if(arg1.get("code").toString().equals("0")){
							if(!BeanUtils.isEmptyJson(arg1.getString("data"))){
								Member member=gson.fromJson(arg1.getString("data"), new TypeToken<Member>(){}.getType());
								loginSuccess(member);
								ToastUtil.ToastMsgLong(mContext, "登录成功");
							}
						}else{
							ToastUtil.ToastMsgLong(mContext, arg1.get("msg").toString());
						}
					} catch (JSONException e) {
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
					super.onSuccess(arg0, arg1);
				}

				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					stopProgressDialog();
					super.onFailure(arg0, arg1);
				}

				@Override
				public void onFinish() {
					// Runs after both success and failure, so the button is restored either way;
					// stopProgressDialog is repeated here as a catch-all.
					enableButton(loginBtn, getString(R.string.login));
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception ex) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
	
	/**
	 * Sends the third-party type and openId for validation. Unlike login, the signed string is
	 * built by BeanUtils.diyParams from the type, openId and timeStamp fields of queryPo.
	 */
	public void thirdPartyValidate(String type,String openId) {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String[] paramsName = new String[] {"type","openId","timeStamp"};
			Member queryPo = new Member();
			queryPo .setType(type);
			queryPo .setOpenId(openId);
			queryPo .setTimeStamp(StringUtils.getTimeStamp());
			String diyParams = BeanUtils.diyParams(queryPo, paramsName, null);
			String summary = "YOUR_API_SIGN_KEY" + diyParams;
			String summaryKey = DigestUtils.md5Hex(summary);
			// Same three names as paramsName, so the fields signed and the fields copied into
			// params by diyRequestParams are the same.
			String[] paramNames = new String[] {"type","openId","timeStamp"};
			BeanUtils.diyRequestParams(params, queryPo, paramNames);
			params.put("summary", summaryKey);
			HttpUtil.post("http://www.api-host.example/wechapi/member/thirdPartyLogin", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int httpCode, JSONObject data) {
					try {
						if ("0".equals(data.get("code").toString())) {
							Object obj=data.get("data");
							if(obj != null && !BeanUtils.isEmptyJson(obj.toString())){
								Member mem = gson.fromJson(obj.toString(), new TypeToken<Member>(){}.getType());
								loginSuccess(mem);
							}
						} else {
							// None of these handlers closes the progress dialog or touches the
							// login button; hanlder has already closed the dialog.
							ToastUtil.ToastMsgLong(mContext, data.getString("msg"));
						}	
					} catch (JSONException e) {
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
					super.onSuccess(httpCode, data);
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					super.onFailure(e, errorResponse);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
				
			});
		} catch (Exception ex) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}

	/**
	 * Signs only uname and timeStamp, but sends the longer paramNames list, which also carries
	 * type, openId and deviceId. It posts to the same endpoint as login.
	 */
	public void thirdPartyLogin(String type,String openId) {
		disableButton(loginBtn, getString(R.string.logining));
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String[] paramsName = new String[] {"uname","timeStamp"};
			Member queryPo = new Member();
			queryPo .setUname(uname);
			queryPo .setType(type);
			queryPo .setOpenId(openId);
			queryPo .setDeviceId(deviceId);
			queryPo .setTimeStamp(StringUtils.getTimeStamp());
			String diyParams = BeanUtils.diyParams(queryPo, paramsName, null);
			String summary = "YOUR_API_SIGN_KEY" + diyParams;
			String summaryKey = DigestUtils.md5Hex(summary);
			String[] paramNames = new String[] {"verifyCode","uname","timeStamp","invitateCode","verifyCode","invCode","type",
					"openId","deviceId"};
			BeanUtils.diyRequestParams(params, queryPo, paramNames);
			params.put("summary", summaryKey);
			HttpUtil.post("http://www.api-host.example/wechapi/member/login", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int httpCode, JSONObject data) {
					stopProgressDialog();
					try {
						if ("0".equals(data.get("code").toString())) {
							if(!BeanUtils.isEmptyJson(data.getString("data"))){
								Member mem = gson.fromJson(data.getString("data"), new TypeToken<Member>(){}.getType());
								loginSuccess(mem);
							}
						} else {
							// A non-zero code shows a generic error toast here rather than the
							// server's msg.
							ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
						}	
					} catch (JSONException e) {
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
					super.onSuccess(httpCode, data);
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					stopProgressDialog();
					super.onFailure(e, errorResponse);
				}
				
				@Override
				public void onFinish() {
					enableButton(loginBtn, getString(R.string.login));
					stopProgressDialog();
					super.onFinish();
				}
				
			});
		} catch (Exception ex) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void getAuthCode() {
		// Signed like login, but the phone is read straight from phoneTxt without validation and
		// sent by GET.
		try {
			String cellphone=phoneTxt.getText().toString().trim();
			String timeStamp=StringUtils.getTimeStamp();
			String summaryKey="YOUR_API_SIGN_KEY"+cellphone+timeStamp;
			String summary=DigestUtils.md5Hex(summaryKey);
			RequestParams params=new RequestParams();
			params.put("cellphone", cellphone);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.get("http://www.api-host.example/wechapi/member/getVerifyCode", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, JSONObject arg1) {
					try {
						if(arg1.get("code").toString().equals("0")){
							// On code 0 the memberIsExist value is read and dropped. A missing
							// data object or key throws JSONException, which shows the error
							// toast.
							arg1.getJSONObject("data").getString("memberIsExist");
						}else{
							ToastUtil.ToastMsgLong(mContext, arg1.get("msg").toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
					super.onSuccess(arg0, arg1);
				}

				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					super.onFailure(arg0, arg1);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception ex) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
	
	/**
	 * Stores the server's token, credential, member ID and role, then leaves for HomeActivity.
	 * CELL_PHONE is only overwritten when the reply carries a phone, so an earlier stored number
	 * stays when the reply has none. CREDENTIAL is the value initView checks for auto-forwarding.
	 */
	private void loginSuccess(Member member) {
		SharePreferenceUtil.setParam("RONG_TOKEN", member.getToken());
		SharePreferenceUtil.setParam("CREDENTIAL", member.getCredential());
		SharePreferenceUtil.setParam("MEMBER_ID", member.getMemberId());
		SharePreferenceUtil.setParam("USER_ROLE", member.getRoleType());
		if(!BeanUtils.isEmptyJson(member.getCellphone())){
			SharePreferenceUtil.setParam("CELL_PHONE", member.getCellphone());
		}
		successForWard();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initSDK in loadContentView.
		ShareSDK.stopSDK(this);
	}
	
	private void successForWard() {
		Log.d(TAG, "登录成功。。。");
		startActivity(HomeActivity.class);
		// Removes this screen from the back stack, so Back from HomeActivity does not return to
		// login.
		finish();
	}
}
