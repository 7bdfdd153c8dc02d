/*
 * Base for tab pages: holds the context given at construction and a MainTabHost link set later.
 * Subclasses supply the view and the response handling that Page and OnResponseListener require.
 */
package com.valvitor.widget;

import android.content.Context;

import com.valvitor.api.http.OnResponseListener;
import com.valvitor.ui.MainActivity.MainTabHost;

/**
 * 通常是搭建TabPage的时候需要使用到该对象
 */
public abstract class TabPage implements Page, OnResponseListener {

	private Context context;
	private MainTabHost mainTabHost;

	public TabPage(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Empty by default; subclasses may override it.
	 */
	public void OnDestory() {
	}

	/**
	 * Null until setMainPage is called.
	 */
	public MainTabHost getMainPage() {
		return mainTabHost;
	}

	public void setMainPage(MainTabHost mainTabHost) {
		this.mainTabHost = mainTabHost;
	}
}
