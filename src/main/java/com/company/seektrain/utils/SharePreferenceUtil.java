/*
 * Saves the app's login and profile values in one private SharedPreferences file and reads them
 * back with fixed defaults. Every method opens the same file, because FILE_NAME equals the literal
 * "login_info" and mode 0 is MODE_PRIVATE. So all keys share one store, and either clear method
 * removes all of them. There are three ways in: setParam, getParam and the no-argument clear use
 * the MyApplication context; some pairs take a Context argument; most pairs use the static
 * mContext, which only the constructor sets. Each write calls commit, which writes the file
 * synchronously before the method returns.
 */
package com.company.seektrain.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.company.seektrain.application.MyApplication;

import java.util.Set;

/**
 * Every member is static, so an instance is useful only because its constructor sets the shared
 * mContext.
 */
public class SharePreferenceUtil {
	private static final String FILE_NAME = "login_info";
	/**
	 * One field shared by all instances and by every accessor that takes no Context. Each new
	 * instance replaces it, and it stays null until the first one is built, so those accessors
	 * need an instance to exist first.
	 */
	private static Context mContext;

	public SharePreferenceUtil(Context context) {
		mContext = context;
	}

	/**
	 * Picks the typed put from the runtime simple class name of the value, so boxed primitives
	 * work: setParam("memberId", 5) autoboxes to Integer and reaches putInt. The value must not be
	 * null, because its class is read. A value of any other type, such as Double or a Set, matches
	 * no branch, so nothing is stored for the key, but the empty edit is still committed.
	 */
	public static void setParam(String key, Object object) {
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = MyApplication.getContext().getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();
	}

	/**
	 * Works like setParam: the class of defaultObject chooses the typed getter and is also the
	 * fallback value. The caller passes a default of the stored type and casts the result, e.g.
	 * (Integer) getParam("memberId", 0). Any other default type returns null instead of the
	 * default. Reading a key that was stored with a different type makes SharedPreferences throw
	 * ClassCastException.
	 */
	public static Object getParam(String key, Object defaultObject) {
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = MyApplication.getContext().getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		if ("String".equals(type)) {
			return sp.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}

	/**
	 * Removes every key in the file, including the token and the bind flag. It goes through the
	 * application context, so it works even when no instance has been built.
	 */
	public static void clearSharedPreferences() {
		SharedPreferences sp = MyApplication.getContext()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();
		editor.commit();
	}

	/**
	 * Returns null, not an empty string, when no token was saved, unlike most string getters here.
	 */
	public static String getToken() {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		return setPreferences.getString("token", null);
	}

	/**
	 * Writes through mContext, so an instance must exist first. Passing null removes the key, so
	 * getToken then returns null again.
	 */
	public static void setToken(String token) {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("token", token);
		editor.commit();
	}

	/**
	 * Compares the bind flag without regard to case, so "ok" and "OK" both count as bound. A
	 * missing key falls back to the empty string and gives false.
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		String flag = setPreferences.getString("bind_flag", "");
		if ("ok".equalsIgnoreCase(flag)) {
			return true;
		}
		return false;
	}

	/**
	 * Only ever writes "ok". Nothing in this class resets the flag except clearing the whole file.
	 */
	public static void setBind(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("bind_flag", "ok");
		editor.commit();
	}

	/**
	 * Returns the empty string when unset, and needs mContext to be set, like setNickName.
	 */
	public static String getNickName() {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		return setPreferences.getString("nickname", "");
	}

	public static void setNickName(String nickName) {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("nickname", nickName);
		editor.commit();
	}

	/**
	 * Uses the Context it is given, so it does not depend on mContext. The key is "HeadIcon",
	 * which is separate from the "useravatar" key that setUserAvatar writes.
	 */
	public static String getHeadIcon(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("HeadIcon", "");
	}

	public static void setHeadIcon(Context context, String headIcon) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("HeadIcon", headIcon);
		editor.commit();
	}

