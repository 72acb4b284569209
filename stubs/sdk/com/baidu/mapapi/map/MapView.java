/*
 * Stand-in for the Baidu map SDK's MapView: a plain View (layouts inflate it as
 * <com.baidu.mapapi.map.MapView>) that holds a BaiduMap. It draws no tiles or controls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The map's view; its content is kept by getMap(). */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom controls. */
	public void showZoomControls(boolean show) {
	}

	/** The stand-in draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	/** Nothing to resume: the stand-in renders nothing in the background. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Nothing to release. */
	public void onDestroy() {
	}
}
