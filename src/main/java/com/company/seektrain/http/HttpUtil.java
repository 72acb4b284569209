/*
 * Every request goes through one shared AsyncHttpClient. get and post first rewrite the URL with
 * toBaseUrl, which reads the base on each call, so a changed system property applies to the next
 * request.
 */
package com.company.seektrain.http;

import com.company.seektrain.api.ApiUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 所有接口请求都经过这里：保留地址中的路径，发往后台的基础地址。
 * 基础地址默认为 ApiUtils.DEFAULT_BASE_URL，系统属性 seektrain.base.url 可以改指别的后台（如本机的后台替身）。
 */
public class HttpUtil {
	public static final String BASE_URL_PROPERTY = "seektrain.base.url";
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.get(toBaseUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.post(toBaseUrl(url), params, responseHandler);
	}

	public static String getBaseUrl() {
		return System.getProperty(BASE_URL_PROPERTY, ApiUtils.DEFAULT_BASE_URL);
	}

	/** 把任意主机下的地址换到基础地址下，路径与参数不变 */
	public static String toBaseUrl(String url) {
		return getBaseUrl() + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
	}
}
