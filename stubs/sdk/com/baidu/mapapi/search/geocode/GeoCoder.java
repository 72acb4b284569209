/*
 * Stand-in for the Baidu search SDK's GeoCoder: a geocoding service that answers from the place
 * of the seektrain.location setting, through its listener, later on the main thread. A reverse
 * geocode gives the setting's address and a few places around the point asked about; a geocode
 * gives the setting's position (the city and address asked for are not used: the setting's place
 * is the only one the stand-in knows).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;

/** Geocodes addresses and reverse-geocodes points. */
public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
				Places.fullAddress(), Places.around(option.location));
		Places.reply(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(Places.location());
		Places.reply(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
