/*
 * A popup that binds a phone number by sending a code and then verifying it. The send button asks
 * the server for a code (request type 1), and the done button verifies the typed code (request
 * type 2). This object is the listener for both requests, so onStart, onFailure and onSuccess
 * branch on the request type. A successful send starts a 60-second countdown that locks the send
 * button. A successful verify notifies eventListener and dismisses the popup.
 */
package com.valvitor.ui.Available.Dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.PhoneCodeAskRequest;
import com.valvitor.api.http.request.PhoneCodeVerifyRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseDoubleEventPopup;

import java.util.Timer;
import java.util.TimerTask;

public class PopupVerifiPhoneWidget extends BaseDoubleEventPopup implements View.OnClickListener,OnResponseListener {
    private View rlPage;
    private Button btnVerifi;
    private WJProgressDialog dialog;

    /**
     * rlPage is assigned only in getView, so getView must already have run by the time the send
     * button is looked up below.
     */
    public PopupVerifiPhoneWidget(Activity context) {
        super(context);
        btnVerifi=(Button)rlPage.findViewById(R.id.popup_send_code);
        btnVerifi.setOnClickListener(this);
        dialog=new WJProgressDialog(context);
        inputMethodUpload();
    }

    @Override
    public View getView() {
        // Keeps the inflated root in rlPage because every find method and input getter searches
        // it.
        rlPage= LayoutInflater.from(getContext()).inflate(R.layout.popup_verifi_phone_view,null);
        return rlPage;
    }

    @Override
    public void findDoubleEventByID() {
        btnDoubleEvent=(Button)rlPage.findViewById(R.id.btn_cancel);
        setCancelPopupListener(btnDoubleEvent);
    }

    @Override
    public void findEventByID() {
        btnEvent=(Button)rlPage.findViewById(R.id.btn_done);
        btnEvent.setOnClickListener(this);
    }

    @Override
    public void findTitleByID() {
        tvTitle=(TextView)rlPage.findViewById(R.id.tv_title);
    }

    @Override
    public void findMessageByID() {

    }

    @Override
    public Animation loadAnim() {
        return getScaleAnimation();
    }

    @Override
    public View getStartAnimViewGroup() {
        return rlPage.findViewById(R.id.popup_parent_layout);
    }

    @Override
    public void onClick(View v) {
        // Empty fields are caught here with a toast, so no request is sent without input. The send
        // button's listener is removed during the countdown, so that case cannot fire then.
        switch(v.getId()){
            case R.id.btn_done:
                if(StringUtils.isEmpty(getInputCode()))
                    UIHelper.ToastErrorMessage(getContext(),R.string.msg_input_verifi);
                else
                {
                    // Only the code is checked before verifying; the phone field's current text is
                    // sent as it is.
                    requestVerifiCode(getInputPhone(),getInputCode());
                }
                break;
            case R.id.popup_send_code:
                if(StringUtils.isEmpty(getInputPhone()))
                    UIHelper.ToastErrorMessage(getContext(),R.string.msg_input_phone_error);
                else
                {
                    askPhoneCode(getInputPhone());
                }
                break;
        }
    }

    /**
     * Both getters look the field up on each call and trim it, so input of only spaces counts as
     * empty.
     */
    public String getInputPhone(){
        EditText edtPhone=(EditText)rlPage.findViewById(R.id.popup_input_phone);
        return edtPhone.getText().toString().trim();
    }
    public String getInputCode(){
        EditText edtCode=(EditText)rlPage.findViewById(R.id.popup_input_code);
        return edtCode.getText().toString().trim();
    }

    private void askPhoneCode(String phone){
        // Request type 1 is what onStart, onFailure and onSuccess switch on to tell a send from a
        // verify.
        PhoneCodeAskRequest request=new PhoneCodeAskRequest(0);
        request.setFlag(0);
        request.setPhone(phone);
        request.setRequestType(1);
        request.setOnResponseListener(this);
        request.executePost();
    }

    private void requestVerifiCode(String phone,String code){
        PhoneCodeVerifyRequest request=new PhoneCodeVerifyRequest();
        request.setPhone(phone);
        request.setCode(code);
        request.setFlag(1);
        // Request type 2 marks the verify call for the shared callbacks.
        request.setRequestType(2);
        request.setOnResponseListener(this);
        request.execute();
    }

    private void tipsToCountdown(){
        // The button's tag holds the seconds left. It is the countdown's only counter, and
        // tipsToAskCode later resets it to -1.
        btnVerifi.setTag(60);
        btnVerifi.setText(String.format("%s(60)",getContext().getResources().getString(R.string.reset_verifi)));
        btnVerifi.setTextColor(Color.parseColor("#ffa5a5a5"));
        // Removing the listener and disabling the button stops a second send until the countdown
        // ends.
        btnVerifi.setOnClickListener(null);
        btnVerifi.setEnabled(false);

        // TimerTask runs on a background thread, so every view change is posted through a Handler
        // bound to the thread that called this method.
        final Timer timer=new Timer();
        final Handler handler=new Handler();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tag is read here but only decremented in the posted runnable. Starting at 60
                // with a tick every 1000 ms from 0 ms, it reaches 0 after 60 ticks, and the next
                // tick cancels the timer and restores the button.
                int c=(Integer)btnVerifi.getTag();
                if(c<=0)
                {
                    timer.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tipsToAskCode();
                        }
                    });
                }
                else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag is read again because the posted runnable runs later than
                            // the timer check above.
                            int c=(Integer)btnVerifi.getTag();
                            c--;
                            btnVerifi.setTag(c);
                            btnVerifi.setText(String.format("%s(%d)",getContext().getResources().getString(R.string.reset_verifi),c));
                        }
                    });
                }
            }
        },0,1000);
    }

    private void tipsToAskCode(){
        // -1 marks that no countdown is running. The click listener is reattached because
        // tipsToCountdown cleared it.
        btnVerifi.setTag(-1);
        btnVerifi.setText(R.string.reset_verifi);
        btnVerifi.setEnabled(true);
        btnVerifi.setOnClickListener(this);
        btnVerifi.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    @Override
    public void onStart(BaseResponse response) {
        // Picks the progress message by request type; other types leave it unchanged.
        switch(response.getRequestType()){
            case 1:
                dialog.setMsgText(R.string.msg_sending);
                break;
            case 2:
                dialog.setMsgText(R.string.msg_verifing);
                break;
        }
    }

    @Override
    public void onFailure(BaseResponse response) {
        dialog.dismiss();
        switch(response.getRequestType()){
            case 1:
                UIHelper.ToastErrorMessage(getContext(),R.string.msg_send_error);
                break;
            case 2:
                UIHelper.ToastErrorMessage(getContext(),R.string.msg_error_wait);
                break;
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        dialog.dismiss();
        // A response counts as success only when its status is 1. Any other status shows the
        // server's error code and message instead of the type-specific handling.
        if(1!=response.getStatus()){
            UIHelper.ToastErrorMessage(getContext(),ErrorUtils.getErrorString(response.getError_code(),response.getError_msg()));
        }else{
            switch(response.getRequestType()){
                case 1:
                    tipsToCountdown();
                    UIHelper.ToastGoodMessage(getContext(),R.string.msg_verifi_code);
                    break;
                case 2:
                    UIHelper.ToastGoodMessage(getContext(),R.string.bind_success);
                    // The listener gets null rather than a view. The popup closes only after a
                    // successful verify.
                    if(eventListener!=null)
                        eventListener.onEventClick(null);
                    dismiss();
                    break;
            }
        }
    }
}
