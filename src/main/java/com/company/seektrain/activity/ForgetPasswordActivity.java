/*
 * Changes the signed-in user's password by posting the stored credential, the current password and
 * the new password to a change-password service. The request summary is the MD5 of a fixed prefix
 * plus the credential. A response code of 0 closes the screen with a success toast. Other codes
 * show the server's message, and parse or network errors show a generic error toast.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	

	TextView signupGo;
	ImageView home;
	EditText oldTxt,newTxt;
	@Override
	protected void loadContentView() {
		mContext=this;
		shareUtils=new SharePreferenceUtil(mContext);
		// Read from preferences before the layout is set; both the credential parameter and the
		// summary use this value.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.forget_password_activity);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		
		home = (ImageView) findViewById(R.id.home);
		oldTxt = (EditText) findViewById(R.id.old_password);
		newTxt = (EditText) findViewById(R.id.new_password);
		
		signupGo = (TextView) findViewById(R.id.signup_go);
		// The shared signup button is relabelled as a confirm button in code.
		signupGo.setText("确定");
		
		
	}

	@Override
	protected void initData() {
		

	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		signupGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.signup_go:
			changpassword();
			break;
		}
	}

	private void changpassword() {
		Gson gson=new Gson();
		try {
			// The signature depends only on the credential, not on either password.
			String summaryKey="YOUR_API_KEY"+credential;
			String summary=DigestUtils.md5Hex(summaryKey);
			RequestParams params = new RequestParams();
			params.put("credential", credential);
			// Both passwords are sent exactly as typed, without trimming or local checks.
			params.put("password",oldTxt.getText().toString());
			params.put("newPassword",newTxt.getText().toString());
			params.put("summary", summary);
			HttpUtil.post("http://www.trainapp.example/wechapi/member/changePass", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject arg2) {
							stopProgressDialog();
							try {
								// The code is compared as text, so a numeric 0 and the string "0"
								// both count as success.
								if(arg2.get("code").toString().equals("0")){
									finish();
									ToastUtil.ToastMsgLong(mContext, "修改成功");
								}else{
									ToastUtil.ToastMsgLong(mContext, arg2.get("msg").toString());
								}
							} catch (JSONException e) {
								ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
							}
							super.onSuccess(arg0, arg2);
						}

						@Override
						public void onFailure(Throwable arg3, JSONObject arg5) {
							// A failed request gets the same generic toast as a malformed
							// response.
							ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
							super.onFailure(arg3, arg5);
						}
						
						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}	
					});
		} catch (Exception e) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}

	

	
}
