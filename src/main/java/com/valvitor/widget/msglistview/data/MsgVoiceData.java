package com.valvitor.widget.msglistview.data;

/**
 * Voice chat message holding an audio URL, a play time and a playing-or-stopped state, typed
 * MSG_VOICE. The state is kept on the data so a list row can reflect playback.
 */
public class MsgVoiceData extends MsgBaseData {

	private long playTime;

	public static enum PLAY_STATE {
		PLAYING, STOP
	}

	private String voiceUrl;
	private PLAY_STATE playState;

	public MsgVoiceData() {
		setType(MsgDataType.MSG_VOICE);
		// New voice messages start as STOP, so nothing shows as playing until setPlayState changes
		// it.
		playState = PLAY_STATE.STOP;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public PLAY_STATE getPlayState() {
		return this.playState;
	}

	public void setPlayState(PLAY_STATE state) {
		this.playState = state;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

}
