package com.valvitor.widget.msglistview.data;

import com.valvitor.api.data.WJGiftInfo;

/**
 * Chat message carrying a WJGiftInfo. The constructor sets only the MSG_GIFT type and leaves the
 * direction untouched.
 */
public class MsgGiftData extends MsgBaseData {

	public MsgGiftData() {
		setType(MsgDataType.MSG_GIFT);
	}

	private WJGiftInfo giftInfo;

	public WJGiftInfo getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(WJGiftInfo giftInfo) {
		this.giftInfo = giftInfo;
	}

}
