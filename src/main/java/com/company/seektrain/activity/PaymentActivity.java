/*
 * Reads the order and an optional preset pay type from extras and shows the order's name, price
 * and number. choosePayType keeps payType and the two logo images in step. Confirming posts the
 * order number, pay type, timestamp and digest to fetch pay parameters, then passes the returned
 * data to PaySdk.pay. On a true result, the order type from that data goes to paySuccess, which
 * saves it with the order number and closes the screen.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.paysdk.PaySdk;

import org.json.JSONObject;

/**
 * 支付：显示订单（名称、金额、订单号），选择支付宝或微信（调用方已选好时只用它），
 * 向后台取支付参数交给支付SDK。付款成功记下订单类型和订单号，课程/活动订单进入预约成功页；
 * 未付款则提示并留在本页。
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {

	private PayMent payMent;
	private String payType;// 支付方式：ALIPAY 支付宝，WXPAY 微信
	private TextView txvName;
	private TextView txvPrice;
	private TextView orderNoTxv;
	private LinearLayout alipayLayout;
	private LinearLayout wxpayLayout;
	private ImageView imgAlipay;
	private ImageView imgWxpay;
	private Button btnSure;

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// Both extras are read as objects. A missing pay type stays null, which initData treats as
		// a free choice.
		payMent = (PayMent) getExtraObjectByBundle(ApiUtils.PAYMENT);
		payType = (String) getExtraObjectByBundle(ApiUtils.PAYTYPE);
		setContentView(R.layout.payment);
	}

	@Override
	protected void initView() {
		initTitlebar("支付订单", R.drawable.iconfont_fanhui, "", -1, "");
		txvName = (TextView) findViewById(R.id.txvName);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		orderNoTxv = (TextView) findViewById(R.id.orderNoTxv);
		alipayLayout = (LinearLayout) findViewById(R.id.alipayLayout);
		wxpayLayout = (LinearLayout) findViewById(R.id.wxpayLayout);
		imgAlipay = (ImageView) findViewById(R.id.imgAlipay);
		imgWxpay = (ImageView) findViewById(R.id.imgWxpay);
		btnSure = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	protected void initData() {
		txvName.setText(payMent.getName());
		// The price is shown as given after a ￥ sign, so 99.00 shows as ￥99.00.
		txvPrice.setText("￥" + payMent.getPrice());
		orderNoTxv.setText(payMent.getGuidNumber());
		// With no preset type, both rows stay visible and Alipay is selected first.
		if (payType == null) {
			choosePayType(ApiUtils.ALIPAY);
		} else {
			// 调用方已选好支付方式，只显示这一种
			alipayLayout.setVisibility(ApiUtils.ALIPAY.equals(payType) ? View.VISIBLE : View.GONE);
			wxpayLayout.setVisibility(ApiUtils.WXPAY.equals(payType) ? View.VISIBLE : View.GONE);
			choosePayType(payType);
		}
	}

	@Override
	protected void setListener() {
		alipayLayout.setOnClickListener(this);
		wxpayLayout.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.alipayLayout:
			choosePayType(ApiUtils.ALIPAY);
			break;
		case R.id.wxpayLayout:
			choosePayType(ApiUtils.WXPAY);
			break;
		case R.id.btn_sure:
			pay();
			break;
		default:
			break;
		}
	}

	/**
	 * After startup this is the only place payType is assigned, so the highlighted logo always
	 * matches the type that pay sends.
	 */
	private void choosePayType(String type) {
		payType = type;
		imgAlipay.setImageResource(ApiUtils.ALIPAY.equals(type) ? R.drawable.zhifubao_hong : R.drawable.zhifubao_hui);
		imgWxpay.setImageResource(ApiUtils.WXPAY.equals(type) ? R.drawable.weixin_hong : R.drawable.weixin_hui);
	}

	/**
	 * 取该订单的支付参数，交给支付SDK
	 */
	private void pay() {
		// Each callback that can end the request closes this dialog.
		startProgressDialog("");
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// summary is the MD5 hex of a fixed prefix, the credential and the timeStamp sent
			// beside it.
			String summary = DigestUtils.md5Hex("SUMMARY_SALT_PLACEHOLDER" + credential + timeStamp);
			params.put("credential", credential);
			params.put("guidNumber", payMent.getGuidNumber());
			params.put("payType", payType);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post(ApiUtils.PAYPARAMS, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					stopProgressDialog();
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							JSONObject data = jsonObj.getJSONObject("data");
							// The boolean from PaySdk.pay decides the outcome. True goes to
							// paySuccess with the response's type. False only shows 支付未完成, and the
							// screen stays open for another try.
							if (PaySdk.pay(PaymentActivity.this, payType, data)) {
								paySuccess(data.getString("type"));
							} else {
								ToastUtil.ToastMsgShort(mContext, "支付未完成");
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

	/**
	 * 付款成功：记下订单类型和订单号（预约成功页读取）
	 */
	private void paySuccess(String orderType) {
		// The order type and number are stored for every paid order, whatever its type.
		SharePreferenceUtil.setParam(ApiUtils.ORDER_TYPE, orderType);
		SharePreferenceUtil.setParam(ApiUtils.ORDER_NUM, payMent.getGuidNumber());
		// Only course and event orders open OrderResultActivity; any other type just shows 支付成功.
		// Both paths then finish this screen.
		if (ApiUtils.ORDER_TYPE_COURSE.equals(orderType) || ApiUtils.ORDER_TYPE_EVENT.equals(orderType)) {
			startActivity(OrderResultActivity.class);
		} else {
			ToastUtil.ToastMsgShort(mContext, "支付成功");
		}
		finish();
	}
}
