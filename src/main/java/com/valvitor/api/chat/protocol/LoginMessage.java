/*
 * Builds the login packet with WJSOCKET_LOGIN_TYPE. The supplied key is the only body field,
 * stored under the JSON name _key, and instances come only from messageWithKey.
 */
package com.valvitor.api.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMessage extends BaseMessage{

	private String key;

	@Override
	public JSONObject getContentDictionary() throws JSONException {

		JSONObject json = new JSONObject();
		json.put("_key", getKey());
		return json;

	}

	private LoginMessage(String key){
		super();
		this.setProtocolId(BaseMessage.WJSOCKET_LOGIN_TYPE);
		this.setKey(key);
	}

	public static BaseMessage messageWithKey(String key){

		return new LoginMessage(key);
	}


	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
