/*
 * Lets the user change their password. The title bar's save button runs onClick, which checks the
 * three fields and posts the old and new passwords through a PasswordUpdateRequest. Its reply
 * comes back to onSuccess: success closes the screen, and failure shows a toast and keeps it open.
 */
package com.valvitor.ui.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.PasswordUpdateRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

public class UpdatePasswordActivity extends WJBaseActivity implements
		View.OnClickListener {
	private PasswordUpdateRequest adapter = new PasswordUpdateRequest();
	private EditText edtOldPwd;
	private EditText edtNewPwd;
	private EditText edtNewPwdConfirm;
    /**
     * Reset to true on each save click and cleared by showError, so one click can report several
     * errors but sends the request only when none occurred.
     */
    private boolean valid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
		setTitleView(R.string.title_pwd_set);
		setTitleRightBtn(R.string.save, 0, this);
		adapter.setOnResponseListener(this);
		edtOldPwd = (EditText) findViewById(R.id.edtOldPwd);
		edtNewPwd = (EditText) findViewById(R.id.edtNewPwd);
		edtNewPwdConfirm = (EditText) findViewById(R.id.edtNewPwdConfirm);
	}

	@Override
    public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
        if (response.getStatus() == 1) {
            UIHelper.ToastGoodMessage(this,R.string.msg_modify_success);
            this.finish();
        } else
            UIHelper.ToastErrorMessage(this,R.string.msg_modify_failure);
	}

	@Override
    public void onClick(View v) {
		String oldPwd = edtOldPwd.getText().toString().trim();
		String newPwd = edtNewPwd.getText().toString().trim();
		String newPwdConfirm = edtNewPwdConfirm.getText().toString().trim();
        valid = true;
        // After trimming, both the old and the new password need at least 6 characters. For
        // example, old "abc" with a mismatched confirmation gives two toasts and no request.
        if (oldPwd.length() < 6 || newPwd.length() < 6) {
            showError(getResourcesData(R.string.msg_pwd_min_length_error));
        }
		if (!newPwd.equals(newPwdConfirm)) {
			showError(getResourcesData(R.string.msg_pwd_not_comment));
		}

        if (valid) {
			adapter.setOldPasswd(oldPwd);
			adapter.setNewPasswd(newPwd);
			adapter.executePost();
		}
	}
	
    private void showError(String msg) {
        valid = false;
        UIHelper.ToastErrorMessage(this, msg);
    }
}
