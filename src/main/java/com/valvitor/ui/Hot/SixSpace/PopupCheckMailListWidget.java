/*
 * Shows a popup page with cancel and enter buttons; enter calls an optional listener, and both
 * buttons close the popup. rlPage is assigned only in getView, so the constructor's view lookups
 * depend on getView having run inside super(context). Callers set the listener through
 * setOnCheckMailListListener before the user presses enter.
 */
package com.valvitor.ui.Hot.SixSpace;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.widget.popup.BasePopup;

public class PopupCheckMailListWidget extends BasePopup implements
		View.OnClickListener {

	private OnCheckMailListListener listener;

	private View rlPage;

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(
				R.layout.popup_check_mail_list_view, null);
		return rlPage;
	}

	private RelativeLayout rl;

	public PopupCheckMailListWidget(Activity context) {
		super(context);
		rl = (RelativeLayout) rlPage.findViewById(R.id.popup_mail_layout);
		rlPage.findViewById(R.id.popup_mail_cancel_btn).setOnClickListener(this);
		rlPage.findViewById(R.id.popup_mail_enter_btn).setOnClickListener(this);
		rl.startAnimation(getTranslateAnimation(500, -1000));
	}

	@Override
	public void showAsDropDown() {
		try {
			// Anchors the popup at the right edge of the activity's AppWidget view with no offset;
			// a failure to show is logged instead of thrown.
			popup.showAtLocation((View) getContext().findViewById(R.id.AppWidget),
					Gravity.RIGHT, 0, 0);
		} catch (Exception e) {
			logger.w(e);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.popup_mail_cancel_btn:
			dismiss();
			break;
		case R.id.popup_mail_enter_btn:
			// The listener is optional, and enter still closes the popup when none is set.
			if (listener != null) {
				listener.onCheckMail();
			}
			dismiss();
			break;

		}
	}

	public interface OnCheckMailListListener {
		void onCheckMail();
	}

	public void setOnCheckMailListListener(OnCheckMailListListener listener) {
		this.listener = listener;
	}
}
