/*
 * Entry screen that auto-plays six guide images and offers login or registration. The login button
 * hands off to UIHelper.startLoginActivity. The register button sends a RegisterCheckRequest that
 * has its own progress dialog. On status 1 it opens RegisterStep1 with flag 0, adding "need_phone"
 * = 1 when the response data is true. A result code of 2 closes this screen, and onDestroy cancels
 * the picture browser.
 */
package com.valvitor.ui.LoginAndRegister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.RegisterCheckRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.picturebrows.PictureBrowsWiget;

/**
 * 引导登录界面
 */
public class LoginGuide extends Activity implements View.OnClickListener {
	

	private PictureBrowsWiget mPictureBrows;
	/**
	 * Drawables handed to the picture browser in this order; adding or removing entries changes
	 * the slideshow length.
	 */
	private int[] arrays = { 
			R.drawable.login_guide_one,
			R.drawable.login_guide_two, 
			R.drawable.login_guide_three,
			R.drawable.login_guide_four,
			R.drawable.login_guide_five,
			R.drawable.login_guide_six };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_guide);
		// The browser takes the full screen width and the screen height minus 160 dp; on a 1920 px
		// screen at 3x density that is 1920 - 480 = 1440 px.
		int height = UIHelper.getScreenPixHeight(this)-UIHelper.dipToPx(this, 160);	
		
		mPictureBrows = (PictureBrowsWiget) findViewById(R.id.login_guide_picture_brows);
		mPictureBrows.setLayoutParams(UIHelper.getScreenPixWidth(this),height);
		// Auto-play and looping are configured before setAdapter supplies the images.
		mPictureBrows.setAutoPlaying(true);
		mPictureBrows.setSkipLongTime(4);
		mPictureBrows.setOneShot(false);
		mPictureBrows.setPictureType(PictureBrowsWiget.PictureType.FIT_START);
		mPictureBrows.setAdapter(arrays);
		
		findViewById(R.id.login_gudie_login_btn).setOnClickListener(this);
		findViewById(R.id.login_gudie_register_btn).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.login_gudie_register_btn:
			chooseToRegister(0);
			break;
		case R.id.login_gudie_login_btn:
			UIHelper.startLoginActivity(this);
			break;
		}
	}
	
	/**
	 * Only flag 0 is used here, so unlike Login no account or third-party extras are added to the
	 * bundle.
	 */
	private void chooseToRegister(final int flag) {
		final WJProgressDialog _dialog = new WJProgressDialog(this);
		RegisterCheckRequest request = new RegisterCheckRequest();
		request.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onSuccess(BaseResponse responseName) {
				_dialog.dismiss();
				// A status other than 1 shows the server error through ErrorUtils and stays on
				// this screen; network failures land in onFailure instead.
				if (1 == responseName.getStatus()) {
					Boolean flag2 = (Boolean) responseName.getData();
					Intent intent = new Intent(LoginGuide.this, RegisterStep1.class);
					Bundle bundle = new Bundle();				
					bundle.putInt("flag", flag);
					if(flag2){
						bundle.putInt("need_phone", 1);
					}
					intent.putExtras(bundle);
					LoginGuide.this.startActivity(intent);
				} else {
					UIHelper.ToastErrorMessage(LoginGuide.this, ErrorUtils.getErrorString(responseName.getError_code(), responseName.getError_msg()));
				}
			}

			@Override
			public void onStart(BaseResponse responseName) {
				_dialog.setMsgText(R.string.msg_register_check);
				_dialog.show();
			}

			@Override
			public void onFailure(BaseResponse responseName) {
				_dialog.dismiss();
				UIHelper.ToastErrorMessage(LoginGuide.this, R.string.msg_error_wait);
			}
		});
		request.executePost();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 matches the code Login sets on success; any other result leaves the guide
		// open.
		if(resultCode == 2){ //退出
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the picture browser, which onCreate set to auto-play without stopping.
		mPictureBrows.cancel();
	}
}
