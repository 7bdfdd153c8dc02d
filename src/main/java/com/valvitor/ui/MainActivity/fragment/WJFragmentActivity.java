/*
 * Adds getResourcesData, which returns the string for a resource id, to the FragmentActivity base.
 */
package com.valvitor.ui.MainActivity.fragment;

import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity base of the screens that host fragments.
 */
public abstract class WJFragmentActivity extends FragmentActivity {

	public String getResourcesData(int resources) {
		return getResources().getString(resources);
	}
}
