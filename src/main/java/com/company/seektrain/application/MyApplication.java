/*
 * Starts up the process and then holds services the rest of the app shares. onCreate sets up the
 * map, messaging, push, crash-handling and image-loading libraries in a fixed order, fills
 * ApiUtils' static filter lists, and starts periodic location updates. The location listener
 * stores the coordinates and, for some stored roles, sends them to the server signed with an MD5
 * summary. The static getInstance and getContext return what onCreate stored, so they give null
 * until it has run. The instance also tracks opened activities for exiting, lazily creates the
 * notification manager and preference helper, and caches decoded asset bitmaps under soft
 * references.
 */
package com.company.seektrain.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.company.seektrain.DefaultExceptionHandler;
import com.company.seektrain.DemoContext;
import com.company.seektrain.RongCloudEvent;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.message.DeAgreedFriendRequestMessage;
import com.company.seektrain.message.DeContactNotificationMessageProvider;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.CacheUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.MyCrashHandler;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyApplication extends Application {
	/**
	 * Asset subfolder that getPhotoOriginal puts in front of each requested file name.
	 */
	private static final String PHOTO_ORIGINAL_DIR = "photo/original/";
	/**
	 * Set at the start of onCreate; getInstance returns null before then.
	 */
	private static MyApplication globalContext = null;
	private static SharePreferenceUtil mSharePreference;
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Bitmap caches keyed by name, holding soft references so the GC can reclaim the images under
	 * memory pressure. In this class only mPhotoOriginalCache is read or written.
	 */
	public Map<String, SoftReference<Bitmap>> mAvatarCache = new HashMap<String, SoftReference<Bitmap>>();
	public Map<String, SoftReference<Bitmap>> mPhotoOriginalCache = new HashMap<String, SoftReference<Bitmap>>();
	public Map<String, SoftReference<Bitmap>> mPhotoThumbnailCache = new HashMap<String, SoftReference<Bitmap>>();
	public Map<String, SoftReference<Bitmap>> mStatusPhotoCache = new HashMap<String, SoftReference<Bitmap>>();
	// 以一个Context来标识所有的Context
	private static Context mContext = null;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	TextView mTv;
	private String mData = "";
	private LocationClient mLocationClient;
	private MyLocationLister mLocationLister;
	/**
	 * Last fix written by MyLocationLister and read by uploadLocation to build the upload request.
	 */
	private double Longitude, Latitude;
	/**
	 * Credential read from preferences on each location fix, just before uploadLocation signs with
	 * it.
	 */
	private String credential;

	public void onCreate() {
		super.onCreate();
		globalContext = this;
		// Stored before any SDK init below, because the Baidu and RongIM calls get their context
		// through getContext().
		mContext = getApplicationContext();
		/**
		 * 百度地图初始化
		 */
		SDKInitializer.initialize(getContext());
		/**
		 * 初始化融云SDK
		 */
		RongIM.init(getContext());

		// RongCloudEvent and DemoContext are set up only after RongIM.init, and they receive the
		// Application itself.
		RongCloudEvent.init(this);

		/**
		 * 初始化DemoContext
		 */
		DemoContext.init(this);

		/**
		 * 只在应用的主进程（进程名即包名）中注册自定义消息
		 */
		if (getPackageName().equals(getCurProcessName(getApplicationContext()))) {

			/**
			 * 注册自定义消息
			 */
			try {
				// Runs only when the current process name equals the package name. If
				// getCurProcessName finds no match it returns null, equals gives false, and
				// registration is skipped.
				RongIM.registerMessageType(DeAgreedFriendRequestMessage.class);
				RongIM.registerMessageTemplate(new DeContactNotificationMessageProvider());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Installs the default handler for every thread. The per-thread handler set on the current
		// thread below takes precedence over it for that thread.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
		File path = Environment.getDataDirectory();
		path.getPath();
		// 极光推送
		JPushInterface.setDebugMode(true);
		// JPush debug mode is switched on before init, so it covers initialization.
		JPushInterface.init(this);
		MyCrashHandler myCrashHandler = MyCrashHandler.getInstance();
		// 注册crashHandler
		myCrashHandler.init(getApplicationContext());
		// The current thread is the one running onCreate, so crashes on it reach MyCrashHandler
		// instead of the default handler above.
		Thread.currentThread().setUncaughtExceptionHandler(myCrashHandler);
		// 初始化 ImageLoader start
		File cacheDir = CacheUtils.getEnabledCacheDir(getApplicationContext(), "/imagess");// 缓存目录地址;
		// ImageLoader配置管理类
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3)
				// 线程池内加载的数量（线程池同时3个请求）
				.diskCacheSize(10 * 1024 * 1024) // 缓存大小10M
				.memoryCacheExtraOptions(480, 800) // max width, max
													// wight（最大宽高）设置内存缓存图片最大宽高
				.diskCacheExtraOptions(480, 320, null) // max width, max
														// wight（最大宽高）设置硬盘缓存图片的最大宽高
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 降低线程的优先级 保证主UI线程不受太大影响
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片缓存到内存时，只缓存一个
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())// 用MD5生成文件名
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// 设置内存缓存大小2M
				.memoryCacheSize(2 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存目录
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // 显示图片的参数
				.writeDebugLogs().build();//开始构建
		// Must run before any ImageLoader display call; the config gives 3 loader threads at
		// priority NORM_PRIORITY - 2 (3), LIFO so the newest requests load first, a 2 MB memory
		// cache and an MD5-named disk cache.
		ImageLoader.getInstance().init(config);
		// 初始化 ImageLoader end
		initSort();
		// Runs last, after the Baidu SDK was initialized at the top of onCreate.
		InitLocation();
	}

	/**
	 * 获取Notification管理通知
	 * 
	 * @return
	 */
	public NotificationManager getNotificationManager() {
		// Created on first use and reused afterwards.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * 得到实例
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		return globalContext;
	}

	/**
	 * 得到上下文
	 * 
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 得到SharePreferenceUtil
	 * 
	 * @return SharePreferenceUtil
	 */
	public SharePreferenceUtil getSharePreferenceUtil() {
		// The helper is static, so a single instance is built with the application context and
		// shared.
		if (mSharePreference == null) {
			mSharePreference = new SharePreferenceUtil(getApplicationContext());
		}
		return mSharePreference;
	}

	/**
	 * 得到手机的屏幕高度
	 * 
	 * @return
	 */
	public int getPhoneHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 添加一个ACTIVITY, 用于退出应用所用
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Activities are kept in the order added; exit and exitLogin finish them in that order.
		activityList.add(activity);
	}

	/**
	 * 得到全部ACTIVITY
	 * 
	 * @return
	 */
	public List<Activity> getActivity() {
		return activityList;
	}

	/**
	 * 关闭当前应用,有控制的退出
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Ends the process right after finish is requested on every tracked activity, unlike
		// exitLogin, which leaves the process running.
		System.exit(0);
	}

	/**
	 * 关闭全部ACTIVITY,不结束进程
	 */
	public void exitLogin() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/**
	 * 得到当前版本名
	 * 
	 * @return
	 */
	public String getVersion() {
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String version = "0.0.0";
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 得到当前版本号
	 * 
	 * @return
	 */
	public String getVersionCode() {
		String version = "0.0.0";
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// The integer code is turned into a string, e.g. 12 becomes "12"; on failure the
			// caller gets "0.0.0" instead.
			version = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public void onLowMemory() {
		super.onLowMemory();
		// 低内存的时候执行
		System.gc();// 垃圾收集
	}

	/**
	 * 初始化Skills
	 */
	private void initSkills() {
		final Gson gson = new Gson();
		try {
			RequestParams requestParams = new RequestParams();
			String md5Key = "YOUR_SUMMARY_KEY";
			// The summary sent with the request is the MD5 hex of the key alone, since this
			// request has no other signed fields.
			String summary = DigestUtils.md5Hex(md5Key);
			requestParams.put("summary", summary);
			String skillList_Url = "http://api.trainer-app.example/wechapi/skill/getSkillList";
			// The handler callbacks run after the request finishes, so ApiUtils.skillList and
			// labelList stay unset until a success has been parsed.
			HttpUtil.get(skillList_Url, requestParams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						List<Dict> firstBeans = gson.fromJson(jsonObj.getString("data"),
								new TypeToken<List<Dict>>() {
								}.getType());
						ApiUtils.skillList = firstBeans;
						// Flattens the children of each top-level skill into one list, e.g.
						// parents with children [a,b] and [c] give [a,b,c].
						List<Dict> labelList = new ArrayList<>();
						for (Dict dict : firstBeans) {
							labelList.addAll(dict.getChildren());
						}
						ApiUtils.labelList = labelList;
						// Builds a comma-joined id string with a trailing comma, e.g. ids 5 and 7
						// give "5,7,".
						String skills = "";
						for (Dict sysDict : ApiUtils.labelList) {
							skills += sysDict.getId() + ",";
						}
						System.out.println(skills);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called after parsing, so a parse error is printed and the base handler still
					// runs.
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
					ToastUtil.ToastMsgShort(MyApplication.this, "没有网络,请检查网络设置");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化地区
	 */
	private void initCityAreas() {
		final Gson gson = new Gson();
		try {
			RequestParams requestParams = new RequestParams();
			String md5Key = "YOUR_SUMMARY_KEY";
			String summary = DigestUtils.md5Hex(md5Key);
			requestParams.put("summary", summary);
			String cityArea = "http://api.trainer-app.example/wechapi/position/getCityAreaJson";
			HttpUtil.get(cityArea, requestParams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						String cityList = jsonObj.getString("data");
						// Renames the server's keys to Dict's generic id, name and children
						// fields. For example,
						// {"cityId":1,"cityName":"X","areaList":[{"areaId":2,"areaName":"Y"}]}
						// becomes {"id":1,"name":"X","children":[{"id":2,"name":"Y"}]}.
						cityList = cityList.replaceAll("cityId", "id");
						cityList = cityList.replaceAll("cityName", "name");
						cityList = cityList.replaceAll("areaId", "id");
						cityList = cityList.replaceAll("areaName", "name");
						cityList = cityList.replaceAll("areaList", "children");
						Dict areaInfo = gson.fromJson(cityList, new TypeToken<Dict>() {
						}.getType());
						// Written only when parsing succeeds; on an exception the previous value
						// stays.
						ApiUtils.cityArea = areaInfo;
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
					ToastUtil.ToastMsgShort(MyApplication.this, "没有网络,请检查网络设置");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化各种Sort排序
	 */
	private void initSort() {
		// Each label gets a 1-based string id by position, e.g. the third sort label gets "3".
		// Reordering an array changes the ids that are sent.
		String[] sort = { "综合排序", "人气排序", "好评排序" };
		for (int i = 0; i < sort.length; i++) {
			ApiUtils.TRAINER_SORT.add(new Dict(String.valueOf(i + 1), "", sort[i]));
			ApiUtils.MENTOR_SORT.add(new Dict(String.valueOf(i + 1), "", sort[i]));
		}
		String[] sex = { "男", "女" };
		for (int i = 0; i < sex.length; i++) {
			ApiUtils.SEX_SORT.add(new Dict(String.valueOf(i + 1), "", sex[i]));
		}
		String[] age = { "20岁以下", "21-25岁", "26-30岁", "31-35岁", "35-40岁", "41-50岁", "50岁以上" };
		for (int i = 0; i < age.length; i++) {
			ApiUtils.AGE_SORT.add(new Dict(String.valueOf(i + 1), "", age[i]));
		}
		String[] courseSort = { "综合排序", "人气排序", "价格由低到高", "价格由高到低" };
		for (int i = 0; i < courseSort.length; i++) {
			// Course and event sorting share one label set, so both lists get the same four ids,
			// "1" to "4".
			ApiUtils.COURSE_SORT.add(new Dict(String.valueOf(i + 1), "", courseSort[i]));
			ApiUtils.EVENT_SORT.add(new Dict(String.valueOf(i + 1), "", courseSort[i]));
		}
	}

	/**
	 * 获取当前进程名
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Looks up this process by its pid among the running app processes and returns null when
		// none matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	// 开始应用的时候,初始化并且启动定位
	// 应用一启动的时候,就注册监听
	public void InitLocation() {
		try {
			// Created with the Application, so location updates keep arriving for as long as the
			// process lives.
			mLocationClient = new LocationClient(this); // 声明LocationClient类
			// 注册监听函数
			mLocationLister = new MyLocationLister();
			mLocationClient.registerLocationListener(mLocationLister);
			LocationClientOption option = new LocationClientOption();
			// Asks for coordinates in the bd09ll system, which is the form later sent as longs and
			// lats.
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);// 可选，设置是否需要地址信息
			option.setOpenGps(true);// 可选，设置是否使用gps
			// Requests a fix every 10000 ms, i.e. every 10 seconds, and each fix triggers the
			// listener.
			option.setScanSpan(1000 * 10);
			mLocationClient.setLocOption(option);

			// 开始定位
			if (!mLocationClient.isStarted()) {
				// The start is skipped if the client is already running.
				mLocationClient.start();
			}

		} catch (Exception e) {

		}
	}

	public void StopLocationClient() {
		// Needs InitLocation to have created mLocationClient first.
		mLocationClient.stop();
	}

	/**
	 * 监听函数，收到新位置时保存经纬度，角色符合时上传位置
	 */
	private class MyLocationLister implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The fields are set before uploadLocation runs, since it reads them to build the
			// request.
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			// Makes sure the shared preference helper exists before its static getParam reads
			// below.
			getSharePreferenceUtil();
			String role = SharePreferenceUtil.getParam("USER_ROLE", "").toString();
			credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
			if (!BeanUtils.isEmptyJson(role)) {
				// This is a substring test, so a stored role such as "2", "3" or "23" triggers an
				// upload, while "1" does not.
				if (role.contains("3") || role.contains("2")) {
					uploadLocation();
				}
			}
		}
	}

	/**
	 * 获取原图缓存
	 * 
	 * @param fileName
	 * @return
	 */
	public Bitmap getPhotoOriginal(String fileName) {
		Bitmap result = null;
		if (mPhotoOriginalCache.containsKey(fileName)) {
			SoftReference<Bitmap> sfBitmap = mPhotoOriginalCache.get(fileName);
			// A cached entry counts as a hit only if the soft reference still holds a bitmap that
			// has not been recycled. Otherwise the stale entry is dropped and the file is decoded
			// again.
			if (sfBitmap.get() != null && !sfBitmap.get().isRecycled()) {
				result = sfBitmap.get();
				return result;
			} else {
				mPhotoOriginalCache.remove(fileName);
			}
		}
		InputStream in = null;
		try {
			in = getAssets().open(PHOTO_ORIGINAL_DIR + fileName);
			result = BitmapFactory.decodeStream(in);
			// A null decode result is turned into an exception, so the catch below returns null
			// and nothing is cached.
			if (result == null) {
				throw new FileNotFoundException(fileName + "is not find");
			} else {
				mPhotoOriginalCache.put(fileName, new SoftReference<Bitmap>(result));
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset or failed decode, gives null rather than
			// throwing. The finally block still closes the stream.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * 定位上传经纬度
	 */
	private void uploadLocation() {
		final Gson gson = new Gson();
		try {
			RequestParams requestParams = new RequestParams();
			// 定义表单实体bean
			Trainer queryPo = new Trainer();
			// Built from the credential and coordinates that the listener stored just before this
			// call; doubles become strings, e.g. 116.4 becomes "116.4".
			queryPo.setCredential(credential);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			queryPo.setLongs(Longitude + "");
			queryPo.setLats(Latitude + "");
			// 参与MD5签名的字段
			String md5Key = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(queryPo, new String[] { "credential", "timeStamp" }, null);
			// The MD5 covers the key plus what BeanUtils.diyParams builds from credential and
			// timeStamp only, while the request below also sends longs and lats.
			String summary = DigestUtils.md5Hex(md5Key);
			// 设置表单中字段的参数
			BeanUtils.diyRequestParams(requestParams, queryPo, new String[] { "credential", "timeStamp", "longs", "lats" });
			requestParams.put("summary", summary);
			// 上传位置的url
			String uploadLocation = "http://api.trainer-app.example/wechapi/position/uploadLocation";
			HttpUtil.get(uploadLocation, requestParams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// A code of "0" means success; any other code shows the server's msg text
						// as a toast.
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							String data = jsonObj.getString("data");
							BeanUtils.isEmptyJson(data);
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the checks above, and a missing key only prints a stack trace.
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}
}
