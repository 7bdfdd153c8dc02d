/*
 * Lets the user request a password reset by phone or by email, chosen by the integer "position"
 * extra: 1 selects phone mode, and any other value selects email mode, including when there are no
 * extras at all. onCreate reads that mode before init sets the hint, explanation text and button
 * label to match. onClick checks the typed account for that mode and only then sends a
 * PasswordResetRequest. Its success callback shows a message for that mode and closes the screen.
 */
package com.valvitor.ui.LoginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.PasswordResetRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;

public class ForgetPasswordtActivity extends WJBaseActivity implements View.OnClickListener{
	private EditText edtEmail;
	private Button btn ;
	private TextView tvExplain;
	/**
	 * Written once in onCreate before init() runs; init, onClick and onSuccess all branch on
	 * whether it equals 1.
	 */
	private int positionType = 0;   //是忘记手机号还是忘记邮箱
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		setTitleView(R.string.title_forget_pwd);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
		{					
			// Login.forgetPwd puts 1 here when the first list entry is chosen and 0 otherwise.
			positionType = bundle.getInt("position");
		}
		init();
	}
	
	
	private void init(){
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		tvExplain = (TextView) findViewById(R.id.forget_explain);
		btn = (Button) findViewById(R.id.btnSendEmail);
		String hint,tips,buttonText;			//设置edittext的提示、页面下面的文本提示，以及button上的文本
		if(positionType==1){									
			 hint = getResources().getString(R.string.hit_inputphone);
			 tips = getResources().getString(R.string.tv_forgetexplain);
			 buttonText = getResources().getString(R.string.sendmessage);
		}else{
			 hint = getResources().getString(R.string.hit_inputemail);
			 tips = getResources().getString(R.string.tv_forgetpasswordtip);
			 buttonText = getResources().getString(R.string.sendemail);
		}
		edtEmail.setHint(hint);
		tvExplain.setText(tips);
		btn.setText(buttonText);
		btn.setOnClickListener(this);	
	}
	
	private void initRequest(String email){
		PasswordResetRequest request = new PasswordResetRequest();
		// The activity itself receives the response, so onSuccess below handles the outcome; in
		// phone mode the setMailAddress field carries the phone number.
		request.setOnResponseListener(this);
		request.setMailAddress(email);
		request.execute();
	}
	
	@Override
	public void onClick(View v) 
	{
		String account = edtEmail.getText().toString().trim();
		if(positionType==1){
			// Phone mode accepts only input that passes validNumber and has exactly 11 characters;
			// a 10-digit entry, for example, shows the phone error and sends nothing.
			if(!StringUtils.validNumber(account) || account.length()!=11){
				UIHelper.ToastErrorMessage(this, R.string.msg_input_phone_error);
				return;
			}
		}else{
			if(!StringUtils.validEmail(account))
			{
				UIHelper.ToastErrorMessage(this, R.string.msg_input_email_error);
				return;
			}
		}		
		initRequest(account);
	}

	@Override
	public void onSuccess(BaseResponse responseName)
	{
		super.onSuccess(responseName);
		// Status 1 closes the screen after the success toast; any other status keeps it open so
		// the user can try again.
		if(1 == responseName.getStatus())
		{
			int msgId = positionType==1?R.string.msg_send_verifi_code_success:R.string.msg_send_email_success;
			UIHelper.ToastGoodMessage(this, msgId);
			finish();
		}
		else
		{
			UIHelper.ToastErrorMessage(this, R.string.msg_change_error);
		}
	}

}
