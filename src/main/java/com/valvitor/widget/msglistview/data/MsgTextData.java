package com.valvitor.widget.msglistview.data;

/**
 * Chat message holding plain text, typed MSG_TEXT; the constructor sets no direction.
 */
public class MsgTextData extends MsgBaseData {

	private String MsgText;

	public MsgTextData() {
		setType(MsgDataType.MSG_TEXT);
	}

	public String getMsgText() {
		return MsgText;
	}

	public void setMsgText(String msgText) {
		MsgText = msgText;
	}

}
