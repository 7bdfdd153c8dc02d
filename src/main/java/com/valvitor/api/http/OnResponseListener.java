/*
 * Callback contract for AsyncHttpRequest: onStart runs before sending, then onSuccess or onFailure
 * reports the outcome.
 */
package com.valvitor.api.http;

import android.content.Context;

import com.valvitor.widget.dialog.WJProgressDialog;

public interface OnResponseListener {

	void onStart(BaseResponse response);

	void onFailure(BaseResponse response);

	void onSuccess(BaseResponse response);

	/**
	 * Shows its progress dialog only when the response asks for one, and dismisses it on success
	 * and on failure alike.
	 */
	class Default implements OnResponseListener{

		protected WJProgressDialog dialog;
		
		public Default(Context context) {
			dialog = new WJProgressDialog(context);
		}
		
		@Override
		public void onStart(BaseResponse response) {
			if (response.isShowProgress()) {
				dialog.show();
			}
		}

		@Override
		public void onFailure(BaseResponse response) {
			dialog.dismiss();
		}

		@Override
		public void onSuccess(BaseResponse response) {
			dialog.dismiss();
		}
	}
}
