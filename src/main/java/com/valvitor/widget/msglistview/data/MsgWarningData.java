package com.valvitor.widget.msglistview.data;

/**
 * Chat message holding warning text, typed MSG_WARNING and placed in the center by its
 * constructor.
 */
public class MsgWarningData extends MsgBaseData {

	private String WarningText;

	public MsgWarningData() {
		setType(MsgDataType.MSG_WARNING);
		setDirection(MsgDirection.MSG_CENTER);
	}

	public String getWarningText() {
		return WarningText;
	}

	public void setWarningText(String warningText) {
		WarningText = warningText;
	}

}
