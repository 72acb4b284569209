/*
 * Reports whether location is on, meaning the GPS or the network location provider is enabled.
 */
package com.company.seektrain.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务相关
 */
public class Utils {

	/**
	 * 定位服务（GPS或网络定位）是否打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider being enabled is enough; both off gives false.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
