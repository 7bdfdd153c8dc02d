/*
 * Compound view for a voice message that shows a play icon and a duration. setAudioUrl keeps the
 * URL and prints the seconds, and setState switches between a still icon and an animated playing
 * drawable. The view plays nothing itself: callers track playback through isState and setState.
 */
package com.valvitor.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;

public class VoicePlayerView extends RelativeLayout {
	/**
	 * 是否播放过，
	 */
	private boolean state = false;

	/**
	 * 播放状态资源
	 */
	private int[] resIds = { R.drawable.receiver_voice_playing4, R.anim.receiver_voice_playing };

	ImageView playState;

	TextView playTime;

	String audioUrl;

	public VoicePlayerView(Context context) {
		super(context);
		init(context);
	}

	public VoicePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflates the layout into this view, so the two children can be found right after.
		LayoutInflater.from(context).inflate(R.layout.include_voice_player, this);
		playState = (ImageView) findViewById(R.id.playstate);
		playTime = (TextView) findViewById(R.id.playtime);
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl, int playtime) {
		this.audioUrl = audioUrl;
		// Shows the whole number with a ″ mark, for example 12 becomes "12″".
		playTime.setText(String.format("%d″", playtime));
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
		if (!state) {
			// 停止播放
			Drawable drawable = playState.getDrawable();
			// Only the playing resource yields an AnimationDrawable, so the still icon is skipped
			// here.
			if (drawable instanceof AnimationDrawable) {
				final AnimationDrawable animator = (AnimationDrawable) drawable;
				animator.stop();
			}
			playState.setImageResource(resIds[0]);
		} else {
			playState.setImageResource(resIds[1]);
			// Depends on the resource set just above inflating to an AnimationDrawable; start
			// begins its frames.
			final AnimationDrawable animator = (AnimationDrawable) playState.getDrawable();
			animator.start();
			// 播放
		}
	}

}
