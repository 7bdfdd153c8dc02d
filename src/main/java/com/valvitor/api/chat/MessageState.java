/*
 * Lists the delivery and read states of a chat message. Each state's ordinal is mapped to the
 * animation or drawable shown beside the message.
 */
package com.valvitor.api.chat;

import android.util.SparseIntArray;

import com.valvitor.R;

public enum MessageState {
	MSG_SEND_ING,		// 消息发送中
	MSG_SEND_UNREAD,	// 接收人未读 ---等待聊天对象接收
	MSG_SEND_FAIL,		// 消息发送失败
	MSG_READ_OK,		// 消息已被读取---已读
	MSG_READ_NOT,		// 消息未读，但是又是发送的消息，猜测相当于收到一条未读消息 (广播或者单聊)
	MSG_SEND_READ;	// 消息已接收
	
	private static SparseIntArray StateIcons = null;//消息状态图标
	
	static {
		StateIcons = new SparseIntArray();
		StateIcons.put(MSG_SEND_ING.ordinal(), R.anim.wj_chat_send_ing);
		StateIcons.put(MSG_SEND_UNREAD.ordinal(), R.drawable.wj_chat_send_ok);
		StateIcons.put(MSG_SEND_READ.ordinal(), R.drawable.wj_chat_send_read);
		StateIcons.put(MSG_SEND_FAIL.ordinal(), R.drawable.wj_chat_send_fail);
		StateIcons.put(MSG_READ_OK.ordinal(), R.drawable.wj_chat_recv_last);
		// Both read states share the same icon.
		StateIcons.put(MSG_READ_NOT.ordinal(), R.drawable.wj_chat_recv_last);
	}
	
	/**
	 * Takes an ordinal, not a state. SparseIntArray.get returns 0 for a key that is not mapped, so
	 * an out-of-range status yields 0.
	 */
	public static int getStatusIcon(int status){
		int value = StateIcons.get(status);
		return value;
	}
}
