/*
 * Plays one voice clip at a time through a shared MediaPlayer and reports start and end to a
 * weakly held callback. play stops any current clip, then plays a local path directly or hands an
 * http URL to VoiceCache with this Handler as the target. Completion, error and stop all lead into
 * stop, which releases the player, turns off the proximity sensor and notifies the callback.
 */
package com.valvitor.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.valvitor.api.cache.VoiceCache;
import com.valvitor.ui.WJApplication;

import java.lang.ref.WeakReference;

public class VoicePlayer extends Handler implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static MediaPlayer player = null;
	private Object tag;
	private Logger logger = new Logger(getClass().getSimpleName());
	private static VoicePlayer uniqueInstance = null;
	private ProximitySensor proximitySensor = null;

	public interface PlayerCallBack {
		public void onBeginning();

		public void onCompletion();
	}

	/**
	 * Held weakly, so the player does not keep a caller alive; a collected callback is simply not
	 * notified.
	 */
	private WeakReference<PlayerCallBack> playerCallBack = null;

	public static VoicePlayer shareInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new VoicePlayer();
		}
		return uniqueInstance;
	}

	private VoicePlayer() {
		proximitySensor = new ProximitySensor(WJApplication.getAppContext());
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A what-1 message carries a string that getLocalVoicePath resolves to a local file.
		if (msg.what == 1) {
			String path = VoiceCache.shareInstance().getLocalVoicePath(
					(String) msg.obj);
			playLocal(path);
		}
	}

	public void playLocal(String path) {
		try {
			this.proximitySensor.start();
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDataSource(path);
			player.prepare();
			player.start();
			dispatchStart();
		} catch (Exception e) {
			e.printStackTrace();
			if (player != null) {
				player.release();
				player = null;
			}
			this.proximitySensor.stop();
			dispatchCompletion();
		}

	}

	private void dispatchStart() {
		if (playerCallBack != null && playerCallBack.get() != null) {
			playerCallBack.get().onBeginning();
		}
		logger.i("dispatchStart");
	}

	private void dispatchCompletion() {
		logger.i("dispatchCompletion");
		if (playerCallBack != null && playerCallBack.get() != null) {
			playerCallBack.get().onCompletion();
		}
		// Clearing the reference means each callback gets onCompletion at most once, even when
		// stop runs again.
		playerCallBack = null;
	}

	public void play(String audioUrl, PlayerCallBack playerCallBack) {
		// Stopping first sends onCompletion to the previous callback before the new one replaces
		// it.
		this.stop();
		this.playerCallBack = new WeakReference<PlayerCallBack>(playerCallBack);
		if (audioUrl.startsWith("http://")) {
			VoiceCache.shareInstance().loadVoice(audioUrl, this);
		} else {
			playLocal(audioUrl);
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			this.proximitySensor.stop();
		}
		dispatchCompletion();
		playerCallBack = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		this.stop();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.stop();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isPlaying() {
		return player == null ? false : player.isPlaying();
	}

}
