/*
 * Stand-in for the Baidu map SDK's BaiduMap: the content of a MapView. It keeps the markers, the
 * info window, the map status (centre and zoom), the my-location data and the UI settings, and
 * calls back the listeners the app registers. performMarkerClick and dragMarker act as a user's
 * tap and drag; getMarkers, getInfoWindow and getMyLocationData show what is on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A map: its overlays, info window, status and listeners. */
public class BaiduMap {
	/** Called when a marker is tapped. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Called when the centre or zoom changes. */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	/** Called while a draggable marker is dragged. */
	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	/** The map opens over the place of the location setting, at zoom 12. */
	private MapStatus status;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMarkerDragListener markerDragListener;

	BaiduMap() {
		LocationSetting place = LocationSetting.read();
		status = new MapStatus(new LatLng(place.latitude, place.longitude), 12f);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** The last my-location data set while the my-location layer is on, or null. */
	public MyLocationData getMyLocationData() {
		return myLocationEnabled ? myLocationData : null;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Applies the update at once and calls the status listener (start, change, finish). */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.applyTo(old);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(old);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** The stand-in does not animate: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** Adds a marker (the only overlay the app adds) and returns it. */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/** A user's tap on the marker: returns what the click listener returns (false without one). */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** A user's drag of a draggable marker to position (a marker that is not draggable stays). */
	public void dragMarker(Marker marker, LatLng position) {
		if (!marker.draggable) {
			return;
		}
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.position = position;
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
	}
}
