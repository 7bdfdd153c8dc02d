/*
 * Voice content: the type is fixed to TYPE_VOICE, and the JSON carries the audio location under
 * "audioHTTP" and the play time under "time".
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentVoice extends ContentBase {

	private long time;
	/**
	 * Holds a local file path until MediaQueueProcess uploads the file and stores the server URL
	 * here.
	 */
	private String audioHTTP;

	public ContentVoice() {
		setMtype(TYPE_VOICE);
	}

	public String getAudioUrl() {
		return audioHTTP;
	}
	
	public void setAudioUrl(String audioHTTP) {
		this.audioHTTP = audioHTTP;
	}
	
	public long getPlayTime() {
		return time;
	}

	public void setPlayTime(long time) {
		this.time = time;
	}

	@Override
	protected void fromExtJson(JSONObject jsonObject) {
		time = jsonObject.optInt("time");
		audioHTTP = jsonObject.optString("audioHTTP");
	}

	@Override
	protected void toExtJson(JSONObject jsonObject) throws JSONException {
		jsonObject.put("audioHTTP", audioHTTP);
		jsonObject.put("time", time);
	}
	
}
