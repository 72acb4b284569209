/*
 * First step of phone sign-up. It asks the server for an SMS verification code for an 11-character
 * phone number and checks the code the user types. On success it passes the phone number, codeTxt
 * text and verification code to SignupActivity2. getAuthCode and checkCode both sign their
 * requests with the MD5 hex of a fixed key, the phone number and a timestamp. The reply to
 * getAuthCode sets isSignup, which controls the signup button: 0 lets checkCode run, and 1 shows
 * an already-registered toast. TimeCount locks the send button for 60 seconds and shows a
 * per-second countdown.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity{
	/**
	 * Set to this instance in initView.
	 */
	public static SignupActivity signupthis;
	EditText phoneTxt,authCodeTxt,codeTxt;
	Button authCodeBtn;
	ImageView home;
	TextView signupGo;
	private TimeCount time;
	/**
	 * Filled from authCodeTxt when signup is tapped, and then sent by checkCode and forwarded to
	 * the next screen.
	 */
	String authCodeStr = "";
	/**
	 * Defaults to 0, so before any code has been requested the signup button goes straight to
	 * checkCode.
	 */
	int isSignup;
	private TextView protocolTxv;
	
	@Override
    protected void loadContentView() {
        mContext = this;
        setContentView(R.layout.signup);
    }
	
	@Override
    @SuppressLint("CutPasteId")
    protected void initView() {
		signupthis = this;
        phoneTxt = (EditText) findViewById(R.id.signup_phoneTxt);
        authCodeTxt = (EditText) findViewById(R.id.signup_authCodeTxt);
        codeTxt = (EditText) findViewById(R.id.signup_codeTxt);
        authCodeBtn = (Button) findViewById(R.id.authCodeBtn);
        home = (ImageView) findViewById(R.id.home);
        signupGo = (TextView) findViewById(R.id.signup_go);
        protocolTxv = (TextView) findViewById(R.id.protocolTxv);
        protocolTxv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
    }
	
	@Override
    protected void initData() {
		// 60000 ms total with 1000 ms ticks, so the countdown covers about 60 seconds.
		time = new TimeCount(60000, 1000);
    }
	
	@Override
	protected void setListener() {
		authCodeBtn.setOnClickListener(this);
		home.setOnClickListener(this);
		signupGo.setOnClickListener(this);
		protocolTxv.setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home:
				finish();
				break;
			case R.id.signup_go:
				if (isSignup == 0) {
					authCodeStr = authCodeTxt.getText().toString();
					checkCode();
				}else {
					ToastUtil.ToastMsgShort(SignupActivity.this, "该手机号已经注册");
				}
				break;
			case R.id.authCodeBtn:
				// Only the length is checked: any 11 characters after trimming pass, digits or
				// not. The timer starts before the request, so the button stays locked even if the
				// request fails.
				if (phoneTxt.getText().toString().trim().length() == 11) {
					time.start();
					getAuthCode();
				}else {
					ToastUtil.ToastMsgShort(this,"请输入正确的手机号码");
				}
				break;
			case R.id.protocolTxv:
				startActivity(UserProtocolActivity.class, null);
				break;
		}
	}
	
	public void getAuthCode() {
    	try {
			String cellphone = phoneTxt.getText().toString().trim();
			String timeStamp =  StringUtils.getTimeStamp();
			// Concatenation order is key, phone, timestamp. A new timestamp is taken for each
			// call, so every request carries its own digest.
			String summaryKey =  "YOUR_ACCESS_KEY"+cellphone+timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			RequestParams params = new RequestParams();
			params.put("cellphone", cellphone);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.training.example/wechapi/member/getVerifyCode",params,
					new JsonHttpResponseHandler() {
						
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// A code of "0" means the request was accepted. memberIsExist "0" means
						// the phone number is not yet registered, so isSignup becomes 0 and
						// codeTxt is made editable.
						if(jsonObj.get("code").toString().equals("0")) {
							String memberIsExist = jsonObj.getJSONObject("data").getString("memberIsExist");
							if ("0".equals(memberIsExist)) {
								isSignup = 0;
								codeTxt.setCursorVisible(true);
								codeTxt.setFocusable(true);
								codeTxt.setFocusableInTouchMode(true);
							}else{
								isSignup = 1;
								// cancel does not trigger onFinish, so onFinish is called directly
								// to reset the button to its resend state right away.
								time.cancel();
								time.onFinish();
								codeTxt.setCursorVisible(false);
								codeTxt.setFocusable(false);
								codeTxt.setFocusableInTouchMode(false);
							}
						}else {
							// Any non-"0" code shows the server's msg text.
							ToastUtil.ToastMsgLong(mContext, jsonObj.get("msg").toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
					super.onSuccess(statusCode, jsonObj);
				}
				
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					super.onFailure(error, jsonObj);
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
        } catch (Exception e) {
        	ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
        }
    }
	
	public void checkCode() {
    	try {
			String cellphone = phoneTxt.getText().toString().trim();
			String timeStamp =  StringUtils.getTimeStamp();
			String summaryKey =  "YOUR_ACCESS_KEY"+cellphone+timeStamp;
			String summary = DigestUtils.md5Hex(summaryKey);
			RequestParams params = new RequestParams();
			params.put("cellphone", cellphone);
			// Uses the value captured at the moment signup was tapped, not the current text of
			// authCodeTxt.
			params.put("verifyCode", authCodeStr);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.training.example/wechapi/member/checkVerifyCode",params,
					new JsonHttpResponseHandler() {
						
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// Only a "0" code moves to the next screen. The phone extra is read from
						// phoneTxt again at this point, untrimmed.
						if(jsonObj.get("code").toString().equals("0")){
							Intent intent = new Intent(SignupActivity.this,SignupActivity2.class);
							intent.putExtra("cellphone", phoneTxt.getText().toString());
							intent.putExtra("invCode", codeTxt.getText().toString());
							intent.putExtra("verifyCode", authCodeStr);
							startActivity(intent);
						}else {
							ToastUtil.ToastMsgLong(mContext, jsonObj.get("msg").toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
					super.onSuccess(statusCode, jsonObj);
				}
				
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					super.onFailure(error, jsonObj);
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
        } catch (Exception e) {
        	ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
        }
    }
	
	/**
	 * Inner countdown that changes the outer authCodeBtn, so it must not start before initView has
	 * found that button.
	 */
	class TimeCount extends CountDownTimer {   
	    public TimeCount(long millisInFuture, long countDownInterval) {   
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔   
	    }   
	    @Override   
	    public void onFinish() {//计时完毕时触发   
	    	authCodeBtn.setText("重新发送");  
	    	authCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_signup_red));
	    	authCodeBtn.setClickable(true);   
	    }   
	    @Override   
	    public void onTick(long millisUntilFinished){//计时过程显示   
	    	authCodeBtn.setClickable(false);   
	    	authCodeBtn.setText(millisUntilFinished /1000+"秒"+"后重发");  
	    	authCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_large_grey));
	    }   
   }
}
