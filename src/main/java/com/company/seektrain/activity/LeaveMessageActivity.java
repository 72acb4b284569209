/*
 * Sends the typed text as feedback when the title bar's right button is pressed, after rejecting
 * empty input. The request carries the stored credential, a timestamp and a digest of both, and a
 * progress dialog covers it. A zero code closes the screen with a thank-you toast. Any other code
 * shows the server's message and leaves the text in place for another try.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.widget.EditText;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 意见反馈：填写反馈内容提交，成功后提示并关闭
 */
public class LeaveMessageActivity extends BaseActivity {

	private EditText contentTxt;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// The credential is fetched with an empty-string default.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.leave_message);
	}

	@Override
	protected void initView() {
		initTitlebar("意见反馈", R.drawable.iconfont_fanhui, "", -1, "提交");
		contentTxt = (EditText) findViewById(R.id.edit_text);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			// Input is trimmed first, so text made only of spaces counts as empty.
			String content = contentTxt.getText().toString().trim();
			if (BeanUtils.isEmptyJson(content)) {
				ToastUtil.ToastMsgShort(mContext, "请输入反馈内容");
				return;
			}
			// In this class the dialog opened here is closed only in onFinish, whatever the
			// outcome.
			startProgressDialog("");
			feedback(content);
			break;
		}
	}

	/**
	 * 提交反馈
	 */
	private void feedback(String content) {
		try {
			String timeStamp = StringUtils.getTimeStamp();
			// summary is the MD5 hex of a fixed prefix, the credential and the same timeStamp sent
			// in the request, so both must come from this one call.
			String summary = DigestUtils.md5Hex("YOUR_SIGN_SALT" + credential + timeStamp);
			RequestParams params = new RequestParams();
			params.put("credential", credential);
			params.put("content", content);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post(ApiUtils.FEEDBACK, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(mContext, "提交成功，感谢您的反馈");
							finish();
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
}
