/*
 * Stand-in for the Alipay and WeChat payment SDKs (Alipay's PayTask.pay(orderInfo), WeChat's
 * IWXAPI.sendReq(PayReq) answered in WXPayEntryActivity): PaymentActivity hands it the payment
 * parameters its backend signed for one order and learns whether the order was paid. There is no
 * wallet behind it, so it always answers unpaid; only a test's own call may make the next payment
 * succeed. The provider's notify call to the backend is not made here (a test makes it).
 */
package com.paysdk;

import android.app.Activity;

import org.json.JSONObject;

/** Billing: pays one order through Alipay ("ALIPAY") or WeChat ("WXPAY"). */
public class PaySdk {
	private static boolean nextPaid = false;

	/**
	 * Pays with the parameters from the backend: an orderInfo string for Alipay, the
	 * appid/partnerid/prepayid/noncestr/timestamp/package/sign fields for WeChat.
	 * @return true when paid
	 */
	public static boolean pay(Activity activity, String payType, JSONObject payParams) {
		boolean paid = nextPaid && ("WXPAY".equals(payType) ? payParams.has("prepayid") : payParams.has("orderInfo"));
		nextPaid = false;
		return paid;
	}

	/** For tests only: the next pay() answers paid (when its parameters are complete); reset after that one call. */
	public static void setNextResultForTest(boolean paid) {
		nextPaid = paid;
	}
}
