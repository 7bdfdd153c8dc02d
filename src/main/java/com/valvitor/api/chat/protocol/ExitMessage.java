/*
 * Builds the exit packet: a header with WJSOCKET_EXIT_TYPE and an empty JSON object as the body,
 * made through the static message factory.
 */
package com.valvitor.api.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitMessage extends BaseMessage{

	@Override
	public JSONObject getContentDictionary() throws JSONException {

		JSONObject json = new JSONObject();
		return json;

	}

	private ExitMessage(){
		super();
		this.setProtocolId(BaseMessage.WJSOCKET_EXIT_TYPE);
	}

	public static BaseMessage message(){

		return new ExitMessage();
	}

}
