/*
 * Single notification switch stored per user. The checkbox is loaded from LocalStore for the
 * current WJSession user id and saved back as 1 or 0 on every change.
 */
package com.valvitor.ui.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseActivity;

public class NotifiSetActivity extends WJBaseActivity {
	private CheckBox cBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notifi_set_view);
		
		setTitleView(R.string.notifi_set);
		
		cBox = (CheckBox) findViewById(R.id.Notifi_set_cBox);
		// The stored value is keyed by the session's user id, so each account keeps its own
		// setting.
		cBox.setChecked(LocalStore.shareInstance().getNotifiSet(WJSession.sharedWJSession().getUserid()));
		
		findViewById(R.id.ControlsOne).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// setChecked does not fire the checkbox click listener, so the row saves
				// explicitly after toggling.
				cBox.setChecked(!cBox.isChecked());
				saveSetting();
			}
		});
		
		cBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checkbox has already toggled itself when its click listener runs, so the
				// saved value is the new state.
				saveSetting();
			}
		});
	}
	
	private void saveSetting(){
		LocalStore.shareInstance().setNotifiSet(WJSession.sharedWJSession().getUserid(), cBox.isChecked() ? 1 : 0);
	}
}