	/**
	 * Like the other Context-based pairs, this works without an instance and returns the empty
	 * string when nothing was stored.
	 */
	public static String getBaiduId(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("baiduId", "");
	}

	public static void setBaiduId(Context context, String baiduId) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("baiduId", baiduId);
		editor.commit();
	}

	/**
	 * Reads the "channelId" key through the given Context and returns the empty string when it is
	 * absent.
	 */
	public static String getchannelId(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("channelId", "");
	}

	public static void setchannelId(Context context, String channelId) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("channelId", channelId);
		editor.commit();
	}

	/**
	 * Has the same effect as the no-argument overload, but goes through the given Context instead
	 * of the application context.
	 */
	public static void clearSharedPreferences(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.clear().commit();
		editor.commit();
	}

	/**
	 * Returns null when the key is absent, so the result must be checked before it is used as a
	 * URL.
	 */
	public static String getImageUrl(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("imageUrl", null);
	}

	/**
	 * Returns null when the key is absent, like getImageUrl.
	 */
	public static String getAddress(Context context) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("address", null);
	}

	/**
	 * Defaults to true, so a new install or a cleared file reads as a first login until false is
	 * stored.
	 */
	public static Boolean getFirstLogin() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getBoolean("firstLogin", true);
	}

	public static void setFirstLogin(boolean isFirstLogin) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putBoolean("firstLogin", isFirstLogin);
		editor.commit();

	}

	/**
	 * Stores the long exactly as passed. The unit depends on what the caller puts in; this class
	 * does not convert it.
	 */
	public static void setExpiresTime(long expiresTime) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putLong("expiresTime", expiresTime);
		editor.commit();
	}

	/**
	 * Returns 0 when nothing was stored, which is lower than any positive stored time.
	 */
	public static long getExpiresTime() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getLong("expiresTime", 0);
	}

	public static void setUserName(String userName) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("userName", userName);
		editor.commit();
	}

	public static String getUserName() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("userName", "");
	}

	public static void setMemberId(int memberId) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putInt("memberId", memberId);
		editor.commit();
	}

	/**
	 * Returns 0 when unset, so a stored id of 0 cannot be told apart from no id at all.
	 */
	public static int getMemberId() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getInt("memberId", 0);
	}

	/**
	 * Stores the set under "ProjectIdSet", whatever the parameter is called. NewApi is suppressed
	 * because putStringSet needs API level 11.
	 */
	@SuppressLint("NewApi")
	public static void setProjectIdSet(Set<String> userName) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putStringSet("ProjectIdSet", userName);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public static Set<String> getProjectIdSet() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getStringSet("ProjectIdSet", null);
	}

	/**
	 * Whatever the parameter is called, this stores a plain boolean under "ischanged".
	 */
	public static void setischanged(boolean expiresTime) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putBoolean("ischanged", expiresTime);
		editor.commit();
	}

	/**
	 * Defaults to true when unset, as getFirstLogin and getIsSensorManager also do.
	 */
	public static boolean getischanged() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getBoolean("ischanged", true);
	}
	
	/**
	 * Writes the "useravatar" key, which is separate from "HeadIcon", so the two values can
	 * differ.
	 */
	public static void setUserAvatar(String photoUrl) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("useravatar", photoUrl);
		editor.commit();
	}

	public static String getUserAvatar() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("useravatar", "");
	}
	
	public static void setUserSex(String gender) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("usersex", gender);
		editor.commit();
	}

	/**
	 * Falls back to a fixed non-empty text instead of the empty string. getUserDate uses the same
	 * text as its default.
	 */
	public static String getUserSex() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("usersex", "保密");
	}
	
	/**
	 * Like the setters for sex, ShengXiao, date and Xingshi, this takes a parameter named gender
	 * but writes only its own key.
	 */
	public static void setUserStart(String gender) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("userstart", gender);
		editor.commit();
	}

	public static String getUserStart() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("userstart", "");
	}
	
	public static void setUserShengXiao(String gender) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("userShengXiao", gender);
		editor.commit();
	}

	public static String getUserShengXiao() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("userShengXiao", "");
	}
	
	
	public static void setUserDate(String gender) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("userDate", gender);
		editor.commit();
	}

	public static String getUserDate() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("userDate", "保密");
	}
	
	public static void setUserXingshi(String gender) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("userXingshi", gender);
		editor.commit();
	}

	public static String getUserXingshi() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("userXingshi", "");
	}
	
	public static void setUserBox(String email) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("userbox", email);
		editor.commit();
	}

	public static String getUserBox() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("userbox", "");
	}
	
	public static void setUserSignName(String signName) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("signName", signName);
		editor.commit();
	}

	public static String getUserSignName() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("signName", "");
	}
	
	public static void setMjId(String MjId) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("MjId", MjId);
		editor.commit();
	}

	public static String getMjId() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("MjId","");
	}
	
	public static void setMjName(String MjName) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("MjName", MjName);
		editor.commit();
	}

	public static String getMjName() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("MjName","");
	}
	
	public static void setItemPosition(int position) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putInt("itemPosition", position);
		editor.commit();
	}

	/**
	 * Returns -1 when unset, so a missing value can be told apart from a stored position 0.
	 */
	public static int getItemPosition() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getInt("itemPosition",-1);
	}
	
	public static void setIsPraised(boolean IsPraised) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putBoolean("IsPraised", IsPraised);
		editor.commit();
	}

	/**
	 * Defaults to false when unset.
	 */
	public static boolean getIsPraised() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getBoolean("IsPraised",false);
	}
	
	public static void setItemPraiseNum(int PraiseNum) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putInt("PraiseNum", PraiseNum);
		editor.commit();
	}

	/**
	 * Returns 0 when unset, so no stored count and a stored count of 0 look the same.
	 */
	public static int getItemPraiseNum() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getInt("PraiseNum", 0);
	}
	
	public static void setIsReply(int isReply) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putInt("isReply", isReply);
		editor.commit();
	}

	/**
	 * Returns 0 when unset.
	 */
	public static int getIsReply() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getInt("isReply", 0);
	}
	
	public static void setIndex(String index) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("index", index);
		editor.commit();
	}

	public static String getIndex() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("index", "");
	}
	
	
	/**
	 * Writes the key "number". The stored key does not follow the method name, so use this pair,
	 * not the name, when looking for the key.
	 */
	public static void setConnumber(String email) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("number", email);
		editor.commit();
	}

	public static String getConnumber() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("number", "");
	}
	
	/**
	 * Writes the key "forward", not a key based on the method name.
	 */
	public static void setForwardNumber(String email) {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString("forward", email);
		editor.commit();
	}

	public static String getForwardNumber() {
		SharedPreferences setPreferences = mContext.getSharedPreferences(
				"login_info", 0);
		return setPreferences.getString("forward", "");
	}
	
	/**
	 * Defaults to true when unset.
	 */
	public static boolean getIsSensorManager() {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		return setPreferences.getBoolean("SensorManager", true);
	}

	public static void setIsSensorManager(boolean SensorManager) {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putBoolean("SensorManager", SensorManager);
		editor.commit();
	}
	
	/**
	 * Defaults to false when unset.
	 */
	public static boolean getSign() {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		return setPreferences.getBoolean("Sign", false);
	}

	public static void setSign(boolean Sign) {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putBoolean("Sign", Sign);
		editor.commit();
	}
	
	public static void setLatestBiogSign(int LatestBiogSign) {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putInt("LatestBiogSign", LatestBiogSign);
		editor.commit();
	}
	
	/**
	 * Defaults to 1, not 0, when nothing was stored.
	 */
	public static int getLatestBiogSign() {
		SharedPreferences setPreferences = mContext
				.getSharedPreferences("login_info", 0);
		return setPreferences.getInt("LatestBiogSign",1);
	}
	
	
}
