/*
 * Posts the login credentials and device details to /account/login and records the outcome in the
 * shared WJSession singleton. That singleton then becomes the response data. Setters fill the
 * fields before the form is built. The password is kept as given and hashed only when
 * setRequestPostValue runs. phone and code are sent only when they have been set.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.ToolUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends AsyncHttpRequest {
	private String account;
	private String password;

	private String device_code;
	private String language;
	private String sys_version;
	private String device_model;

	private String phone;
	private String code;

	@Override
	public String getRequestURL() {
		// The URL has no query string and no session key, so all login data goes in the POST body.
		// Only %s is used, so the default locale does not affect the text.
		String szUrl = String.format("%s/account/login", AsyncHttpRequest.HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	public LoginRequest() {
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {

		// A missing "status" throws here, before the session is touched. The status is stored on
		// the session first, and the check below reads it back from there.
		WJSession.sharedWJSession().setStatus(json.getInt("status"));
		// Statuses 1 and 2 both load the session info from the reply. Every other value, such as
		// 0, logs out and clears the key.
		if ((WJSession.sharedWJSession().getStatus() == 1)
				|| (WJSession.sharedWJSession().getStatus() == 2))
			WJSession.sharedWJSession().parserSessionInfo(json);
		else
			WJSession.sharedWJSession().logoutAndClearKey();

		// The data is the shared session object itself, so callers see the same global state that
		// other requests read their key from.
		response.setData(WJSession.sharedWJSession());
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("account", account));
		// Hashing happens only here, so setPassword takes the plain text and getPassword returns
		// it unhashed.
		nvps.add(new BasicNameValuePair("password",
				ToolUtils.MD5Code(password)));
		nvps.add(new BasicNameValuePair("device_code", device_code));
		nvps.add(new BasicNameValuePair("language", language));
		nvps.add(new BasicNameValuePair("sys_version", sys_version));
		nvps.add(new BasicNameValuePair("device_model", device_model));
		// The six fields above are always added. phone and code are left out entirely while they
		// are null.
		if (phone != null) {
			nvps.add(new BasicNameValuePair("phone", phone));
		}
		if (code != null) {
			nvps.add(new BasicNameValuePair("code", code));
		}
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setSys_version(String sys_version) {
		this.sys_version = sys_version;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
