/*
 * Files a complaint. flag, id, content and image go as form fields, the session key goes in the
 * query string, and the reply is reduced to a Boolean success flag. All four fields are read only
 * when the body is built, so set them first.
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

public class ComplaintRequest extends AsyncHttpRequest {
	
	private int flag;
	private long id;
	private String content;
	private String image;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String getRequestURL() {
		String CommnetUrl = String.format(Locale.getDefault(), "%s/sys/complaint?_key=%s&",
				HOST, WJSession.sharedWJSession().getKey());
		return CommnetUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Numeric fields are posted as decimal text, so an unset flag or id goes out as "0".
		nvps.add(new BasicNameValuePair("flag", String.valueOf(flag)));
		nvps.add(new BasicNameValuePair("id", String.valueOf(id)));
		nvps.add(new BasicNameValuePair("content", String.valueOf(content)));
		nvps.add(new BasicNameValuePair("image", String.valueOf(image)));
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {
		// The data is true only for status 1; a missing status throws JSONException.
		response.setData(responseJsonObject.getInt("status")==1);
	}

}
