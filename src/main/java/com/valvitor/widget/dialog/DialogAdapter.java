/*
 * Supplies icon, title and body view for DialogUtil's custom dialogs.
 */
package com.valvitor.widget.dialog;

import android.content.Context;
import android.view.View;

public interface DialogAdapter {
	
	public int getIcon();
	public String getTitle();
	public View getBodyView(Context context);
	
}
