/*
 * Stores each invitation message as its own row and hands it on to ChatMsgStore for the
 * recent-contact summary. Like the other stores it works on a handle passed to open; createTable
 * takes its own handle because it runs at database creation. content is saved as JSON text and
 * parsed back into an object when the list is read.
 */
package com.valvitor.api.chat.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvitor.utils.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Free invitation cards received from sid 17 (table like_invitation_card), shown under recent
 * contact 54. Created on the first call to getInstance.
 */
public class TrystInvitationCardStore {
	private static TrystInvitationCardStore mInvitationCard = null;
	public static final String INVITATION_CARD_TABLE_NAME = "like_invitation_card";
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * Null until open; every reader and writer checks it is open before use.
	 */
	private SQLiteDatabase db;
	
	public static TrystInvitationCardStore getInstance() {
		if(mInvitationCard == null) {
			mInvitationCard = new TrystInvitationCardStore();
		}
		return mInvitationCard;
	}
	
	public void open(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Does nothing when the handle is null or closed, so no table is created.
	 */
	public void createTable(SQLiteDatabase db) {
		if( db != null && db.isOpen() ) {
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE ");
			sql.append(INVITATION_CARD_TABLE_NAME);
			// The autoincrement seq_id gives the insertion order that getInvitationCardList sorts
			// on.
			sql.append("(seq_id INTEGER not null primary key AUTOINCREMENT,")
			.append("msgid INTEGER not null default 0,")
			.append("sid INTEGER not null default 0,")
			.append("rid INTEGER not null default 0,")
			.append("createTime INTEGER not null default 0,")
			.append("content TEXT not null default '',")
			.append("rtype INTEGER not null default 0,")
			.append("status INTEGER not null default 2" +
			")");
			logger.test_i("Invitation Card Create Table : ", sql.toString());
			db.execSQL(sql.toString());
		}
	}
	
	/**
	 * 保存免费邀约消息 (sid 17)，并更新最近联系人
	 * @param message
	 */
	public void saveLikeDynamic(JSONObject message) {
		logger.test_i("Invitation Card message : ", message.toString());
	    if( db != null && db.isOpen() ) {
	        long msgID = message.optLong("msgid");
	        long sid = message.optLong("sid");
	        long rid = message.optLong("rid");
	        long createtime = message.optLong("createtime");
	        // optString turns a content object into its JSON text; rows whose text is not a JSON
	        // object are dropped when listed.
	        String content = message.optString("content");
	        int rtype = message.optInt("rtype");
	        // A missing status is stored as 0: the value is always passed, so the column default
	        // of 2 never applies here.
	        int status = message.optInt("status", 0);
	        
	        StringBuffer sql = new StringBuffer();
	        sql.append("insert into ");
	        sql.append(INVITATION_CARD_TABLE_NAME);
	        sql.append("(msgid,sid,rid,createTime,content,rtype,status) values(?,?,?,?,?,?,?)");
	        
	        ArrayList<String> arrayList = new ArrayList<String>();
	        arrayList.add(String.valueOf(msgID));
	        arrayList.add(String.valueOf(sid));
	        arrayList.add(String.valueOf(rid));
	        arrayList.add(String.valueOf(createtime));
	        arrayList.add(content);
	        arrayList.add(String.valueOf(rtype));
	        arrayList.add(String.valueOf(status));
	        logger.test_i("Save Invitation Card Sql : ", sql.toString());
	        // An insert failure is only logged, and the recent contact below is still saved.
	        try {
				// toArray allocates a seven-element array, matching the seven placeholders in
				// order.
				String[] arrays = arrayList.toArray(new String[1]);
				db.execSQL(sql.toString(), arrays);
	        } catch( Exception e ) {
	        	logger.w("InvitationCard", e);
	        }
	        ChatMsgStore.shareInstance().saveRecentContact(message);
	    }
	}
	
	/**
	 * Never returns null: the list is empty when the database is unavailable. Results are newest
	 * first, and rows with unparsable content are skipped.
	 */
	public ArrayList<JSONObject> getInvitationCardList() {
		ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
		if( db != null && db.isOpen() ) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ");
			sql.append(INVITATION_CARD_TABLE_NAME);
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
							// The column is createTime but the key returned is createtime, the
							// same key the incoming message uses.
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
}
