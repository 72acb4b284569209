/*
 * Lets the member pick one of two sex values and submit the choice to the server. loadContentView
 * reads the current value from shared preferences and falls back to the male default when none is
 * stored. initSex then redraws both option panels to highlight that value. Tapping a panel changes
 * the sex field and redraws the panels; tapping save shows a progress dialog and posts a signed
 * modifyMember request. Only when the server answers with code "0" is the new value written back
 * to preferences and the screen closed, so the stored value follows what the server accepted.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.http.HttpUtil;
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

public class EditSexActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout menLayout,womenLayout;
	private ImageView home,nanImage,nvImage;
	private TextView nantext,nvtext,save;
	Map<String,String> roleMap	=	new HashMap<String,String>();
	/**
	 * Default selection, also passed to getParam as the fallback when no SEX preference exists.
	 */
	private String sex	=	"男";
	private int black,grey,animMe,animGrey;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadContentView() {
		shareUtils			= new SharePreferenceUtil(this);
		// The credential read here is reused by editMember both to identify the member and to
		// build the request signature; a missing preference becomes the empty string.
		credential	=	SharePreferenceUtil.getParam("CREDENTIAL", "").toString();	
		sex	=	SharePreferenceUtil.getParam("SEX", sex).toString();	
		setContentView(R.layout.edit_sex);
		mContext	=	this;
		black		=	getResources().getColor(R.color.textcolor);
		grey		=	getResources().getColor(R.color.grey);
		animMe			=	R.anim.shape_me_text;
		animGrey		=	R.anim.shape_me_text_grey;
	}

	@Override
	protected void initView() {
		menLayout	= (LinearLayout) findViewById(R.id.signup_nan_ll);
		womenLayout	= (LinearLayout) findViewById(R.id.signup_nv_ll);
		nanImage	= (ImageView) findViewById(R.id.signup_nan_image);
		nantext		= (TextView) findViewById(R.id.signup_nan_text);
		nvImage		= (ImageView) findViewById(R.id.signup_nv_image);
		nvtext		= (TextView) findViewById(R.id.signup_nv_text);
		home		= (ImageView)findViewById(R.id.home);
		save		= (TextView)findViewById(R.id.save);
	}

	@Override
	protected void initData() {
		// initSex uses the views bound in initView, so the views must be found before this hook
		// runs.
		initSex();
	}

	@Override
	protected void setListener() {
		menLayout.setOnClickListener(this);
		womenLayout.setOnClickListener(this);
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
			// The dialog is not closed here; the response handler in editMember closes it once the
			// request completes.
			startProgressDialog("");
			editMember();
			break;
		case R.id.signup_nan_ll:
			sex="男";
			initSex();
			break;
		case R.id.signup_nv_ll:
			sex="女";
			initSex();
			break;
		default:
			break;
		}
	}
	/**
	 * Any value other than the male string, including one loaded from preferences, takes the else
	 * branch and highlights the female panel. Each branch sets both panels, so the previous
	 * highlight is always fully replaced.
	 */
	private void initSex(){
		if("男".equals(sex)){
			menLayout.setBackgroundResource(R.drawable.shape_blue_shi);
			womenLayout.setBackgroundResource(R.drawable.shape_red);
			nanImage.setImageResource(R.drawable.iconfont_signup_nan_bai);
			nantext.setTextColor(getResources().getColor(R.color.White));
			nvImage.setImageResource(R.drawable.iconfont_signup_nvxing);
			nvtext.setTextColor(getResources().getColor(R.color.xb_nv));
		}else{
			menLayout.setBackgroundResource(R.drawable.shape_blue);
			womenLayout.setBackgroundResource(R.drawable.shape_red_shi);
			nanImage.setImageResource(R.drawable.iconfont_signup_nan);
			nantext.setTextColor(getResources().getColor(R.color.xb_nan));
			nvImage.setImageResource(R.drawable.iconfont_signup_nvxing_bai);
			nvtext.setTextColor(getResources().getColor(R.color.White));
		}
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
			rp.put("sex", sex);
			rp.put("timeStamp",timeStamp);
			rp.put("summary", summary);
			HttpUtil.post("http://www.app-host.example/wechapi/member/modifyMember", rp, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// The && short-circuit keeps a null response from reaching getString in
						// this check. Any code other than "0" shows the server's msg text instead.
						if(jsonObj!=null && jsonObj.getString("code").equals("0")){
							editSuccess();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					// The dialog is stopped in onSuccess, onFailure and onFinish, so it closes
					// whichever path the response takes.
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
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
		// Preferences change only after a confirmed success; the activity then finishes and
		// returns to its caller.
		SharePreferenceUtil.setParam("SEX",sex);
		finish();
	}

}
