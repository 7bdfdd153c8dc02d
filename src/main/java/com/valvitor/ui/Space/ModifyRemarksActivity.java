/*
 * Lets the user set a remark for another user, whose id and nick come from the extras OtherUserID
 * and OtherUserNick. The title's save button trims the input and posts it with a
 * ModifyRemarkRequest. A success with status 1 shows a toast, sets result code 2 and closes the
 * screen.
 */
package com.valvitor.ui.Space;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.ModifyRemarkRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

public class ModifyRemarksActivity extends WJBaseActivity {

    /**
     * Stays 0 when the activity is started without extras.
     */
    private long otherUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_remarks_view);
        setTitleView(R.string.title_remark);
        setTitleRightBtn(R.string.save, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemark();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            otherUserID = bundle.getLong("OtherUserID");

            TextView tvNick = (TextView) findViewById(R.id.modif_remarks_nick);
            tvNick.setText(bundle.getString("OtherUserNick"));
        }
    }

    private void saveRemark() {
        EditText edtRemark = (EditText) findViewById(R.id.modif_remarks_name);
        String inputRemark = edtRemark.getText().toString().trim();
        // Trimming makes whitespace-only input count as empty, so only a toast is shown and no
        // request is sent.
        if (inputRemark.length() == 0) {
            UIHelper.ToastErrorMessage(this, R.string.msg_not_remark);
        } else {
            ModifyRemarkRequest request = new ModifyRemarkRequest();
            request.setUserID(otherUserID);
            request.setRemark(inputRemark);
            // Responses return to this activity's onSuccess.
            request.setOnResponseListener(this);
            request.executePost(true);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // For other statuses the screen stays open so the user can retry.
        if (response.getStatus() == 1) {
            UIHelper.ToastGoodMessage(this, R.string.msg_update_remark_success);
            // Code 2 differs from Activity.RESULT_OK, so a caller that only checks RESULT_OK
            // ignores this result.
            setResult(2);
            finish();
        }
    }
}
