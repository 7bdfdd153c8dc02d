/*
 * Routes onCreate through an overload whose flag decides whether the window title is dropped; the
 * one-argument onCreate always passes true.
 */
package com.valvitor.ui.MainActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Plain Activity base. The screens draw their own title bar, so the window title is hidden unless
 * a subclass asks to keep it (e.g. for the window progress bar).
 */
public abstract class WJActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, true);
	}

	/**
	 * Subclasses pass false to keep the title. requestWindowFeature has to run before any content
	 * is set.
	 */
	protected void onCreate(Bundle savedInstanceState, boolean noTitle) {
		super.onCreate(savedInstanceState);
		if (noTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	public String getResourcesData(int resources) {
		return getResources().getString(resources);
	}
}
