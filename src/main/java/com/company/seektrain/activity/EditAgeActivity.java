/*
 * Lets the user change their age. The box is prefilled from the stored MEMBER_AGE value, and the
 * keyboard is raised half a second after setup. Save sends the trimmed text to the member-modify
 * endpoint. A code "0" reply stores the new age locally and closes the screen; any other code
 * shows the server message and leaves the screen open.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class EditAgeActivity extends BaseActivity implements View.OnClickListener {
	 private ImageView home;
	 private EditText edit_text;
	 private TextView save; 
	 /**
	  * Trimmed age taken from the box in onClick, set just before editMember reads it.
	  */
	 private String text;
	 
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		 shareUtils = new SharePreferenceUtil(this);
		 credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		 setContentView(R.layout.edit_age);
		 context =this;	
	}

	@Override
	protected void initView() {
		home = (ImageView) findViewById(R.id.home);	
		save = (TextView) findViewById(R.id.save);
		edit_text = (EditText) findViewById(R.id.edit_text);
		edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Prefilled from preferences; an empty string when no age is stored.
		edit_text.setText(SharePreferenceUtil.getParam("MEMBER_AGE", "").toString());
				//显示软键盘
				edit_text.setFocusable(true);
				edit_text.setFocusableInTouchMode(true);
				edit_text.requestFocus();
				InputMethodManager inputManager =(InputMethodManager )edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
 				Handler handler = new Handler(); 
 				// The keyboard is toggled by runnable2 500 ms later, after initView has returned,
 				// rather than here.
 				handler.postDelayed(runnable2, 500); 
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		save.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.home:
				onClickLeft();
				break;
			case R.id.save:
				text = edit_text.getText().toString().trim();
				// An empty entry stops here with a toast, so no request is sent and no progress
				// dialog is shown.
				if(BeanUtils.isEmptyJson(text)){
					ToastUtil.ToastMsgLong(context, "请输入年龄");
					return;
				}
				
				startProgressDialog("");
				editMember();
				break;
			default:	
				break;
		}
	}
	protected void onResume(){
		super.onResume();
	}
	
	 protected void onPause(){
		super.onPause();
		 
	 }
	private void editMember() {
		
		final Gson gson = new Gson();

		try {
			RequestParams params = new RequestParams();

			String timeStamp = StringUtils.getTimeStamp();
			// The signature is the MD5 hex of a fixed prefix, the credential and the timestamp;
			// the age itself is not part of it.
			String templateStr = "wech_app2015_en" + credential +  timeStamp;

			String summary = DigestUtils.md5Hex(templateStr);
			params.put("credential", credential);
			params.put("timeStamp", timeStamp);
			params.put("age", text);
			params.put("summary", summary);
			HttpUtil.post("http://www.service-host.example/wechapi/member/modifyMember", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									editSuccess();
								}else{
									ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Stopped here after the reply has been handled, and again in
							// onFinish.
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}
						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(error, jsonObj);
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
	private void editSuccess() {
		// Stores the box's current content as is, while the request sent the trimmed copy held in
		// text.
		SharePreferenceUtil.setParam("MEMBER_AGE", edit_text.getText().toString());
		this.finish();
	}

	 private Runnable runnable2 = new Runnable() { 
	        public void run() { 
	        	edit_text.setFocusable(true);
				edit_text.setFocusableInTouchMode(true);
				edit_text.requestFocus();
				InputMethodManager inputManager =(InputMethodManager )edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Shows the keyboard if it is hidden; if it is already up, it is hidden unless it
				// was shown explicitly, as HIDE_NOT_ALWAYS requires.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	        }           
	    }; 
}
