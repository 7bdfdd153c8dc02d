/*
 * Form-posting StringRequest: the constructor prepares the parameter map and Volley later reads it
 * through getParams to encode the body.
 */
package com.valvitor.api.http.manager;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * StringRequest that sends the given parameters as a url-encoded form body. A null value (a field
 * the caller left unset, e.g. AppStart's auto-login sends no device fields) goes as an empty one.
 */
public class StringPost extends StringRequest {
	private Map<String, String> mParams;

	public StringPost(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mParams = params;
		// Replaces nulls in the caller's own map, so the caller sees "" afterwards; the map must
		// support setValue.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				e.setValue("");
			}
		}
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}
}
