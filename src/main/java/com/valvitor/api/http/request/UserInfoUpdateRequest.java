/*
 * Updates the logged-in user's profile by posting the session key and nine profile fields to the
 * update endpoint. Every field is posted on each call, whether or not its setter ran, so unset
 * strings go out as null values and unset numbers as "0". The setters must be called before the
 * post values are built. The reply is not parsed, so no data is set on the response.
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

/**
 * 更新用户信息
 */
public class UserInfoUpdateRequest extends AsyncHttpRequest{

	private String nick;
	/**
	 * Sent as the decimal text of the long, with no date formatting; it is 0 if never set.
	 */
	private long birthday;
	/**
	 * Sent as the decimal text of the int.
	 */
	private int profession;
	private String school;
	private String company;
	private String hobby;
	private String regular_location;
	private String signature;
	private String description;
	
	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/user/info/update", HOST);
		return szUrl;
	}
	
	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The key is read from the session when the post values are built.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		// Pairs are added in field order, and BasicNameValuePair takes a null value without
		// complaint.
		nvps.add(new BasicNameValuePair("nick", nick));
		nvps.add(new BasicNameValuePair("birthday", String.valueOf(birthday)));
		nvps.add(new BasicNameValuePair("profession", String.valueOf(profession)));
		nvps.add(new BasicNameValuePair("school", school));
		nvps.add(new BasicNameValuePair("company", company));
		nvps.add(new BasicNameValuePair("hobby", hobby));
		nvps.add(new BasicNameValuePair("regular_location", regular_location));
		nvps.add(new BasicNameValuePair("signature", signature));
		nvps.add(new BasicNameValuePair("description", description));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setProfession(int profession) {
		this.profession = profession;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setRegular_location(String regular_location) {
		this.regular_location = regular_location;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
