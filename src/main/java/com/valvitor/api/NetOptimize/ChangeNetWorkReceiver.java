/*
 * Classifies the active network on each connectivity broadcast into a mode code kept in one static
 * field shared by every receiver instance. A NetworkChangeEvent(true) is posted on the default
 * EventBus only when the mode changes to mobile or Wi-Fi. An unrecognised network type, or no
 * active network at all, records the new mode without posting anything.
 */
package com.valvitor.api.NetOptimize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valvitor.utils.Logger;

import de.greenrobot.event.EventBus;

public class ChangeNetWorkReceiver extends BroadcastReceiver {
    private Logger logger = new Logger(getClass().getSimpleName());
	private static final int MODELNORMALNETWORK = -1;//联网异常
	private static final int MODELFLYINGNETWORK = 0;//正在使用飞行状态
	private static final int MODELMOBILENETWORK = 1;//GPRS联网
	private static final int MODELWIFINETWORK = 2;//无线联网
	/**
	 * Starts at -2, which matches no mode code, so the first mobile or Wi-Fi broadcast always
	 * posts an event.
	 */
	private static int modelNetwork = -2;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			logger.i("监听网络状态变化 Receiver！！");
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				int nType = networkInfo.getType();
				switch (nType) {
					case ConnectivityManager.TYPE_MOBILE://数据联网
						logger.i("手机网络连接成功！！");
						// Checking for a change first drops repeated broadcasts: Wi-Fi then Wi-Fi
						// posts once, while Wi-Fi then mobile posts twice.
						if (!isModelNetwork(MODELMOBILENETWORK)){
							setModelNetwork(MODELMOBILENETWORK);
							EventBus.getDefault().post(new NetworkChangeEvent(true));
							Log.i("net_monitor", "手机网络连接成功！！");
						}
						break;
					case ConnectivityManager.TYPE_WIFI://无线联网
						logger.i("手机无线网络连接成功！！");
						if (!isModelNetwork(MODELWIFINETWORK)){
							setModelNetwork(MODELWIFINETWORK);
							EventBus.getDefault().post(new NetworkChangeEvent(true));
							Log.i("net_monitor", "手机无线网络连接成功！！");
						}
						break;
					default:
						logger.i("未识别网络");
						if (!isModelNetwork(MODELFLYINGNETWORK)){
							setModelNetwork(MODELFLYINGNETWORK);
						}
						break;
				}
			} else {
				logger.i("网络异常！！");
				if (!isModelNetwork(MODELNORMALNETWORK)){
					setModelNetwork(MODELNORMALNETWORK);
				}
			}
		} catch (Exception e) {
			logger.w(e);
		}
	}


    /**
     * The parameter shadows the static field, so the comparison goes through getModelNetwork() to
     * read the stored mode.
     */
    private boolean isModelNetwork(int modelNetwork){
		return modelNetwork == getModelNetwork();
	}

	public static int getModelNetwork() {
		return modelNetwork;
	}

	public static void setModelNetwork(int modelNetwork) {
		ChangeNetWorkReceiver.modelNetwork = modelNetwork;
	}
}
