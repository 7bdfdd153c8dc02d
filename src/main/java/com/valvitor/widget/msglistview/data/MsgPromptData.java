package com.valvitor.widget.msglistview.data;

/**
 * Chat message holding prompt text, typed MSG_PROMPT and placed in the center by its constructor.
 */
public class MsgPromptData extends MsgBaseData {

	private String PromptText;

	public MsgPromptData() {
		setType(MsgDataType.MSG_PROMPT);
		setDirection(MsgDirection.MSG_CENTER);
	}

	public String getPromptText() {
		return PromptText;
	}

	public void setPromptText(String promptText) {
		PromptText = promptText;
	}

}
