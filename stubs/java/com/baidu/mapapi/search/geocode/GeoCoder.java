// Stand-in for the Baidu map SDK's GeoCoder. A reverse lookup answers on the main looper, like the
// real asynchronous search, with an address made locally from the coordinates.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (option.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = option.location;
			result.address = formatAddress(option.location.latitude, option.location.longitude);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	static String formatAddress(double lat, double lng) {
		return String.format(Locale.US, "%.4f%s %.4f%s", Math.abs(lat), lat >= 0 ? "N" : "S", Math.abs(lng),
				lng >= 0 ? "E" : "W");
	}

	public void destroy() {
		listener = null;
	}
}
