/*
 * Collects a nickname, age, password and a two-way choice between the nan and nv options, checks
 * the text fields, and starts SignupActivity3 with them plus the cellphone, invCode and verifyCode
 * extras it received. initView must run after loadContentView has set the layout, and setListener
 * after initView, because the listeners attach to the views initView looks up. Clicks from the
 * four registered views all land in onClick, which either restyles the choice or validates and
 * forwards the form.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.utils.ToastUtil;

/**
 * 
 * 快速注册
 */
public class SignupActivity2 extends BaseActivity{
	ImageView home;
	TextView signupGo;
	EditText nameTxt,ageTxt,passwordTxt;
	LinearLayout nanLL,nvLL;
	ImageView nanImage,nvImage;
	TextView nantext,nvtext;
	
	/**
	 * Points at the most recently created instance, because each loadContentView call overwrites
	 * it.
	 */
	public static SignupActivity2 signupthis2;
	
	/**
	 * Holds the current choice and starts false, the same value the nan branch sets, so submitting
	 * without tapping either option sends the same sex value as choosing nan.
	 */
	boolean isboy=false;
	
	@Override
	protected void loadContentView() {
		signupthis2=this;
		mContext=this;
		setContentView(R.layout.signup2);
	}
	
	 @SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		 nameTxt=(EditText)findViewById(R.id.signup_name);
		 ageTxt=(EditText)findViewById(R.id.signup_Age);
		 passwordTxt=(EditText)findViewById(R.id.signup_password);
		 // Combining the text class with the password variation makes the field mask the typed
		 // characters.
		 passwordTxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		 nanLL=(LinearLayout)findViewById(R.id.signup_nan_ll);
		 nanImage=(ImageView)findViewById(R.id.signup_nan_image);
		 nantext=(TextView)findViewById(R.id.signup_nan_text);
		 nvLL=(LinearLayout)findViewById(R.id.signup_nv_ll);
		 nvImage=(ImageView)findViewById(R.id.signup_nv_image);
		 nvtext=(TextView)findViewById(R.id.signup_nv_text);
		 home=(ImageView)findViewById(R.id.home);
		 signupGo=(TextView)findViewById(R.id.signup_go);
	 }

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		home.setOnClickListener(this);
		signupGo.setOnClickListener(this);
		nanLL.setOnClickListener(this);
		nvLL.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.signup_nan_ll:
			// Each branch sets the background, icon and text color of both options, so the result
			// does not depend on which option was chosen before.
			nanLL.setBackgroundResource(R.drawable.shape_blue_shi);
			nvLL.setBackgroundResource(R.drawable.shape_red);
			nanImage.setImageResource(R.drawable.iconfont_signup_nan_bai);
			nantext.setTextColor(getResources().getColor(R.color.White));
			nvImage.setImageResource(R.drawable.iconfont_signup_nvxing);
			nvtext.setTextColor(getResources().getColor(R.color.xb_nv));
			isboy=false;
			break;
		case R.id.signup_nv_ll:
			nanLL.setBackgroundResource(R.drawable.shape_blue);
			nvLL.setBackgroundResource(R.drawable.shape_red_shi);
			nanImage.setImageResource(R.drawable.iconfont_signup_nan);
			nantext.setTextColor(getResources().getColor(R.color.xb_nan));
			nvImage.setImageResource(R.drawable.iconfont_signup_nvxing_bai);
			nvtext.setTextColor(getResources().getColor(R.color.White));
			isboy=true;
			break;
		case R.id.home:
			finish();
			break;
		case R.id.signup_go:
			// The checks run in order and only the first failure is shown as a toast. For example,
			// an 11-character name passes the empty check but fails the limit of 10.
			// Whitespace-only input counts as filled because only the exact empty string is
			// rejected.
			if(!nameTxt.getText().toString().equals("")){
				if(nameTxt.getText().toString().length()<=10){
					if(!ageTxt.getText().toString().equals("")){
						if(!passwordTxt.getText().toString().equals("")){
		Intent intent=new Intent(SignupActivity2.this,SignupActivity3.class);
		// These extras are copied unchanged from the intent that started this screen, and a
		// missing one is passed on as null.
		intent.putExtra("cellphone", getIntent().getStringExtra("cellphone"));
		intent.putExtra("invCode", getIntent().getStringExtra("invCode"));
		intent.putExtra("verifyCode", getIntent().getStringExtra("verifyCode"));
		intent.putExtra("nickName", nameTxt.getText().toString());
		intent.putExtra("password", passwordTxt.getText().toString());
		// A true value sends "女" as sex, and false sends "男".
		if(isboy){
			intent.putExtra("sex", "女");
		}else{
			intent.putExtra("sex", "男");
		}
		intent.putExtra("age", ageTxt.getText().toString());
		startActivity(intent);
						}else{
							ToastUtil.ToastMsgShort(SignupActivity2.this,"请输入密码");
						}
					}else{
						ToastUtil.ToastMsgShort(SignupActivity2.this,"请输入年龄");
					}
				}else{
					ToastUtil.ToastMsgShort(SignupActivity2.this,"昵称长度过长");
				}
			}else{
				ToastUtil.ToastMsgShort(SignupActivity2.this,"请输入昵称");
			}
		}
	}
}
