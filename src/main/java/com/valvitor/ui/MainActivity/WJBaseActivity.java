/*
 * Sets up its shared parts in setContentView: it looks up the NavigationBar, makes a
 * WJProgressDialog and clears the application's home-to-main flag. The title helpers only forward
 * to that bar, so they work only after setContentView with a layout that has one. As the default
 * OnResponseListener, it shows the dialog when a request that asks for progress starts, dismisses
 * it when that request ends, and toasts the error message on any failure. onDestroy dismisses the
 * dialog.
 */
package com.valvitor.ui.MainActivity;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.titlebar.NavigationBar;

/**
 * Base of the plain (non-fragment) screens: title bar helpers, a progress dialog and default
 * request callbacks. Same role as WJBaseFragmentActivity.
 */
public abstract class WJBaseActivity extends Activity implements OnResponseListener {
	protected WJProgressDialog dialog;
	protected NavigationBar navigation_Bar;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// Null for layouts without a title bar; the title helpers must not be called then.
		navigation_Bar = (NavigationBar) findViewById(R.id.navigation_Bar);

		// Made here rather than in onCreate, so the dialog exists only once a layout is set; the
		// request callbacks below depend on it.
		dialog = new WJProgressDialog(this);

		WJApplication.setFlagHomeToMain(false);
	}

	public String getResourcesData(int resources) {
		return getResources().getString(resources);
	}

	protected void setTitleView(String title) {
		navigation_Bar.setTitleBar(title);
	}

	protected void setTitleView(int resources) {
		navigation_Bar.setTitleBar(resources);
	}

	protected void setTitleRightBtn(int drawable, OnClickListener listener) {
		navigation_Bar.setTitleBarBtn(drawable, listener);
	}

	protected void setTitleRightBtn(String value, OnClickListener listener) {
		navigation_Bar.setTitleBarBtn(value, listener);
	}

	protected void setTitleRightBtn(int resources, int drawable, OnClickListener listener) {
		navigation_Bar.setTitleBarBtn(resources, drawable, listener);
	}

	protected void setTitleRightBtn(String value, int drawable, OnClickListener listener) {
		navigation_Bar.setTitleBarBtn(value, drawable, listener);
	}

	protected void setTitleRightBtn(int resources, int drawable) {
		navigation_Bar.setTitleBarBtn(resources, drawable);
	}

	protected void setTitleRightBtnVisible(int visibility) {
		navigation_Bar.setTitleBarBtnVisible(visibility);
	}

	protected void setTitleBarBtnEnabled(boolean isEnabled) {
		navigation_Bar.setTitleBarBtnEnabled(isEnabled);
	}

	@Override
	public void onStart(BaseResponse response) {
		// Only requests marked to show progress open the dialog, and onSuccess and onFailure
		// dismiss it for those same requests, so each show has a matching dismiss.
		if (response.isShowProgress()) {
			dialog.show();
		}
	}

	@Override
	public void onFailure(BaseResponse response) {
		if (response.isShowProgress()) {
			dialog.dismiss();
		}
		// Shown for every failure, whether or not progress was shown.
		UIHelper.ToastErrorMessage(this, response.getError_msg());
	}

	@Override
	public void onSuccess(BaseResponse response) {
		if (response.isShowProgress()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when setContentView was never called.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
