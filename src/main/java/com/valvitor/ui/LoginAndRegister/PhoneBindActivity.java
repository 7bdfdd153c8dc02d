/*
 * Lets the user verify a phone number and hands it back to the calling activity. A clickable tips
 * text asks the server for a code and then counts down 60 seconds before it can be clicked again,
 * while the title button verifies the entered phone and code. Each request carries its own
 * listener and its own progress dialog. When verification succeeds, the phone and code are
 * returned as result extras and the activity closes.
 */
package com.valvitor.ui.LoginAndRegister;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.PhoneCodeAskRequest;
import com.valvitor.api.http.request.PhoneCodeVerifyRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机
 */
public class PhoneBindActivity extends WJBaseActivity {
    private EditText edtPhone, edtPhoneCode;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_bind);
        setTitleView(R.string.tv_task_bind_phone);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtPhoneCode = (EditText) findViewById(R.id.edtPhoneCode);
        tvTips = (TextView) findViewById(R.id.tv_tips);

        setTitleRightBtn(R.string.verification, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishBtnClick();
            }
        });

        // Starts with the tips text clickable and showing the first-send label.
        tipsToAskCode(true);
    }


    /**
     * 验证手机号
     */
    private void onFinishBtnClick() {
        // Unlike the login screen, the input here is not trimmed, so a phone made only of spaces
        // passes the length check.
        String phone = getPhone();
        String code = getCode();

        if (phone.length() < 1) {
            UIHelper.ToastErrorMessage(this, R.string.msg_input_phone);
        } else if (code.length() < 1) {
            UIHelper.ToastErrorMessage(this, R.string.msg_input_verifi);
        } else {
            // A fresh dialog is made for each request and is shown and dismissed only by the
            // listener below.
            final WJProgressDialog progressDialog = new WJProgressDialog(this);
            PhoneCodeVerifyRequest request = new PhoneCodeVerifyRequest();
            request.setPhone(phone);
            request.setCode(code);
            request.setOnResponseListener(new OnResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    progressDialog.dismiss();
                    if (1 == response.getStatus()) {
                        // Phone and code are read again from the fields when the response arrives,
                        // not taken from the values that were sent, and are returned with result
                        // code -2.
                        Intent intent = new Intent();
                        intent.putExtra("phone", getPhone());
                        intent.putExtra("code", getCode());
                        setResult(-2, intent);
                        finish();
                    } else {
                        UIHelper.ToastErrorMessage(PhoneBindActivity.this, ErrorUtils.getErrorString(response.getError_code(),response.getError_msg()));
                    }
                }

                @Override
                public void onStart(BaseResponse response) {
                    progressDialog.setMsgText(R.string.msg_verifing);
                    progressDialog.show();

                }

                @Override
                public void onFailure(BaseResponse response) {
                    progressDialog.dismiss();
                    UIHelper.ToastErrorMessage(PhoneBindActivity.this, R.string.msg_error_wait);
                }
            });
            request.execute();
        }
    }

    /**
     * Same 60-second countdown as on the login screen, but the timer is not kept in a field, so
     * each call starts its own timer.
     */
    private void tipsToCountdown() {
        tvTips.setTag(60);
        tvTips.setText(String.format("%s(60)", getResources().getString(R.string.reset_verifi)));
        tvTips.setTextColor(Color.parseColor("#ffa5a5a5"));
        // Removing the listener is what blocks re-asking during the countdown; the text view
        // itself stays enabled.
        tvTips.setOnClickListener(null);
        final Timer timer = new Timer();
        final Handler handler = new Handler();
        // Ticks every 1000 ms from the start: tag 60 counts down to 0 over sixty ticks, and the
        // tick that reads 0 cancels the timer and restores the clickable resend label.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int c = (int) tvTips.getTag();
                if (c <= 0) {
                    timer.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tipsToAskCode(false);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int c = (int) tvTips.getTag();
                            c--;
                            tvTips.setTag(c);
                            tvTips.setText(String.format("%s(%d)", getResources().getString(R.string.reset_verifi), c));
                        }
                    });

                }
            }
        }, 0, 1000);
    }

    /**
     * The flag chooses the first-send label over the resend label; tag -1 also sends any tick
     * still running into its stop branch.
     */
    private void tipsToAskCode(boolean first) {
        tvTips.setTag(-1);
        tvTips.setText(first ? getResources().getString(R.string.send_verifi) : getResources().getString(R.string.reset_verifi));
        tvTips.setTextColor(Color.parseColor("#ff66B2D0"));
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPhoneCode(getPhone());
            }
        });
    }

    private String getPhone() {
        return edtPhone.getText().toString();
    }

    private String getCode() {
        return edtPhoneCode.getText().toString();
    }

    /**
     * Only checks that the phone is non-empty. On status 1 the countdown starts; any other status
     * shows the server's error text and leaves the tips text clickable.
     */
    private void askPhoneCode(String phone) {
        if (phone.length() < 1) {
            UIHelper.ToastErrorMessage(this, R.string.msg_input_phone);
        } else {
            final WJProgressDialog progressDialog = new WJProgressDialog(this);
            PhoneCodeAskRequest request = new PhoneCodeAskRequest(0);
            request.setPhone(phone);
            request.setOnResponseListener(new OnResponseListener() {

                @Override
                public void onSuccess(BaseResponse response) {
                    progressDialog.dismiss();
                    if (1 == response.getStatus()) {
                        tipsToCountdown();
                        UIHelper.ToastGoodMessage(PhoneBindActivity.this, R.string.msg_verifi_code);
                    } else {
                        UIHelper.ToastErrorMessage(PhoneBindActivity.this, ErrorUtils.getErrorString(response.getError_code(),response.getError_msg()));
                    }
                }

                @Override
                public void onStart(BaseResponse response) {
                    progressDialog.setMsgText(R.string.msg_sending);
                    progressDialog.show();
                }

                @Override
                public void onFailure(BaseResponse response) {
                    progressDialog.dismiss();
                    UIHelper.ToastErrorMessage(PhoneBindActivity.this, R.string.msg_send_error);
                }
            });

            request.executePost();
        }
    }
}
