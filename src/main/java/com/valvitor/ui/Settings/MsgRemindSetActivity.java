/*
 * Message reminder settings. Seven checkboxes mirror flags of the WJMsgRemind object held by
 * WJApplication, and every change writes the whole object back through LocalStore. The boxes are
 * filled from that object in onCreate before any listener is attached. After that, each toggle
 * updates one flag on the same shared object in onCheckedChanged. Two row layouts toggle the sound
 * and vibration boxes, and those toggles go through the same change path.
 */
package com.valvitor.ui.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valvitor.R;
import com.valvitor.api.data.WJMsgRemind;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Sound;

public class MsgRemindSetActivity extends WJBaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	/**
	 * These two are kept as fields because the row click handler toggles them; the other five
	 * boxes are local to onCreate.
	 */
	private CheckBox msg_sound,vibration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_settings);
		setTitleView(getString(R.string.msgremind));
		WJMsgRemind msgRemind = WJApplication.getMsgRemind();
		msg_sound = (CheckBox) findViewById(R.id.msg_sound);
		vibration = (CheckBox) findViewById(R.id.vibration);
		CheckBox mute_period = (CheckBox) findViewById(R.id.mute_period);
		CheckBox stranger_msg = (CheckBox) findViewById(R.id.stranger_msg);
		CheckBox gift_msg = (CheckBox) findViewById(R.id.gift_msg);
		CheckBox newfans_remind = (CheckBox) findViewById(R.id.newfans_remind);
		CheckBox activity_dynamic = (CheckBox) findViewById(R.id.activity_dynamic);
		
		// States are set before listeners are attached, so loading does not trigger saves or a
		// vibration.
		msg_sound.setChecked(msgRemind.isMsg_sound());
		vibration.setChecked(msgRemind.isVibration());
		mute_period.setChecked(msgRemind.isMute_period());
		stranger_msg.setChecked(msgRemind.isStranger_msg());
		gift_msg.setChecked(msgRemind.isGift_msg());
		newfans_remind.setChecked(msgRemind.isNewfans_remind());
		activity_dynamic.setChecked(msgRemind.isActivity_dynamic());
		
		vibration.setOnCheckedChangeListener(this);
		mute_period.setOnCheckedChangeListener(this);
		msg_sound.setOnCheckedChangeListener(this);
		stranger_msg.setOnCheckedChangeListener(this);
		gift_msg.setOnCheckedChangeListener(this);
		newfans_remind.setOnCheckedChangeListener(this);
		activity_dynamic.setOnCheckedChangeListener(this);
		
		findViewById(R.id.LayoutOne).setOnClickListener(this);
		findViewById(R.id.LayoutTwo).setOnClickListener(this);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Fetches the shared object again and changes it in place; the other flags keep their
		// current values.
		WJMsgRemind msgRemind = WJApplication.getMsgRemind();
		switch (buttonView.getId()) {
		case R.id.msg_sound:
			msgRemind.setMsg_sound(isChecked);
			break;
		case R.id.vibration:
			// Turning vibration on calls Sound.Vibrate once; turning it off does not.
			if(isChecked){
				Sound.Vibrate();
			}
			msgRemind.setVibration(isChecked);
			break;
		case R.id.mute_period:
			msgRemind.setMute_period(isChecked);
			break;
		case R.id.stranger_msg:
			msgRemind.setStranger_msg(isChecked);
			break;
		case R.id.gift_msg:
			msgRemind.setGift_msg(isChecked);
			break;
		case R.id.newfans_remind:
			msgRemind.setNewfans_remind(isChecked);
			break;
		case R.id.activity_dynamic:
			msgRemind.setActivity_dynamic(isChecked);
			break;
		}
		// 存储
		LocalStore.shareInstance().setMsgRemind(msgRemind);
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LayoutOne:
			// Same as setChecked(!isChecked()); the change fires onCheckedChanged, which saves it.
			msg_sound.setChecked(!msg_sound.isChecked()?true:false);
			break;
		case R.id.LayoutTwo:
			vibration.setChecked(!vibration.isChecked()?true:false);
			break;
		}
	}
}
