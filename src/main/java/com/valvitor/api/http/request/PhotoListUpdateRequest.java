/*
 * Posts a photo list update. The URL carries no query; both the session key and the photos string
 * set through setPhotos go in the post body. The reply is not parsed into data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListUpdateRequest extends AsyncHttpRequest{
	private String photos;
	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/photo/list/update", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Here _key travels in the body rather than in the URL, unlike the requests in this
		// package that build it into the query.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("photos", photos));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
	}

	public void setPhotos(String photos){
		this.photos = photos;
	}
}
