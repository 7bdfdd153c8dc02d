/*
 * Sends a password change for the logged-in account. The session key goes in the URL, and the old
 * and new passwords go in the post body. Both setters must be called before setRequestPostValue
 * reads the fields, and the reply carries nothing that this class keeps.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.ToolUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordUpdateRequest extends AsyncHttpRequest{
	private String oldPasswd;
	private String newPasswd;
	
	public String getOldPasswd() {
		return oldPasswd;
	}

	public void setOldPasswd(String oldPasswd) {
		this.oldPasswd = oldPasswd;
	}

	public String getNewPasswd() {
		return newPasswd;
	}

	public void setNewPasswd(String newPasswd) {
		this.newPasswd = newPasswd;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/user/passwd/update?_key=%s&", HOST,
				WJSession.sharedWJSession().getKey());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Neither password is sent as typed: each one passes through ToolUtils.MD5Code first, so
		// the server receives the two results under password and new_password.
		nvps.add(new BasicNameValuePair("password",ToolUtils.MD5Code(oldPasswd)));
		nvps.add(new BasicNameValuePair("new_password",ToolUtils.MD5Code(newPasswd)));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
	}
}
