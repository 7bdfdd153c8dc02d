/*
 * Carries a sid, a rid and a last message id. It is either built for sending by
 * MessageWithContent, tagged WJSOCKET_READ_SEND, or decoded from a packet by MessageWithPacket,
 * which keeps the received header values.
 */
package com.valvitor.api.chat.protocol;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReadMessage extends BaseMessage {

	private long sid;
	private long rid;
	private long lastmsgid;

	@Override
	public JSONObject getContentDictionary() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("sid", sid);
		json.put("rid", rid);
		// The last message id travels under the key msgid, which is also the key the decoder
		// reads.
		json.put("msgid", lastmsgid);

		return json;
	}

	private ReadMessage(){
		super();
		this.setProtocolId(WJSOCKET_READ_SEND);
	}


	public static ReadMessage MessageWithPacket(byte[] packet){
		ReadMessage msg = null;
		if (packet.length < PACKET_HEAD_LENGTH) {
			return null;
		}
		msg = new ReadMessage();
		msg.setPacketLen(BaseMessage.bytesToInt(packet, 0));
		msg.setProtocolId(BaseMessage.bytesToInt(packet, 4));
		msg.setVersion(BaseMessage.bytesToInt(packet, 8));
		// A negative length, or one beyond the available body bytes, makes the method return null.
		if (msg.getPacketLen() < 0 || msg.getPacketLen() > packet.length - PACKET_HEAD_LENGTH) {
			return null;
		}
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		out.write(packet, PACKET_HEAD_LENGTH,msg.getPacketLen());
		String jsonStr = out.toString();
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			msg.setJsonObj((JSONObject) jsonParser.nextValue());
			msg.sid = msg.getJsonObj().optLong("sid");
			msg.rid = msg.getJsonObj().optLong("rid");
			// A missing msgid becomes Long.MAX_VALUE rather than 0, while a missing sid or rid
			// becomes 0.
			msg.lastmsgid = msg.getJsonObj().optLong("msgid",Long.MAX_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	public static ReadMessage MessageWithContent(long sid,long rid,long lastmsgid){
		ReadMessage msg = null;
		msg = new ReadMessage();
		msg.sid = sid;
		msg.rid = rid;
		msg.lastmsgid = lastmsgid;

		return msg;
	}

	public long getSid() {
		return sid;
	}

	public long getRid() {
		return rid;
	}
	public long getLastmsgid() {
		return lastmsgid;
	}

}
