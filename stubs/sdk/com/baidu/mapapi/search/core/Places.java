/*
 * Stand-in only (no such class in the Baidu search SDK): the places that the GeoCoder, PoiSearch
 * and SuggestionSearch stand-ins answer with, all built from the place of the seektrain.location
 * setting (com.baidu.location.LocationSetting), and the main-thread delivery of their replies.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The setting's place as search results. */
public final class Places {
	/** Neighbouring places lie this many metres away. */
	private static final double STEP = 100;

	private Places() {
	}

	/** The setting's place, as a LatLng. */
	public static LatLng location() {
		LocationSetting place = LocationSetting.read();
		return new LatLng(place.latitude, place.longitude);
	}

	/** The formatted address of the setting's place (city, district, street address). */
	public static String fullAddress() {
		LocationSetting place = LocationSetting.read();
		return place.city + place.district + place.address;
	}

	/** The places around center: the setting's address there, and its east and north sides. */
	public static List<PoiInfo> around(LatLng center) {
		LocationSetting place = LocationSetting.read();
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		pois.add(new PoiInfo(place.address, place.address, place.city, center));
		pois.add(new PoiInfo(place.address + "东侧", place.address, place.city, offset(center, STEP, 0)));
		pois.add(new PoiInfo(place.address + "北侧", place.address, place.city, offset(center, 0, STEP)));
		return pois;
	}

	/** The places named after keyword at the setting's place (none for a blank keyword). */
	public static List<PoiInfo> named(String keyword) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		if (keyword == null || keyword.trim().length() == 0) {
			return pois;
		}
		LocationSetting place = LocationSetting.read();
		LatLng here = new LatLng(place.latitude, place.longitude);
		pois.add(new PoiInfo(place.district + keyword, place.address, place.city, here));
		pois.add(new PoiInfo(keyword + "(" + place.address + ")", place.address, place.city,
				offset(here, STEP, 0)));
		return pois;
	}

	/** Runs a reply on the main thread later, as the real service answers asynchronously. */
	public static void reply(Runnable reply) {
		new Handler(Looper.getMainLooper()).post(reply);
	}

	private static LatLng offset(LatLng from, double eastMetres, double northMetres) {
		double metresPerDegree = 111320;
		return new LatLng(from.latitude + northMetres / metresPerDegree,
				from.longitude + eastMetres / (metresPerDegree * Math.cos(Math.toRadians(from.latitude))));
	}
}
