/*
 * Registers a new account. The caller fills the profile and device fields through setters, and
 * setRequestPostValue posts them together with the current location and a hashed password.
 * parseResponse records the returned status on the shared WJSession and loads session details only
 * on success. The response data is always that shared session object, so callers must check its
 * status rather than whether data is present.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.ToolUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends AsyncHttpRequest implements Serializable{
    /**
     * Fixes the serialized form of this Serializable request so that saved instances read back
     * after compatible changes; getSerialversionuid exposes it.
     */
    private static final long serialVersionUID = -5262956877153058275L;
	private String account;
    public String password;
    private String nick;
    private int gender;
    private long birthday;
    private String avatar_fid;
    private String device_code;
    private String language;
    private String sys_version;
    private String device_model;
    private String code;
    private int flag;
    private String email;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAccount() {
		return account;
	}
	public String getPassword() {
		return password;
	}

	public String getNick() {
		return nick;
	}
	public int getGender() {
		return gender;
	}
	public long getBirthday() {
		return birthday;
	}
	public String getAvatar_fid() {
		return avatar_fid;
	}
	public String getDevice_code() {
		return device_code;
	}
	public String getLanguage() {
		return language;
	}
	public String getSys_version() {
		return sys_version;
	}
	public String getDevice_model() {
		return device_model;
	}

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/account/register", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("account", account));
		// The password is sent only as the result of ToolUtils.MD5Code, never as typed.
		nvps.add(new BasicNameValuePair("password", ToolUtils.MD5Code(password)));
		nvps.add(new BasicNameValuePair("nick", nick));
		// Locale.US keeps the digits ASCII with no grouping, so gender 1 is posted as 1 and
		// birthday as its plain long value.
		nvps.add(new BasicNameValuePair("gender", String.format(Locale.US, "%d", gender)));
		nvps.add(new BasicNameValuePair("birthday", String.format(Locale.US, "%d", birthday)));
		nvps.add(new BasicNameValuePair("avatar_fid", avatar_fid));
		// The location is read from the shared LBSUtils service when the body is built, not when
		// the request is filled. It therefore reflects whatever that service holds at that moment.
		nvps.add(new BasicNameValuePair("lat", String.valueOf(LBSUtils.sharedLBSService().getF_lat())));
		nvps.add(new BasicNameValuePair("lng", String.valueOf(LBSUtils.sharedLBSService().getF_lng())));
		nvps.add(new BasicNameValuePair("device_code", device_code));
		nvps.add(new BasicNameValuePair("language", language));
		nvps.add(new BasicNameValuePair("sys_version", sys_version));
		nvps.add(new BasicNameValuePair("device_model", device_model));
        // code and email are added only when they have been set, while flag is always sent and
        // defaults to 0.
        if (code != null) {
            nvps.add(new BasicNameValuePair("code", code));
        }
		nvps.add(new BasicNameValuePair("flag", String.format(Locale.US, "%d", flag)));
        if (email != null) {
            nvps.add(new BasicNameValuePair("email", email));
        }
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// A missing status counts as 0. The value is written to the shared session before it is
		// tested, so even a failed registration overwrites the session's status.
		WJSession.sharedWJSession().setStatus(json.optInt("status", 0));
		if (WJSession.sharedWJSession().getStatus() == 1) {
			// Only status 1 fills the session from the reply; any other status leaves the rest of
			// the session as it was.
			WJSession.sharedWJSession().parserSessionInfo(json);
		}
		// The shared session itself is the response data, whatever the status.
		response.setData(WJSession.sharedWJSession());
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setAvatar_fid(String avatar_fid) {
		this.avatar_fid = avatar_fid;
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

	public void setCode(String code) {
		this.code = code;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
