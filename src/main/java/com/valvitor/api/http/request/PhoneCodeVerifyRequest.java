/*
 * Checks a phone verification code by putting the phone, code and flag into the URL query. Nothing
 * is posted and the reply is not parsed. The flag decides whether the shared session key is
 * included, so setFlag must be called before getRequestURL.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  手机验证码验证：flag 为 0 时请求不带 _key，为 1 时带 _key，其他值不生成 URL
 */
public class PhoneCodeVerifyRequest extends AsyncHttpRequest {
	public static final int VERIFY_PHONE_KEY = 1;
	
	private String phone;
	private String code;
	private int flag;
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	@Override
	public String getRequestURL() {
		String szUrl = null;
		switch (flag) {
		case 0:
			// Locale.US keeps the %d flag in ASCII digits, and phone and code are inserted as
			// given. For example, phone 555, code 42 and flag 0 give
			// …verify?phone=555&code=42&flag=0.
			szUrl = String.format(Locale.US, "%s/account/phone/code/verify?phone=%s&code=%s&flag=%d", HOST, phone, code, flag); 
			break;
		case VERIFY_PHONE_KEY:
			szUrl = String.format(Locale.US, "%s/account/phone/code/verify?_key=%s&phone=%s&code=%s&flag=%d", HOST, WJSession.sharedWJSession().getKey(), phone, code, flag);
			break;
		default:
			break;
		}
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
	}
}
