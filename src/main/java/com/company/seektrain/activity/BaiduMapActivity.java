/*
 * Shows a map that centres on the device's location once and pins every item passed in the
 * launching intent as a marker. onCreate reads the item list and a numeric type from the extras,
 * sets up the map and title bar, and builds a location client only when a network is available;
 * onStart starts that client and onStop stops it. The first location fix recentres the map, opens
 * an info window for the first item and adds one marker per item, each carrying its item in an
 * extra bundle. MarkerClick reads that bundle back to open a window for the tapped item, and both
 * windows pass the item id and type to TrainerInfoOnClick.
 */
package com.company.seektrain.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.company.seektrain.R;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.onclick.TrainerInfoOnClick;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.NetworkConnectivity;
import com.company.seektrain.view.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaiduMapActivity extends Activity{
	private Context mContext;
	private TextView txvTitle;
	private TextView imgLeft;
	private TextView imgRight;
	MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationLister mLocationLister;
	private String city = "上海市";
	private InfoWindow mInfoWindow;
	private TextView blog_source;
	private TextView mingren_name;
	private Dialog dialog;
	/**
	 * Stays true until the first location callback, so the marker setup runs once while later
	 * fixes only move the location dot.
	 */
	private Boolean isFirstlogin =true;
	private BitmapDescriptor bitmap;
	private OverlayOptions option;
	private Marker marker = null;
	private LatLng latLng = null;
	/**
	 * Position of the first fix, used by the right title button to recentre the map; it is null
	 * until that fix arrives.
	 */
	private LatLng lat;
    /**
     * Built from the application context and shared by both info-window builders below.
     */
    private static LayoutInflater inflater2 = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    /**
     * Raw list of OverlayPo items from the intent, read by index for the first window and by
     * iterator for the markers.
     */
    private	List dataList = new ArrayList();
    private String optionType="";
    double la ;
    double lo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		 if (bundle != null) {
			 // The extra is cast to List and copied, so later calls work on this activity's own
			 // list.
			 dataList.addAll((List)bundle.getSerializable("dataList"));
			 // Kept as a string and parsed to an integer in IntitView, so it must hold a number
			 // such as "1".
			 optionType=(String)bundle.getSerializable("optionType");
	    }
		setContentView(R.layout.baidumap);
		mContext=this;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		// Must follow setContentView because initTitlebar looks up the title views in that layout.
		IntitView();
		// Without a connection mLocationClient stays null, and the calls on it in onStart and
		// onStop end in their catch blocks.
		if(NetworkConnectivity.isConnect(this)){
			InitLocation();
		}
	}
	private void IntitView() {
		// Values 1 to 4 choose the title text with the same two icons; any other number skips
		// initTitlebar.
		switch (Integer.parseInt(optionType)) {
		case 1:
			initTitlebar("找教练", R.drawable.iconfont_fanhui, "", R.drawable.icon_location_blue, "");
			break;
		case 2:
			initTitlebar("找陪练", R.drawable.iconfont_fanhui, "", R.drawable.icon_location_blue, "");
			break;
		case 3:
			initTitlebar("找课程", R.drawable.iconfont_fanhui, "", R.drawable.icon_location_blue, "");
			break;
		case 4:
			initTitlebar("找活动", R.drawable.iconfont_fanhui, "", R.drawable.icon_location_blue, "");
			break;
		default:
			break;
		}
        imgLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        imgRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Recentres on the first fix stored in lat.
				MapStatusUpdate msu= MapStatusUpdateFactory.newLatLng(lat);
 		        mBaiduMap.animateMapStatus(msu);
			}
        });
	}
	/**
	 * The three views are looked up only when title is non-null; a resource id of zero or less
	 * hides that side's view instead of setting its background.
	 */
	private void initTitlebar(String title, int leftResId, String leftTxt, int rightResId, String rightTxt) {
		if (title!=null) {
			txvTitle = (TextView)findViewById(R.id.txvTitle);
			txvTitle.setText(title);
			
			imgLeft = (TextView)findViewById(R.id.imgLeft);
			imgLeft.setText(leftTxt);
			
			
			imgRight = (TextView)findViewById(R.id.imgRight);
			imgRight.setText(rightTxt);
		}
		if (leftResId>0) {
			imgLeft.setBackgroundResource(leftResId);
		} else {
		    imgLeft.setVisibility(View.INVISIBLE);
		}
        if (rightResId>0) {
        	imgRight.setBackgroundResource(rightResId);
		} else {
		    imgRight.setVisibility(View.INVISIBLE);
		}
	}
	private void InitLocation() {
		try{
			mLocationClient = new LocationClient(this);
			mLocationLister = new MyLocationLister();
			mLocationClient.registerLocationListener(mLocationLister);
			LocationClientOption op = new LocationClientOption();
			// bd09ll coordinates match the map's coordinate system, and a 10000 ms scan span
			// delivers a fix about every ten seconds.
			op.setCoorType("bd09ll");
			op.setIsNeedAddress(true);
			op.setOpenGps(true);
			op.setScanSpan(10000);
			mLocationClient.setLocOption(op);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	protected void onStart() {
		try{
			super.onStart();
			// The my-location layer is enabled before the client starts, so the first fix has a
			// layer to draw on.
			mBaiduMap.setMyLocationEnabled(true);
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	};
	protected void onStop() {
		try{
			super.onStop();
			mBaiduMap.setMyLocationEnabled(false);
			mLocationClient.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
	};
	@Override
    protected void onDestroy() {
        super.onDestroy();
		// The MapView follows the activity lifecycle, so destroy, resume and pause are forwarded
		// to it.
		mMapView.onDestroy();
    }
	@Override
    protected void onResume() {
        super.onResume();
		mMapView.onResume();
		JPushInterface.onResume(BaiduMapActivity.this);
        }
	@Override
    protected void onPause() {
        super.onPause();
		mMapView.onPause();
		JPushInterface.onPause(BaiduMapActivity.this);
        }
	private class MyLocationLister implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLocationData data = new MyLocationData.Builder() //
			.accuracy(location.getRadius())//
			.latitude(location.getLatitude())//
			.longitude(location.getLongitude())//
			.build();
			// Every fix updates the location dot, with its accuracy radius drawn as a circle.
			mBaiduMap.setMyLocationData(data);
			if(isFirstlogin){
				  // Removes any overlays and info windows before the markers for dataList are
				  // added.
				  mBaiduMap.clear();
			     isFirstlogin = false;
			     lat = new LatLng(location.getLatitude(),location.getLongitude());
			     MapStatusUpdate msu= MapStatusUpdateFactory.newLatLng(lat);
			     mBaiduMap.animateMapStatus(msu);
			     la=location.getLatitude();
			     lo=location.getLongitude();
			     View view=null;
			     // 列表为空（接口回了 "[]"）时没有第一项可显示信息窗
			     if (!dataList.isEmpty()) {
					view=inflater2.inflate(R.layout.baidu_map_infowindow, null);
					OverlayPo b4=(OverlayPo) dataList.get(0);
					String mingrenAvatar="";
					// The banner URL is preferred, and the head image is used when BeanUtils
					// reports the banner as empty.
					if(BeanUtils.isEmptyJson(b4.getBannerUrl())){
						mingrenAvatar=b4.getHeadImageUrl();
					}else{
						mingrenAvatar=b4.getBannerUrl();
					}
					LatLng lat=new LatLng(Double.parseDouble(b4.getLats()), Double.parseDouble(b4.getLongs()));
					// The window is anchored at the item's coordinates with a y offset of -57
					// pixels.
					mInfoWindow=new InfoWindow(view, lat, -57);
					// Tapping the window opens details for this item, using the same optionType
					// the screen was opened with.
					view.setOnClickListener(new TrainerInfoOnClick(mContext, b4.getId(), optionType));
					CircleImageView headerLogo=(CircleImageView) view.findViewById(R.id.mingren_logo);
					ImageUntil.loadImage(mContext, mingrenAvatar, headerLogo);
					TextView name = (TextView)view.findViewById(R.id.tvName);
					name.setText(b4.getTrueName());
					mBaiduMap.showInfoWindow(mInfoWindow);
			     }
			     for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
			    	 // Each item has its own try, so an item with unparsable coordinates or of the
			    	 // wrong type loses only its marker and the loop goes on.
			    	 try {
							OverlayPo listjson = (OverlayPo) iterator.next();
							String id=listjson.getId();
							String optionName="";
							// The display name falls back to getName when getTrueName is empty.
							if(BeanUtils.isEmptyJson(listjson.getTrueName())){
								optionName=listjson.getName();
							}else{
								optionName=listjson.getTrueName();
							}
							String orgName=optionName;
							latLng = new LatLng(Double.parseDouble(listjson.getLats()), Double.parseDouble(listjson.getLongs()));
							String mingrenUrl="";
							if(BeanUtils.isEmptyJson(listjson.getBannerUrl())){
								mingrenUrl=listjson.getHeadImageUrl();
							}else{
								mingrenUrl=listjson.getBannerUrl();
							}
							bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red);
							// Every item gets the same red icon at z-index 5.
							option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
							marker = (Marker) (mBaiduMap.addOverlay(option));
							// The item is stored under "trainerinfo", the key MarkerClick reads
							// back on a tap.
							Bundle argo = new Bundle();  
							argo.putSerializable("trainerinfo", listjson);  
							marker.setExtraInfo(argo);
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			    // Registered once, after the markers exist, because this whole block runs only on
			    // the first fix.
			    mBaiduMap.setOnMarkerClickListener(new MarkerClick(mContext));
			}
		}
	}
	/** 
	* 
	* 说明 点击事件
	*/
	public class MarkerClick implements BaiduMap.OnMarkerClickListener{
		  /**
		   * The context argument is ignored; the window uses the outer activity's mContext.
		   */
		  public MarkerClick(Context context) {
		  }
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Only markers added by the location listener carry this bundle, and the map is
			// cleared before they are added.
			OverlayPo po = (OverlayPo) marker.getExtraInfo().getSerializable("trainerinfo"); 
			String id =po.getId();
			View view=null;
			view=inflater2.inflate(R.layout.baidu_map_infowindow, null);
			LatLng ll = new LatLng(Double.parseDouble(po.getLats()), Double.parseDouble(po.getLongs()));
			// Reassigning mInfoWindow points the field at the tapped item's window.
			mInfoWindow = new InfoWindow(view, ll, -57);
			TextView name=(TextView) view.findViewById(R.id.tvName);
			view.setOnClickListener(new TrainerInfoOnClick(mContext, id, optionType));
			String mingrenAvatar="";
			// Same banner-then-head-image choice as in the first window.
			if(BeanUtils.isEmptyJson(po.getBannerUrl())){
				mingrenAvatar=po.getHeadImageUrl();
			}else{
				mingrenAvatar=po.getBannerUrl();
			}
			CircleImageView mingren=(CircleImageView) view.findViewById(R.id.mingren_logo);
			ImageUntil.loadImage(mContext,mingrenAvatar,mingren);
			name.setText(po.getTrueName());
			mBaiduMap.showInfoWindow(mInfoWindow);
			return false;
		}
  }
}
