/*
 * Makes each tab fragment an OnResponseListener with empty onStart, onFailure and onSuccess. A
 * fragment overrides only the callbacks it needs and shows no progress or error by default.
 */
package com.valvitor.ui.MainActivity.fragment;

import android.support.v4.app.Fragment;

import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;

/**
 * Base of the main tab fragments; the request callbacks do nothing unless overridden.
 */
public abstract class PageFragment extends Fragment implements OnResponseListener {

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
