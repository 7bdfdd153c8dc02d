package com.valvitor.api.chat.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvitor.api.chat.MessageState;
import com.valvitor.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Process-wide singleton. open() must be called before any method other than getGroupMsgList,
 * since the others use db without a null check.
 */
public class GroupMsgStore {
	private static GroupMsgStore instance = new GroupMsgStore();
	
	private Logger logger = new Logger(getClass().getSimpleName());
	private SQLiteDatabase db = null;
	
	private GroupMsgStore() {
	}
	
	public static GroupMsgStore shareInstance() {
		return instance;
	}
	
	public void open(SQLiteDatabase db) {
		this.db = db;
	}
	
	public void close() {
		db = null;
	}
	
	public void createTable(SQLiteDatabase db) {
		String sql = " CREATE TABLE group_message ( " + 
				"seq_id INTEGER not null primary key AUTOINCREMENT, " +
				"msg_id INTEGER not null default 0, " + 
				"sentflag INTEGER not null default 0, " +
				"group_id INTEGER not null default 0, " +
				"user_id INTEGER not null default 0, " + 
				"type INTEGER not null default 0, " +
				"content TEXT not null default '', " + 
				"msg_time INTEGER not null default 0, " + 
				"status INTEGER not null default 2 " +
				");";
		db.execSQL(sql);
	}
	
	public void createIndex(SQLiteDatabase db) {
		String sql = "CREATE INDEX group_message_idx ON group_message(" + 
				"msg_id)";
		db.execSQL(sql);
	}
	
	/**
	 * count() always yields one row, so the result is false only when no row carries this msg_id.
	 */
	public boolean checkExistMessage(long msgID) {
		boolean isExist = false;
		String sql = "select count(msg_id) as msgCount from group_message where msg_id = ?";
		String[] args = { Long.toString(msgID) };
		Cursor c = db.rawQuery(sql, args);
		if (c.moveToFirst()) {
			if (c.getInt(c.getColumnIndex("msgCount")) > 0)
				isExist = true;
		}
		c.close();
		return isExist;
	}
	
	/**
	 * Adds "sentflag" to the caller's message before it is handed on to saveRecentContact. For
	 * received messages, "content" must be a JSON object, because its fields are read directly.
	 */
	public void saveGroupMsg(JSONObject message, int sentflag) {
		long msgID = message.optLong("msgid");
        long sid = message.optLong("sid");
        long rid = message.optLong("rid");
        long createtime = message.optLong("createtime");
        String content = message.optString("content");
        int status = message.optInt("status");
        
        long groupId;
        long userId;
        int type = 0;
        try {
			message.put("sentflag", sentflag);
		} catch (Exception e) {
		}
        // For outgoing messages the group is the receiver and the user is the sender. Incoming
        // messages from sid 14 take the group and type from content; other incoming messages take
        // the sender from content.
        if (sentflag == 1) { // 自己发的消息
        	groupId = rid;
        	userId = sid;
        } else {
        	if (sid == 14) {
        		groupId = message.optJSONObject("content").optLong("groupID");
        		userId = 14;
        		type = message.optJSONObject("content").optInt("type");
        	} else {
        		groupId = sid;
        		userId = message.optJSONObject("content").optLong("senderUserID");
        	}
        }
        
        String sql = " insert into group_message(msg_id, sentflag, group_id, user_id, type, content, msg_time, status) " + 
        		" values(?, ?, ?, ?, ?, ?, ?, ?)";
        ArrayList<String> params = new ArrayList<String>();
        params.add(String.valueOf(msgID));
        params.add(String.valueOf(sentflag));
        params.add(String.valueOf(groupId));
        params.add(String.valueOf(userId));
        params.add(String.valueOf(type));
        params.add(content);
        params.add(String.valueOf(createtime));
        params.add(String.valueOf(status));
        
        // The array is sized to the list, so all eight bind values reach the statement.
        db.execSQL(sql, params.toArray(new String[1]));
        
        // System messages (sid 14) reach the recent contact list only when their type is 1.
        if (sid != 14 || type == 1) {
        	ChatMsgStore.shareInstance().saveRecentContact(message);
        }
	}
	
	/**
	 * Pages newest first, taking rows with seq_id strictly below lastId. Example: lastId 50 and
	 * count 20 return seq_id 49 down to at most 30. System rows (user 14) are excluded.
	 */
	public ArrayList<JSONObject> getGroupChatMsgList(long groupId, long lastId, long count) {
		String sql = "select * from group_message where " +
			"group_id = %d and user_id != 14 and seq_id < %d order by seq_id desc limit %d";
		sql = String.format(Locale.US, sql, groupId, lastId, count);
		
		return getGroupMsgList(sql);
	}
	
