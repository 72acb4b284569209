/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling screen through
 * setResult. Location fixes arrive every 5000 ms in MyLocationListenner. The first fix centres the
 * map and reverse geocodes its centre through coder. Each time the map stops moving, coder runs
 * again, and its listener fills list with nearby POIs for the ListView and calls confirmData,
 * which fetches city and district into count on a worker thread. Tapping a row returns CITY, AREA,
 * LATITUDE, LONGITUDE and PLACE. Typed keywords drive suggestion and in-city POI searches, whose
 * results move the map.
 */
package com.company.seektrain.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.company.seektrain.R;
import com.company.seektrain.adapter.BaiduMapAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.GetCity;
import com.company.seektrain.bean.Mapinfo;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.Utils;
import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The activity itself receives results from mSearch (geocoding), mPoiSearch and mSuggestionSearch,
 * while coder has its own anonymous listener set up in onCreate.
 */
public class BaiduLocationSearchActivityNew extends Activity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	MapView mMapView;
	BaiduMap mBaiduMap;
	ImageView home;
	String address;
	// 地理编码
	GeoCoder mSearch = null;
	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient at the end of onCreate, so it receives every periodic fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 地址编码服务
	private GeoCoder coder = null;// 逆地理编码（用坐标搜地址）
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * Page number sent with each in-city search; only goToNextPage changes it, so later searches
	 * keep asking for the advanced page.
	 */
	private int load_Index = 0;// 检索结果页码

	// 存储数据
	List<PoiInfo> pois;
	/**
	 * Only the first fix centres the map and starts a reverse geocode; later fixes just move the
	 * location layer.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	boolean isOne = true;
	/**
	 * Static, so its value is shared by every instance of this activity; reverse geocoding on map
	 * moves and the list rebuild run only while it is true.
	 */
	static boolean isok = true;
	ImageView bmapViewButton;
	ListView baidumapListview;
	/**
	 * Backs the ListView; it is cleared and refilled on each successful reverse geocode, and row
	 * positions index straight into it.
	 */
	List<Mapinfo> list = new ArrayList<Mapinfo>();
	BaiduMapAdapter adapter;
	/**
	 * Position used by the my-location button; it stays null until the first fix, so the button
	 * does nothing before then.
	 */
	LatLng ll;
	String latitude = null;
	String longitude = null;
	String location = null;
	/**
	 * Counts successful reverse geocodes so that address is stored only from the first one;
	 * onDestroy puts it back to 0.
	 */
	int isaddress = 0;

	LinearLayout noDateLayout;
	private Marker mMarkerA;

	String editGeoCodeKey;
	/**
	 * 根据经纬度获取城市名称（百度地图）
	 */
	GetCity count;
	/** The location string of the latest city lookup started by confirmData. */
	String countLocation;
	LinearLayout bmapViewll;
	String name;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	/**
	 * Extra keys of the result Intent built when a list row is tapped.
	 */
	public final static String LATITUDE="LATITUDE";
	public final static String LONGITUDE="LONGITUDE";
	public final static String PLACE="PLACE";
	public final static String CITY="CITY";
	public final static String AREA="AREA";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset because a static value can survive from an earlier instance of the activity.
		isok = true;
		// Called before setContentView, which inflates the MapView from the layout.
		SDKInitializer.initialize(getApplicationContext());
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.baidu);
		mMapView = (MapView) findViewById(R.id.bmapView);
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		
		bmapViewll = (LinearLayout) findViewById(R.id.bmapView_ll);
		
		// Both touch listeners return false, so the touch still reaches the map for panning while
		// isok is set back to true.
		mMapView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isok = true;
				return false;
			}
		});
		bmapViewll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isok = true;
				return false;
			}
		});
		
		
		
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {

				// Reverse geocodes the new map centre once a pan or zoom settles; the reply goes
				// to coder's listener below.
				if (isok == true) {
					LatLng la = mBaiduMap.getMapStatus().target;
					coder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(la));
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});
		noDateLayout = (LinearLayout) findViewById(R.id.baidu_noDate);

		// 初始化搜索模块
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 逆地理编码
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}

			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult geoCodeResult) {
				// Shown while the reply is processed and hidden again on both the error path and
				// the normal end.
				noDateLayout.setVisibility(View.VISIBLE);
				// A null or failed reply leaves list and the adapter untouched.
				if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
					noDateLayout.setVisibility(View.GONE);
					return;
				}
				if (isok == true) {
					pois = geoCodeResult.getPoiList();
					list.clear();

					// True only for the first successful reply, so address keeps the first address
					// found, which the my-location button reuses later.
					if (isaddress == 0) {
						address = geoCodeResult.getAddress();
						location = address;
						isaddress++;
					}
					latitude = new StringBuilder(String.valueOf(geoCodeResult
							.getLocation().latitude)).toString();
					longitude = new StringBuilder(String.valueOf(geoCodeResult
							.getLocation().longitude)).toString();
					// Overwrites the value set a few lines above, so location ends up as the
					// latest address.
					location = geoCodeResult.getAddress();

					// The city lookup uses the first nearby POI, not the map centre; a POI at
					// 39.915, 116.404 gives confirmData the string "39.915,116.404".
					if (pois != null && !pois.isEmpty()) {
						confirmData(new StringBuilder(String.valueOf(pois.get(
								0).location.latitude))
								.append(",")
								.append(pois.get(0).location.longitude)
								.toString());
						for (int i = 0; i < pois.size(); i++) {
							Mapinfo info = new Mapinfo();

							info.city = pois.get(i).city;
							info.name = pois.get(i).name;
							info.address = pois.get(i).address;
							info.location = pois.get(i).location;
							info.isok = 0;
							list.add(info);
						}
					}
					// A new adapter is built on every reply, including an empty list when no POIs
					// came back.
					adapter = new BaiduMapAdapter(BaiduLocationSearchActivityNew.this, list);
					baidumapListview.setAdapter(adapter);
				}
				noDateLayout.setVisibility(View.GONE);
			}
		});

		// 初始化建议搜索模块，注册建议搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.searchkey);
		keyWorldsView.setOnEditorActionListener(new OnEditorActionListener() {
			// 按搜索键方法
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Blank or all-space input starts no search; "  " is skipped.
				if (!keyWorldsView.getText().toString().trim().equals("")) {
					noDateLayout.setVisibility(View.VISIBLE);
					// Same view as keyWorldsView (id searchkey), so the keyword is sent untrimmed.
					EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
					mPoiSearch
							.searchInCity((new PoiCitySearchOption())
									.city(ApiUtils.cityArea.getName())
									.keyword(editSearchKey.getText().toString())
									.pageNum(load_Index));
				}
				// The text is cleared only after the search option has read it; clearing also
				// fires onTextChanged with length 0, which requests no suggestion.
				keyWorldsView.setText("");
				// Returning false lets the default editor action handling still run.
				return false;
			}
		});
		// 点击时显示光标
		keyWorldsView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyWorldsView.setCursorVisible(true);
				return false;
			}
		});
		// Filled only by onGetSuggestionResult.
		sugAdapter = new ArrayAdapter<String>(BaiduLocationSearchActivityNew.this, android.R.layout.simple_dropdown_item_1line);
		keyWorldsView.setAdapter(sugAdapter);
		/** 输入框内容改变监听事件 */
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() > 0) {
					// Suggestions are limited to the city held in ApiUtils.cityArea.
					String city = ApiUtils.cityArea.getName();
					mSuggestionSearch
							.requestSuggestion(new SuggestionSearchOption()
									.keyword(cs.toString()).city(city));
				}
			}
		});

		baidumapListview = (ListView) findViewById(R.id.baidumap_listview);
		bmapViewButton = (ImageView) findViewById(R.id.bmapView_button);
		// 点击我的位置显示当前位置
		bmapViewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 根据经纬度发起寻址 */
				if (ll != null) {
					latitude = new StringBuilder(String.valueOf(ll.latitude))
							.toString();
					longitude = new StringBuilder(String.valueOf(ll.longitude))
							.toString();
					// location is set to the first address found, not to a fresh lookup of ll.
					location = address;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}

			}
		});
		

		//单击条目选中其中一个地址
		baidumapListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// CITY and AREA come from count, which confirmData fills asynchronously: a tap
				// before the city lookup has answered is ignored. Only PLACE, LATITUDE and
				// LONGITUDE come from the tapped row.
				if (count == null) {
					return;
				}
				Intent mIntent=new Intent();
				Mapinfo paramPoiInfo =list.get(position);
				// City and district come from the last city lookup, which may describe a different
				// spot than the tapped row.
				mIntent.putExtra(CITY, count.getResult().getAddressComponent().getCity());
				mIntent.putExtra(AREA, count.getResult().getAddressComponent().getDistrict());
				// position is valid for list because the adapter was built on that same list.
				mIntent.putExtra(LATITUDE, paramPoiInfo.location.latitude);
				mIntent.putExtra(LONGITUDE, paramPoiInfo.location.longitude);
				mIntent.putExtra(PLACE, list.get(position).name);
				BaiduLocationSearchActivityNew.this.setResult(Activity.RESULT_OK, mIntent);
				// finish only schedules closing, so the lines below still run in this call before
				// the activity goes away.
				BaiduLocationSearchActivityNew.this.finish();
				
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(list.get(position).location);
				mBaiduMap.animateMapStatus(u);
				latitude = new StringBuilder(
						String.valueOf(list.get(position).location.latitude))
						.toString();
				longitude = new StringBuilder(
						String.valueOf(list.get(position).location.longitude))
						.toString();
				location = list.get(position).address;
				adapter.refresh();
				noDateLayout.setVisibility(View.GONE);
			}
		});

		mBaiduMap.setOnMarkerDragListener(new OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {

			}

			public void onMarkerDragEnd(Marker marker) {

			}

			public void onMarkerDragStart(Marker marker) {

			}
		});
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match what the Baidu map expects, so fixes need no conversion before
		// display.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 5000 ms until onDestroy stops the client.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The direction is fixed at 100 degrees and does not follow the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// A caller can pass "latitude"/"longitude" extras to open at that spot; -1 is the
				// absence marker, so a passed latitude of exactly -1 falls back to the device fix,
				// and a missing longitude reads as 0.
				if (-1 != (getIntent().getDoubleExtra("latitude", -1))) {
					ll = new LatLng(getIntent().getDoubleExtra("latitude", 0),
							getIntent().getDoubleExtra("longitude", 0));
				} else {
					ll = new LatLng(location.getLatitude(),
							location.getLongitude());
				}

				latitude = new StringBuilder(String.valueOf(ll.latitude))
						.toString();
				longitude = new StringBuilder(String.valueOf(ll.longitude))
						.toString();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Geocodes the current map target rather than ll directly.
				if (isok == true) {
					// 检索参数为ReverseGeoCodeOption类型
					LatLng la = mBaiduMap.getMapStatus().target;
					coder.reverseGeoCode(new ReverseGeoCodeOption().location(la));
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	@Override
	protected void onStart() {
		// When Utils.isOPen reports false, a dialog is shown whose single button only dismisses
		// it; super.onStart runs in both cases.
		if (!Utils.isOPen(this.getApplicationContext())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("定位失败，请到[设置]-->[位置]打开定位服务。");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
		super.onStart();

	}

	@Override
	protected void onPause() {
		// MapView must get the activity's pause and resume to stop and restart its rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops fixes before the map is torn down; setting mMapView to null afterwards makes
		// onReceiveLocation drop any fix that still arrives.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		isOne = true;
		// Resets shared and per-screen flags so the next opening starts fresh.
		isok = true;
		isaddress = 0;
		// 释放搜索对象
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Takes a View so it can serve as a click handler; v is not read, and goToNextPage passes
	 * null. Unlike the editor action, it sends the keyword with no blank check.
	 */
	public void searchButtonProcess(View v) {

		noDateLayout.setVisibility(View.VISIBLE);
		EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city(ApiUtils.cityArea.getName())
				.keyword(editSearchKey.getText().toString())
				.pageNum(load_Index));
	}

	/**
	 * 翻页
	 */
	public void goToNextPage(View v) {

		// Incremented before searching, so from page 0 the first call requests page 1.
		load_Index++;
		searchButtonProcess(null);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// Receives geocode replies from mSearch, which onGetPoiDetailResult starts.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaiduLocationSearchActivityNew.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Clears every overlay, then places one draggable marker at the geocoded point and centres
		// on it.
		mBaiduMap.clear();
		mMarkerA = (Marker) (mBaiduMap.addOverlay(new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.reddian)).draggable(true)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		// %f prints six decimals, so 39.915 shows as 39.915000.
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(BaiduLocationSearchActivityNew.this, strInfo, Toast.LENGTH_SHORT)
				.show();
		latitude = new StringBuilder(
				String.valueOf(result.getLocation().latitude)).toString();
		longitude = new StringBuilder(
				String.valueOf(result.getLocation().longitude)).toString();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Receives reverse geocode replies sent to mSearch; coder's replies go to its own listener
		// instead.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaiduLocationSearchActivityNew.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.reddian)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		Toast.makeText(BaiduLocationSearchActivityNew.this, result.getAddress(),
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast and hides the overlay.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(BaiduLocationSearchActivityNew.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			noDateLayout.setVisibility(View.GONE);
			return;
		}
		// On success the map animates to the first POI returned.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			// 移动到检索到的第一个PoiInfo
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
					.getAllPoi().get(0).location);
			mBaiduMap.animateMapStatus(u);
			noDateLayout.setVisibility(View.GONE);
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			noDateLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaiduLocationSearchActivityNew.this, "抱歉，未能找到结果",
					Toast.LENGTH_SHORT).show();
		} else {
			// The detail address is geocoded in the ApiUtils.cityArea city; the reply lands in
			// onGetGeoCodeResult, which drops the marker.
			mSearch.geocode((new GeoCodeOption()).city(
					ApiUtils.cityArea.getName()).address(result.getAddress()));
			Toast.makeText(
					BaiduLocationSearchActivityNew.this,
					new StringBuilder(String.valueOf(result.getName()))
							.append(": ").append(result.getAddress()).toString(),
					Toast.LENGTH_SHORT).show();
		}
		noDateLayout.setVisibility(View.GONE);
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// With no suggestions the previous dropdown entries are kept.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.clear();
		// 处理建议搜索结果
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			// Suggestions without a key are skipped.
			if (info.key != null)
				sugAdapter.add(info.key);
		}
		sugAdapter.notifyDataSetChanged();
		// 输入时下拉框已按输入过滤过（当时还是上一次的建议）：按当前输入重新过滤，新建议才会显示
		sugAdapter.getFilter().filter(keyWorldsView.getText(), keyWorldsView);
	}

	/** 调用百度的根据经纬度获取城市名称的接口 */
	public void confirmData(final String location) {
		// Locks the same monitor as the worker thread's write, so count and countLocation change
		// together. Clearing count makes taps wait for this lookup instead of using an older city.
		synchronized (BaiduLocationSearchActivityNew.this) {
			count = null;
			countLocation = location;
		}
		// Each call starts its own thread, so requests can overlap; countLocation decides which
		// reply is kept.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Looper.prepare gives this worker thread a message queue. The looper is quit
				// before Looper.loop at the end, so the thread ends after the request finishes.
				Looper.prepare();
				Gson gson = new Gson();
				HttpGet get = null;
				HttpResponse hResponse = null;
				HttpClient httpClient = null;
				try {
					String ak = "YOUR_BAIDU_AK";
					String callback = "renderReverse";
					String output = "json";
					String pois = "0";
					// The location argument goes into the query unchanged as "lat,lng".
					String url = HttpUtil.getBaseUrl() + "/geocoder/v2/?ak="
							+ ak + "&callback=" + callback + "&location="
							+ location + "&output=" + output + "&pois=" + pois;
					get = new HttpGet(new URI(url));

					httpClient = new DefaultHttpClient();
					HttpClientParams.setCookiePolicy(httpClient.getParams(),
							CookiePolicy.BROWSER_COMPATIBILITY);
					hResponse = httpClient.execute(get);
					String json = EntityUtils.toString(hResponse.getEntity());

					// Any status other than 200 leaves count null, so list taps are ignored until
					// a later lookup succeeds.
					if (hResponse.getStatusLine().getStatusCode() == 200) {
						// The reply is wrapped in the renderReverse callback; keeping from the
						// first "{" and dropping the last character turns
						// renderReverse({"status":0}) into {"status":0}.
						String str = json.substring(json.indexOf("{"),
								json.length() - 1);
						// count is written on this worker thread and read by the list click
						// handler on the UI thread. confirmData clears it, and only a 200 reply
						// for the latest requested location sets it again.
						GetCity parsed = gson.fromJson(str, GetCity.class);
						synchronized (BaiduLocationSearchActivityNew.this) {
							// A reply for an older location is discarded once confirmData has
							// asked for a newer one.
							if (location.equals(countLocation)) {
								count = parsed;
							}
						}
					}
				} catch (Exception e) {
					// A network or parsing failure also leaves count null.
					e.printStackTrace();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();

	}

}
