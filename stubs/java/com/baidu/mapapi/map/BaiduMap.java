// Stand-in for the Baidu map SDK's BaiduMap: keeps the map state (type, zoom range, centre,
// overlays) and the listeners; MapView feeds it taps. Nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	int mapType = MAP_TYPE_NORMAL;
	float maxZoom = 19;
	float minZoom = 3;
	LatLng center = new LatLng(39.915, 116.404);
	final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	OnMapClickListener clickListener;
	OnMapDoubleClickListener doubleClickListener;
	OnMapLongClickListener longClickListener;
	OnMapLoadedCallback loadedCallback;

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		doubleClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void clear() {
		overlays.clear();
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}

	public List<MarkerOptions> getOverlays() {
		return overlays;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
	}

	public LatLng getCenter() {
		return center;
	}
}
