/*
 * Keeps the per-user SQLite database for one-to-one chat messages and shares its handle with the
 * other chat stores. OpenDataBase must run first: it names the file from the session user id,
 * creates any missing tables and indexes, hands the same handle to the recent-contact, group,
 * dynamic, like and invitation-card stores, then notifies observers with code 12. Most writes to
 * chatmsg3 are followed by the matching change in RecentContactStore, so the conversation list
 * stays in step with the stored messages. Contacts that SysUserRule maps to system-user ids are
 * matched by sender id alone instead of by the sid/rid pair.
 */
package com.valvitor.api.chat.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.SysUserRule;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ChatMsgStore {
    private Logger logger = new Logger(this.getClass().getSimpleName());
    /**
     * Set from the session in BuildPath just before the file name is built, so it reads 0 until
     * the first open.
     */
    private long userid;
    /**
     * Null until OpenDataBase and again after CloseDataBase; many writes use it without a null
     * check, so they need an open database.
     */
    private SQLiteDatabase db = null;
    /**
     * Created lazily by shareInstance without any locking.
     */
    private static ChatMsgStore uniqueInstance = null;
    private RecentContactStore recentContactStore = RecentContactStore.shareInstance();
    /**
     * Read only inside the background work of AsyncUpdateMsgRead; when true, queued tasks skip
     * their update.
     */
    private boolean isAsyncTaskStop = false;

    public static ChatMsgStore shareInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ChatMsgStore();
        }
        return uniqueInstance;
    }

    private ChatMsgStore() {
    }

    private void BuildPath() {
        userid = WJSession.sharedWJSession().getUserid();
        // The returned path is not kept here.
        FileUtils.getRAMMessagedbPath();
    }

    public void OpenDataBase(Context context) {
        // Returns early on an open handle, so repeated calls neither reopen the file nor repeat
        // the schema checks or the code-12 notice.
        if (isOpenDataBase()) {
            return;
        }
        BuildPath();
        // The file name is the user id plus a fixed suffix, e.g. user 1024 gives 1024.dbv1_0, so
        // each account gets its own database.
        String dbname = String.format(Locale.getDefault(), "%d.dbv1_0", userid);
        DatabaseContext mcontext = new DatabaseContext(context);
        db = mcontext.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null);
        // 创建最近会话表
        if (!istableExist("recent_contacts2")) {
            recentContactStore.createTable(db);
        }
        if (!istableExist("chatmsg3")) {
            createchatmsg3();
        }

        // Covers a chatmsg3 table that already existed without its index; a newly created table
        // already has it from createchatmsg3, so this branch is then skipped.
        if (!istableindex("chatmsg3_idx")) {
            String sql = "CREATE INDEX chatmsg3_idx ON chatmsg3(msgid)";
            db.execSQL(sql);
        }
        // Each helper store is handed this same handle, so they all share one connection that this
        // class closes.
        recentContactStore.open(db);
        GroupMsgStore.shareInstance().open(db);

        // 创建群聊表
        if (!istableExist("group_message")) {
            GroupMsgStore.shareInstance().createTable(db);
        }
        if (!istableindex("group_message_idx")) {
            GroupMsgStore.shareInstance().createIndex(db);
        }
        DynamicMsgStore.shareInstance().open(db);
        // 创建动态消息表
        if (!istableExist("dynamic_msg")) {
            DynamicMsgStore.shareInstance().createTable(db);
        }
        LikeDynamicMsgStore.getInstance().open(db);
        // 创建动态点赞表
        if (!istableExist("like_dynamic")) {
            LikeDynamicMsgStore.getInstance().createTable(db);
        }
        TrystInvitationCardStore.getInstance().open(db);
        if (!istableExist("like_invitation_card")) {
            TrystInvitationCardStore.getInstance().createTable(db);
        }

        // 发一个数据库打开消息
        Bundle data = new Bundle();
        // Code 12 is posted with an empty bundle once every table exists; CloseDataBase posts 13.
        ChatObserverUtils.sendToObserver(12, data);
    }

    /**
     * id is the local row key used for paging, msgid the message id, and status holds a
     * MessageState ordinal.
     */
    private void createchatmsg3() {
        String sql = "create table chatmsg3(id integer primary key," +
                "msgid INTEGER,sentflag int,sid INTEGER,rid INTEGER,rtype int," +
                "content text DEFAULT ('')," +
                "createtime INTEGER,status int)";
        db.execSQL(sql);

        sql = "CREATE INDEX chatmsg3_idx ON chatmsg3(msgid)";
        db.execSQL(sql);
    }

    private boolean istableExist(String tablename) {
        boolean result = false;
        String sql = "select count(*) FROM sqlite_master WHERE type='table' AND name='" + tablename + "'";
        Cursor c = db.rawQuery(sql, null);
        // True when sqlite_master lists a table with exactly this name.
        if (c.moveToFirst() && c.getInt(0) > 0) {
            result = true;
        }
        c.close();
        return result;
    }

    private boolean istableindex(String indexname) {
        boolean result = false;
        String sql = "select count(*) FROM sqlite_master WHERE type='index' AND name='" + indexname + "'";
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst() && c.getInt(0) > 0) {
            result = true;
        }
        c.close();
        return result;
    }

    public boolean isOpenDataBase() {
        // True only when a handle exists and SQLite still reports it open.
        return db == null ? false : db.isOpen();
    }

    public void CloseDataBase() {
        // The recent-contact store is closed before the handle, and notice 13 is sent even when no
        // database was open.
        recentContactStore.close();
        if (db != null) {
            db.close();
            db = null;
        }

        // 关闭数据库发通知
        Bundle data = new Bundle();
        ChatObserverUtils.sendToObserver(13, data);
    }

    public boolean checkExistMessage(long msgID) {
        boolean isExist = false;
        String sql = "select count(msgid) as msgCount from chatmsg3 where msgid = ?";
        String params[] = new String[]{Long.toString(msgID)};
        Cursor c = db.rawQuery(sql, params);
        // Any number of rows with this msgid counts as one hit.
        if (c.moveToFirst() && c.getInt(c.getColumnIndex("msgCount")) > 0) {
            isExist = true;
        }
        c.close();
        return isExist;
    }

    // 保存一条消息
    public void saveMessage(JSONObject message, int sentflag) {
        // Missing keys fall back to org.json defaults: 0 for numbers and an empty string for
        // content.
        long msgID = message.optLong("msgid");
        long sid = message.optLong("sid");
        long rid = message.optLong("rid");
        int rtype = message.optInt("rtype");
        long createtime = message.optLong("createtime");
        String content = message.optString("content");
        int status = message.optInt("status");
        String sql = "insert into chatmsg3(msgid,sentflag,sid,rid,rtype,content,createtime,status)values(?,?,?,?,?,?,?,?)";
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(msgID));
        params.add(String.valueOf(sentflag));
        params.add(String.valueOf(sid));
        params.add(String.valueOf(rid));
        params.add(String.valueOf(rtype));
        params.add(content);
        params.add(String.valueOf(createtime));
        params.add(String.valueOf(status));
        // No duplicate check is made here; msgid has only a plain index, so checkExistMessage is
        // the way to test for a repeat first.
        db.execSQL(sql, params.toArray(new String[1]));
        // 保存最近会话
        recentContactStore.saveRecentContacts(message);
    }

    public void updateMessageContent(long msgId, String content) {
        String sql = "update chatmsg3 set content=? where msgid = ?";
        ArrayList<String> params = new ArrayList<>();
        params.add(content);
        params.add(String.valueOf(msgId));
        db.execSQL(sql, params.toArray(new String[1]));
    }

    /**
     * 更新消息的msgID
     */
    public void updateMessageId(long oldMsgID, long newMsgID) {
        // Rewrites every row carrying the old id, then points the recent-contact entry at the new
        // id.
        String sql = "update chatmsg3 set msgid=? where msgid = ?";
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(newMsgID));
        params.add(String.valueOf(oldMsgID));
        db.execSQL(sql, params.toArray(new String[1]));
        // 更新最后一条内容
        recentContactStore.modifyMessageId(oldMsgID, newMsgID);
    }

    public void updateMessageStatus(long msgID, MessageState msg_state) {
        logger.d("[updateMessageStatus]:" + String.valueOf(msgID));
        String sql = "update chatmsg3 set status = ? where msgid = ?";
        ArrayList<String> params = new ArrayList<>();
        // Stored as the enum ordinal, so reordering MessageState constants would change the
        // meaning of rows already on disk.
        params.add(String.valueOf(msg_state.ordinal()));
        params.add(String.valueOf(msgID));
        db.execSQL(sql, params.toArray(new String[1]));
        // 更新最后一条状态
        recentContactStore.modifyMessageStatus(msgID, msg_state);
    }

    /**
     * 获取最近会话列表
     */
    public List<RecentContactBean> getRecentContacts() {
        return recentContactStore.getRecentContacts();
    }

    public ArrayList<JSONObject> getSidAndRidMsg(long meUserID, long otherUserID, long lastId, int count) {
        ArrayList<JSONObject> records = new ArrayList<>();
        if (db == null) {
            logger.i("getSidAndRidMsg db = null");
            return records;
        }

        // A non-null array means the contact stands for a set of system senders; the int cast
        // keeps only the low 32 bits of the id.
        int sysUserIDs[] = SysUserRule.contactUserToSysUser((int) otherUserID);
        Cursor c;
        if (sysUserIDs != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(sysUserIDs[0]);
            // The loop starts at index 0, so the first id appears twice, e.g. {5,7} gives 5,5,7;
            // the repeat does not change what IN matches.
            for (int i = 0; i < sysUserIDs.length; ++i) {
                sb.append(",").append(sysUserIDs[i]);
            }

            // System threads match on sender only, ignoring rid and meUserID.
            String sql = "select * from chatmsg3 where sid in (%s)  and id < %d  order by id desc limit %d";
            sql = String.format(Locale.US, sql, sb.toString(), lastId, count);
            c = db.rawQuery(sql, new String[]{});
        } else {
            // Paging walks backwards by local id: lastId 100 and count 20 return up to 20 rows
            // with id 99 downward, newest first; the smallest id of one page is the lastId for the
            // next.
            String sql = "select * from chatmsg3 where ((sid = ? and rid = ?) or (sid = ? and rid = ?)) and id < %d order by id desc limit %d";
            sql = String.format(Locale.US, sql, lastId, count);
            String params[] = new String[]{String.valueOf(meUserID), String.valueOf(otherUserID),
                    String.valueOf(otherUserID), String.valueOf(meUserID)};
            c = db.rawQuery(sql, params);
        }
        if (c.moveToFirst()) {
            do {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", c.getLong(c.getColumnIndex("id")));
                    obj.put("msgid", c.getLong(c.getColumnIndex("msgid")));
                    obj.put("sentflag", c.getInt(c.getColumnIndex("sentflag")));
                    obj.put("sid", c.getLong(c.getColumnIndex("sid")));
                    obj.put("rid", c.getLong(c.getColumnIndex("rid")));
                    obj.put("rtype", c.getInt(c.getColumnIndex("rtype")));
                    // content must be JSON object text; a row whose content fails to parse throws
                    // here, is logged and is left out of the result.
                    obj.put("content", new JSONObject(c.getString(c.getColumnIndex("content"))));
                    obj.put("createtime", c.getLong(c.getColumnIndex("createtime")));
                    obj.put("status", c.getInt(c.getColumnIndex("status")));
                    records.add(obj);
                } catch (Exception e) {
                    logger.w("[getRecentContacts]", e);
                }
            } while (c.moveToNext());
        }
        c.close();
        return records;
    }

    public int getSidAndRidUnReadCount(long contectUID) {
        int count = 0;
        // Read from the recent-contact entry rather than counted in chatmsg3; 0 when the contact
        // has no entry.
        RecentContactBean data = recentContactStore.findByUserId(contectUID);
        if (data != null) {
            count = data.getUnreadcount();
        }
        return count;
    }

    public int getSidAndRidUnReadCount(int userIds[]) {
        int i = 0;
        if (db == null) {
            return i;
        }

        StringBuilder sb = new StringBuilder();
        // userIds must hold at least one id, or this index throws.
        sb.append(userIds[0]);
        for (int j = 0; j < userIds.length; ++j) {
            sb.append(",").append(userIds[j]);
        }

        // Counts messages sent by any listed id that are still at MSG_READ_NOT.
        String sql = "select count(id) as notread from chatmsg3 where sid in (%s) and status = ?";
        sql = String.format(sql, sb.toString());
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(MessageState.MSG_READ_NOT.ordinal()));
        Cursor c = db.rawQuery(sql, params.toArray(new String[1]));
        i = 0;
        if (c.moveToFirst()) {
            i = c.getInt(c.getColumnIndex("notread"));
        }
        c.close();
        return i;
    }

    public int getAllUnReadCount() {
        return recentContactStore.getAllUnReadCount();
    }

    public void updateMsgAllRead() {
        String sql = "update chatmsg3 set status=? where status = ?";
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(MessageState.MSG_READ_OK.ordinal()));
        params.add(String.valueOf(MessageState.MSG_READ_NOT.ordinal()));
        // Every unread message in the table becomes read, then the recent contacts are updated to
        // match.
        db.execSQL(sql, params.toArray(new String[1]));
        recentContactStore.modifyMsgAllRead();
    }

    /**
     * 异步更新，避免卡数据库
     */
    public void AsyncUpdateMsgRead(long contactUID) {
        // Runs updateMsgRead off the calling thread through the singleton; the stop flag is read
        // when the task runs, not when it is queued.
        AsyncTask<Long, Integer, Integer> task = new AsyncTask<Long, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Long... params) {
                if (!isAsyncTaskStop) {
                    long start = System.currentTimeMillis();
                    ChatMsgStore.shareInstance().updateMsgRead(params[0].longValue());
                    logger.i("updateMsgRead time : " + Long.toString(System.currentTimeMillis() - start));
                }
                return null;
            }
        };
        task.execute(contactUID);
    }

    public void SetAsyncTaskState(boolean isStop) {
        isAsyncTaskStop = isStop;
    }

    private void updateMsgRead(long contactUID) {
        if (db == null) {
            logger.i("updateMsgRead(long contactUID) db = null");
            return;
        }

        // Recent-contact unread state is cleared first, then the messages; a contact with no
        // system mapping is treated as a one-element sender list.
        recentContactStore.modifyMsgRead(contactUID);
        int sysUserIDs[] = SysUserRule.contactUserToSysUser((int) contactUID);
        if (sysUserIDs == null) {
            sysUserIDs = new int[]{(int) contactUID};
        }
        updateMsgRead(sysUserIDs);
    }

    public void updateMsgRead(int userIds[]) {
        if (db != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(userIds[0]);
            for (int i = 0; i < userIds.length; ++i) {
                sb.append(",").append(userIds[i]);
            }

            // Only rows sent by the listed ids and still unread change, so outgoing messages keep
            // their send status.
            String sql = "update chatmsg3 set status=?  where sid in (%s) and status = ?";
            sql = String.format(sql, sb.toString());
            ArrayList<String> params = new ArrayList<>();
            params.add(String.valueOf(MessageState.MSG_READ_OK.ordinal()));
            params.add(String.valueOf(MessageState.MSG_READ_NOT.ordinal()));
            db.execSQL(sql, params.toArray(new String[1]));
        } else {
            logger.i("updateMsgRead(int userIds[]) db = null");
        }
    }

    public void updateMsgSendRead(long userId, long lastmsgid) {
        recentContactStore.modifyMessageStatusByUID(userId, lastmsgid, MessageState.MSG_SEND_READ);
        // Marks outgoing messages to userId as seen: with lastmsgid 50, rows with msgid 48 and 50
        // at MSG_SEND_UNREAD become MSG_SEND_READ, while msgid 51 stays.
        String sql = "update chatmsg3 set status=? where rid = ? and msgid<= ? and status = ?";
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(MessageState.MSG_SEND_READ.ordinal()));
        params.add(String.valueOf(userId));
        params.add(String.valueOf(lastmsgid));
        params.add(String.valueOf(MessageState.MSG_SEND_UNREAD.ordinal()));
        db.execSQL(sql, params.toArray(new String[1]));
    }

    /**
     * 删除所有最近会话
     */
    public void deleteAllRecentContact(boolean isDeleteMsg) {
        // Recent contacts are always cleared; chat rows are removed only when isDeleteMsg is true.
        recentContactStore.removeAllRecentContact();
        if (isDeleteMsg) {
            String sql = "delete from chatmsg3";
            db.execSQL(sql);
        }
    }

    /**
     * 删除指定最近会话
     */
    public void deleteRecentContact(long contactUID) {
        // Only the list entry is removed; the contact's messages stay in chatmsg3.
        recentContactStore.removeRecentContact(contactUID);
    }

    /**
     * 删除指定联系人的所有消息
     *
     * @param contactUID 联系人ID
     * @param meUserID   当前用户ID
     */
    public void deleteMessageByUID(long contactUID, long meUserID) {
        // As in getSidAndRidMsg, system contacts delete by sender only, others delete both
        // directions of the conversation.
        int sysUserIDs[] = SysUserRule.contactUserToSysUser((int) contactUID);
        if (sysUserIDs != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(sysUserIDs[0]);
            for (int i = 0; i < sysUserIDs.length; ++i) {
                sb.append(",").append(sysUserIDs[i]);
            }

            String sql = "delete from chatmsg3 where sid in (%s)";
            sql = String.format(sql, sb.toString());
            db.execSQL(sql);
        } else {
            String sql = "delete from chatmsg3 where (sid = ? and rid = ?) or (sid = ? and rid = ?) ";
            String params[] = new String[]{String.valueOf(meUserID), String.valueOf(contactUID),
                    String.valueOf(contactUID), String.valueOf(meUserID)};
            db.execSQL(sql, params);
        }
    }

    /**
     * 删除单条消息
     */
    public void deleteMessage(long msgid) {
        String sql = "delete from chatmsg3 where msgid = ?";
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(msgid));
        db.execSQL(sql, params.toArray(new String[1]));
    }

    /**
     * Hands out the shared handle, which is null while the database is closed.
     */
    public SQLiteDatabase getGroupDb() {
        return db;
    }

    public void saveRecentContact(JSONObject message) {
        recentContactStore.saveRecentContacts(message);
    }

    public void updatesaveRecentContactStatus(long msgID, MessageState msg_state) {
        recentContactStore.modifyMessageStatus(msgID, msg_state);
    }

    public void updateClearGroupMessage(long groupId) {
        recentContactStore.formatClearGroupMessage(groupId);
    }
}
