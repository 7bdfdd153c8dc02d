/*
 * Builds the settings screen: most rows open another screen or start an update check, a logout
 * button ends the session and shows the login guide, and a checkbox turns school mode on or off on
 * the server. The checkbox drives two requests that both report to this activity: an activation
 * request tagged type 1 and a settings update tagged type 2. onSuccess tells their replies apart
 * by that tag. School-mode session flags are written only after a reply with status 1, and on a
 * failed reply the checkbox is put back. onResume refreshes the do-not-disturb time label each
 * time the screen comes back.
 */
package com.valvitor.ui.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.ActivationRequest;
import com.valvitor.api.http.request.SettingsUpdateRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.AppManager;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.UpdateUtils;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;

public class SettingsActivity extends WJBaseActivity implements View.OnClickListener{
	private Logger logger = new Logger(this.getClass().getSimpleName());
	private ActivationRequest activationRequest = new ActivationRequest();
	private SettingsUpdateRequest settingsUpdateRequest = new SettingsUpdateRequest();
	private CheckBox schoolSwitch;
	private int hasNewVision = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = this.getIntent();
		if(in != null) {
			hasNewVision = in.getIntExtra("HasNewVision", 0);
		}
		setContentView(R.layout.activity_settings);
        setTitleView(R.string.action_settings);
		// request type 1: activation, 2: settings update (see onSuccess)
		activationRequest.setRequestType(1);
		activationRequest.setOnResponseListener(this);
		
		settingsUpdateRequest.setRequestType(2);
		settingsUpdateRequest.setOnResponseListener(this);
		
		schoolSwitch = (CheckBox) findViewById(R.id.school_switch);
		boolean enableSwitch = WJSession.sharedWJSession().isSchoolModeActivated();
		boolean schoolMode = WJSession.sharedWJSession().isSchoolModeEnabled();
		// The box starts checked only when school mode is both activated and enabled; either flag
		// alone leaves it unchecked.
		if(enableSwitch && schoolMode){
			schoolSwitch.setChecked(true);
		}else{
			schoolSwitch.setChecked(false);
		}
        
