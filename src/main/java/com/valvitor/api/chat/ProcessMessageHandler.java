/*
 * Decodes packets received from the chat server and applies them to local storage and the UI.
 * ProcessPacket reads a protocol id from byte offset 4 and routes the packet to one of four
 * handlers. Incoming content is acknowledged to the server and deduplicated by msgid. It is then
 * stored in the one-to-one or group store, or routed to a specialised store by its system sender
 * id, and observers are told. Send results pop the text send queue and rewrite the local client id
 * to the server id with a new status. Read receipts mark sent messages read and echo a reply.
 */
package com.valvitor.api.chat;

import android.os.Bundle;

import com.valvitor.api.chat.protocol.BaseMessage;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.ReadMessage;
import com.valvitor.api.chat.protocol.RecvOKMessage;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.chat.store.LikeDynamicMsgStore;
import com.valvitor.api.chat.store.TrystInvitationCardStore;
import com.valvitor.api.chat.tcpclient.TcpClientSocket;
import com.valvitor.api.data.WJGroupBaseInfo;
import com.valvitor.api.http.request.GroupBasicInfoRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIOverallUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 收到的消息处理函数
public class ProcessMessageHandler {
	private Logger logger = new Logger(getClass().getSimpleName());

	public void ProcessPacket(byte[] packet) {
		// The protocol id is the int BaseMessage.bytesToInt reads at offset 4; everything after
		// this depends on it.
		int ProtocolId = BaseMessage.bytesToInt(packet, 4);
		logger.i("ProtocolId : " + Integer.toString(ProtocolId));
		switch (ProtocolId) {
		case 21004: {
			ProcessContentPacket(packet);
		}
			break;
		case 22003: {
			sendMessageFinished(packet);
		}
			break;
		case 21010: {
			recvSendRead(packet);
		}
			break;
		case 23003: {
			sendMessageFail(packet);
		}
			break;
		// Unknown protocol ids are only logged; the packet is dropped with no reply.
		default: {
			logger.d("error : 未知消息");
		}
			break;
		}

	}

