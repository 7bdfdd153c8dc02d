/*
 * Popup with buttons for voice, text input, emoji and media; each button maps to one of the
 * CHAT_CAUTION codes. getView inflates the layout into rlPage, and the constructor and
 * findEventByID then look buttons up in it. onClick hands the chosen code to the event listener in
 * a PopupObject and closes the popup.
 */
package com.valvitor.ui.Chat.Converation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valvitor.R;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;

public class PopupChatCautionWidget extends BaseEventPopup implements View.OnClickListener {
	public static final int CHAT_CAUTION_VOICE = 0;
	public static final int CHAT_CAUTION_INPUT = 1;
	public static final int CHAT_CAUTION_EMOJI = 2;
	public static final int CHAT_CAUTION_MEDIA = 3;

	/**
	 * Has no field initializer, so a value set by getView during the base constructor is not reset
	 * when this class's fields are initialized.
	 */
	private View rlPage;
	protected PopupWindow mPopupWindow;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public PopupChatCautionWidget(Activity context) {
		super(context);

		// rlPage must already hold the inflated layout by this point, because it is never assigned
		// in this constructor.
		setCancelPopupListener(rlPage.findViewById(R.id.popup_chat_caution_normal_btn));
		rlPage.findViewById(R.id.popup_chat_caution_send_btn)
				.setOnClickListener(this);
		rlPage.findViewById(R.id.popup_chat_caution_emoji_btn)
				.setOnClickListener(this);
		rlPage.findViewById(R.id.popup_chat_caution_voice_btn)
				.setOnClickListener(this);

	}

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(
				R.layout.popup_chat_caution_view, null);
		return rlPage;
	}

	@Override
	public Animation loadAnim() {
		return null;
	}

	@Override
	public View getStartAnimViewGroup() {

		return null;
	}

	@Override
	public void findEventByID() {
		// The input button goes into the base btnEvent field, while the constructor wires the
		// send, emoji and voice buttons.
		btnEvent = (Button) rlPage.findViewById(R.id.popup_chat_caution_input_btn);
		btnEvent.setOnClickListener(this);

	}

	@Override
	public void findTitleByID() {
	}

	@Override
	public void findMessageByID() {

	}

	@Override
	public void onClick(View arg0) {
		if (eventListener != null) {
			PopupObject poo = new PopupObject();
			// The send button maps to CHAT_CAUTION_MEDIA, and any other id gives -1.
			switch (arg0.getId()) {
			case R.id.popup_chat_caution_emoji_btn:
				poo.setWhat(CHAT_CAUTION_EMOJI);
				break;
			case R.id.popup_chat_caution_input_btn:
				poo.setWhat(CHAT_CAUTION_INPUT);
				break;
			case R.id.popup_chat_caution_send_btn:
				poo.setWhat(CHAT_CAUTION_MEDIA);
				break;
			case R.id.popup_chat_caution_voice_btn:
				poo.setWhat(CHAT_CAUTION_VOICE);
				break;
			default:
				poo.setWhat(-1);
				break;
			}

			eventListener.onEventClick(poo);
		}
		// Runs whether or not a listener is set, so every click closes the popup.
		dismiss();
	}

}
