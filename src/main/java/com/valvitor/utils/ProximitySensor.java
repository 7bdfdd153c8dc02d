/*
 * Switches audio output between earpiece and speaker as an object nears or leaves the proximity
 * sensor. The constructor captures the current audio mode and builds the listener. start()
 * registers it once, and stop() unregisters it after restoring normal mode if this class had
 * switched to in-call. mMode records the last mode set here, so routing changes only on a
 * transition and each toast appears once.
 */
package com.valvitor.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.util.Log;

import com.valvitor.R;

public class ProximitySensor {
	private Context mContext;
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	private SensorEventListener mSensorListener = null;
	private int mRate = SensorManager.SENSOR_DELAY_NORMAL;
	private AudioManager am;
	private int mMode;
	private boolean mStart;
	private Logger logger = new Logger(getClass().getSimpleName());

	public ProximitySensor(Context context) {
		mContext = context;
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// If the starting mode is neither MODE_NORMAL nor MODE_IN_CALL, neither branch below ever
		// matches, so no switching happens.
		mMode = am.getMode();
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);

		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		mSensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
					logger.test_i("Event.Sensor[0] : ", ""
							+ event.values[0] + " ** MaxmumRange : "
							+ mSensor.getMaximumRange());

					// A reading below 3 counts as near and moves from normal to in-call routing;
					// any other reading moves back from in-call to normal.
					if (event.values[0] < 3) {
						if (mMode == AudioManager.MODE_NORMAL) {
							am.setSpeakerphoneOn(false);
							am.setBluetoothScoOn(true);
							am.setMode(AudioManager.MODE_IN_CALL);
							mMode = AudioManager.MODE_IN_CALL;
							UIHelper.ToastMessage(mContext,
									R.string.msg_receiver_play_mode);
						}
					} else {
						if (mMode == AudioManager.MODE_IN_CALL) {
							am.setSpeakerphoneOn(true);
							am.setBluetoothScoOn(false);
							am.setMode(AudioManager.MODE_NORMAL);
							mMode = AudioManager.MODE_NORMAL;
							UIHelper.ToastMessage(mContext,
									R.string.msg_speaker_play_mode);
						}
					}
					Log.i("event0", String.valueOf(event.values[0]));
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

	}

	/**
	 * The mStart flag makes repeated start or stop calls no-ops, so the listener is never
	 * registered twice.
	 */
	public void start() {
		if (!mStart) {
			mSensorManager.registerListener(mSensorListener, mSensor, mRate);
			mStart = true;
		}
	}

	public void stop() {
		if (mStart) {
			if (mMode == AudioManager.MODE_IN_CALL) {
				am.setSpeakerphoneOn(true);
				am.setBluetoothScoOn(false);
				am.setMode(AudioManager.MODE_NORMAL);
				mMode = AudioManager.MODE_NORMAL;
			}
			mSensorManager.unregisterListener(mSensorListener);
			mStart = false;
		}
	}
}