	/**
	 * Type 1 is unread, 101 is read (set by updateSysMsgRead), and 102/103 are set by
	 * updateMsgType for pass/reject.
	 */
	public ArrayList<JSONObject> getGroupSysMsgList(long groupId, long count) {
		String sql = "select * from group_message where " +
			"group_id = %d and user_id = 14 and type in (1, 101, 102, 103) order by seq_id desc limit %d";
		sql = String.format(Locale.US, sql, groupId, count);
		
		return getGroupMsgList(sql);
	}
	
	/**
	 * Returns null when no database is open, otherwise a list that may be empty. Rows whose
	 * content is not a JSON object are logged and skipped. rtype is always 2.
	 */
	private ArrayList<JSONObject> getGroupMsgList(String sql) {
		ArrayList<JSONObject> records = null;
		
		if (db == null)
			return records;
		
		records = new ArrayList<JSONObject>();
		Cursor c = db.rawQuery(sql, new String[0]);
		if (c.moveToFirst()) {
			do {
				JSONObject obj = new JSONObject();
				try {
					obj.put("id", c.getLong(c.getColumnIndex("seq_id")));
					obj.put("msgid", c.getLong(c.getColumnIndex("msg_id")));
					obj.put("sentflag", c.getLong(c.getColumnIndex("sentflag")));
					obj.put("groupid", c.getLong(c.getColumnIndex("group_id")));
					obj.put("userid", c.getLong(c.getColumnIndex("user_id")));
					obj.put("type", c.getInt(c.getColumnIndex("type")));
					obj.put("rtype", 2);
					obj.put("content", new JSONObject(c.getString(c.getColumnIndex("content"))));
					obj.put("createtime", c.getLong(c.getColumnIndex("msg_time")));
					obj.put("status", c.getInt(c.getColumnIndex("status")));
					records.add(obj);
				} catch (Exception e) {
					logger.w("[getGroupMsgs]", e);
				}
			} while (c.moveToNext());
		}
		c.close();
		
		return records;
	}
	
	public void updateMessageId(long oldMsgID, long newMsgID) {
		String sql = "update group_message set msg_id=? where msg_id = ?";
        ArrayList<String> params = new ArrayList<String>();
        params.add(String.valueOf(newMsgID));
        params.add(String.valueOf(oldMsgID));
        
        db.execSQL(sql, params.toArray(new String[1]));
        
        // The same message id is also rewritten in the recent contact store.
        RecentContactStore.shareInstance().modifyMessageId(oldMsgID, newMsgID);
	}
	
	public void updateMessageStatus(long msgID, MessageState msg_state) {
		logger.d("[updateMessageStatus] " + String.valueOf(msgID));
		String sql = "update group_message set status = ? where msg_id = ?";
        ArrayList<String> params = new ArrayList<String>();
        // Status is stored as the enum ordinal, so reordering MessageState changes the meaning of
        // rows already saved.
        params.add(String.valueOf(msg_state.ordinal()));
        params.add(String.valueOf(msgID));
        
        db.execSQL(sql, params.toArray(new String[1]));
        RecentContactStore.shareInstance().modifyMessageStatus(msgID, msg_state);
	}
	
	public void updateMessageContent(long msgID, String content) {
		String sql = "update group_message set content = ? where msg_id = ?";
		ArrayList<String> params = new ArrayList<>();
		params.add(content);
		params.add(String.valueOf(msgID));
		
		db.execSQL(sql, params.toArray(new String[1]));
	}
	
	public int getSysMsgUnreadCount(long groupID) {
		int count = 0;
		String sql = String.format(Locale.US, "select count(*) FROM group_message WHERE group_id = %d and user_id = 14 and type = 1", groupID);
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
	
	public void updateSysMsgRead(long groupID) {
		String sql = "update group_message set type = 101 where group_id = ? and user_id = 14 and type = 1";
		ArrayList<String> params = new ArrayList<>();
		params.add(String.valueOf(groupID));
		db.execSQL(sql, params.toArray(new String[1]));
	}
	
	/**
	 * Keyed by seq_id, not msg_id; pass sets 102 and otherwise 103.
	 */
	public void updateMsgType(long seqId, boolean pass) {
		String sql = "update group_message set type = ? where seq_id = ?";
		ArrayList<String> params = new ArrayList<>();
		params.add(String.valueOf(pass ? 102 : 103));
		params.add(String.valueOf(seqId));
		db.execSQL(sql, params.toArray(new String[1]));
	}
	
	public void deleteMsgs(long groupID) {
		String sql = "delete from group_message where group_id = ?";
        ArrayList<String> params = new ArrayList<String>();
        params.add(String.valueOf(groupID));
        
        db.execSQL(sql, params.toArray(new String[1]));
	}
	
	public void deleteMessage(long msgid) {
		String sql = "delete from group_message where msg_id = ?";
        ArrayList<String> params = new ArrayList<String>();
        params.add(String.valueOf(msgid));
        
        db.execSQL(sql, params.toArray(new String[1]));
	}
}
