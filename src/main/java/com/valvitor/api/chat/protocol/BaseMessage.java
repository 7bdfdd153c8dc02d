/*
 * Defines the wire frame shared by the socket chat messages: a 12-byte header of three big-endian
 * ints (body length, protocol id, version), followed by a JSON body. Subclasses supply the body
 * through getContentDictionary. getMessageData serializes that body and writes the header in front
 * of it. The subclasses' packet parsers use the static int codecs to read the same header back.
 */
package com.valvitor.api.chat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessage {
	/**
	 * These protocol ids go in the header's second int. Outgoing subclasses set one of them in
	 * their constructors, and decoders overwrite it with the received value.
	 */
	public static final int WJSOCKET_LOGIN_TYPE = 21001;
	public static final int WJSOCKET_HEART_TYPE = 21002;
	public static final int WJSOCKET_SEND_TYPE = 21003;
	public static final int WJSOCKET_REV_TYPE = 21004;
	public static final int WJSOCKET_EXIT_TYPE = 21005;
	public static final int WJSOCKET_OFFLINE_TYPE = 21006;
	public static final int WJSOCKET_READ_SEND = 21009;
	public static final int WJSOCKET_READ_RECV = 21010;

	public static final int WJSOCKET_LOGIN_REPLY = 22001;
	public static final int WJSOCKET_HEART_REPLY = 22002;
	public static final int WJSOCKET_SEND_REPLY = 22003;
	public static final int WJSOCKET_REV_OK = 22004;
	public static final int WJSOCKET_READ_RECV_OK = 22010;

	public static final int WJSOCKET_LOGIN_ERROR = 23001;
	public static final int WJSOCKET_SEND_ERROR = 23003;

	public static final int PACKET_HEAD_LENGTH = 12;
	private JSONObject jsonObj = null;

	/**
	 * Holds the body length in bytes, excluding the header, and is refreshed each time
	 * getMessageData runs.
	 */
	private int PacketLen;
	private int ProtocolId;
	private int Version;

	abstract public JSONObject getContentDictionary() throws JSONException;
	public byte[]  getMessageData() {
		byte[] packet = null;
		try{
			JSONObject jsonObjArr = getContentDictionary();
			String str = jsonObjArr.toString();
			byte[] content = str.getBytes();
			// For example, a 20-byte JSON body gives a 32-byte packet whose first int is 20.
			int PacketSize = content.length + PACKET_HEAD_LENGTH;
			this.PacketLen = content.length;
			packet = new byte[PacketSize];
			intToBytes(PacketLen, packet, 0);
			intToBytes(ProtocolId, packet, 4);
			intToBytes(Version, packet, 8);
			System.arraycopy(content, 0, packet, PACKET_HEAD_LENGTH, content.length);

		}catch(Exception e){
			e.printStackTrace();
		}
		return packet;

	}


    /**
     * Writes n most significant byte first, so 300 (0x012C) becomes 0, 0, 1, 44 at offset to
     * offset+3.
     */
    public static void intToBytes(int n, byte[]array , int offset) {
    	array[offset+3] = (byte) (n & 0xFF);
    	array[offset+2] = (byte) (n >> 8 & 0xFF);
    	array[offset+1] = (byte) (n >> 16 & 0xFF);
    	array[offset+0] = (byte) (n >> 24 & 0xFF);
    }

    public static int bytesToInt(byte[] array,int offset){
    	int ret = 0;
		// Masking with 0xFF stops bytes above 127 from sign-extending, so 0, 0, 1, 44 reads back
		// as 300.
		ret |= (array[0+offset] & 0xFF) << 24;
		ret |= (array[1+offset] & 0xFF) << 16;
		ret |= (array[2+offset]& 0xFF) << 8;
		ret |= (array[3+offset]& 0xFF) << 0;
    	return ret;
    }

	public BaseMessage(){

	}
	public int getPacketLen() {
		return PacketLen;
	}
	public void setPacketLen(int packetLen) {
		PacketLen = packetLen;
	}
	public int getProtocolId() {
		return ProtocolId;
	}
	public void setProtocolId(int protocolId) {
		ProtocolId = protocolId;
	}
	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		Version = version;
	}

	public JSONObject getJsonObj() {
		try {
			// The dictionary is built only on the first call and then cached, so later field
			// changes don't show until setJsonObj replaces it.
			if (jsonObj == null){
				jsonObj = getContentDictionary();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

}
