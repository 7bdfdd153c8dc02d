package com.valvitor.api.chat.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvitor.utils.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Created on the first call to getInstance.
 */
public class LikeDynamicMsgStore {
	private static LikeDynamicMsgStore mLikeDynamicMsg = null;
	public static final String LIKE_DYNAMIC_TABLE_NAME = "like_dynamic";
	private Logger logger = new Logger(getClass().getSimpleName());
	private SQLiteDatabase db;
	
	public static LikeDynamicMsgStore getInstance() {
		if(mLikeDynamicMsg == null) {
			mLikeDynamicMsg = new LikeDynamicMsgStore();
		}
		return mLikeDynamicMsg;
	}
	
	public void open(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Closes the SQLiteDatabase itself rather than dropping the reference, so every other holder
	 * of the same handle sees it closed.
	 */
	public void close() {
		if( db != null && db.isOpen() ) {
			db.close();
		}
	}
	
	/**
	 * Does nothing when the handle is null or closed, so no table is created.
	 */
	public void createTable(SQLiteDatabase db) {
		if( db != null && db.isOpen() ) {
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE ");
			sql.append(LIKE_DYNAMIC_TABLE_NAME);
			sql.append("(seq_id INTEGER not null primary key AUTOINCREMENT,")
			.append("msgid INTEGER not null default 0,")
			.append("sid INTEGER not null default 0,")
			.append("rid INTEGER not null default 0,")
			.append("createTime INTEGER not null default 0,")
			.append("content TEXT not null default '',")
			.append("rtype INTEGER not null default 0,")
			.append("status INTEGER not null default 2" +
			")");
			logger.test_i("Like Dynamic Create Table : ", sql.toString());
			db.execSQL(sql.toString());
		}
	}
	
	/**
	 * 保存点赞动态消息，并更新最近联系人
	 * @param message
	 */
	public void saveLikeDynamic(JSONObject message) {
		logger.test_i("Like Dynamic message : ", message.toString());
	    if( db != null && db.isOpen() ) {
	        long msgID = message.optLong("msgid");
	        long sid = message.optLong("sid");
	        long rid = message.optLong("rid");
	        long createtime = message.optLong("createtime");
	        String content = message.optString("content");
	        int rtype = message.optInt("rtype");
	        // A missing status becomes 0, which getUnreadCount counts as unread. The column
	        // default of 2 never applies, because status is always bound.
	        int status = message.optInt("status", 0);
	        
	        StringBuffer sql = new StringBuffer();
	        sql.append("insert into ");
	        sql.append(LIKE_DYNAMIC_TABLE_NAME);
	        sql.append("(msgid,sid,rid,createTime,content,rtype,status) values(?,?,?,?,?,?,?)");
	        
	        ArrayList<String> arrayList = new ArrayList<String>();
	        arrayList.add(String.valueOf(msgID));
	        arrayList.add(String.valueOf(sid));
	        arrayList.add(String.valueOf(rid));
	        arrayList.add(String.valueOf(createtime));
	        arrayList.add(content);
	        arrayList.add(String.valueOf(rtype));
	        arrayList.add(String.valueOf(status));
	        logger.test_i("Save Like Dynamic Sql : ", sql.toString());
	        // An insert failure is only logged, and the recent contact below is still saved.
	        try {
				String[] arrays = arrayList.toArray(new String[1]);
				db.execSQL(sql.toString(), arrays);
	        } catch( Exception e ) {
	        	logger.w("LikeDynamicMsg", e);
	        }
	        ChatMsgStore.shareInstance().saveRecentContact(message);
	    }
	}
	
	/**
	 * Never returns null: the list is empty when the database is unavailable. Results are newest
	 * first, and rows with unparsable content are skipped.
	 */
	public ArrayList<JSONObject> getLikeDynamicMsgList() {
		ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
		if( db != null && db.isOpen() ) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ");
			sql.append(LIKE_DYNAMIC_TABLE_NAME);
			sql.append(" ORDER BY seq_id DESC");
			
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql.toString(), new String[0]);
				if (cursor.moveToFirst()) {
					do {
						JSONObject json = new JSONObject();
						try {
							json.put("seq_id", cursor.getInt(cursor.getColumnIndex("seq_id")));
							json.put("msgid", cursor.getLong(cursor.getColumnIndex("msgid")));
							json.put("sid", cursor.getLong(cursor.getColumnIndex("sid")));
							json.put("rid", cursor.getLong(cursor.getColumnIndex("rid")));
							json.put("createtime", cursor.getLong(cursor.getColumnIndex("createTime")));
							json.put("content", new JSONObject(cursor.getString(cursor.getColumnIndex("content"))));
							json.put("rtype", cursor.getInt(cursor.getColumnIndex("rtype")));
							json.put("status", cursor.getInt(cursor.getColumnIndex("status")));
							arrayList.add(json);
						} catch(Exception e) {
							logger.w(e);
						}
					} while (cursor.moveToNext());
				}
			} catch(Exception e) {
				logger.w(e);
			} finally {
				if( cursor != null ) {
					cursor.close();
				}
			}
		}
		return arrayList;
	}
	
	/**
	 * Sets status 1 on every row with no filter.
	 */
	public void makeAllAsRead() {
		if( db != null && db.isOpen() ) {
			StringBuffer sql = new StringBuffer();
			sql.append("update ");
			sql.append(LIKE_DYNAMIC_TABLE_NAME);
			sql.append(" set status = 1");
			
			try {
				db.execSQL(sql.toString());
			} catch (Exception e) {
				logger.w("[getRecentContacts]", e);
			}
		}
	}
	
	/**
	 * 获取未读的点赞的数量
	 * @return
	 */
	public int getUnreadCount() {
		// Returns 0 when the database is null or closed.
		int rv = 0;
		if( db != null && db.isOpen() ) {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) as unread from ");
			sql.append(LIKE_DYNAMIC_TABLE_NAME);
			sql.append(" where status = 0"); 
			
			Cursor c = null;
			try {
				c = db.rawQuery(sql.toString(), new String[0]);
				if (c.moveToFirst()) {
					rv = c.getInt(c.getColumnIndex("unread"));
				}
			} finally {
				if( null != c ) {
					c.close();
				}
			}
		}
		return rv;
	}
}
