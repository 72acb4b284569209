/*
 * Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay takes. The app only
 * adds markers (MarkerOptions).
 */
package com.baidu.mapapi.map;

/** The options of an overlay to add to a map. */
public abstract class OverlayOptions {
}
