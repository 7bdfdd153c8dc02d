/*
 * Stores feed notifications in the dynamic_msg table of the chat database, using a handle that
 * ChatMsgStore passes in through open. saveDynamicMsg keeps the whole incoming JSON in data plus a
 * few extracted columns, starting each row at status 0 for unread; makeAllAsRead sets status 1 and
 * getUnreadCount counts the zeros. Reads return rows newest first by createtime, rebuilt from the
 * stored JSON. The query and update methods return early with nothing or an empty result when no
 * open handle is set.
 */
package com.valvitor.api.chat.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvitor.api.data.McroDynamicMsgInfo;
import com.valvitor.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class DynamicMsgStore {
    private Logger logger = new Logger(this.getClass().getSimpleName());
    /**
     * Null until open and after close; ChatMsgStore opens and closes the connection itself.
     */
    private SQLiteDatabase db;
    private static DynamicMsgStore uniqueInstance;

    private DynamicMsgStore() {
    }

    public static DynamicMsgStore shareInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new DynamicMsgStore();
        }
        return uniqueInstance;
    }

    public void open(SQLiteDatabase db) {
        this.db = db;
    }

    public void close() {
        db = null;
    }

    public void createTable(SQLiteDatabase db) {
        // orderid is never written by the insert below, so it stays null; ordering uses createtime
        // instead.
        String sql = "create table dynamic_msg(orderid integer," +
                "replyid INTEGER,dynamicid INTEGER,uid INTEGER,type int," +
                "data text DEFAULT ('')," +
                "createtime INTEGER,status int)";
        db.execSQL(sql);
    }

    /**
     * 保存一条动态消息
     */
    public void saveDynamicMsg(JSONObject message) {
        if (db == null || !db.isOpen()) {
            return;
        }
        JSONObject dynamic = message.optJSONObject("dynamic");
        // Messages without a dynamic or user object are dropped without any log.
        if (dynamic == null) {
            return;
        }
        JSONObject relateUser = message.optJSONObject("user");
        if (relateUser == null) {
            return;
        }

        long replyID = message.optLong("replyID");
        long dynamicID = dynamic.optLong("dynamicID");
        long userID = relateUser.optLong("userID");
        int type = message.optInt("type");
        // The whole message is kept, not only the dynamic object, so getDynamicMsgList can rebuild
        // it.
        String data = message.toString();
        long createTime = message.optLong("createTime");
        int status = 0; //默认所有为未读
        String sql = "insert into dynamic_msg(replyid,dynamicid,uid,type,data,createtime,status)values(?,?,?,?,?,?,?)";
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(replyID));
        params.add(String.valueOf(dynamicID));
        params.add(String.valueOf(userID));
        params.add(String.valueOf(type));
        params.add(data);
        params.add(String.valueOf(createTime));
        params.add(String.valueOf(status));
        try {
            // Insert failures are logged at debug level and swallowed, so the caller gets no
            // signal.
            db.execSQL(sql, params.toArray(new String[1]));
        } catch (Exception e) {
            logger.d("exception", e);
        }
    }

    /**
     * 获取动态消息列表
     */
    public ArrayList<McroDynamicMsgInfo> getDynamicMsgList(int offset, int count) {
        ArrayList<McroDynamicMsgInfo> records;
        if (db == null) {
            records = new ArrayList<McroDynamicMsgInfo>();
            return records;
        }

        if (!db.isOpen()) {
            records = new ArrayList<McroDynamicMsgInfo>();
            return records;
        }
        // LIMIT offset,count skips offset rows: offset 20 and count 10 return the 21st to 30th
        // newest rows.
        String sql = "select data from dynamic_msg order by createtime desc limit %d,%d";
        sql = String.format(Locale.US, sql, offset, count);
        records = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{});
            if (c.moveToFirst()) {
                do {
                    // A row whose data fails to parse or build is logged and skipped, so a page
                    // can hold fewer than count items.
                    try {
                        String data = c.getString(c.getColumnIndex("data"));
                        JSONObject obj = new JSONObject(data);
                        McroDynamicMsgInfo info = new McroDynamicMsgInfo(obj);
                        records.add(info);
                    } catch (Exception e) {
                        logger.w("[getRecentContacts]", e);
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return records;
    }

    public void makeAllAsRead() {
        if (db == null || !db.isOpen()) {
            return;
        }
        // Marks every row read, with no filter.
        String sql = "update dynamic_msg set status = 1";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            logger.w("[getRecentContacts]", e);
        }
    }

    public int getUnreadCount() {
        int i = 0;
        if (db == null || !db.isOpen()) {
            return i;
        }
        String sql = "select count(*) as unread from dynamic_msg where status = 0";

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{});
            if (c.moveToFirst()) {
                i = c.getInt(c.getColumnIndex("unread"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return i;
    }

    /**
     * Deletes every row and returns true only when the statement ran without an exception; also
     * false when no open handle is set.
     */
    public boolean getDeleteAllCount() {
        boolean success = false;
        if (db == null || !db.isOpen()) {
            return false;
        }
        String sql = "delete from dynamic_msg";
        try {
            db.execSQL(sql);
            success = true;
        } catch (Exception e) {
            logger.w("[getRecentContacts]", e);
        }
        return success;
    }
}
