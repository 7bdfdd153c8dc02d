/*
 * First step of a two-step registration screen. It collects either an email address or a phone
 * number with a verification code, plus a password and acceptance of the user agreement, checks
 * them with the server, then starts RegisterStep2 with the values packed into extras. onCreate
 * reads "need_phone" and "flag" from the launching intent to pick the email or phone form, and
 * with flag 1 in email mode forwards straight to step two. The tvTips view acts as both the
 * send-code button and a countdown, with its tag holding the remaining seconds. Every request
 * shows the shared progressDialog in onStart and dismisses it in onSuccess or onFailure.
 */
package com.valvitor.ui.LoginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.EmailCheckRequest;
import com.valvitor.api.http.request.PhoneCodeAskRequest;
import com.valvitor.api.http.request.PhoneCodeVerifyRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.BCConvertUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as a chat message observer in onCreate and removes itself in onDestroy; the
 * messages it receives are ignored.
 */
public class RegisterStep1 extends WJBaseActivity implements ChatObserverUtils.MessageObserver {

    private EditText edtEmail;
    private EditText edtPhone;
    private EditText edtPhoneCode;
    private EditText edtPwd;
    private CheckBox ckbAccept;
    private TextView tvTips;
    private RelativeLayout answerPhoneLayout;
    /**
     * Set once in onCreate from the "need_phone" extra; it decides which inputs checkForm
     * validates and which request onNextBtnClick sends.
     */
    private boolean needPhone = false;
    /**
     * Only filled when flag is 1 in phone mode, and then forwarded to step two together with flag
     * 2.
     */
    private String emailAccount;
    /**
     * Copied from the launching intent's "flag" extra (default 0); only the value 1 changes
     * behaviour in onCreate and onNextBtnClick.
     */
    private int flag;
    private WJProgressDialog progressDialog;

