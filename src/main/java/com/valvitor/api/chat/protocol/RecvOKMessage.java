/*
 * Builds the acknowledgement packet for one received message: the header carries WJSOCKET_REV_OK
 * and the body holds only the message id, made through messageWithMsgid.
 */
package com.valvitor.api.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RecvOKMessage extends BaseMessage{

	private long msgid;
	@Override
	public JSONObject getContentDictionary() throws JSONException {

		JSONObject json = new JSONObject();
		json.put("msgid", getMsgid());
		return json;
	}

	private RecvOKMessage(long msid){
		super();
		this.msgid = msid;
		this.setProtocolId(BaseMessage.WJSOCKET_REV_OK);
	}

	public static BaseMessage messageWithMsgid(long msgid){

		return new RecvOKMessage(msgid);
	}


	public long getMsgid() {
		return msgid;
	}


	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

}
