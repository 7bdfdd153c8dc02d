/*
 * Holds one recent_contacts2 row as read by RecentContactStore; only content can change after
 * construction.
 */
package com.valvitor.api.chat.store;

/**
 * One row of the recent-contact list: the contact (user, system contact or group), its last
 * message and unread count. content is the preview text of the last message.
 */
public class RecentContactBean {
    private long uid;
    /**
     * 2 marks a group row; uid is then the group id.
     */
    private int rtype;
    private long msgid;
    private String content;
    private long createtime;
    /**
     * The stored message status, which the store compares as MessageState ordinals.
     */
    private int status;
    /**
     * Raised by one for each received message and reset to 0 when the contact is read.
     */
    private int unreadcount;

    public RecentContactBean(long uid, int rtype, long msgid, String content, long createtime, int status,
            int unreadcount) {
        this.uid = uid;
        this.rtype = rtype;
        this.msgid = msgid;
        this.content = content;
        this.createtime = createtime;
        this.status = status;
        this.unreadcount = unreadcount;
    }

    public long getUid() {
        return uid;
    }

    public int getRtype() {
        return rtype;
    }

    public long getMsgid() {
        return msgid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getStatus() {
        return status;
    }

    public int getUnreadcount() {
        return unreadcount;
    }
}
