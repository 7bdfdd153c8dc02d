/*
 * Screen that shows the location explanation text from resources.
 */
package com.valvitor.ui.Settings;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseActivity;

public class LocationActivity extends WJBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_location);
		final TextView textView = (TextView)findViewById(R.id.tvLocationReadme);
		// Html.fromHtml renders the markup in the string resource as styled text instead of
		// showing raw tags.
		textView.setText(Html.fromHtml(getString(R.string.location_readme)));

	}
}
