/*
 * Shows a group-application popup with a message field and an enter button. As in the other
 * popups, getView inflates the layout into rlPage during the superclass constructor, and the
 * constructor then looks up the field and the button in it. When enter is tapped and a listener is
 * set, the trimmed text goes to the listener and then the popup is dismissed. With no listener
 * set, a tap does nothing and the popup stays open.
 */
package com.valvitor.ui.group;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.widget.popup.BasePopup;

/**
 * 群组申请对话框
 */
public class PopupGroupApplyWidget extends BasePopup implements View.OnClickListener {
	private RelativeLayout rl;
	/**
	 * Must have no initializer. One would run after super() and overwrite the view that getView
	 * assigned.
	 */
	private View rlPage;

	private EditText edt;

	// 事件监听
	private OnEnterApplyGroupListener listener;

	public PopupGroupApplyWidget(Activity context) {
		super(context);

		rl = (RelativeLayout) rlPage.findViewById(R.id.popup_group_apply_layout);
		rlPage.findViewById(R.id.popup_group_apply_enter_btn).setOnClickListener(this);
		edt = (EditText) rlPage.findViewById(R.id.popup_group_apply_edt);

		rl.startAnimation(getTranslateAnimation(500, -1000));

		setInputMethodUpload();
	}

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(R.layout.popup_group_apply_view, null);
		return rlPage;
	}

	@Override
	public void showAsDropDown() {
		try {
			popup.showAtLocation((View) getContext().findViewById(R.id.AppWidget), Gravity.RIGHT, 0, 0);
		} catch (Exception e) {
			logger.w(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_group_apply_enter_btn:
			if (listener != null) {
				// The text is trimmed before it is passed on: "  hi  " becomes "hi", and a field
				// holding only spaces gives "".
				String message = edt.getText().toString().trim();
				listener.onEnterApplyGroupClick(message);
				// Dismissal happens after the listener returns and only inside the null check.
				popup.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces any earlier listener. Passing null turns the enter button into a no-op.
	 */
	public void setOnEnterCreateGroupListener(OnEnterApplyGroupListener listener) {
		this.listener = listener;
	}

	public interface OnEnterApplyGroupListener {
		public void onEnterApplyGroupClick(String message);
	}

}
