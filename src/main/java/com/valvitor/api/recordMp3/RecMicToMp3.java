/*
 * Records mono microphone audio to a file between start and stop, timing the recording with the
 * elapsed-realtime clock so that wall-clock changes do not affect the length.
 */
package com.valvitor.api.recordMp3;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

/**
 * 录音: records the microphone into a file through MediaRecorder (AAC at the given sample rate).
 * getPlayTime gives the recorded length in whole seconds, 0 if recording failed.
 */
public class RecMicToMp3 {

	private final String filePath;
	private final int sampleRate;
	private MediaRecorder recorder = null;
	private long startTime = 0;
	private long playTime = 0;

	public RecMicToMp3(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void start() {
		// Reset first, so a failed start reports 0 rather than the length of an earlier recording.
		playTime = 0;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(sampleRate);
			recorder.setAudioChannels(1);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			startTime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			Log.w("RecMicToMp3", "start failed", e);
			// Any setup error releases and nulls the recorder, so a later stop returns at once and
			// the length stays 0.
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder == null) {
			return;
		}
		long elapsed = SystemClock.elapsedRealtime() - startTime;
		try {
			recorder.stop();
			// Rounded to whole seconds: 1499 ms gives 1 and 1500 ms gives 2. The length is only
			// set when stop succeeds.
			playTime = Math.round(elapsed / 1000.0);
		} catch (RuntimeException e) {
			// stop throws when nothing was recorded
			Log.w("RecMicToMp3", "stop failed", e);
		}
		// Released whether or not stop succeeded, so the object can start again.
		recorder.release();
		recorder = null;
	}

	public long getPlayTime() {
		return playTime;
	}
}
