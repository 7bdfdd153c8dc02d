/*
 * Lets the user pick a group location on a Baidu map and hands the chosen address and coordinates
 * back to the calling screen. onCreate picks a start point from the "lat"/"lng" extras, or the
 * device location, and asks the shared GeoCoder to reverse-geocode it. Every tap, double tap or
 * long press on the map sends the same kind of request. Each successful answer moves the single
 * marker, recentres the map, and updates the stored lat, lng and address. Coordinates are kept as
 * degrees multiplied by 1e6 in ints. getPositionEnter returns them with result code 2.
 */
package com.valvitor.ui.group.Create;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valvitor.R;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

/**
 * 选取群位置信息界面
 * 
 */
public class GroupCreatePositionActivity extends WJBaseActivity implements OnGetGeoCoderResultListener
{
	/**
	 * Writes the entered, clicked and resolved coordinates to the log.
	 */
	private Logger logger = new Logger(getClass().getSimpleName());

	private MapView mMapView = null;// 地图控件
	/**
	 * A single GeoCoder shared by all map gestures; its answers arrive in the two callbacks below
	 * because this activity is the registered listener.
	 */
	private GeoCoder mSearch = null;
	private BaiduMap mBaiduMap;

	/**
	 * Stays empty until a geocode succeeds, so confirming before then returns an empty position.
	 */
	private String address = "";
	/**
	 * Becomes true after the first map load, so the zoom range is widened only once.
	 */
	private boolean firstFlag;
	/**
	 * Microdegrees, e.g. 39915000 stands for 39.915°.
	 */
	private int lat;// 纬度
	private int lng;// 经度

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create_position);
		setTitleView(R.string.title_group_position);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			lat = bundle.getInt("lat");
			lng = bundle.getInt("lng");
			logger.i("position init lat : " + lat + " lng : " + lng);
		}

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mMapView.showZoomControls(false);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// The minimum zoom of 16 keeps the first view close in; onMapLoaded later relaxes it to 3.
		mBaiduMap.setMaxAndMinZoomLevel(19, 16);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{
			@Override
			public boolean onMapPoiClick(MapPoi arg0)
			{
				// Returning false means POI taps get no handling of their own here.
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0)
			{
				logger.i("Only Click Lat : " + arg0.latitude + " Lng : " + arg0.longitude);
				// The marker does not move on the click itself; it moves only once the
				// reverse-geocode result comes back.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));

			}
		});

		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener()
		{
			@Override
			public void onMapDoubleClick(LatLng arg0)
			{
				logger.i("Double Click Lat : " + arg0.latitude + " Lng : " + arg0.longitude);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));
			}
		});

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener()
		{
			@Override
			public void onMapLongClick(LatLng arg0)
			{
				logger.i("Long Click Lat : " + arg0.latitude + " Lng : " + arg0.longitude);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));
			}
		});

		// 首次加载完成后放开最小缩放级别
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback()
		{
			@Override
			public void onMapLoaded()
			{
				if (!firstFlag)
				{
					mBaiduMap.setMaxAndMinZoomLevel(19, 3);
					firstFlag = true;
				}
			}
		});

		// Either coordinate being 0 counts as "no position passed". Both are then replaced by the
		// device location cast to int, which is handled as microdegrees like the extras.
		if (lat == 0 || lng == 0)
		{
			lat = (int) LBSUtils.sharedLBSService().getF_lat();
			lng = (int) LBSUtils.sharedLBSService().getF_lng();
		}
		// Converts microdegrees to degrees for LatLng, e.g. 39915000 / 1e6 = 39.915. A float keeps
		// only about 7 significant digits, so the last microdegree digits can be rounded.
		float tlat = ((float) lat) / 1e6f;
		float tlng = (float) lng / 1e6f;
		logger.i("Position Group Lat : " + tlat + " --> Lng : " + tlng);
		LatLng p1 = new LatLng(tlat, tlng);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(p1));

		// Starts the timer that hides the on-map hint text.
		new AsynMapDialogTask().execute();
	}

	private class AsynMapDialogTask extends AsyncTask<String, Object, Object>
	{
		@Override
		protected Object doInBackground(String... arg0)// 在后台执行
		{
			// Sleeps on the worker thread so the UI keeps running; onPostExecute then runs on the
			// main thread about 6 seconds later.
			SystemClock.sleep(6000);
			return null;
		}

		@Override
		protected void onPostExecute(Object result)// 在后台执行完毕之后被调用
		{
			super.onPostExecute(result);

			findViewById(R.id.group_create_position_dialog_text).setVisibility(View.GONE);
		}
	}

	// 地理编码
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
		// A null or failed result leaves the previous marker and stored values unchanged and only
		// shows an error toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			// 详细地址没有搜索到结果
			UIHelper.ToastErrorMessage(GroupCreatePositionActivity.this, R.string.msg_error_sorry);
		}
		else
		{
			// Clearing first keeps exactly one marker on the map.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.group_location_arrow)));

			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

			// Scales degrees back to microdegrees and truncates toward zero, e.g. 39.9150004
			// becomes 39915000.
			lat = (int) (result.getLocation().latitude * 1E6);
			lng = (int) (result.getLocation().longitude * 1E6);
			address = result.getAddress();
			setTextAddress(address);

			logger.i("Position onGetReverseGeoCodeResult Lat : " + lat + " Lng : " + lng + " Address : "
					+ result.getAddress());
		}
	}

	// 反向地理查询
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		// Same handling as forward geocoding: a failure keeps the last good position and shows a
		// toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			// 详细地址没有搜索到结果
			UIHelper.ToastErrorMessage(GroupCreatePositionActivity.this, R.string.msg_error_sorry);
		}
		else
		{
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.group_location_arrow)));

			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

			// These values and the address are what getPositionEnter returns, so the last
			// successful lookup wins.
			lat = (int) (result.getLocation().latitude * 1E6);
			lng = (int) (result.getLocation().longitude * 1E6);
			address = result.getAddress();
			setTextAddress(address);

			logger.i("Position onGetReverseGeoCodeResult Lat : " + lat + " Lng : " + lng + " Address : "
					+ result.getAddress());
		}

	}

	/**
	 * Click handler for the confirm control. Result code 2 is the code
	 * GroupCreateTypePositionActivity checks to read "position", "lat" and "lng".
	 */
	public void getPositionEnter(View view)
	{
		Bundle b = new Bundle();
		b.putBoolean("flag", false);
		b.putString("position", address);
		b.putInt("lat", lat);
		b.putInt("lng", lng);

		setResult(2, new Intent().putExtras(b));
		finish();
	}

	private void setTextAddress(String address)
	{
		TextView tv = (TextView) findViewById(R.id.group_create_position_text);
		String allAddress = String.format("%s:%s", getResources().getString(R.string.now_position), address);
		SpannableString msp = new SpannableString(allAddress);
		// Greys characters 0 to 4 of the combined text, the part meant for the label before the
		// address.
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#9a9999")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(msp);
	}

	@Override
	protected void onDestroy()
	{
		// Releases the map view before the base class tears down the activity, then frees the
		// GeoCoder.
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
		// Pausing also finishes the screen, so leaving it in any way other than confirming returns
		// no position.
		finish();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();

	}
}
