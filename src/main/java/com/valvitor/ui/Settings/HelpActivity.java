/*
 * Help screen that shows the app version with the market id and offers four buttons, including the
 * title-bar agreement button. Each button opens a web page in the browser, with the version code
 * appended as a version query parameter.
 */
package com.valvitor.ui.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.Version;

public class HelpActivity extends WJBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
		// The label reads as the version caption, then the version string, then the market id in
		// parentheses.
		tvVersion.setText(String.format("%s %s (%s)",
				getResourcesData(R.string.version), Version.getVersionString(this), WJApplication.getMarketID()));
		findViewById(R.id.btnViewHelp).setOnClickListener(this);
		findViewById(R.id.btnViewUpgrade).setOnClickListener(this);
		findViewById(R.id.btnViewWebsite).setOnClickListener(this);
		// This activity also handles clicks on the title-bar agreement button.
		setTitleRightBtn(R.string.user_agreement, 0, this);
	}

	@Override
	public void onClick(View v) {
		String url = null;
		switch (v.getId()) {
		case R.id.btnViewHelp:
			url = "http://www.socialapp.example/m/help.html";
			break;
		case R.id.btnViewUpgrade:
			url = "http://www.socialapp.example/m/version.html";
			break;
		case R.id.btnViewWebsite:
			url = "http://www.socialapp.example";
			break;
		case R.id.navigation_btn:
			url = "http://www.socialapp.example/m/protocal.html";
			break;
		}

		// Views with no matching case leave url null and open nothing.
		if (url != null) {
			// The version is appended after "?", which assumes none of the addresses already has a
			// query string.
			url += "?version=" + Version.getVersionCode(this);
			UIHelper.startWebBrowser(this, url);
		}
	}
}
