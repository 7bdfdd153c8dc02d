/*
 * Represents a chat message with routing ids, timestamps, a status, a sent flag and a typed
 * content payload. Incoming data goes through MessageWithPacket, which validates the header and
 * parses the JSON body, then through MessageWithJSONObject, which copies the fields and picks a
 * content class from the body's mtype. Outgoing messages come from MessageWithContent and are
 * serialized by getContentDictionary through the inherited getMessageData.
 */
package com.valvitor.api.chat.protocol;

import com.valvitor.api.chat.protocol.content.ContentBall;
import com.valvitor.api.chat.protocol.content.ContentBase;
import com.valvitor.api.chat.protocol.content.ContentGifFace;
import com.valvitor.api.chat.protocol.content.ContentGift;
import com.valvitor.api.chat.protocol.content.ContentImage;
import com.valvitor.api.chat.protocol.content.ContentInviteGroup;
import com.valvitor.api.chat.protocol.content.ContentSys;
import com.valvitor.api.chat.protocol.content.ContentText;
import com.valvitor.api.chat.protocol.content.ContentVoice;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContentMessage extends BaseMessage {

	private long clientmsgid;
	private long msgid;
	private long sid;
	private long rid;
	private int rtype;
	private long createtime;
	/**
	 * Stays null when the received mtype matches no known content class.
	 */
	private ContentBase content;
	private int status;
	private boolean sent;



	@Override
	public JSONObject getContentDictionary() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("sid", sid);
		json.put("rid", rid);
		json.put("rtype", rtype);
		json.put("content", content.toJson());
		json.put("msgid", msgid);
		json.put("createtime", createtime);
		json.put("status", status);
		json.put("clientmsgid", clientmsgid);

		return json;
	}


	/**
	 * Maps mtype to a content class: 1 text, 2 image, 3 ball, 4 gift, 5 voice, 7 sys, 8 group
	 * invite, 100 GIF face. Any other value, including 0 for a missing mtype, yields null.
	 */
	private static ContentBase ContentWithType(int Type){
		ContentBase obj = null;
		switch (Type) {
			case 1:
				obj = new ContentText();
				break;
			case 2:
				obj = new ContentImage();
				break;
			case 3:
				obj = new ContentBall();
				break;
			case 4:
				obj = new ContentGift();
				break;
			case 5:
				obj = new ContentVoice();
				break;
			case 100:
				obj = new ContentGifFace();
				break;
			case 7:
				obj = new ContentSys();
			    break;
			case 8:
				obj = new ContentInviteGroup();
			    break;

		}
		return obj;
	}


	/**
	 * The constructor is private, so instances come only from the factories. The send protocol id
	 * is a default that MessageWithPacket replaces with the header value.
	 */
	private ContentMessage(){
		super();
		this.setProtocolId(BaseMessage.WJSOCKET_SEND_TYPE);
	}


	public static ContentMessage MessageWithPacket(byte[] packet){
		ContentMessage message = null;
		if (packet.length < PACKET_HEAD_LENGTH) {
			return null;
		}
		int packlen = BaseMessage.bytesToInt(packet, 0);
		// Rejects a negative length or one that claims more body than the array holds. Bytes past
		// the declared length are ignored: a 40-byte array that declares 20 reads bytes 12 to 31.
		if (packlen < 0 || packlen > packet.length - PACKET_HEAD_LENGTH) {
			return null;
		}
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		out.write(packet, PACKET_HEAD_LENGTH,packlen);
		String jsonStr = out.toString();
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			message = MessageWithJSONObject((JSONObject) jsonParser.nextValue());
			message.setPacketLen(packlen);
			message.setProtocolId(BaseMessage.bytesToInt(packet, 4));
			message.setVersion(BaseMessage.bytesToInt(packet, 8));

		} catch (JSONException e) {
			e.printStackTrace();
		}


		return message;

	}

	public static ContentMessage MessageWithJSONObject(JSONObject json){
		ContentMessage msg;
		msg = new ContentMessage();
		msg.setJsonObj(json);
		// Absent fields default to 0 through the opt getters.
		msg.rtype = msg.getJsonObj().optInt("rtype");
		msg.sid = msg.getJsonObj().optLong("sid");
		msg.rid = msg.getJsonObj().optLong("rid");
		msg.msgid = msg.getJsonObj().optLong("msgid");
		msg.createtime = msg.getJsonObj().optLong("createtime");
		msg.status = msg.getJsonObj().optInt("status");
		msg.clientmsgid = msg.getJsonObj().optLong("clientmsgid");
		// Only a sentflag of exactly 1 marks the message as sent; an absent flag or any other
		// value means not sent.
		if(json.optInt("sentflag") == 1) {
			msg.setSent(true);
		}
		else {
			msg.setSent(false);
		}

		JSONObject obj = msg.getJsonObj().optJSONObject("content");
		int mtype = 0;
		if(obj!=null) {
			mtype = obj.optInt("mtype");
			// messages carrying emotions are treated as GIF faces
			if(!obj.isNull("emotions")) {
				mtype  = 100;
			}
			msg.content = ContentWithType(mtype);
			// An unknown mtype leaves content null and skips parsing.
			if (msg.content != null){
				msg.content.fromJson(msg.getJsonObj().optJSONObject("content"));
			}
		}

		return msg;
	}

	public static ContentMessage MessageWithContent(ContentBase content){
		// msgid and createtime come from separate clock reads, so they can differ by a
		// millisecond. sid, rid, status and clientmsgid stay 0 until the caller sets them.
		long msgClientID = System.currentTimeMillis();
		ContentMessage msg;
		msg = new ContentMessage();
		msg.rtype = 1;
		msg.msgid = msgClientID;
		msg.content = content;
		msg.createtime = System.currentTimeMillis();
		return msg;
	}

	public long getClientmsgid() {
		return clientmsgid;
	}


	public void setClientmsgid(long clientmsgid) {
		this.clientmsgid = clientmsgid;
	}


	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public long getSid() {
		return sid;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	public long getRid() {
		return rid;
	}
	public void setRid(long rid) {
		this.rid = rid;
	}
	public int getRtype() {
		return rtype;
	}
	public void setRtype(int rtype) {
		this.rtype = rtype;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public  ContentBase getContent() {
		return content;
	}
	public void setContent(ContentBase content) {
		this.content = content;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getSent() {
		return sent;
	}
	public void setSent(boolean sentflag) {
		this.sent = sentflag;
	}
}
