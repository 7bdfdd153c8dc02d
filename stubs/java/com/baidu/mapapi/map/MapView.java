// Stand-in for the Baidu map SDK's MapView: a plain View (no map is drawn). A tap reports the
// point under the finger to BaiduMap's click listener, reckoned from the map centre at a fixed
// scale; a long press goes to the long-click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	/** Degrees per pixel of the stand-in map. */
	private static final double DEGREES_PER_PIXEL = 0.00001;

	private final BaiduMap map = new BaiduMap();
	private final GestureDetector detector;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (map.clickListener != null) {
					map.clickListener.onMapClick(toLatLng(e));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (map.doubleClickListener != null) {
					map.doubleClickListener.onMapDoubleClick(toLatLng(e));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (map.longClickListener != null) {
					map.longClickListener.onMapLongClick(toLatLng(e));
				}
			}
		});
	}

	private LatLng toLatLng(MotionEvent e) {
		double dx = e.getX() - getWidth() / 2f;
		double dy = e.getY() - getHeight() / 2f;
		return new LatLng(map.center.latitude - dy * DEGREES_PER_PIXEL, map.center.longitude + dx * DEGREES_PER_PIXEL);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing here; the Baidu MapView shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (map.loadedCallback != null) {
					map.loadedCallback.onMapLoaded();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
