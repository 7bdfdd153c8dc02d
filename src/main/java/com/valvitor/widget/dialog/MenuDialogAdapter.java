/*
 * Minimal adapter: icon 0, title from the app's prompt string resource, and a null body view, so
 * no custom content is set.
 */
package com.valvitor.widget.dialog;

import android.content.Context;
import android.view.View;

import com.valvitor.R;
import com.valvitor.ui.WJApplication;

public class MenuDialogAdapter implements DialogAdapter {
	
	@Override
	public int getIcon() {
		return 0;
	}

	@Override
	public String getTitle() {
		return WJApplication.getAppContext().getResources().getString(R.string.prompt);
	}

	@Override
	public View getBodyView(Context context) {
		return null;
	}
	
}