	private void ProcessContentPacket(byte[] packet) {
		ContentMessage msg = ContentMessage.MessageWithPacket(packet);
		try {
			// getLong throws when msgid is absent, which jumps to the catch so no acknowledgement
			// is sent and nothing is stored.
			long msgid = msg.getJsonObj().getLong("msgid");
			// The acknowledgement is sent before the duplicate check below, so a resent message is
			// acknowledged again even if it is already stored.
			BaseMessage msgrecvOk = RecvOKMessage.messageWithMsgid(msgid);
			TcpClientSocket.shareInstance().send(msgrecvOk.getMessageData());

			JSONObject message = msg.getJsonObj();
			long sid = message.optLong("sid");
			logger.test_i("Process Message Handler ---> ", message.toString());
			// 单聊或系统会话
			if ((msg.getRtype() != 2) && (sid != 14)) {
				// A msgid that is already stored skips storage and observers but still reaches the
				// notification step at the end.
				if (!ChatMsgStore.shareInstance().checkExistMessage(msgid)) {
					// Status is set before the switch so every branch that stores the message
					// stores it as unread.
					message.put("status", MessageState.MSG_READ_NOT.ordinal());
					switch ((int) sid) {
					case SysUserRule.NOTIFY_DYNAMIC_REPLY: 
					{
						JSONObject contentObj = message.optJSONObject("content");
						// Dynamic replies are kept only in DynamicMsgStore, not in ChatMsgStore.
						DynamicMsgStore.shareInstance().saveDynamicMsg(contentObj);
						ChatObserverUtils.sendToObserver(6, null);
					}break;
					case SysUserRule.NOTIFY_DYNAMIC: {
						JSONObject contentObj = message.optJSONObject("content");
						JSONObject userObj = contentObj != null ? contentObj.optJSONObject("user") : null;

						// Only the sender's avatar URL is kept; without a content.user object
						// nothing is stored and observers are not told.
						if (userObj != null) {
							String avatarUrl = userObj.optString("avatar");
							LocalStore.shareInstance().setMicroDynamicAvatar(avatarUrl);
							ChatObserverUtils.sendToObserver(7, null);
						}
					}
						break;

					case SysUserRule.NOTIFY_SIXSPACE_PAIR: {

					}
						// This returns instead of breaking, so the notification and read update
						// below are skipped; the acknowledgement has already gone out.
						return;
					case SysUserRule.NOTIFY_FREE_PHONE_EXCHANGE: {
						JSONObject contentObj = message.optJSONObject("content");

						if (contentObj != null) {
							Bundle bundle = new Bundle();
							bundle.putString("content", contentObj.toString());
							// The content object is passed as a JSON string under the key content.
							UIOverallUtils.getInstance().sendOverall(
									1,
									bundle);
						}

					}
						break;
					case SysUserRule.NOTIFY_FREE_INVITE: {
						TrystInvitationCardStore.getInstance().saveLikeDynamic(
								message);
						ChatObserverUtils.sendToObserver(
								16, null);
					}
						break;
					case SysUserRule.LIKE_DYNAMIC_MSG: {
						LikeDynamicMsgStore.getInstance().saveLikeDynamic(
								message);
						ChatObserverUtils.sendToObserver(
								15, null);
					}
						break;

					default: {
						// Any other sender is saved as a normal chat message with 0 as the second
						// argument, while WJChatManager's own saves pass 1.
						ChatMsgStore.shareInstance().saveMessage(message, 0);
						Bundle bundle = new Bundle();

						// The raw packet, not the parsed JSON, is forwarded to observers.
						bundle.putByteArray("packet", packet);
						ChatObserverUtils.sendToObserver(
								1, bundle);
					}
						break;
					}
					// getString throws when content is absent, which skips the notification and
					// read update below.
					logger.i("message -----> " + message.getString("content"));
				}
			} else if (!GroupMsgStore.shareInstance().checkExistMessage(msgid)) // 群聊
			{
				// rtype is forced to 2 because sid 14 packets can arrive here with another rtype.
				message.put("rtype", 2);
				message.put("status", MessageState.MSG_READ_NOT.ordinal());
				// The message is stored before the sid 14 check, so group system notices are kept
				// in the group store too.
				GroupMsgStore.shareInstance().saveGroupMsg(message, 0);
				if (sid == 14) {
					int sysType = 0;
					WJGroupBaseInfo groupInfo = null;
					JSONObject contentObj = new JSONObject();
					// If content is missing, optInt throws a NullPointerException that is caught
					// here; sysType stays 0 and groupInfo stays null, so the default case below
					// returns.
					try {
						contentObj = message.optJSONObject("content");
						sysType = (int) contentObj.optInt("type");
						groupInfo=  GroupBasicInfoRequest.loadCache(contentObj.optLong("groupID"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only type 1 goes on to notify observers and the notification step; types 2,
					// 3, 4 and any other type return early.
					switch (sysType) {
					case 1: {

					}
						break;
					case 2: {
						if(null != groupInfo){
							// Changes are made only on the cached group info object that loadCache
							// returns.
							groupInfo.setMemberState(1);
						}
					}
						return;
					case 3:
					// 退群申请通过
					{
						if(null != groupInfo){
							groupInfo.setMemberState(2);
						}
					}
						return;
					case 4:
						// 被踢出群
					   {
						   if(null != groupInfo){
								groupInfo.setState(2);
							}
					   }
						
						return;
					default:
						return;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putByteArray("packet", packet);
				ChatObserverUtils
						.sendToObserver(1, bundle);
			}
			// Reached by non-duplicate messages that are not returned from early, and by
			// duplicates in the one-to-one branch.
			MessageNotification.shareInstance().NotifyMsg(sid, msg.getRtype());
			// If the sender's chat is open, its messages are marked read right away.
			if (sid == WJApplication.getCurrentChatUid()) {
				ChatMsgStore.shareInstance().AsyncUpdateMsgRead(sid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void sendMessageFinished(byte[] packet) {
		ContentMessage msg = ContentMessage.MessageWithPacket(packet);
		// The queue is popped even when msgid is 0 or absent and nothing else changes.
		WJChatManager.shareInstance().popContentMessage();
		long clientmsgid = msg.getJsonObj().optLong("clientmsgid");
		long msgid = msg.getJsonObj().optLong("msgid");
		// optLong gives 0 when msgid is absent, so a result without a server id updates nothing.
		if (msgid > 0) {
			if (msg.getRtype() == 2) {
				// The id is rewritten before the status update because that update looks the row
				// up by the new server msgid.
				GroupMsgStore.shareInstance().updateMessageId(clientmsgid,
						msgid);
				GroupMsgStore.shareInstance().updateMessageStatus(msgid,
						MessageState.MSG_SEND_UNREAD);
			} else {
				ChatMsgStore.shareInstance().updateMessageId(clientmsgid, msgid);
				ChatMsgStore.shareInstance().updateMessageStatus(msgid,
						MessageState.MSG_SEND_UNREAD);
			}
			Bundle bundle = new Bundle();
			bundle.putLong("clientmsgid", clientmsgid);
			bundle.putLong("msgid", msgid);
			bundle.putInt("status", MessageState.MSG_SEND_UNREAD.ordinal());
			ChatObserverUtils.sendToObserver(2,
					bundle);
		}
	}

	private static void sendMessageFail(byte[] packet) {
		ContentMessage msg = ContentMessage.MessageWithPacket(packet);
		// Same flow as sendMessageFinished, but the status recorded is MSG_SEND_FAIL.
		WJChatManager.shareInstance().popContentMessage();
		long clientmsgid = msg.getJsonObj().optLong("clientmsgid");
		long msgid = msg.getJsonObj().optLong("msgid");
		if (msgid > 0) {
			if (msg.getRtype() == 2) {
				GroupMsgStore.shareInstance().updateMessageId(clientmsgid,
						msgid);
				GroupMsgStore.shareInstance().updateMessageStatus(msgid,
						MessageState.MSG_SEND_FAIL);
			} else {
				ChatMsgStore.shareInstance().updateMessageId(clientmsgid, msgid);
				ChatMsgStore.shareInstance().updateMessageStatus(msgid,
						MessageState.MSG_SEND_FAIL);
			}
			Bundle bundle = new Bundle();
			bundle.putLong("clientmsgid", clientmsgid);
			bundle.putLong("msgid", msgid);
			bundle.putInt("status", MessageState.MSG_SEND_FAIL.ordinal());
			ChatObserverUtils.sendToObserver(2,
					bundle);
		}
	}

	private static void recvSendRead(byte[] packet) {
		ReadMessage msg = ReadMessage.MessageWithPacket(packet);
		long sid = msg.getSid();
		long lastmsgid = msg.getLastmsgid();
		if (sid > 0) {
			// A lastmsgid of 0 or less becomes Long.MAX_VALUE, so every sent message to sid is
			// marked read; for example, lastmsgid 0 with sid 42 marks everything up to
			// Long.MAX_VALUE.
			long maxMsgId = (lastmsgid > 0) ? lastmsgid : Long.MAX_VALUE;
			ChatMsgStore.shareInstance().updateMsgSendRead(sid, maxMsgId);

			Bundle bundle = new Bundle();
			bundle.putLong("sid", sid);
			bundle.putLong("lastmsgid", maxMsgId);
			bundle.putInt("status", MessageState.MSG_SEND_READ.ordinal());
			ChatObserverUtils.sendToObserver(2,
					bundle);
		}
		// The reply reuses the received message with protocol id 22010 and is sent only for a
		// positive lastmsgid; a send failure is only printed.
		if (lastmsgid > 0) {
			try {
				msg.setProtocolId(22010);
				TcpClientSocket.shareInstance().send(msg.getMessageData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