		findViewById(R.id.rlUpdatePassWord).setOnClickListener(this);
		findViewById(R.id.rlFeedback).setOnClickListener(this);
		findViewById(R.id.rlBlacklist).setOnClickListener(this);
		findViewById(R.id.rlUpdate).setOnClickListener(this);
		findViewById(R.id.rlLocation).setOnClickListener(this);
		findViewById(R.id.rlMsgremind).setOnClickListener(this);
		findViewById(R.id.rlChatBgChange).setOnClickListener(this);
		findViewById(R.id.rlDoNotDisturb).setOnClickListener(this);
		findViewById(R.id.rlHarassment).setOnClickListener(this);
		findViewById(R.id.rlNotifiSet).setOnClickListener(this);
		findViewById(R.id.rlGoldRecharge).setOnClickListener(this);
		// The new-version icon is hidden only when HasNewVision is 1; any other value, including
		// the default 0 from a missing extra, shows it.
		findViewById(R.id.new_vision_icon).setVisibility(hasNewVision == 1 ? View.GONE : View.VISIBLE);
		findViewById(R.id.bt_logout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishAllActivity();
				WJSession.sharedWJSession().logoutAndClearKey();
				UIHelper.startLoginGuide(SettingsActivity.this);
			}
		});
		schoolSwitch = (CheckBox) findViewById(R.id.school_switch);
		schoolSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked is the state the user asks
				// for. Turning it on before activation asks for a code instead of posting.
				// Otherwise the new state is posted, and onSuccess either confirms it or reverts
				// it.
				if(schoolSwitch.isChecked()){
					boolean enableSwitch = WJSession.sharedWJSession().isSchoolModeActivated();
					if(!enableSwitch){
						inputActivitationCodeDialog();
					}else{
						settingsUpdateRequest.setSchoolMode(true);
						settingsUpdateRequest.executePost(true);
					}
				}else{
					settingsUpdateRequest.setSchoolMode(false);
					settingsUpdateRequest.executePost(true);
				}
			}
		});
	}
	
	private void inputActivitationCodeDialog(){
		// The box stays unchecked until the dialog's event click fires, so closing the dialog any
		// other way leaves school mode shown as off.
		schoolSwitch.setChecked(false);
		PopupInputDialogWidget popup = new PopupInputDialogWidget(this);
		popup.setTitle(R.string.msg_input_activation_code);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			
			@Override
			public void onEventClick(PopupObject obj) {
				// The box is checked before the reply arrives; onSuccess type 1 unchecks it again
				// if activation fails.
				schoolSwitch.setChecked(true);
				activationRequest.setCode(obj.getValue());
				activationRequest.executePost(true);
			}
			
		});
		popup.showPopupWindow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			TextView tv=(TextView)this.findViewById(R.id.rlDoNotDisturbTimeText);
			String disturb = LocalStore.shareInstance().getNotDisturbDate();
			logger.i("OnResume ---> "+disturb);
			// A null, empty or "off" value (in any letter case) means no quiet period is set, so
			// the label is hidden.
			if(disturb == null || disturb.equalsIgnoreCase("off") || disturb.equals("")){
				tv.setVisibility(View.GONE);
				
			}else{
				tv.setVisibility(View.VISIBLE);
				// Each comma becomes ":00 ~ " and ":00" is appended, so "22,7" is shown as "22:00
				// ~ 7:00".
				tv.setText((disturb.replace(",", ":00 ~ "))+":00");
			}
			
		}catch(Exception e){}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlLocation:
			startActivity(new Intent(this, LocationActivity.class));
			break;
		case R.id.rlNotifiSet:
			startActivity(new Intent(this, NotifiSetActivity.class));
			break;
		// The do-not-disturb and harassment rows open the same screen, told apart by the boolean
		// passed to skipHarassmentDisturb.
		case R.id.rlDoNotDisturb:
			skipHarassmentDisturb(true);
			break;
		case R.id.rlHarassment:
			skipHarassmentDisturb(false);
			break;
		case R.id.rlMsgremind:
			startActivity(new Intent(this, MsgRemindSetActivity.class));
			break;
		case R.id.rlChatBgChange:
			UIHelper.startChatBgChangePage(SettingsActivity.this, WJSession.sharedWJSession().getUserid(), 0L);
			break;
		case R.id.rlUpdatePassWord:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.rlGoldRecharge:
			UIHelper.startRechargeActivity(this);
			break;
		case R.id.rlBlacklist:
			startActivity(new Intent(this, BlacklistActivity.class));
			break;
		case R.id.rlFeedback:	
			UIHelper.startChatActivity(SettingsActivity.this, 1L, getResourcesData(R.string.speak_wj));
			break;
		case R.id.rlUpdate:
			UpdateUtils.checkUpdate(this);
			break;
		}
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// The tag set in onCreate picks the branch: 1 for activation and 2 for the settings
		// update. Any other tag gets only the base class handling.
		switch(response.getRequestType()){
		case 1:
			if(response.getStatus() == 1){
				this.schoolSwitch.setChecked(true);
				WJSession.sharedWJSession().setSchoolModeActivated(2);
				WJSession.sharedWJSession().setSchoolModeEnabled(1);
				UIHelper.ToastGoodMessage(this, R.string.msg_success_activation_open);
			}else{
				schoolSwitch.setChecked(false);
				UIHelper.ToastErrorMessage(this.getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
			}
			break;
		case 2:
			if(response.getStatus() == 1){				
				// The checkbox still holds the state that was posted, so it decides whether the
				// session records school mode as on (1) or off (0).
				if(schoolSwitch.isChecked()){
					WJSession.sharedWJSession().setSchoolModeEnabled(1);
					UIHelper.ToastGoodMessage(this, R.string.msg_school_mode_open);
				}else{
					WJSession.sharedWJSession().setSchoolModeEnabled(0);
					UIHelper.ToastGoodMessage(this, R.string.msg_school_mode_close);
				}
			}else{
				// On failure the box is flipped back, which undoes the user's click; for example,
				// a rejected turn-off leaves it checked again.
				schoolSwitch.setChecked(!schoolSwitch.isChecked());
				UIHelper.ToastErrorMessage(this.getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
			}
			break;
		}
	}
	
	
	/**
	 * Opens HarassmentDisturbView with the harassmentDisturbModel extra: true from the
	 * do-not-disturb row and false from the harassment row.
	 */
	private void skipHarassmentDisturb(boolean model)
	{
		Bundle b=new Bundle();
		b.putBoolean("harassmentDisturbModel", model);
		Intent intent = new Intent(this, HarassmentDisturbView.class);
		intent.putExtras(b);
		startActivity(intent);
	}
}
