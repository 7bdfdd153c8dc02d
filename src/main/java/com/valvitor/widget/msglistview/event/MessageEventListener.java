package com.valvitor.widget.msglistview.event;

import com.valvitor.widget.msglistview.data.MsgBaseData;

/**
 * Callbacks for a tap on a message's avatar, a tap on the message itself and a long press on the
 * message.
 */
public interface MessageEventListener {

	public void onClickAvatar(MsgBaseData msg);

	public void onClickMessage(MsgBaseData msg);

	public void onLongClickMessage(MsgBaseData data);
}
