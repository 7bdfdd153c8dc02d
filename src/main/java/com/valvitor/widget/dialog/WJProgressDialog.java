/*
 * Full-screen translucent dialog built from R.layout.progress_dialog. Its message changes through
 * setMsgText, and isDismiss lets callers skip showing it once the owning Activity is finishing.
 */
package com.valvitor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valvitor.R;

/**
 * Translucent waiting dialog: a spinner and one line of text.
 */
public class WJProgressDialog extends Dialog {
	private Context context;
	private TextView tvMsg;

	public WJProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		setContentView(R.layout.progress_dialog);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		// Touches outside the content do not close the dialog.
		setCanceledOnTouchOutside(false);
	}

	public void setMsgText(int resId) {
		tvMsg.setText(resId);
	}

	public void setMsgText(String msg) {
		tvMsg.setText(msg);
	}

	/**
	 * True once the screen that owns the dialog is finishing, so it must not be shown any more.
	 */
	public boolean isDismiss() {
		// A context that is not an Activity is never reported as finishing, so this returns false
		// for it.
		return context instanceof Activity && ((Activity) context).isFinishing();
	}
}
