/*
 * Plays short alert sounds and a vibration for the app. Init must run first: it loads five raw
 * clips into a shared SoundPool under keys 1 to 5, which match the SoundPlayMode values, and it
 * caches the stream maxima. playMsgSound sends message-arrival sounds through a quiet-hours check
 * and a two-second throttle. Every other mode plays at once through play, which scales the volume
 * to the music stream.
 */
package com.valvitor.utils;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.valvitor.R;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.WJApplication;

import java.util.Calendar;

public class Sound {
	private static SoundPool soundPool = null;
	private static SparseIntArray soundMap = null;
	private static AudioManager audioManager = null;
	private static int systemVolumeMax = 0;
	private static int musicVolumeMax = 0;
	private static long lastPlayTime = 0;

	/**
	 * Each value is the SoundPool map key that Init assigns to its clip, so the numbers here and
	 * in Init must stay in step.
	 */
	public enum SoundPlayMode {
		PLAY_MSG_GET(1), PLAY_MSG_GET2(2), PLAY_MSG_SEND(3), PLAY_SHAKE(4), PLAY_START_RECORD(
				5),;

		private int value;

		private SoundPlayMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static void Init() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundMap = new SparseIntArray();
		soundMap.put(1, soundPool.load(WJApplication.getAppContext(),
				R.raw.ms_get, 1));
		soundMap.put(2, soundPool.load(WJApplication.getAppContext(),
				R.raw.ms_get2, 1));
		soundMap.put(3, soundPool.load(WJApplication.getAppContext(),
				R.raw.ms_send, 1));
		soundMap.put(4, soundPool.load(WJApplication.getAppContext(),
				R.raw.shake, 1));
		soundMap.put(5, soundPool.load(WJApplication.getAppContext(),
				R.raw.startrecord, 1));

		audioManager = (AudioManager) WJApplication.getAppContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// If no audio service is returned, the maxima stay 0 and play uses a fixed volume.
		if (audioManager != null) {
			systemVolumeMax = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
			musicVolumeMax = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

	}

	/**
	 * Returns true when the current hour lies inside the stored quiet window, written as
	 * "start,end" hours; null, empty or "off" means there is no window. With "22,7" the window
	 * wraps midnight: at 23 it returns true, and at 12 both exit tests hold, so it returns false.
	 * Equal hours such as "8,8" never count as quiet.
	 */
	private static boolean isNotDisturbTime() {
		boolean bInDisturb = true;
		String notifyNoTime = LocalStore.shareInstance().getNotDisturbDate();
		if (notifyNoTime == null || notifyNoTime.equals("")
				|| notifyNoTime.equalsIgnoreCase("off")) {
			bInDisturb = false;
		} else {
			String[] times = notifyNoTime.split(",");
			int startTimeHour = NumberUtils.toInt(times[0]);
			int endTimeHour = NumberUtils.toInt(times[1]);

			Calendar cal = Calendar.getInstance();
			int currentHour = cal.get(Calendar.HOUR_OF_DAY);
			if (startTimeHour <= endTimeHour) {
				if (startTimeHour > currentHour || currentHour >= endTimeHour) {
					bInDisturb = false;
				}
			} else {
				if (startTimeHour > currentHour && currentHour >= endTimeHour) {
					bInDisturb = false;
				}
			}
		}
		return bInDisturb;
	}

	public static void playMsgSound(SoundPlayMode soundPlayMode) {
		if (soundPlayMode == SoundPlayMode.PLAY_MSG_GET) {
			if (isNotDisturbTime() == false) {
				long t = System.currentTimeMillis();
				// Message-arrival alerts are limited to one per 2000 ms, and the timestamp
				// advances even when sound and vibration are both off.
				if (t - lastPlayTime >= 2000) {
					lastPlayTime = t;

					if (WJApplication.getMsgRemind().isMsg_sound()) {
						play(soundPlayMode.getValue());
					}

					if (WJApplication.getMsgRemind().isVibration()) {
						Vibrate();
					}
				}
			}
		} else {
			play(soundPlayMode.getValue());
		}

	}

	private static void play(int index) {

		if (audioManager != null) {

			float currentMusicVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// A muted system stream silences the clip; otherwise the level follows the music
			// stream, so music at 6 of 15 plays at 0.4.
			if (audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0) {

				float voume = currentMusicVolume / musicVolumeMax;
				soundPool.play(soundMap.get(index), voume, voume, 0, 0, 1);
			}

		} else {

			float voume = 0.8f;
			soundPool.play(soundMap.get(index), voume, voume, 0, 0, 1);
		}

	}

	public static void Vibrate() {

		Vibrator vib = (Vibrator) WJApplication.getAppContext()
				.getSystemService(Service.VIBRATOR_SERVICE);
		// Off/on durations in ms: no delay, then a 200 ms buzz; -1 means the pattern does not
		// repeat.
		long[] pattern = { 0, 0, 0, 200 };
		vib.vibrate(pattern, -1);

	}


}
