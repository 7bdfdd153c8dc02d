package com.valvitor.api.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.request.LBSUpdateRequest;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's position from Android's LocationManager (GPS, else network), in micro-degrees.
 * Starts from the last position kept in LocalStore; each new fix is stored there and, when
 * logged in, sent to the server.
 */
public class LBSUtils {
	private static LBSUtils instance;
	private Logger logger = new Logger("LBSUtils");
	private int f_lat;
	private int f_lng;
	private boolean updating = false;
	private final List<LocationUpdateListener> listeners = new ArrayList<LocationUpdateListener>();

	public interface LocationUpdateListener {
		void onLocationSuccess();
		void onLocationFailure();
	}

	/** How long a request waits for a fix before the provider is released. */
	private static final long FIX_TIMEOUT_MS = 60 * 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** No fix came in time (e.g. GPS indoors): the provider is released, so the next update asks again. */
	private final Runnable giveUp = new Runnable() {
		@Override
		public void run() {
			getLocationManager().removeUpdates(locationListener);
			updating = false;
		}
	};

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			handler.removeCallbacks(giveUp);
			getLocationManager().removeUpdates(this);
			updating = false;
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static synchronized LBSUtils sharedLBSService() {
		if (instance == null) {
			instance = new LBSUtils();
		}
		return instance;
	}

	private LBSUtils() {
		Point point = LocalStore.shareInstance().getLocation();
		f_lat = point.getLat();
		f_lng = point.getLng();
	}

	public int getF_lat() {
		return f_lat;
	}

	public int getF_lng() {
		return f_lng;
	}

	/**
	 * Metres from the user's position to p.
	 */
	public int calcDistance(Point p) {
		return LocationUtils.calculateDistance(new Point(f_lat, f_lng), p);
	}

	/**
	 * Takes the newest last-known fix at once, then asks the enabled provider (GPS first) for a
	 * fresh one on the main looper. Fails when no provider is enabled and nothing is known.
	 */
	public void update() {
		LocationManager lm = getLocationManager();
		try {
			Location last = null;
			String provider = null;
			for (String name : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (!lm.isProviderEnabled(name)) {
					continue;
				}
				if (provider == null) {
					provider = name;
				}
				Location l = lm.getLastKnownLocation(name);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				setLocation(last);
			}
			if (provider == null) {
				if (last == null) {
					notifyListeners(false);
				}
				return;
			}
			if (!updating) {
				updating = true;
				lm.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
				handler.postDelayed(giveUp, FIX_TIMEOUT_MS);
			}
		} catch (SecurityException e) {
			logger.w(e);
			notifyListeners(false);
		}
	}

	public void unRegisterLocationListener(LocationUpdateListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void setLocation(Location location) {
		f_lat = (int) (location.getLatitude() * 1E6);
		f_lng = (int) (location.getLongitude() * 1E6);
		logger.i("location: " + f_lat + "," + f_lng + " from " + location.getProvider());
		LocalStore.shareInstance().setLocation(new Point(f_lat, f_lng));
		if (WJSession.sharedWJSession().isLogin()) {
			new LBSUpdateRequest().executePost(false);
		}
		notifyListeners(true);
	}

	private void notifyListeners(boolean success) {
		List<LocationUpdateListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<LocationUpdateListener>(listeners);
		}
		for (LocationUpdateListener listener : copy) {
			if (success) {
				listener.onLocationSuccess();
			} else {
				listener.onLocationFailure();
			}
		}
	}

	private LocationManager getLocationManager() {
		return (LocationManager) WJApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