    /**
     * Does nothing beyond the toast checkForm already showed when validation fails. Phone mode
     * verifies the code with PhoneCodeVerifyRequest; email mode checks the address with
     * EmailCheckRequest. Step two is started only from a successful response, so the extras are
     * built inside the callbacks.
     */
    private void onNextBtnClick() {
        if (checkForm()) {
            if (needPhone) {
                PhoneCodeVerifyRequest request = new PhoneCodeVerifyRequest();
                request.setPhone(getPhone());
                request.setCode(getCode());
                request.setOnResponseListener(new OnResponseListener() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        progressDialog.dismiss();
                        // Status 1 means the code was accepted; any other status shows the
                        // server's error text resolved through ErrorUtils from its code and
                        // message.
                        if (1 == response.getStatus()) {
                            Intent intent = new Intent(RegisterStep1.this, RegisterStep2.class);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("needPhone", true);
                            bundle.putString("phone", getPhone());
                            bundle.putString("phoneCode", getCode());
                            bundle.putString("passwd", edtPwd.getText().toString());
                            // Incoming flag 1 is sent on as 2 with the stored email account; any
                            // other incoming flag is sent as 0. For example, launched with flag 1
                            // and need_phone 1, step two receives flag 2 and emailAccount.
                            if (flag == 1) {
                                bundle.putInt("flag", 2);
                                bundle.putString("emailAccount", emailAccount);
                            } else {
                                bundle.putInt("flag", 0);
                            }
                            // 第三方登录需要的数据传递
                            Intent in = getIntent();
                            // Defaults to 0 when the caller passed no type. The id, token and nick
                            // extras are copied only for types 1 and 2, so other types forward
                            // just the type value.
                            int thirdpartyType = in.getIntExtra("thirdpartyType", 0);
                            bundle.putInt("thirdpartyType", thirdpartyType);
                            if (1 == thirdpartyType || 2 == thirdpartyType) {
                                bundle.putString("thirdpartyID", in.getStringExtra("thirdpartyID"));
                                bundle.putString("thirdpartyToken", in.getStringExtra("thirdpartyToken"));
                                bundle.putString("thirdpartyNick", in.getStringExtra("thirdpartyNick"));
                            }

                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            UIHelper.ToastErrorMessage(RegisterStep1.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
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
                        UIHelper.ToastErrorMessage(RegisterStep1.this, R.string.msg_error_wait);
                    }
                });
                request.execute();
            } else {
                EmailCheckRequest emailCheckRequest = new EmailCheckRequest();
                emailCheckRequest.setEmail(getEmail());
                emailCheckRequest.setOnResponseListener(new OnResponseListener() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        progressDialog.dismiss();
                        // The response data is read as a Boolean: true lets the user continue,
                        // false shows the "email occupied" message.
                        if ((Boolean) response.getData()) {
                            Intent intent = new Intent(RegisterStep1.this, RegisterStep2.class);
                            Bundle bundle = new Bundle();
                            // Unlike the phone branch, this bundle carries no "flag" extra.
                            bundle.putBoolean("needPhone", false);
                            bundle.putString("email", getEmail());
                            bundle.putString("passwd", edtPwd.getText().toString());

                            // 第三方登录需要的数据传递
                            Intent in = getIntent();
                            int thirdpartyType = in.getIntExtra("thirdpartyType", 0);
                            bundle.putInt("thirdpartyType", thirdpartyType);
                            if (1 == thirdpartyType || 2 == thirdpartyType) {
                                bundle.putString("thirdpartyID", in.getStringExtra("thirdpartyID"));
                                bundle.putString("thirdpartyToken", in.getStringExtra("thirdpartyToken"));
                                bundle.putString("thirdpartyNick", in.getStringExtra("thirdpartyNick"));
                            }

                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            UIHelper.ToastErrorMessage(RegisterStep1.this, R.string.msg_occupy_email);
                        }
                    }

                    @Override
                    public void onStart(BaseResponse response) {
                        progressDialog.setMsgText(R.string.msg_checking_eamil);
                        progressDialog.show();
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        progressDialog.dismiss();
                        UIHelper.ToastErrorMessage(RegisterStep1.this, R.string.msg_error_wait);
                    }
                });
                emailCheckRequest.execute();
            }
        }
    }

    /**
     * 查看用户协议
     */
    private void onAgreementClick() {
        UIHelper.startWebBrowser(this, "http://www.appsite.example/m/protocal.html");
    }

    /**
     * Stops at the first failed check and shows one toast for it, so the user sees one problem at
     * a time. Order: phone then code in phone mode, or email format in email mode, then password
     * length, then the agreement checkbox. Returns true only when every check passes.
     */
    private boolean checkForm() {
        boolean result = false;

        if (needPhone) {
            // 电话
            if (edtPhone.getText().toString().trim().length() < 1) {
                UIHelper.ToastErrorMessage(this, R.string.msg_input_phone);
                return result;
            }

            // 验证码
            if (edtPhoneCode.getText().toString().trim().length() < 1) {
                UIHelper.ToastErrorMessage(this, R.string.msg_input_verifi);
                return result;
            }

        } else {
            if (!StringUtils.validEmail(getEmail())) {
                UIHelper.ToastErrorMessage(this, R.string.msg_input_email_error);
                return result;
            }
        }

        // 密码
        if (edtPwd.getText().toString().trim().length() < 6) {
            UIHelper.ToastErrorMessage(this, R.string.msg_pwd_min_length_error);
        } else if (!ckbAccept.isChecked()) {
            // 协议
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_user_agreement);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Switches tvTips into a 60-second lockout after a code has been sent. The Timer ticks every
     * 1000 ms starting at once on its own thread; each tick reads the tag there but posts the
     * decrement and text update to the Handler's thread, which is the thread that called this
     * method. The text starts at "(60)"; the immediate first tick shows "(59)"; once a tick sees 0
     * it cancels the timer and restores the resend button.
     */
    private void tipsToCountdown() {
        tvTips.setTag(60);
        tvTips.setText(String.format("%s(60)", getResources().getString(R.string.reset_verifi)));
        // Removing the listener and disabling the view keeps the user from asking for another code
        // while the countdown runs.
        tvTips.setOnClickListener(null);
        tvTips.setBackgroundResource(R.color.get_verifi_code_btn);
        tvTips.setEnabled(false);

        final Timer timer = new Timer();
        final Handler handler = new Handler();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                int c = (Integer) tvTips.getTag();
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
                            int c = (Integer) tvTips.getTag() - 1;
                            tvTips.setTag(c);
                            tvTips.setText(String.format("%s(%d)", getResources().getString(R.string.reset_verifi), c));
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * A tag of -1 marks the idle state. firstTime picks the "send" label; later calls after a
     * countdown use the "resend" label. The click listener reads the phone field at click time, so
     * edits made after this call are used.
     */
    private void tipsToAskCode(boolean firstTime) {
        tvTips.setTag(-1);
        tvTips.setText(firstTime ? getResources().getString(R.string.send_verifi) : getResources().getString(R.string.reset_verifi));
        tvTips.setBackgroundResource(R.color.btn_comment_style);
        tvTips.setEnabled(true);
        tvTips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                askPhoneCode(getPhone());
            }
        });
    }

    /**
     * An empty phone only shows a toast and sends nothing. On status 1 the countdown starts and a
     * success toast appears; on any other status the server's error is shown and the button stays
     * clickable.
     */
    private void askPhoneCode(final String phone) {
        if (phone.length() < 1) {
            UIHelper.ToastErrorMessage(this, R.string.msg_input_phone);
        } else {
            PhoneCodeAskRequest request = new PhoneCodeAskRequest(0);
            request.setPhone(phone);
            request.setOnResponseListener(new OnResponseListener() {

                @Override
                public void onSuccess(BaseResponse response) {
                    progressDialog.dismiss();
                    if (1 == response.getStatus()) {
                        tipsToCountdown();
                        UIHelper.ToastGoodMessage(RegisterStep1.this, R.string.msg_verifi_code);
                    } else {
                        UIHelper.ToastErrorMessage(RegisterStep1.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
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
                    UIHelper.ToastErrorMessage(RegisterStep1.this, R.string.msg_send_error);
                }
            });
            // Sent with executePost, whereas the verify and email-check requests use execute.
            request.executePost();
        }
    }

    /**
     * Trimmed and passed through BCConvertUtils.qj2bj; getCode and getEmail treat their fields the
     * same way, so validation and requests see the same converted value.
     */
    private String getPhone() {
        return BCConvertUtils.qj2bj(edtPhone.getText().toString().trim());
    }

    private String getCode() {
        return BCConvertUtils.qj2bj(edtPhoneCode.getText().toString().trim());
    }

    private String getEmail() {
        return BCConvertUtils.qj2bj(edtEmail.getText().toString().trim());
    }

    /**
     * Required by ChatObserverUtils.MessageObserver; messages are deliberately ignored on this
     * screen.
     */
    @Override
    public void onMessage(int type, Bundle data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate, so the observer list does not keep this activity
        // after it is destroyed.
        ChatObserverUtils.removeObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_1);
        setTitleView(getResourcesData(R.string.title_register) + "（1/2）");
        ChatObserverUtils.addObserver(this);

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtPhoneCode = (EditText) findViewById(R.id.edtPhoneCode);
        edtPwd = (EditText) findViewById(R.id.edtPwd);
        ckbAccept = (CheckBox) findViewById(R.id.ckbAccept);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        answerPhoneLayout = (RelativeLayout) findViewById(R.id.answer_phone_layout);

        Intent intent = getIntent();

        // need_phone字段value为0则为邮箱注册,否则为电话注册
        int need_phone = intent.getIntExtra("need_phone", 0);
        // need_phone selects the form (0 means email), while flag 1 enables the prefill or skip
        // paths below.
        flag = intent.getIntExtra("flag", 0);

        // With flag 1 in email mode the form is skipped: the "account" and "pwd" extras go
        // straight to step two with thirdpartyType 0 and flag 1, and finish() closes this screen.
        // The rest of onCreate still runs after finish().
        if (flag == 1 && need_phone == 0) {
            // 注册部分通过,也就是邮箱
            Intent intentStep = new Intent(RegisterStep1.this, RegisterStep2.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("needPhone", false);
            bundle.putString("email", intent.getStringExtra("account"));
            bundle.putString("passwd", intent.getStringExtra("pwd"));
            bundle.putInt("thirdpartyType", 0);
            bundle.putInt("flag", flag);
            intentStep.putExtras(bundle);
            startActivity(intentStep);
            finish();
        } else if (flag == 1 && need_phone != 0) {
            // 电话注册
            emailAccount = intent.getStringExtra("account");
            edtPwd.setText(intent.getStringExtra("pwd"));
        }
        // Shows only the inputs for the chosen mode; hidden fields are never validated because
        // checkForm follows needPhone.
        if (0 == need_phone) {
            edtEmail.setVisibility(View.VISIBLE);
            edtPhone.setVisibility(View.GONE);
            edtPhoneCode.setVisibility(View.GONE);
            answerPhoneLayout.setVisibility(View.GONE);
            needPhone = false;
        } else {
            edtEmail.setVisibility(View.GONE);
            edtPhone.setVisibility(View.VISIBLE);
            edtPhoneCode.setVisibility(View.VISIBLE);
            answerPhoneLayout.setVisibility(View.VISIBLE);
            // The explain view and the answer-phone button are set up only in phone mode.
            findViewById(R.id.explain).setVisibility(View.VISIBLE);
            findViewById(R.id.answer_phone_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAnswerPhoneDialog();
                }
            });
            needPhone = true;
        }

        setTitleRightBtn(R.string.next, 0, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterStep1.this.onNextBtnClick();
            }
        });

        findViewById(R.id.tvAgreement).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterStep1.this.onAgreementClick();
            }
        });

        // 文本部分
        findViewById(R.id.txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the agreement text toggles the checkbox, giving it a larger tap target.
                ckbAccept.setChecked(!ckbAccept.isChecked());
            }
        });

        // Runs in both modes and puts tvTips in its idle, clickable state with tag -1.
        tipsToAskCode(true);

        // Created last; every use of it is in request callbacks, which only start from user clicks
        // after onCreate has returned.
        progressDialog = new WJProgressDialog(this);
    }

    private void showAnswerPhoneDialog() {
        // Unlike getPhone, this value is only trimmed and not passed through BCConvertUtils.qj2bj.
        final String phone = edtPhone.getText().toString().trim();
        if (phone.length() < 1) {
            UIHelper.ToastErrorMessage(this, R.string.msg_input_phone);
        } else {
            // Asks the user to confirm before the request is sent; the request goes out only from
            // the popup's event click.
            PopupDialogWidget popup = new PopupDialogWidget(this);
            popup.setMessage(R.string.register_answer_phone_explain);
            popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

                @Override
                public void onEventClick(PopupObject obj) {
                    answerPhoneVerifyCode(phone);
                }
            });
            popup.showPopupWindow();
        }
    }

    /**
     * Requests a code with the same request class as askPhoneCode, but builds it with the
     * no-argument constructor and setType(1). A successful response only shows a toast and does
     * not start the tvTips countdown.
     */
    private void answerPhoneVerifyCode(final String phone) {
        PhoneCodeAskRequest request = new PhoneCodeAskRequest();
        request.setPhone(phone);
        request.setType(1);
        request.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onSuccess(BaseResponse response) {
                progressDialog.dismiss();
                if (1 == response.getStatus()) {
                    UIHelper.ToastGoodMessage(RegisterStep1.this, R.string.msg_answer_phone_success);
                } else {
                    UIHelper.ToastErrorMessage(RegisterStep1.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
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
                UIHelper.ToastErrorMessage(RegisterStep1.this, R.string.msg_send_error);
            }
        });
        request.executePost();
    }
}
