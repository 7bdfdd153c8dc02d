/*
 * Translucent dialog shown while recording a voice message, with a 60-second countdown driven by a
 * Chronometer tick listener. show resets the count and starts the chronometer, and dismiss stops
 * it. When the count runs out, the timer stops and OnTimerListener.onTimerEnd is called. setState
 * switches the hint text, its background and the icon between recording, delete and default looks.
 */
package com.valvitor.ui.Chat.Converation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;

public class WJRecordVoiceDialog extends Dialog {
	public static final int DEFAULT = 0;
	public static final int RECORDING_RECORDING = 1;
	public static final int RECORDING_DELETE = 2;

	/**
	 * Seconds left; it goes down by one per tick and is set back to 60 on each show.
	 */
	private int timeTotalInS=60;
	private View layout;
	private Chronometer timer;
	private OnTimerListener onTimerListener=null;
	private TextView msgTextView;
	private ImageView record_icon;

	public WJRecordVoiceDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.dialog_recordvoice   ,(ViewGroup) findViewById(R.id.dialog_layout_root));
		timer = (Chronometer) layout.findViewById(R.id.timer);
		msgTextView= (TextView) layout.findViewById(R.id.msgTextView);
		record_icon = (ImageView) layout.findViewById(R.id.record_icon);

		timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Starting from 60, ticks 1 to 60 count down to 0 and show each value, and the
				// tick after that stops the timer and calls onTimerEnd once.
				if(timeTotalInS<=0){
					WJRecordVoiceDialog.this.timer.stop();
					if(onTimerListener != null){
						onTimerListener.onTimerEnd();
					}
				}else{
					timeTotalInS--;
					// Replaces the chronometer's own elapsed-time text with the remaining seconds.
					timer.setText(String.format("%s：%d", getContext().getResources().getString(R.string.surplus), timeTotalInS));
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		Window window = getWindow();
		// Sizes the window to its content and centres it.
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}
	
	/**
	 * States other than RECORDING_RECORDING and RECORDING_DELETE fall through to the default look.
	 */
	public void setState(int state){
		switch(state){
		case RECORDING_RECORDING:
			msgTextView.setBackgroundColor(Color.TRANSPARENT);
			msgTextView.setText(getContext().getResources().getString(R.string.msg_moveup_cancel));
			record_icon.setImageResource(R.drawable.recording_recording_indicator);
			break;
		case RECORDING_DELETE:
			msgTextView.setBackgroundResource(R.color.btn_record_voice_cancel_red);
			msgTextView.setText(getContext().getResources().getString(R.string.msg_pointerup_cancel));
			record_icon.setImageResource(R.drawable.recording_delete_indicator);
			break;
		case DEFAULT:
		default:
			msgTextView.setBackgroundColor(Color.TRANSPARENT);
			// Only this branch changes visibility, and the other two states never set it back to
			// visible, so the hint stays hidden after a default state.
			msgTextView.setVisibility(View.GONE);
			record_icon.setImageResource(R.drawable.recording_recording_indicator);
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		// The count is reset and the base moved to now so each show counts down from the full 60.
		timeTotalInS=60;
		timer.setBase(SystemClock.elapsedRealtime());
		timer.start();
	}

	@Override
	public void dismiss() {
		// Stopping first means no further tick can decrement the count or call onTimerEnd after
		// the dialog closes.
		timer.stop();
		super.dismiss();
	}

	public interface OnTimerListener{
		public void onTimerEnd();
	}

	/**
	 * May be null; the tick listener checks before calling it.
	 */
	public void setOnTimerListener(OnTimerListener onTimerListener) {
		this.onTimerListener = onTimerListener;
	}
	

}
