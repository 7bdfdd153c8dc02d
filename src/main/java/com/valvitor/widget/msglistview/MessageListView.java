/*
 * Chat list view that owns the message list and installs a MsgAdapter over it. The adapter holds
 * the same LinkedList by reference, so changes made through getMessagelist appear once the adapter
 * is notified. The adapter also reads the event listener here each time it binds a row.
 */
package com.valvitor.widget.msglistview;

import android.content.Context;
import android.util.AttributeSet;

import com.valvitor.widget.msglistview.adapter.MsgAdapter;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.event.MessageEventListener;

import java.util.LinkedList;

/**
 * 聊天消息列表View
 * 
 * 
 */
public class MessageListView extends MessageListViewBase {
	private LinkedList<MsgBaseData> messagelist;

	private MsgAdapter msgAdapter;
	private MessageEventListener messageEventListener = null;

	public MessageListView(Context context) {
		super(context);
		init(context);
	}

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Must run before the adapter is built, because MsgAdapter's constructor fetches this
		// list.
		messagelist = new LinkedList<MsgBaseData>();
		msgAdapter = new MsgAdapter(context, this);
		setAdapter(msgAdapter);
	}

	public LinkedList<MsgBaseData> getMessagelist() {
		return messagelist;
	}

	public MsgAdapter getMsgAdapter() {
		return msgAdapter;
	}

	public MessageEventListener getMessageEventListener() {
		return messageEventListener;
	}

	/**
	 * 设置消息事件监听
	 * 
	 * @param messageEventListener
	 */
	public void setMessageEventListener(MessageEventListener messageEventListener) {
		this.messageEventListener = messageEventListener;
	}

}
