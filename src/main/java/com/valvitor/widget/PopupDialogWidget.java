package com.valvitor.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.popup.BasePopup;

/**
 * 弹出对话框
 */
public class PopupDialogWidget extends BasePopup implements View.OnClickListener {

	private RelativeLayout rl;
	private View rlPage;

	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnEnter;
	private Button btnCancel;
	private View vLine;

	// 事件监听
	private OnPopupDialogListener listener;
	private OnPopupDialogListener2 listener2;

	/**
	 * rlPage must already be inflated by getView(), called from the BasePopup constructor. It must
	 * keep no field initializer, which would run after super() and clear it.
	 */
	public PopupDialogWidget(Activity context) {
		super(context);

		rl = (RelativeLayout) rlPage.findViewById(R.id.popup_dialog_layout);
		tvTitle = (TextView) rlPage.findViewById(R.id.popup_dialog_title);
		tvMessage = (TextView) rlPage.findViewById(R.id.popup_dialog_message);
		btnEnter = (Button) rlPage.findViewById(R.id.popup_dialog_enter_btn);
		btnCancel = (Button) rlPage.findViewById(R.id.popup_dialog_cancel_btn);
		vLine = (View) rlPage.findViewById(R.id.popup_dialog_center_line);

		btnCancel.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
	}

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(R.layout.popup_dialog_view, null);
		return rlPage;
	}

	public void showAsDropDown(View parent) {
		try {
			// Anchored below the given view; failures are logged and the dialog does not appear.
			popup.showAsDropDown(parent);
		} catch (Exception e) {
			logger.w(e);
		}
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
		// Cancel notifies only listener2. Enter notifies listener first, then listener2.
		switch (v.getId()) {
		case R.id.popup_dialog_cancel_btn:
			// 取消操作 — Cancel Event
			if (listener2 != null) {
				listener2.onPopupDialogCancel();
			}
			break;
		case R.id.popup_dialog_enter_btn:
			if (listener != null) {
				listener.onPopupDialogClick();
			}
			if (listener2 != null) {
				listener2.onPopupDialogClick();
			}
		}

		// Every click dismisses the dialog, even when no listener is set.
		dismiss();
	}

	/**
	 * 继承的 确认按钮点击触发事件 — Override the click event
	 * 
	 * @param listener
	 *            - OnPopupDialogListener 实体类 — Entity Class =new
	 *            PopupDialogWidget.OnPopupDialogListener(){
	 *            
	 * @Override public void onPopupDialogClick() { // 点击确认按钮触发事件 // To
	 *           trigger the event click "OK" button } }
	 */
	public void setOnPopupDialogListener(OnPopupDialogListener listener) {
		// Both listener kinds can be set together; each keeps one instance and a later call
		// replaces it.
		this.listener = listener;
	}

	/**
	 * @param listener2
	 *            - OnPopupDialogListener 实体类 2.0 可继承取消 — Can override
	 *            the Cancel Event Entity Class =new
	 *            PopupDialogWidget.OnPopupDialogListener2(){ @Override public
	 *            void onPopupDialogClick() { // 点击确认按钮触发事件 // To trigger the
	 *            event click "OK" button }
	 * @Override public void onPopupDialogCancel() { // 点击取消按钮触发事件 // To trigger
	 *           the event click "Cancel" button } }
	 */
	public void setOnPopupDialogListener(OnPopupDialogListener2 listener2) {
		this.listener2 = listener2;
	}

	/**
	 * 设置 标题栏 — Set the title bar
	 * 
	 * @param title
	 *            - Object
	 */
	public void setTitle(Object title) {
		// An Integer is read as a string resource id. Anything else goes through String.valueOf,
		// so null shows as "null".
		if (title instanceof Integer) {
			tvTitle.setText(getContext().getResources().getString((Integer) title));
		} else {
			tvTitle.setText(String.valueOf(title));
		}

	}

	/**
	 * 设置消息内容 — Set up the message content
	 * 
	 * @param message
	 *            - String
	 */
	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	/**
	 * 设置消息内容 — Set up the message content
	 * 
	 * @param resources
	 *            - int 字符串资源 ID — String resource ID
	 */
	public void setMessage(int resources) {
		// Resolved as a string resource id by TextView, not shown as a number.
		tvMessage.setText(resources);
	}

	/**
	 * 设置一个参数 — Set a parameter 隐藏取消按钮 — Set a parameter
	 * 
	 * @param cancel
	 *            - boolean
	 */
	public void setHiddenCancel(boolean cancel) {
		// Passing false does nothing; a hidden cancel button and divider cannot be shown again
		// here.
		if (cancel) {
			btnCancel.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置一个参数 — Set a parameter 禁止 弹出框 背景的后退按钮 — to disable the pop-up box
	 * background button to go back -- Set a parameter
	 * 
	 * @param fasel
	 *            - boolean
	 */
	public void setDisableBack(boolean fasel) {
		// One-way switch: false leaves the background untouched, and nothing here restores it.
		if (fasel) {
			popup.setBackgroundDrawable(null);
		}
	}

	/**
	 * 开启程序自动加载动画 — Open program automatically loads the animation
	 * 
	 * @param loadAnim
	 *            - 是否加载动画 — Whether to load the animation
	 */
	public void setLoadAnim(boolean loadAnim) {
		if (loadAnim) {
			rl.startAnimation(getTranslateAnimation(500, -1000));
		}

	}

	/**
	 * 开启程序自动加载动画 — Open program automatically loads the animation
	 * 
	 * @param loadAnim
	 *            - 是否加载动画 — Whether to load the animation
	 * @param start
	 *            - 动画起始值 — animation start value
	 * @param end
	 *            - 动画结束值（取负） — animation end value (negated)
	 */
	public void setLoadAnim(boolean loadAnim, int start, int end) {
		if (loadAnim) {
			// end is negated, so setLoadAnim(true, 500, 1000) plays the same animation as
			// setLoadAnim(true).
			rl.startAnimation(getTranslateAnimation(start, -end));
		}

	}

	/**
	 * 加载自定动画 — Load Custom animation
	 * 
	 * @param aniamtion
	 *            - Animation
	 */
	public void setCustomAnim(Animation aniamtion) {
		if (aniamtion != null) {
			rl.startAnimation(aniamtion);
		}
	}

	public interface OnPopupDialogListener {
		public void onPopupDialogClick();
	}

	/**
	 * Use this listener when the cancel button must be reported; OnPopupDialogListener only hears
	 * the enter button.
	 */
	public interface OnPopupDialogListener2 {
		public void onPopupDialogClick();

		public void onPopupDialogCancel();
	}

}
