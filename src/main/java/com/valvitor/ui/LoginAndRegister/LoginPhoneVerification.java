/*
 * Runs a two-stage phone check before logging in with an account and password passed in by the
 * caller: first the user enters a phone number and asks for a code, then enters that code. Each
 * network call is tagged with a request type (1 ask code, 2 verify code, 3 login), and the shared
 * onStart, onFailure and onSuccess callbacks switch on that type, so a successful verify leads
 * straight into the login request. Both stages share one layout, and the visibility of the phone
 * or code controls decides which stage is showing. A 60-second countdown blocks resending after
 * each code is sent.
 */
package com.valvitor.ui.LoginAndRegister;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.LoginRequest;
import com.valvitor.api.http.request.PhoneCodeAskRequest;
import com.valvitor.api.http.request.PhoneCodeVerifyRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.AndroidUtils;
import com.valvitor.utils.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class LoginPhoneVerification extends WJBaseActivity {

    private EditText edtPhone;
    private EditText edtCode;
    private Button resetCodeBtn;
    /**
     * Credentials come from the starting intent's extras; they are sent with the login request and
     * stored locally only after login succeeds.
     */
    private String account;
    private String passwd;
    /**
     * Timer driving the current resend countdown, kept so that a new countdown can cancel the
     * previous one before it starts.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone_verification);

        edtPhone = (EditText) findViewById(R.id.input_phone_edit);
        edtCode = (EditText) findViewById(R.id.input_code_edit);
        resetCodeBtn = (Button) findViewById(R.id.reset_code_btn);

        // Without extras the activity is finished, but initPhoneVerification still runs below, so
        // account and passwd stay null for this instance.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            passwd = bundle.getString("passward");
        } else {
            finish();
        }
        initPhoneVerification();
    }

    /**
     * Puts the screen into the phone stage: the title button becomes Next, which asks for a code
     * only when the trimmed phone is non-empty. The back key also calls this to leave the code
     * stage.
     */
    private void initPhoneVerification() {
        setTitleView(R.string.title_verifi_phone);
        setTitleRightBtn(R.string.next, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = LoginPhoneVerification.this.getInputPhone();
                if (phone.length() > 0) {
                    askPhoneCode(phone);
                } else {
                    UIHelper.ToastErrorMessage(LoginPhoneVerification.this, R.string.msg_input_phone);
                }
            }
        });
        setInputPhoneVisib(View.VISIBLE);
        setInputCodeVisib(View.GONE);

    }

    /**
     * Switches to the code stage after a code was sent; the title button then verifies the code
     * against the phone still held in edtPhone, which is hidden but keeps its text.
     */
    private void initCodeVerification(String phone) {
        setTitleView(R.string.title_input_verifi_code);
        setTitleRightBtn(R.string.verification, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = LoginPhoneVerification.this.getInputCode();
                if (code.length() > 0) {
                    requestVerifiCode(LoginPhoneVerification.this.getInputPhone(), code);
                } else {
                    UIHelper.ToastErrorMessage(LoginPhoneVerification.this, R.string.msg_input_verifi);
                }
            }
        });
        setInputPhoneVisib(View.GONE);
        setInputCodeVisib(View.VISIBLE);
        setTextPhone(phone);
    }

    private void setInputPhoneVisib(int visib) {
        findViewById(R.id.ControlsOne).setVisibility(visib);
        edtPhone.setVisibility(visib);
        findViewById(R.id.ControlsTwo).setVisibility(visib);
    }

    /**
     * The resend button's visibility doubles as the stage marker that onKeyDown checks.
     */
    private void setInputCodeVisib(int visib) {
        findViewById(R.id.ControlsThree).setVisibility(visib);
        findViewById(R.id.ControlsFour).setVisibility(visib);
        edtCode.setVisibility(visib);
        resetCodeBtn.setVisibility(visib);
    }

    private void setTextPhone(String phone) {
        // Builds the label as the prefix string, a full-width colon, then the phone number.
        String data = String.format("%s：%s", getResources().getString(R.string.send_verifi_to), phone);
        SpannableString msp = new SpannableString(data);
        // Colors the text from index 9 to the end; the start index is fixed rather than taken from
        // the prefix length.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 9, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) findViewById(R.id.ControlsThree);
        tv.setText(msp);
    }

    private String getInputPhone() {
        return edtPhone.getText().toString().trim();
    }

    private String getInputCode() {
        return edtCode.getText().toString().trim();
    }

    /**
     * Takes a View so it matches a click-handler signature; tipsToAskCode calls it from the resend
     * button to ask again for the current phone.
     */
    public void onClickResetCode(View view) {
        askPhoneCode(getInputPhone());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the code stage, back returns to the phone stage and the event is consumed; otherwise
        // the login guide is started and the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resetCodeBtn.getVisibility() == View.VISIBLE) {
                initPhoneVerification();
                return true;
            } else {
                UIHelper.startLoginGuide(this);

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancelling any earlier timer first keeps two countdowns from decrementing the same tag at
     * once.
     */
    private void tipsToCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The remaining seconds live in the button's tag, which is read on the timer thread and
        // decremented in the posted runnable.
        resetCodeBtn.setTag(60);
        resetCodeBtn.setText(String.format("%s(60)", getResources().getString(R.string.reset_verifi)));
        resetCodeBtn.setTextColor(Color.parseColor("#ffa5a5a5"));
        // Clearing the listener and disabling the button stops resending until tipsToAskCode
        // restores both.
        resetCodeBtn.setOnClickListener(null);
        resetCodeBtn.setEnabled(false);
        final Timer timer = new Timer();
        countdownTimer = timer;
        // The Handler binds to the looper of the thread calling this method, so text changes run
        // there and not on the Timer's background thread.
        final Handler handler = new Handler();
        // Ticks every 1000 ms starting at once: with tag 60, sixty ticks post decrements
        // 60→59→…→0, and the next tick reads 0, cancels the timer and re-enables resending, about
        // 60 seconds after the start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int c = (int) resetCodeBtn.getTag();
                if (c <= 0) {
                    timer.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tipsToAskCode();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int c = (int) resetCodeBtn.getTag();
                            c--;
                            resetCodeBtn.setTag(c);
                            resetCodeBtn.setText(String.format("%s(%d)", getResources().getString(R.string.reset_verifi), c));
                        }
                    });

                }
            }
        }, 0, 1000);
    }

    /**
     * Tag -1 marks the countdown as over; any tick still running would take the c <= 0 branch.
     */
    private void tipsToAskCode() {
        resetCodeBtn.setTag(-1);
        resetCodeBtn.setText(R.string.reset_verifi);
        resetCodeBtn.setEnabled(true);
        resetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickResetCode(v);
            }
        });
        resetCodeBtn.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Request type 1 makes the shared callbacks show the sending message and, on success, switch
     * to the code stage.
     */
    private void askPhoneCode(String phone) {
        PhoneCodeAskRequest request = new PhoneCodeAskRequest(0);
        request.setFlag(1);
        request.setPhone(phone);
        request.setRequestType(1);
        request.setOnResponseListener(this);
        request.executePost();
    }

    private void requestVerifiCode(String phone, String code) {
        PhoneCodeVerifyRequest request = new PhoneCodeVerifyRequest();
        request.setPhone(phone);
        request.setCode(code);
        // Type 2 makes onSuccess pass the same phone and code on to requestLogin.
        request.setRequestType(2);
        request.setOnResponseListener(this);
        request.execute();
    }

    /**
     * Sends the stored account and password together with device details and the verified phone
     * and code; type 3 makes onSuccess save the credentials and open the main screen.
     */
    private void requestLogin(String phone, String code) {
        LoginRequest request = new LoginRequest();

        request.setAccount(account);
        request.setPassword(passwd);
        request.setDevice_code(AndroidUtils.getDeviceId());
        request.setDevice_model(AndroidUtils.getModel());
        request.setSys_version(AndroidUtils.getVersion());
        request.setLanguage("1");
        request.setPhone(phone);
        request.setCode(code);
        request.setOnResponseListener(this);
        request.setRequestType(3);
        request.executePost();
    }

    @Override
    public void onStart(BaseResponse response) {
        super.onStart(response);
        // The progress message depends on the request type; for any other type the dialog still
        // shows with whatever text it already held.
        switch (response.getRequestType()) {
            case 1:
                dialog.setMsgText(R.string.msg_sending);
                break;
            case 2:
                dialog.setMsgText(R.string.msg_verifing);
                break;
            case 3:
                dialog.setMsgText(R.string.msg_auto_logining);
                break;
            default:
                break;
        }
        dialog.show();

    }

    @Override
    public void onFailure(BaseResponse response) {
        dialog.dismiss();
        // Ask and verify failures show fixed messages, while login failures show text built from
        // the response's error code and message.
        switch (response.getRequestType()) {
            case 1:
                UIHelper.ToastErrorMessage(this, R.string.msg_send_error);
                break;
            case 2:
                UIHelper.ToastErrorMessage(this, R.string.msg_error_wait);
                break;
            case 3:
                UIHelper.ToastMessage(this, ErrorUtils.getErrorString(response.getError_code(),response.getError_msg()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        dialog.dismiss();
        // Any status other than 1 is treated as an error for every request type and returns before
        // the switch, so a rejected verify never starts the login.
        if (1 != response.getStatus()) {
            UIHelper.ToastErrorMessage(this,ErrorUtils.getErrorString(response.getError_code(),response.getError_msg()));
            return;
        }
        switch (response.getRequestType()) {
            case 1:
                // The stage switch comes before the countdown so the resend button is already
                // visible while it counts.
                initCodeVerification(getInputPhone());
                tipsToCountdown();
                UIHelper.ToastGoodMessage(this, R.string.msg_verifi_code);
                break;
            case 2:
                requestLogin(getInputPhone(), getInputCode());

                break;
            case 3:
                // Credentials are persisted only here, after a successful login, and the
                // third-party type is set to 0.
                LocalStore.shareInstance().setAccount(account);
                LocalStore.shareInstance().setPassword(passwd);
                LocalStore.shareInstance().setThirdpartyType(0);
                UIHelper.startMainActivity(this, 0, true);
                finish();
                break;
            default:
                break;
        }

    }


}
