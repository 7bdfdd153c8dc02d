package com.valvitor.api.chat.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.SysUserRule;
import com.valvitor.api.chat.protocol.content.ContentBase;
import com.valvitor.api.data.WJSession;
import com.valvitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 最近会话 (table recent_contacts2): one row per contact with its last message. The contact of a
 * message is the other party, the contact a system sender maps to, or the group. orderid is the
 * time of the last change, so the latest conversation comes first.
 */
public class RecentContactStore {
    private Logger logger = new Logger(this.getClass().getSimpleName());
    private static RecentContactStore uniqueInstance = null;
    /**
     * Null until open and after close; isOpen also rejects a handle its owner has already closed.
     */
    private SQLiteDatabase db = null;

    public static RecentContactStore shareInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new RecentContactStore();
        }
        return uniqueInstance;
    }

    private RecentContactStore() {
    }

    public void createTable(SQLiteDatabase db) {
        // No key or unique constraint: one row per uid and rtype holds only because
        // saveRecentContacts updates an existing row instead of inserting.
        String sql = "create table recent_contacts2(orderid INTEGER,msgid INTEGER,uid INTEGER,rtype int," +
                "content text DEFAULT (''),createtime INTEGER,status int,unreadcount int DEFAULT (0))";
        db.execSQL(sql);
    }

    public void open(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The handle belongs to ChatMsgStore, which closes it; only the reference is dropped.
     */
    public void close() {
        db = null;
    }

    private boolean isOpen() {
        return db != null && db.isOpen();
    }

    /**
     * Saves a message (sid, rid, rtype, msgid, createtime, status, content and, for group
     * messages, sentflag) as the last one of its contact. Received messages add one to the
     * contact's unread count.
     */
    public void saveRecentContacts(JSONObject message) {
        if (!isOpen()) {
            logger.i("saveRecentContacts db = null");
            return;
        }
        long sid = message.optLong("sid");
        long rid = message.optLong("rid");
        int rtype = message.optInt("rtype");
        JSONObject content = message.optJSONObject("content");
        // A message is ours when flagged as sent or when the sender is the signed-in user; ours
        // never raise the unread count.
        boolean isMine = message.optInt("sentflag") == 1 || sid == WJSession.sharedWJSession().getUserid();

        long uid;
        // Example: a NOTIFY_GROUP message from another sender with content {"groupID":100} lands
        // on uid 100, rtype 2; an own group message lands on its rid; other group messages on sid.
        if (rtype == 2 || sid == SysUserRule.NOTIFY_GROUP) {
            rtype = 2;
            if (isMine) {
                uid = rid;
            } else if (sid == SysUserRule.NOTIFY_GROUP) {
                uid = content != null ? content.optLong("groupID") : 0;
            } else {
                uid = sid;
            }
        } else {
            // A system sender is mapped to its contact id by SysUserRule, so several senders may
            // share one row.
            uid = isMine ? rid : SysUserRule.sysUserToContactUser(sid);
        }

        // findContact relies on the open handle checked above.
        RecentContactBean old = findContact(uid, rtype);
        // Example: a row with 3 unread plus an incoming message gives 4; a message of ours keeps
        // 3.
        int unread = old != null ? old.getUnreadcount() : 0;
        if (!isMine) {
            unread++;
        }
        // orderid is the device's current time, not createtime, so a row moves to the top on every
        // save. The order serves both statements: six set values, then uid and rtype for the where
        // clause or for the last two insert columns.
        String[] params = new String[]{String.valueOf(System.currentTimeMillis()),
                String.valueOf(message.optLong("msgid")), previewText(content),
                String.valueOf(message.optLong("createtime")), String.valueOf(message.optInt("status")),
                String.valueOf(unread), String.valueOf(uid), String.valueOf(rtype)};
        if (old != null) {
            db.execSQL("update recent_contacts2 set orderid=?,msgid=?,content=?,createtime=?,status=?,unreadcount=?" +
                    " where uid=? and rtype=?", params);
        } else {
            db.execSQL("insert into recent_contacts2(orderid,msgid,content,createtime,status,unreadcount,uid,rtype)" +
                    " values(?,?,?,?,?,?,?,?)", params);
        }
    }

    /**
     * Text-like contents show their text; other kinds a short tag.
     */
    private String previewText(JSONObject content) {
        if (content == null) {
            return "";
        }
        // isNull is true for a missing key too, so only contents carrying emotions get bracketed
        // text, e.g. "smile" gives "[smile]".
        if (!content.isNull("emotions")) {
            return "[" + content.optString("text") + "]";
        }
        switch (content.optInt("mtype")) {
            case ContentBase.TYPE_IMAGE:
                return "[Photo]";
            case ContentBase.TYPE_VOICE:
                return "[Voice]";
            case ContentBase.TYPE_GIFT:
                return "[Gift]";
            default:
                // Text and any other type show their text, or an empty string when there is none.
                return content.optString("text");
        }
    }

    public void modifyMessageId(long oldMsgID, long newMsgID) {
        // Only matches while that message is still the row's last one.
        if (isOpen()) {
            db.execSQL("update recent_contacts2 set msgid=? where msgid=?",
                    new String[]{String.valueOf(newMsgID), String.valueOf(oldMsgID)});
        }
    }

    public void modifyMessageStatus(long msgID, MessageState state) {
        if (isOpen()) {
            // Stores the ordinal that the read and receipt updates later compare against.
            db.execSQL("update recent_contacts2 set status=? where msgid=?",
                    new String[]{String.valueOf(state.ordinal()), String.valueOf(msgID)});
        }
    }

    /**
     * For a read receipt: the contact's last message becomes state if it is one of ours, still
     * unread, up to lastmsgid.
     */
    public void modifyMessageStatusByUID(long uid, long lastmsgid, MessageState state) {
        if (isOpen()) {
            // rtype!=2 keeps group rows out; a newer last message than lastmsgid is left alone.
            db.execSQL("update recent_contacts2 set status=? where uid=? and rtype!=2 and msgid<=? and status=?",
                    new String[]{String.valueOf(state.ordinal()), String.valueOf(uid), String.valueOf(lastmsgid),
                            String.valueOf(MessageState.MSG_SEND_UNREAD.ordinal())});
        }
    }

    public List<RecentContactBean> getRecentContacts() {
        List<RecentContactBean> list = new ArrayList<RecentContactBean>();
        if (!isOpen()) {
            return list;
        }
        // Latest change first, by orderid.
        Cursor c = db.rawQuery("select * from recent_contacts2 order by orderid desc", null);
        while (c.moveToNext()) {
            list.add(readBean(c));
        }
        c.close();
        return list;
    }

    private RecentContactBean readBean(Cursor c) {
        // Reads by column name, so it does not depend on the column order of select *.
        return new RecentContactBean(c.getLong(c.getColumnIndex("uid")), c.getInt(c.getColumnIndex("rtype")),
                c.getLong(c.getColumnIndex("msgid")), c.getString(c.getColumnIndex("content")),
                c.getLong(c.getColumnIndex("createtime")), c.getInt(c.getColumnIndex("status")),
                c.getInt(c.getColumnIndex("unreadcount")));
    }

    /**
     * Precondition: db is open; the only caller checks first. Returns the first match if
     * duplicates exist.
     */
    private RecentContactBean findContact(long uid, int rtype) {
        RecentContactBean bean = null;
        Cursor c = db.rawQuery("select * from recent_contacts2 where uid=? and rtype=?",
                new String[]{String.valueOf(uid), String.valueOf(rtype)});
        if (c.moveToFirst()) {
            bean = readBean(c);
        }
        c.close();
        return bean;
    }

    /**
     * Returns null when the contact has no entry.
     */
    public RecentContactBean findByUserId(long uid) {
        RecentContactBean bean = null;
        if (isOpen()) {
            // A uid may appear under several rtypes; the row with the lowest rtype is returned.
            Cursor c = db.rawQuery("select * from recent_contacts2 where uid=? order by rtype limit 1",
                    new String[]{String.valueOf(uid)});
            if (c.moveToFirst()) {
                bean = readBean(c);
            }
            c.close();
        }
        return bean;
    }

    public int getAllUnReadCount() {
        int count = 0;
        if (isOpen()) {
            // Sums over every row, groups included.
            Cursor c = db.rawQuery("select sum(unreadcount) from recent_contacts2", null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    public void modifyMsgAllRead() {
        if (isOpen()) {
            // Clears every count, then turns received-unread statuses into read; sent-message
            // statuses are untouched.
            db.execSQL("update recent_contacts2 set unreadcount=0");
            db.execSQL("update recent_contacts2 set status=? where status=?",
                    new String[]{String.valueOf(MessageState.MSG_READ_OK.ordinal()),
                            String.valueOf(MessageState.MSG_READ_NOT.ordinal())});
        }
    }

    public void modifyMsgRead(long uid) {
        if (isOpen()) {
            // Applies to every row with this uid, whatever its rtype.
            db.execSQL("update recent_contacts2 set unreadcount=0 where uid=?", new String[]{String.valueOf(uid)});
            db.execSQL("update recent_contacts2 set status=? where uid=? and status=?",
                    new String[]{String.valueOf(MessageState.MSG_READ_OK.ordinal()), String.valueOf(uid),
                            String.valueOf(MessageState.MSG_READ_NOT.ordinal())});
        }
    }

    public void removeAllRecentContact() {
        if (isOpen()) {
            db.execSQL("delete from recent_contacts2");
        }
    }

    public void removeRecentContact(long uid) {
        if (isOpen()) {
            // Deletes the uid's rows under all rtypes.
            db.execSQL("delete from recent_contacts2 where uid=?", new String[]{String.valueOf(uid)});
        }
    }

    /**
     * After a group's chat is cleared its entry stays, without preview or unread count.
     */
    public void formatClearGroupMessage(long groupId) {
        if (isOpen()) {
            // msgid, status and orderid stay, so the group keeps its place in the list.
            db.execSQL("update recent_contacts2 set content='',unreadcount=0 where uid=? and rtype=2",
                    new String[]{String.valueOf(groupId)});
        }
    }
}
