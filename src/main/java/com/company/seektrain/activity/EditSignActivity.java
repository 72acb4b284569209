/*
 * Edits the member's personal signature, sent to the server as the slogan field. initView fills
 * the text field from the MEMBER_SIGN preference, focuses it, and schedules runnable2 to raise the
 * soft keyboard half a second later. Save trims the input and rejects it with a prompt when it is
 * empty. Otherwise it posts a signed modifyMember request carrying the slogan. On response code
 * "0" the field's text is saved to MEMBER_SIGN and the activity finishes; any other code shows the
 * server's message.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditSignActivity extends BaseActivity implements View.OnClickListener{

	private ImageView home;
	private TextView save;
	private EditText edit_text;
	private Context context;
	Map<String,String> roleMap	=	new HashMap<String,String>();
	/**
	 * Holds the trimmed input captured in onClick. editMember reads this field, so it must be set
	 * before the request is built.
	 */
	private String text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		shareUtils = new SharePreferenceUtil(this);
		// The credential is used by editMember both as a request parameter and inside the
		// signature; a missing preference becomes the empty string.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.edit_sign);
		context=this;
	}

	@Override
	protected void initView() {
		home = (ImageView)findViewById(R.id.home);
		save = (TextView)findViewById(R.id.save);
		edit_text = (EditText)findViewById(R.id.edit_text);
		// Prefilled with the stored signature, or left empty when none is saved.
		edit_text.setText(SharePreferenceUtil.getParam("MEMBER_SIGN", "").toString());
		edit_text.setFocusable(true);
		edit_text.setFocusableInTouchMode(true);
		edit_text.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)edit_text.getContext()  
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// show the soft keyboard once the view is ready
		Handler handler = new Handler();
		// runnable2 is a field initialised when the activity is constructed, so it is already
		// non-null here. The 500 ms delay runs the keyboard request after this setup step has
		// returned.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onClickLeft();
			break;
		case R.id.save:
			text = edit_text.getText().toString().trim();
			// Empty input returns before startProgressDialog, so no dialog is opened for a request
			// that is never sent.
			if(BeanUtils.isEmptyJson(text)){
				ToastUtil.ToastMsgShort(context, "请输入个性签名");
				return;
			}
			startProgressDialog("");
			editMember();
			break;
		default:
			break;
		}
	}
	
	private Runnable runnable2 = new Runnable(){
		public void run() {
			edit_text.setFocusable(true);
			edit_text.setFocusableInTouchMode(true);
			edit_text.requestFocus();
			InputMethodManager inputManager = (InputMethodManager)edit_text.getContext()  
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips keyboard visibility, so it shows the keyboard when it is
			// hidden. Focus is requested again first so that typed input lands in edit_text.
			inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void editMember(){
		Gson gson	= new Gson();
		try {
			RequestParams rp	= new RequestParams();
			String timeStamp	= StringUtils.getTimeStamp();
			// request signature: md5 of salt + credential + timestamp
			String key			= "SUMMARY_SALT_PLACEHOLDER"+credential+timeStamp;
			String summary		= DigestUtils.md5Hex(key);
			rp.put("credential",credential);
			rp.put("timeStamp",timeStamp);
			rp.put("slogan", text);
			rp.put("summary", summary);
			HttpUtil.post("http://www.app-host.example/wechapi/member/modifyMember", rp, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// The && short-circuit keeps a null response from reaching getString in
						// this check. A non-"0" code shows the server's msg text.
						if(jsonObj!=null && jsonObj.getString("code").equals("0")){
							editSuccess();
						} else {
							ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					// The dialog is stopped in onSuccess, onFailure and onFinish, so it closes on
					// every response path.
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(arg0, arg1);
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
	
	private void editSuccess(){
		// The signature is written locally only after the server confirms the change, and the
		// screen then closes.
		SharePreferenceUtil.setParam("MEMBER_SIGN",edit_text.getText().toString());
		finish();
	}
}
