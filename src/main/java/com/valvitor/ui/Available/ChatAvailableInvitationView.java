/*
 * Activity that only inflates its layout and sets a title. Its item-click, reload and load-more
 * callbacks are all empty, so this class itself neither requests nor shows any list data.
 */
package com.valvitor.ui.Available;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;

/***
 * 邀请确定交友
 * 
 */
public class ChatAvailableInvitationView extends WJBaseTableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_user_view);
		setTitleView(R.string.title_available_invitation);

	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void reload() {

	}

	@Override
	public void loadmore() {

	}

}
