/*
 * Verifies a phone number with an SMS code before opening the mail list. The obtain-code button
 * POSTs a PhoneCodeAskRequest with its own progress dialog and listener; on status 1 it starts a
 * 60-second cooldown. During the cooldown a Timer thread runs AutoTimerTask, which lowers
 * autoTimer once a second and messages a main-looper handler that repaints the button. While
 * autoTimer is nonzero, obtain-code clicks are ignored. The next button checks the inputs and
 * sends a SixSpaceNextCodeRequest answered by this activity's callbacks; status 1 notifies chat
 * observers, opens the mail list and finishes.
 */
package com.valvitor.ui.Hot.SixSpace;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.PhoneCodeAskRequest;
import com.valvitor.api.http.request.sixspace.SixSpaceNextCodeRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SixSpaceView extends WJBaseActivity implements View.OnClickListener {

	private Button btnObtainCode;
	
	/**
	 * Seconds left in the resend cooldown; 0 means a new code may be requested. It is written by
	 * the timer thread and read on the main thread.
	 */
	private int autoTimer = 0;
	private Timer mTimer;
	/**
	 * Bound to the main looper so the button updates run on the UI thread even though the messages
	 * are sent from the Timer thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		// Reacts only to messages carrying the "autoTimerCode" flag, which AutoTimerTask sets on
		// every tick.
		if(msg.getData().containsKey("autoTimerCode")){
			if(autoTimer==0){
				// At zero the timer is cancelled, so no further ticks arrive and the button stays
				// in its resend state.
				mTimer.cancel();
				btnObtainCode.setBackgroundColor(Color.parseColor("#6cca91"));
				btnObtainCode.setText(String.format(getResources().getString(R.string.msg_item_resend), autoTimer));
			}else{
				btnObtainCode.setBackgroundColor(Color.parseColor("#BCBCBC"));
				btnObtainCode.setText(String.format(getResources().getString(R.string.give_load), autoTimer));
			}
		}
	};};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_space);
		
		initTitle();
		initData();
	}

	private void initTitle() {
		setTitleView(R.string.title_six_space);
	}

	private void initData() {
		btnObtainCode = ((Button) findViewById(R.id.six_space_obtain_code_btn));
		btnObtainCode.setOnClickListener(this);
		
		findViewById(R.id.six_space_next_btn).setOnClickListener(this);

		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.six_space_use));
		sb.append(getResources().getString(R.string.six_space_use2));

		TextView tvExplain = (TextView) findViewById(R.id.six_space_explain_text);
		tvExplain.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.six_space_obtain_code_btn:	//获取验证码
			// A click during the cooldown is ignored, so only one code request can be in flight
			// per cooldown.
			if(autoTimer==0){
				EditText edtPhone = (EditText) findViewById(R.id.six_space_phone_edt);
				getObtainCode(edtPhone.getText().toString().trim());
			}
			break;
		case R.id.six_space_next_btn:
			nextCheckCode();
			break;
		default:
			break;
		}
	}

	private void nextCheckCode() {
		EditText edtPhone = (EditText) findViewById(R.id.six_space_phone_edt);
		String phone = edtPhone.getText().toString().trim();
		// The phone only has to be non-empty after trimming; no format check is made here.
		if(phone.length()<1){
			UIHelper.ToastErrorMessage(this, R.string.msg_input_phone);
			return;
		}
		EditText edtCode = (EditText) findViewById(R.id.six_space_phone_code_edt);
		String code = edtCode.getText().toString().trim();
		if(code.length()==0){
			UIHelper.ToastErrorMessage(this, R.string.msg_input_verifi);
			return;
		}
		
		SixSpaceNextCodeRequest mReq = new SixSpaceNextCodeRequest();
		mReq.setPhone(phone);
		mReq.setCode(code);
		mReq.setOnResponseListener(this);
		mReq.execute();
	}
	
	@Override
	public void onStart(BaseResponse response){
		super.onStart(response);
		dialog.setMsgText(R.string.msg_verifing_wait);
		dialog.show();
	}
	
	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		dialog.dismiss();
		String error = response.getError_msg();
		if (error == null || error.length() == 0
				|| error.equalsIgnoreCase("null")) {
			error = getResources().getString(R.string.msg_error);
		}
		UIHelper.ToastErrorMessage(this, error);
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		dialog.dismiss();
		// Only status 1 moves on; any other status just dismisses the dialog with no message.
		if(response.getStatus()==1){
			Bundle b = new Bundle();
			b.putBoolean("VerificationPhone", true);
			// Tells chat observers the phone is verified, through a bundle with
			// "VerificationPhone" set to true.
			ChatObserverUtils.sendToObserver(9, b);
			
			UIHelper.startOpenMailList(this);
			finish();
		}
	}
	
	private void getObtainCode(String phone){
		if(phone.length()<1){
			UIHelper.ToastErrorMessage(this, R.string.msg_input_phone);
			return;
		}
		final WJProgressDialog progressDialog = new WJProgressDialog(this);
		PhoneCodeAskRequest mPCARequest = new PhoneCodeAskRequest(0);
		mPCARequest.setPhone(phone);
		mPCARequest.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onSuccess(BaseResponse response) {
				progressDialog.dismiss();
				if (1 == response.getStatus()) {
					// The label shows 60 at once; the first tick comes after 1000 ms and then one
					// every 1000 ms, so it reads 59, 58 and so on down to 0 about 60 seconds
					// later.
					autoTimer = 60;
					mTimer = new Timer();
					mTimer.schedule(new AutoTimerTask(), 1000, 1000);
					btnObtainCode.setBackgroundColor(Color.parseColor("#BCBCBC"));
					btnObtainCode.setText(String.format(getResources().getString(R.string.give_load), autoTimer));
					UIHelper.ToastGoodMessage(SixSpaceView.this, R.string.msg_verifi_code);
				} else {
					// The toast text comes from ErrorUtils, built from the response's error code
					// and message.
					UIHelper.ToastErrorMessage(
							SixSpaceView.this,
							ErrorUtils.getErrorString(response.getError_code(),
									response.getError_msg()));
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
				UIHelper.ToastErrorMessage(SixSpaceView.this,
						R.string.msg_send_error);
			}
		});
		mPCARequest.executePost();
	}

	// Counts the resend cooldown down once per second and asks the handler to refresh the button
	private class AutoTimerTask extends TimerTask{
		@Override
		public void run() {
			// The decrement stops at zero so autoTimer never goes negative, but a message is still
			// sent on every tick.
			if(autoTimer>0)autoTimer--;
			
			Bundle b = new Bundle();
			b.putBoolean("autoTimerCode", true);
			Message msg = handler.obtainMessage();
			msg.setData(b);
			handler.sendMessage(msg);
		}
		
	}
}
