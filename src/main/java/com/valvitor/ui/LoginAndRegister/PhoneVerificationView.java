/*
 * Runs a two-step phone check screen: the user enters a phone number and confirms it, a code is
 * requested, and then the code is entered and sent for verification. Both steps share one activity
 * and swap which controls are visible, and the title button's action is replaced at each swap.
 * Both requests report back through the inherited onStart, onFailure and onSuccess callbacks,
 * which branch on the request type (1 asks for a code, 2 verifies one). A successful code request
 * moves the screen to the code step and starts a 60-second resend countdown kept in the resend
 * button's tag.
 */
package com.valvitor.ui.LoginAndRegister;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.PhoneCodeAskRequest;
import com.valvitor.api.http.request.PhoneCodeVerifyRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneVerificationView extends WJBaseActivity {
	
	private EditText edtPhone;
	private EditText edtCode;
	private Button resetCodeBtn;
	/**
	 * False until the first window focus change, so the account-verify notice is shown only once
	 * per instance.
	 */
	private boolean firestShowDialog;
	/**
	 * Holds the single live countdown, so a newer countdown can cancel and replace an older one.
	 */
	private Timer countdownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_verification);
		edtPhone = (EditText) findViewById(R.id.input_phone_edit);
		edtCode = (EditText) findViewById(R.id.input_code_edit);
		resetCodeBtn = (Button) findViewById(R.id.reset_code_btn);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			String phone = bundle.getString("phone");
			edtPhone.setText(StringUtils.isEmpty(phone)?"":phone);
			// A supplied non-empty phone is locked against editing. With no extras, the field
			// keeps its layout state.
			if (phone != null && phone.length() > 0) 
				edtPhone.setEnabled(false);
			else
				edtPhone.setEnabled(true);
		}
		initPhoneVerification();
	}
	/**
	 * Also called from the back key while the code step is shown, which returns the screen to the
	 * phone step.
	 */
	private void initPhoneVerification(){
		setTitleView(R.string.title_verifi_phone);
		setTitleRightBtn(R.string.next, 0, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.hideInputMethod(arg0);
				final String phone = getInputPhone();
				// The phone is trimmed first, so input made only of spaces counts as empty.
				if(phone.length()>0){
					showAskConfirmationPhone(phone);
				}else
					UIHelper.ToastErrorMessage(PhoneVerificationView.this, R.string.msg_input_phone);
			}
		});
		setInputPhoneVisib(View.VISIBLE);
		setInputCodeVisib(View.GONE);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!firestShowDialog){
			firestShowDialog = true;
			showVerifiAccount();
		}
	}
	private void showVerifiAccount(){
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setMessage(R.string.dialog_account_verify);
		popup.setHiddenCancel(true);
		popup.showPopupWindow();
	}
	private void showAskConfirmationPhone(String phone){
		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.add_eighty_six));
		sb.append(" ");
		sb.append(phone);
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setTitle(R.string.phone_verifi_confi);
		popup.setMessage(sb.toString());
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				// The code is requested only after the user confirms the number in this popup.
				askPhoneCode(phone);
			}
		});
		popup.showPopupWindow();
	}
	private void initCodeVerification(String phone){
		setTitleView(R.string.title_input_verifi_code);
		setTitleRightBtn(R.string.verification, 0, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String code = getInputCode();
				if(code.length()>0){
					// The phone is read again from the hidden field, which still holds the number
					// the code was sent to.
					requestVerifiCode(getInputPhone(), code);
				}else
					UIHelper.ToastErrorMessage(PhoneVerificationView.this, R.string.msg_input_verifi);
			}
		});
		setInputPhoneVisib(View.GONE);
		setInputCodeVisib(View.VISIBLE);
		setTextPhone(phone);
	}
	private void setInputPhoneVisib(int v){
		findViewById(R.id.ControlsOne).setVisibility(v);
		edtPhone.setVisibility(v);
		findViewById(R.id.ControlsTwo).setVisibility(v);
	}
	private void setInputCodeVisib(int v){
		findViewById(R.id.ControlsThree).setVisibility(v);
		findViewById(R.id.ControlsFour).setVisibility(v);
		edtCode.setVisibility(v);
		resetCodeBtn.setVisibility(v);
	}
	private void setTextPhone(String phone){
		// The separator is a full-width colon.
		String data = String.format("%s：%s", getResources().getString(R.string.send_verifi_to),phone);
		SpannableString msp = new SpannableString(data);
		// The blue colour runs from character index 9 to the end of the formatted text.
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),  
				9, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = (TextView) findViewById(R.id.ControlsThree);
		tv.setText(msp);
	}
	private String getInputPhone(){
		return edtPhone.getText().toString().trim();
	}
	private String getInputCode(){
		return edtCode.getText().toString().trim();
	}
	
	public void onClickResetCode(View view){
		askPhoneCode(getInputPhone());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is always consumed. In the code step it returns to the phone step. In the phone
		// step it shows a notice and does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(resetCodeBtn.getVisibility() == View.VISIBLE){
				initPhoneVerification();
			}else{
				final PopupDialogWidget popup = new PopupDialogWidget(this);
				popup.setMessage(R.string.msg_error_verifi_account);
				popup.showPopupWindow();
			}
		}else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	@SuppressWarnings("deprecation")
	private void tipsToCountdown(){
		final int count = 60;
		// The tag starts at 60 with the text to match. The first tick runs at once, so the label
		// shows 59 almost immediately.
		resetCodeBtn.setTag(count);
		resetCodeBtn.setText(String.format("%s(%d)", getResources().getString(R.string.reset_verifi), count));
		resetCodeBtn.setTextColor(Color.parseColor("#ffa5a5a5"));
		// The listener is cleared and the button disabled until the countdown ends, so no second
		// code can be requested meanwhile.
		resetCodeBtn.setOnClickListener(null);
		resetCodeBtn.setEnabled(false);
		if(countdownTimer != null)
			countdownTimer.cancel();
		final Timer timer = new Timer();
		countdownTimer = timer;
		// The handler is created on the calling thread, and each tick posts its work back to that
		// thread.
		final Handler handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The tag holds the seconds left and is read and changed only on the handler's
				// thread, so the count is read and written without a lock.
				handler.post(new Runnable() {
					public void run() {
						// A tick from a timer that has since been replaced does nothing, so two
						// countdowns never change the same tag.
						if(timer != countdownTimer)
							return;
						int c = (Integer) resetCodeBtn.getTag();
						// Worked trace: ticks at 0 s through 59 s take the tag from 59 down to 0,
						// and the tick at 60 s sees 0, stops the timer and restores the button.
						if(c == 0){
							timer.cancel();
							countdownTimer = null;
							tipsToAskCode();
						}else{
							c = c - 1;
							resetCodeBtn.setTag(c);
							resetCodeBtn.setText(String.format("%s(%d)", getResources().getString(R.string.reset_verifi), c));
						}
					}
				});
					
			}
		}, 0, 1000);
	}
	private void tipsToAskCode(){
		// The tag is set to -1 once the countdown has ended.
		resetCodeBtn.setTag(-1);
		resetCodeBtn.setText(R.string.reset_verifi);
		resetCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickResetCode(v);
			}
		});
		resetCodeBtn.setEnabled(true);
		resetCodeBtn.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * 请求
	 */
	private void askPhoneCode(String phone) {
		PhoneCodeAskRequest request = new PhoneCodeAskRequest(0);
		// The request type set below is what the three response callbacks switch on.
		request.setFlag(2);
		request.setPhone(phone);
		request.setRequestType(1);//验证码请求
		request.setOnResponseListener(this);
		// A POST is used here, while the verify request uses execute().
		request.executePost();
	}
	private void requestVerifiCode(String phone, String code) {
		PhoneCodeVerifyRequest request = new PhoneCodeVerifyRequest();
		request.setPhone(phone);
		request.setCode(code);
		request.setFlag(1);
		request.setRequestType(2);//手机验证请求
		request.setOnResponseListener(this);
		request.execute();
	}
	/**
	 * For any other request type, the progress dialog is shown with whatever text it already
	 * holds.
	 */
	@Override
	public void onStart(BaseResponse response) {
		super.onStart(response);
		switch (response.getRequestType()) {
		case 1:
			dialog.setMsgText(R.string.msg_sending);
			break;
		case 2:
			dialog.setMsgText(R.string.msg_verifing);
			break;
		}
		dialog.show();
	}
	@Override
	public void onFailure(BaseResponse response) {
		dialog.dismiss();
		switch (response.getRequestType()) {
		case 1:
			UIHelper.ToastErrorMessage(PhoneVerificationView.this, R.string.msg_send_error);
			break;
		case 2:
			UIHelper.ToastErrorMessage(PhoneVerificationView.this, R.string.msg_error_wait);
			break;
		case 3:
			UIHelper.ToastMessage(PhoneVerificationView.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
			break;
		}
	}
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		dialog.dismiss();
		// A status of 1 counts as success. Any other status shows the server's error code and
		// message, and the screen stays in its current step.
		if (1 != response.getStatus())
			UIHelper.ToastErrorMessage(PhoneVerificationView.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
		else{
			switch (response.getRequestType()) {
			case 1:
				// Switching to the code step comes before starting the countdown because the
				// countdown updates the resend button that this step makes visible.
				initCodeVerification(getInputPhone());
				tipsToCountdown();
				UIHelper.ToastGoodMessage(PhoneVerificationView.this, R.string.msg_verifi_code);
				break;
			case 2:
				// After a successful verification, the chat login runs before the activity closes.
				WJChatManager.shareInstance().login();
				UIHelper.ToastGoodMessage(PhoneVerificationView.this, R.string.msg_verifi_account_success);
				finish();
				break;
			}
		}
	}
}
