/*
 * Holder that shows a MsgBallData's text in the own-side (right) or other-side (left) emoji text
 * view and returns that view, so the base class can attach its click handlers.
 */
package com.valvitor.widget.msglistview.adapter;

import android.view.View;

import com.valvitor.R;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.msglistview.data.MsgBallData;
import com.valvitor.widget.msglistview.data.MsgBaseData;

/**
 * 踢球戳一下消息Item
 * 
 * 
 */
public class MsgItemBall extends MsgItemBase {

	private EmojiTextView meMsgText = null;
	private EmojiTextView otherMsgText = null;

	public MsgItemBall(View view) {
		super(view);
		meMsgText = (EmojiTextView) view.findViewById(R.id.meMsgText);
		otherMsgText = (EmojiTextView) view.findViewById(R.id.otherMsgText);
	}

	@Override
	public View getRightMsgView(MsgBaseData item) {
		// Callers must pass MsgBallData, or this cast throws ClassCastException.
		MsgBallData textItem = (MsgBallData) item;
		meMsgText.setText(textItem.getMsgText());
		return meMsgText;
	}

	@Override
	public View getLeftMsgView(MsgBaseData item) {
		MsgBallData textItem = (MsgBallData) item;
		otherMsgText.setText(textItem.getMsgText());
		return otherMsgText;
	}
}
