/*
 * Lets a TabPage page take request callbacks while overriding only the ones it needs; onStart,
 * onFailure and onSuccess each do nothing here.
 */
package com.valvitor.ui.MainActivity;

import android.content.Context;

import com.valvitor.api.http.BaseResponse;
import com.valvitor.widget.TabPage;

/**
 * A page shown as a view inside a host screen, with empty request callbacks that subclasses
 * override as needed.
 */
public abstract class WJBaseView extends TabPage {

	public WJBaseView(Context context) {
		super(context);
	}

	@Override
	public void onStart(BaseResponse response) {
	}

	@Override
	public void onFailure(BaseResponse response) {
	}

	@Override
	public void onSuccess(BaseResponse response) {
	}
}
