/*
 * Account security screen. One row opens ForgetPasswordActivity to change the password, and the
 * WeChat and Weibo labels read 已绑定 when the server lists that binding. The stored credential is
 * read at startup and signs the single lookup request that is fired when data is set up.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号与安全：修改密码，查看微信、微博账号是否已绑定
 */
public class IdAndSafetyActivity extends BaseActivity {

	private RelativeLayout changePassword;
	private TextView wxStatus, wbStatus;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The credential is fetched with an empty-string default, and the request is sent with
		// whatever value comes back.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_id_and_safety);
	}

	@Override
	protected void initView() {
		initTitlebar("账号与安全", R.drawable.iconfont_fanhui, "", -1, "");
		changePassword = (RelativeLayout) findViewById(R.id.change_password);
		wxStatus = (TextView) findViewById(R.id.wxStatus);
		wbStatus = (TextView) findViewById(R.id.wbStatus);
	}

	@Override
	protected void initData() {
		getThirdParty();
	}

	@Override
	protected void setListener() {
		// Passing this compiles because the activity is a View.OnClickListener through
		// BaseActivity.
		changePassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.change_password:
			startActivity(ForgetPasswordActivity.class);
			break;
		}
	}

	/**
	 * 查询已绑定的第三方账号：type 1 微信，2 微博
	 */
	private void getThirdParty() {
		try {
			// summary is the MD5 hex of a fixed prefix plus the credential; this request carries
			// no timestamp.
			String summary = DigestUtils.md5Hex("YOUR_SIGN_SALT" + credential);
			RequestParams params = new RequestParams();
			params.put("credential", credential);
			params.put("summary", summary);
			HttpUtil.get(ApiUtils.GETTHIRDPARTY, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							JSONArray list = jsonObj.getJSONArray("data");
							// Each entry's type marks one label. A label with no matching entry
							// keeps the text from the layout, and other types are ignored. For
							// example, data [{type:2}] marks only Weibo.
							for (int i = 0; i < list.length(); i++) {
								String type = list.getJSONObject(i).getString("type");
								if (type.equals("1")) {
									wxStatus.setText("已绑定");
								} else if (type.equals("2")) {
									wbStatus.setText("已绑定");
								}
							}
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, ApiUtils.NO_NETWORKS_FOUND);
					super.onFailure(throwable, jsonObj);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
