/*
 * Shows a group-creation popup with a single enter button. The layout is inflated in getView and
 * stored in rlPage. The constructor reads rlPage right after super returns, so the layout must
 * already be inflated while super(context) runs. A tap on enter is forwarded to the listener, if
 * one is set, and the popup stays open. showAsDropDown places the popup against the R.id.AppWidget
 * view of the activity.
 */
package com.valvitor.ui.group.Create;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.widget.popup.BasePopup;

/**
 * 群组创建对话框
 */
public class PopupGroupCreateWidget extends BasePopup implements View.OnClickListener {

	private RelativeLayout rl;
	/**
	 * Has no field initializer on purpose. Java runs initializers after super(), so an initializer
	 * such as "= null" would erase the view that getView stored during the superclass constructor.
	 */
	private View rlPage;

	// 事件监听
	private OnEnterCreateGroupListener listener;

	public PopupGroupCreateWidget(Activity context) {
		super(context);

		rl = (RelativeLayout) rlPage.findViewById(R.id.popup_group_create_layout);
		rlPage.findViewById(R.id.popup_group_create_enter_btn).setOnClickListener(this);

		rl.startAnimation(getTranslateAnimation(500, -1000));

		popup.setBackgroundDrawable(null);
	}

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(R.layout.popup_group_create_view, null);
		return rlPage;
	}

	@Override
	public void showAsDropDown() {
		// Any exception from showAtLocation is logged with logger.w and swallowed, so the caller
		// is never told that the popup failed to appear.
		try {
			popup.showAtLocation((View) getContext().findViewById(R.id.AppWidget), Gravity.RIGHT, 0, 0);
		} catch (Exception e) {
			logger.w(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the enter button is forwarded. The popup is not dismissed here, so closing it is
		// left to the listener or to the user.
		switch (v.getId()) {
		case R.id.popup_group_create_enter_btn:
			if (listener != null) {
				listener.onEnterCreateGroupClick();
			}
			break;
		default:
			break;
		}
	}

	public void setOnEnterCreateGroupListener(OnEnterCreateGroupListener listener) {
		this.listener = listener;
	}

	public interface OnEnterCreateGroupListener {
		public void onEnterCreateGroupClick();
	}

}
