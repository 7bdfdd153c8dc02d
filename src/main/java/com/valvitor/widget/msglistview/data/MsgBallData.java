/*
 * Chat message holding a text string; its constructor tags it MSG_BALL and places it on the left.
 */
package com.valvitor.widget.msglistview.data;

public class MsgBallData extends MsgBaseData {

	private String MsgText;

	public MsgBallData() {
		setType(MsgDataType.MSG_BALL);
		setDirection(MsgDirection.MSG_LEFT);
	}

	public String getMsgText() {
		return MsgText;
	}

	public void setMsgText(String msgText) {
		MsgText = msgText;
	}

}
