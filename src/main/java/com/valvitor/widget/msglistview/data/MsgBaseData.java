/*
 * Data for one message list row: its type, the side it is shown on, the message id, sender
 * details, a state resource, a sent flag and a free tag object. Subclasses fix the type in their
 * constructors and add the fields their kind of row needs. Only getMsgTime looks into the tag, and
 * only when the tag holds a ContentMessage.
 */
package com.valvitor.widget.msglistview.data;

import com.valvitor.api.chat.protocol.ContentMessage;

/**
 * One row of the message list. type is a MsgDataType value; tag holds the ContentMessage the row
 * shows (none for prompt rows). Rows default to the left side.
 */
public class MsgBaseData {

	public enum MsgDirection {
		MSG_LEFT, MSG_RIGHT, MSG_CENTER
	}

	private int type;
	/**
	 * New rows sit on the left until setDirection says otherwise.
	 */
	private MsgDirection direction = MsgDirection.MSG_LEFT;
	private long msgid;
	/**
	 * Any object. getMsgTime reads it only when it is a ContentMessage; other values are passed
	 * through untouched.
	 */
	private Object tag;
	private int stateResid;
	private boolean sent;
	private String avatarUrl;
	private long userId;
	private String nick;
	private String grade;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MsgDirection getDirection() {
		return direction;
	}

	public void setDirection(MsgDirection direction) {
		this.direction = direction;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getStateResid() {
		return stateResid;
	}

	public void setStateResid(int stateResid) {
		this.stateResid = stateResid;
	}

	public boolean isSent() {
		return sent;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * The create time of the message in the tag; 0 for rows without one.
	 */
	public long getMsgTime() {
		// A null tag also fails instanceof, so rows without a message report time 0.
		return tag instanceof ContentMessage ? ((ContentMessage) tag).getCreatetime() : 0;
	}
}
