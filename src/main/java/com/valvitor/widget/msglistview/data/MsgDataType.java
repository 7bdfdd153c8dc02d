package com.valvitor.widget.msglistview.data;

/**
 * Integer type codes that message data constructors store with setType. The codes run 1 to 8 for
 * ordinary kinds, and warning and prompt use 100 and 101.
 */
public class MsgDataType {

	public static final int MSG_TEXT = 1;

	public static final int MSG_IMAGE = 2;

	public static final int MSG_VOICE = 3;

	public static final int MSG_BALL = 4;

	public static final int MSG_GIF = 5;

	public static final int MSG_SYS = 6;

	public static final int MSG_GIFT = 7;

	public static final int MSG_INVITE_GROUP = 8;

	public static final int MSG_PROMPT = 101;

	public static final int MSG_WARNING = 100;
}
