/*
 * Decodes a packet that carries a user id, a title text, a display value and a display count, and
 * can serialize the same fields back as JSON. messageWithPacket reads the header, validates the
 * declared length and parses the body. getContentDictionary writes the fields under its own key
 * names.
 */
package com.valvitor.api.chat.protocol;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DouExperMessage extends BaseMessage {
	private long userID;
	private String title;
	private long display;
	private long displayTimes;

	@Override
	public JSONObject getContentDictionary() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userID", userID);
		json.put("title", title);
		json.put("display", display);
		json.put("displayTimes", displayTimes);
		return json;
	}

	public static DouExperMessage messageWithPacket(byte[] packet) {
		if (packet.length < PACKET_HEAD_LENGTH) {
			return null;
		}
		DouExperMessage msg = new DouExperMessage();
		msg.setPacketLen(BaseMessage.bytesToInt(packet, 0));
		msg.setProtocolId(BaseMessage.bytesToInt(packet, 4));
		msg.setVersion(BaseMessage.bytesToInt(packet, 8));
		// The header fields are set before this check, but the object is discarded when the
		// declared length is negative or larger than the bytes after the header.
		if (msg.getPacketLen() < 0 || msg.getPacketLen() > packet.length - PACKET_HEAD_LENGTH) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(packet, PACKET_HEAD_LENGTH, msg.getPacketLen());
		String jsonStr = out.toString();
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			msg.setJsonObj((JSONObject) jsonParser.nextValue());
			msg.userID = msg.getJsonObj().optLong("userID");
			msg.title = msg.getJsonObj().optString("text");
			msg.display = msg.getJsonObj().optLong("display");
			msg.displayTimes = msg.getJsonObj().optLong("ttl");

		} catch (JSONException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getDisplay() {
		return display;
	}

	public void setDisplay(long display) {
		this.display = display;
	}

	public long getDisplayTimes() {
		return displayTimes;
	}

	public void setDisplayTimes(long displayTimes) {
		this.displayTimes = displayTimes;
	}

}
