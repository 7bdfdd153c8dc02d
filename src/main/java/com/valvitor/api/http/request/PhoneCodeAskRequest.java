/*
 * Asks the server to send a verification code to a phone number. The session key goes in the URL,
 * while the phone, the duplicate-check flag, a type and details of the device are posted. The
 * setters must run before setRequestPostValue, and the reply is not parsed into data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.AndroidUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeAskRequest extends AsyncHttpRequest{
	/** 电话号码类型：0--检查电话号码重复标志，不进行电话号码检查   */
	public static final int FLAG_PHONE_EXISTS_CHECK_NO = 0;
	/** 电话号码类型：1--检查电话号码重复标志，后台进行电话号码检查   */
	public static final int FLAG_PHONE_EXISTS_CHECK_YES = 1;
	
	private String phone;
	private int flag;
	private int type;
	
	public PhoneCodeAskRequest(int flag) {
		this.flag = flag;
	}
	/**
	 * With this constructor flag stays 0, the same as FLAG_PHONE_EXISTS_CHECK_NO. type also stays
	 * 0 unless setType is called.
	 */
	public PhoneCodeAskRequest() {
		
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/account/phone/code/ask?_key=%s", HOST,
				  WJSession.sharedWJSession().getKey());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// String.valueOf sends an unset phone as the text null rather than as an empty value.
		nvps.add(new BasicNameValuePair("phone", String.valueOf(phone)));
		nvps.add(new BasicNameValuePair("flag", String.valueOf(flag)));
		nvps.add(new BasicNameValuePair("type", String.valueOf(type)));
		// The device id, OS version and model are read from AndroidUtils each time the body is
		// built; they are not stored on the request.
		nvps.add(new BasicNameValuePair("device_code", AndroidUtils.getDeviceId()));
		nvps.add(new BasicNameValuePair("language", "1"));
		nvps.add(new BasicNameValuePair("sys_version", AndroidUtils.getVersion()));
		nvps.add(new BasicNameValuePair("device_model", AndroidUtils.getModel()));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
	}

}
