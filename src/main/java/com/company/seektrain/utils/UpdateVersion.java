/*
 * Asks a remote version service for the latest version code and compares it with the installed one
 * to decide whether to offer an update. loadVersion sends a signed asynchronous GET. Its handler
 * parses the data field into a Version, compares it using getVersion and compareVersionCode, and
 * then, depending on mode, starts the update flow through check, shows an up-to-date toast, and
 * shows or hides the optional view.
 */
package com.company.seektrain.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.company.seektrain.http.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class UpdateVersion
{
	/**
	 * Returns 0 right away because the request is asynchronous; results appear only through the
	 * view, toasts and the update manager. Mode 2 offers the update, mode 0 shows a toast when the
	 * app is already current, and in every mode the view is shown or hidden.
	 */
	public static int loadVersion(final Context mcontext, final View view,
			final int mode) {

		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String summaryKey = "YOUR_APP_KEY" + timeStamp;
			// The summary is the MD5 hex of a fixed key followed by the same timestamp that is
			// sent, so both must come from one getTimeStamp call.
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.get("http://api.update-service.example/wechapi/member/getVersion", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject json) {
							try {
								if(json!=null&&json.getString("code").equals("0")){
									 Version vr=gson.fromJson(json.getString("data"), new TypeToken<Version>() {}.getType());
									 String v=vr.getVersionCode();
									 String url=vr.getUpdateUrl();
									 String content=vr.getContent();
										if (v == null || v.equals("")) {
											return;
										} else {
											String curVersionCode =getVersion(mcontext);
											// A negative result means the server's version is
											// newer.
											if (compareVersionCode(curVersionCode, v)<0) {
													if (mode == 2) {
														check(mcontext, v, url,content);
													}
													if (view != null) {
														view.setVisibility(View.VISIBLE);
													}
											}else {
												if (mode == 0) {
													Toast.makeText(mcontext, "已是最新版本",
															Toast.LENGTH_LONG).show();
												}
												if (view != null) {
													view.setVisibility(View.GONE);
												}
											}

										}
								}else{
									// Any code other than "0" shows the server's msg text as a
									// short toast.
									ToastUtil.ToastMsgShort(mcontext, json.getString("msg"));
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};

						// Failures go only to the base handler, so the view and toasts stay as
						// they were.
						@Override
						public void onFailure(Throwable arg0, JSONObject arg1) {
							super.onFailure(arg0, arg1);

						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	public static String getVersion(Context mcontext)
	{
		// Returns versionCode as text, e.g. 12 becomes "12". The "0.0.0" fallback is not numeric,
		// so compareVersionCode then uses string order.
		String version = "0.0.0";
		PackageManager packageManager = mcontext.getPackageManager();
		PackageInfo packageInfo;
		try
		{
			packageInfo = packageManager.getPackageInfo(
					mcontext.getPackageName(), 0);
			version = packageInfo.versionCode+"";
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}
	public static String getVersionName(Context mcontext)
	{
		String version = "0.0.0";
		PackageManager packageManager = mcontext.getPackageManager();
		PackageInfo packageInfo;
		try
		{
			packageInfo = packageManager.getPackageInfo(
					mcontext.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}
	
	
	/**
	 * Compares as numbers when both values parse as long, e.g. "9" against "10" gives -1.
	 * Otherwise it uses String order, where "1.9" against "1.10" is positive because '9' > '1'.
	 */
	private static int compareVersionCode(String a, String b) {
		try {
			return Long.valueOf(a).compareTo(Long.valueOf(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	static void check(Context mcontext,String v,String url,String content) {

		Version version = new Version();
		version.setUpdateUrl(url);
		version.setContent(content);
		version.setVersionCode(v);
		MainUpdateVersionManager versionManager = new MainUpdateVersionManager(
				mcontext, version);
		versionManager.checkUpdateInfo();
	}

}
