/*
 * Migrates the current user's message database from older table layouts to recent_contacts2 and
 * chatmsg3. isUpdate opens the per-user file, named from the session user id, and reports whether
 * the old table recent_contacts or chatmsg2 is present. update runs updateData when the file
 * exists. updateData copies rows into freshly created tables and drops the old ones, setting a
 * static flag that isUpdateExist reports while it runs.
 */
package com.valvitor.api.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valvitor.api.chat.store.DatabaseContext;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.WJApplication;

import java.io.File;
import java.util.Locale;

public class updateDataBase {

	/**
	 * True only between the start and the end of updateData.
	 */
	private static boolean updateFlag = false;

	public updateDataBase() {

	}

	public static boolean isUpdateExist() {
		return updateFlag;
	}

	public static boolean isUpdate() {
		long userid = com.valvitor.api.data.WJSession.sharedWJSession().getUserid();
		String datapath = FileUtils.getRAMMessagedbPath();
		// For user 42 this is the RAM message path, a separator and 42.dbv1_0. The database itself
		// is opened by the bare name through DatabaseContext.
		String path = String.format(Locale.getDefault(), "%s%s%d.dbv1_0",datapath,File.separator,userid);
		String dbname = String.format("%d.dbv1_0",userid);
		boolean result = false;
		if(FileUtils.isExist(path)) {
			Context context = WJApplication.getAppContext();
			SQLiteDatabase db = new DatabaseContext(context).openOrCreateDatabase(dbname, 0, null);
			// A database that holds only chatmsg reports false here, because only recent_contacts
			// and chatmsg2 are checked.
			result = istableExist(db, "recent_contacts");
			if(!result) {
				result = istableExist(db, "chatmsg2");
			}
			db.close();
		}
		return result;
	}

	public static void update() {
		long userid = com.valvitor.api.data.WJSession.sharedWJSession().getUserid();
		String datapath = FileUtils.getRAMMessagedbPath();
		String path = String.format(Locale.getDefault(), "%s%s%d.dbv1_0",datapath,File.separator,userid);

		if(FileUtils.isExist(path)) {
			updateData(path);
		}

	}

	private static boolean istableExist(SQLiteDatabase db,String tablename) {
		boolean result = false;
		//判断表是否存在
		String sql = "select count(*) FROM sqlite_master WHERE type='table' AND name='" + tablename + "'";
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst() && c.getInt(0) > 0) {
			result = true;
		}
		c.close();
		return result;
	}

	public static void updateData(String path) {
		Log.i("数据库升级", "升级开始");
		long userid = com.valvitor.api.data.WJSession.sharedWJSession().getUserid();
		String dbname = String.format("%d.dbv1_0",userid);

		updateFlag = true;
		Context context = WJApplication.getAppContext();
		SQLiteDatabase db = new DatabaseContext(context).openOrCreateDatabase(dbname, 0, null);

		String sql;

		// The uid remapping runs on the old table before the copy, so recent_contacts2 receives
		// rows that are already remapped.
		if(istableExist(db, "recent_contacts")) {
			sql = "update recent_contacts set uid = 50 where uid = 2";
			db.execSQL(sql);
			sql = "delete from recent_contacts  where uid = 3";
			db.execSQL(sql);
		}

		if(istableExist(db, "recent_contacts")) {
			//创建recentcontact2
			createRecent_Contacts2(db);
			//拷贝数据
			sql = "insert into recent_contacts2 (orderid,uid,rtype,content,createtime,status) select orderid,uid,rtype,content,createtime,status from recent_contacts";
			db.execSQL(sql);
			//更新状态
			sql = "update recent_contacts2 set status = 3 where status = 2";
			db.execSQL(sql);
			Log.i("数据库升级", "insert recent_contacts2");
			//删除旧的recentcontacts
			sql = "drop table recent_contacts";
			db.execSQL(sql);
			Log.i("数据库升级", "drop recent_contacts");
		}



		// If both chatmsg and chatmsg2 exist, chatmsg3 is created once and receives the rows of
		// both tables.
		boolean chatmsgCopied = false;
		if(istableExist(db, "chatmsg")) {
			//创建chat3
			createchatmsg3(db);
			//拷贝数据
			sql = "insert into chatmsg3 (msgid,sentflag,sid,rid,rtype,content,createtime,status) select msgid,sentflag,sid,rid,rtype,content,createtime,status from chatmsg";
			db.execSQL(sql);
			Log.i("数据库升级", "insert chatmsg");
			chatmsgCopied = true;
			//删除旧的chatmsg
			sql = "drop table chatmsg";
			db.execSQL(sql);
			Log.i("数据库升级", "drop chatmsg");

		}

		if(istableExist(db, "chatmsg2")) {
			//创建chat3
			if(!chatmsgCopied) {
				createchatmsg3(db);
			}
			//拷贝数据
			sql = "insert into chatmsg3 (msgid,sentflag,sid,rid,rtype,content,createtime,status) select msgid,sentflag,sid,rid,rtype,content,createtime,status from chatmsg2";
			db.execSQL(sql);
			Log.i("数据库升级", "insert chatmsg2");
			//删除旧的chatmsg
			sql = "drop table chatmsg2";
			db.execSQL(sql);
			Log.i("数据库升级", "drop chatmsg2");

		}

		db.close();
		updateFlag = false;
		Log.i("数据库升级", "升级完成");
	}

	private static void createRecent_Contacts2(SQLiteDatabase db) {
		// Drops any leftover recent_contacts2 so a repeated migration starts empty. The new table
		// then gets one row of zeros with empty content, ahead of the copied rows.
		if (istableExist(db, "recent_contacts2")) {
			String sql = "drop table recent_contacts2";
			db.execSQL(sql);
		}

		String sql = "create table recent_contacts2(orderid integer ,msgid INTEGER,uid INTEGER,rtype int,content text DEFAULT (''),createtime INTEGER,status int,unreadcount integer DEFAULT(0))";
		db.execSQL(sql);

		sql = "insert into recent_contacts2(orderid,msgid,uid,rtype,content,createtime,status)values(0,0,0,0,\"\",0,0)";
		db.execSQL(sql);
	}

	private static void createchatmsg3(SQLiteDatabase db) {
		if(istableExist(db, "chatmsg3")) {
			String sql = "drop table chatmsg3";
			db.execSQL(sql);
		}
		// id is an integer primary key, so SQLite assigns it. Rows from chatmsg get lower ids than
		// rows from chatmsg2 because they are inserted first.
		String  sql = "create table chatmsg3(id integer primary key,msgid INTEGER,sentflag int,sid INTEGER,rid INTEGER,rtype int,content text DEFAULT (''),createtime INTEGER,status int)";
		db.execSQL(sql);
		sql = "CREATE INDEX chatmsg3_idx ON chatmsg3(msgid)";
		db.execSQL(sql);
	}
}
