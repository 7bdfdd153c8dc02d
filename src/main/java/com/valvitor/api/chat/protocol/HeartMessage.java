/*
 * Builds the heartbeat packet, with WJSOCKET_HEART_TYPE in the header and an empty JSON body,
 * through the static message factory.
 */
package com.valvitor.api.chat.protocol;

import org.json.JSONObject;

public class HeartMessage  extends BaseMessage{

	@Override
	public JSONObject getContentDictionary() {
		JSONObject json = new JSONObject();
		return json;
	}

	private HeartMessage(){
		super();
		this.setProtocolId(BaseMessage.WJSOCKET_HEART_TYPE);
	}

	public static BaseMessage message(){

		return new HeartMessage();
	}

}
