/*
 * Gives activities a navigation bar lookup and a progress dialog, both set up in setContentView.
 * Request callbacks show that dialog when a request starts and hide it when the request ends, and
 * failures also show the response's error message as a toast. The title helpers only forward to
 * navigation_Bar, so setContentView must first have run with a layout holding R.id.navigation_Bar.
 */
package com.valvitor.ui.MainActivity.fragment;

import android.view.View.OnClickListener;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.titlebar.NavigationBar;

public abstract class WJBaseFragmentActivity extends WJFragmentActivity implements OnResponseListener {
    protected WJProgressDialog dialog;
    protected NavigationBar navigation_Bar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Looked up in the layout just set, so it is null when that layout has no navigation_Bar
        // id.
        navigation_Bar = (NavigationBar) findViewById(R.id.navigation_Bar);

        // 构造进度条
        dialog = new WJProgressDialog(this);

        // Clears the application's home-to-main flag each time a subclass sets its layout.
        WJApplication.setFlagHomeToMain(false);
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

    protected void setTitleBarBtnEnabled(boolean isEnabled) {
        navigation_Bar.setTitleBarBtnEnabled(isEnabled);
    }

    @Override
    public void onStart(BaseResponse response) {
        // Only requests flagged to show progress open the dialog, and onFailure and onSuccess
        // close it under the same flag, so show and dismiss stay paired.
        if (response.isShowProgress()) {
            dialog.show();
        }
    }

    @Override
    public void onFailure(BaseResponse response) {
        if (response.isShowProgress()) {
            dialog.dismiss();
        }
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
        // dialog is null if setContentView never ran, hence the check; dismissing here closes any
        // dialog still open when the activity is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
