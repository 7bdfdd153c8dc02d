/*
 * Decodes a notice packet. After checking the header's declared length, it parses the JSON body,
 * takes the text under MSG and, when an auth object is present, the phone inside it.
 */
package com.valvitor.api.chat.protocol;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ForchOfflineMessage extends BaseMessage{

	private String msg;
	private String phone;

	public ForchOfflineMessage() {
		super();
	}

	public static ForchOfflineMessage messageWithPacket(byte[] packet){
		if (packet.length < PACKET_HEAD_LENGTH) {
			return null;
		}
		ForchOfflineMessage msg = new ForchOfflineMessage();
		msg.setPacketLen(BaseMessage.bytesToInt(packet, 0));
		msg.setProtocolId(BaseMessage.bytesToInt(packet, 4));
		msg.setVersion(BaseMessage.bytesToInt(packet, 8));
		if (msg.getPacketLen() < 0 || msg.getPacketLen() > packet.length - PACKET_HEAD_LENGTH) {
			return null;
		}
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		out.write(packet, PACKET_HEAD_LENGTH,msg.getPacketLen());
		String jsonStr = out.toString();
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			msg.setJsonObj((JSONObject) jsonParser.nextValue());
			JSONObject jsonObj = msg.getJsonObj();
			msg.msg= jsonObj.optString("MSG");
			JSONObject authObj = jsonObj.optJSONObject("auth");
			// Without an auth object, phone stays null; with an auth object that lacks phone, it
			// becomes an empty string.
			if (authObj != null) {
				msg.phone= authObj.optString("phone", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}
	@Override
	public JSONObject getContentDictionary() throws JSONException {
		// Produces no body, so getMessageData returns null for this type.
		return null;
	}

	public String getMsg() {
		return msg;
	}
	public String getPhone() {
		return phone;
	}


}
