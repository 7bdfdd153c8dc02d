/*
 * Adapts a multipart entity to a Volley request: the entity supplies both the content type header
 * and the serialized body, and the raw reply bytes are decoded into a String handed to the
 * listener.
 */
package com.valvitor.api.http.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Volley request whose body is a multipart entity (file uploads); the reply is read as text.
 */
public class MultipartPost extends Request<String> {
	private final MultipartEntity mEntity;
	private final Response.Listener<String> mListener;

	public MultipartPost(int method, String url, MultipartEntity entity,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mEntity = entity;
		mListener = listener;
	}

	@Override
	public String getBodyContentType() {
		// The entity's content type carries the multipart boundary, so header and body must come
		// from the same entity or the parts can't be split.
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The whole entity, files included, is copied into memory before sending.
			mEntity.writeTo(bos);
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a write failure is wrapped in one.
			throw new AuthFailureError("multipart body", e);
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the header names one Java doesn't
			// support.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
