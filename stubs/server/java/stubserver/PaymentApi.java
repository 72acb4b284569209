package stubserver;

import stubserver.Store.Rec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Paying an order of table "order" ({guidNumber, price, name, type, status "0" unpaid, "1" paid},
 * written by the booking endpoints): payParameter answers what the chosen pay SDK needs for an
 * unpaid order (Alipay: a signed orderInfo string; WeChat: appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign), with the order's guidNumber and type; the providers' notify calls
 * (out_trade_no = guidNumber) mark it paid.
 */
class PaymentApi {
    static final String APP_ID = "wx0000000000000000";
    static final String PARTNER_ID = "1900000000";
    static final String SIGN_KEY = "stub-pay-key";

    static void register(StubServer server) {
        server.route("/wechapi/account/payParameter", r -> {
            r.member();
            Rec order = order(r.store, r.require("guidNumber", "订单号不能为空"));
            if (!"0".equals(order.s("status"))) {
                throw new StubServer.ApiError("该订单已支付");
            }
            Rec params = new Rec().with("guidNumber", order.s("guidNumber")).with("type", order.s("type"));
            if ("ALIPAY".equals(r.param("payType"))) {
                String info = "partner=\"" + PARTNER_ID + "\"&out_trade_no=\"" + order.s("guidNumber")
                        + "\"&subject=\"" + order.s("name") + "\"&total_fee=\"" + order.s("price")
                        + "\"&notify_url=\"" + server.baseUrl() + "/wechapi/appalipay/notify_url\""
                        + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
                return params.with("orderInfo", info + "&sign=\"" + sign(info) + "\"&sign_type=\"MD5\"");
            }
            if ("WXPAY".equals(r.param("payType"))) {
                // In this stub the prepay id is built from the order number; in WeChat Pay, prepay
                // ids come only from its unified order API, and the WeChat SDK can pay only with
                // one it issued.
                params.with("appid", APP_ID).with("partnerid", PARTNER_ID).with("prepayid", "wx" + order.s("guidNumber"))
                        .with("package", "Sign=WXPay").with("noncestr", UUID.randomUUID().toString().replace("-", ""))
                        .with("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return params.with("sign", sign("appid=" + APP_ID + "&noncestr=" + params.s("noncestr") + "&package=Sign=WXPay"
                        + "&partnerid=" + PARTNER_ID + "&prepayid=" + params.s("prepayid") + "&timestamp=" + params.s("timestamp")));
            }
            throw new StubServer.ApiError("请选择支付方式");
        });
        server.route("/wechapi/appalipay/notify_url", PaymentApi::paid);
        server.route("/wechapi/appwxpay/notify_url", PaymentApi::paid);
    }

    /** A provider's notify call: the order out_trade_no is paid. */
    private static Object paid(StubServer.Request r) {
        order(r.store, r.require("out_trade_no", "缺少订单号")).put("status", "1");
        return "success";
    }

    static Rec order(Store store, String guidNumber) {
        for (Rec order : store.table("order")) {
            if (order.s("guidNumber").equals(guidNumber)) {
                return order;
            }
        }
        throw new StubServer.ApiError("订单不存在");
    }

    /** MD5 of the signed text and the merchant key, as the providers check it. */
    static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + "&key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
