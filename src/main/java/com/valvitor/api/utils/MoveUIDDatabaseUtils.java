/*
 * Copies the current user's database file into the RAM directory on a pooled thread and reports
 * completion to a listener through a Handler. moveToRAMDatabase sets up the Handler and the retry
 * loop, and getWriteDatabase does the copy.
 */
package com.valvitor.api.utils;

import android.os.Handler;
import android.os.Message;

import com.valvitor.api.data.WJSession;
import com.valvitor.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户UID Database转移RAM类
 *
 */
public class MoveUIDDatabaseUtils {
	/**
	 * Created once; moveUIDName is refreshed from the current user id on each copy.
	 */
	private static MoveUIDDatabaseUtils mMoveUIDUtils = null;
	private Logger logger = new Logger(getClass().getSimpleName());
	private MyHandler myHandler = null;
	private String moveUIDName = String.format("%d.dbv1_0", WJSession.sharedWJSession().getUserid());
	
	/**
	 * 单例模式
	 * @return
	 */
	public static MoveUIDDatabaseUtils shareInstance() {
		if(mMoveUIDUtils == null) {
			mMoveUIDUtils = new MoveUIDDatabaseUtils();
		}
		
		return mMoveUIDUtils;
	}
	
	MoveUIDDatabaseUtils() {}
	
	/**
	 * 转移到RAM数据库
	 */
	public void moveToRAMDatabase(OnMoveDatabaseListener listener) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so this must
		// be called from a thread that has one.
		myHandler = new MyHandler(listener);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Exactly one message is sent per call. A true result, or an exception (which
				// leaves getWrite true), notifies and returns. Only a false result retries, and
				// after three failures the listener is notified anyway.
				for(int trynum = 0; trynum < 3; trynum++) {
					// 写入失败时不通知，继续重试
					boolean getWrite = true;
					try {						
						getWrite = getWriteDatabase(FileUtils.getMessagedbPath(), FileUtils.getRAMMessagedbPath());
					} catch(Exception e) {
						logger.w(e);
						
					} finally {
						if (getWrite) {
							sendMsgHandler();
						}
					}
					
					if (getWrite) {
						return;
					}
				}
				sendMsgHandler();
			}
		};
		
		ThreadPool.execute(runnable);
	}
	
	/**
	 * 把UID数据库写到ram
	 * @param filePath
	 * @return
	 */
	private boolean getWriteDatabase(String filePath, String newFilePath) {
		// Returns true when there is nothing to copy (an empty source path or a missing source
		// file) or when the target already exists. Only an IOException yields false, and the
		// partial target is deleted first.
		boolean isOk = true;
		if (filePath == null || filePath.length() == 0) return isOk;
		
		moveUIDName = String.format("%d.dbv1_0", WJSession.sharedWJSession().getUserid());
		File fileNewPath = new File(newFilePath, moveUIDName);
		if (fileNewPath.exists()) 
			return true;
		
		File file = new File(filePath, moveUIDName);
		if (!file.exists()) 
			return isOk;
		
		try {
			InputStream in = new FileInputStream(file);
			FileOutputStream out = new FileOutputStream(fileNewPath);
			
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = in.read(buffer)) != -1) {
				out.write(buffer,0,byteread);
			}
			
			in.close();
			out.close();
		} catch(IOException e) {
			logger.w(e);
			fileNewPath.delete();
			isOk = false;
		}
		
		return isOk; 
	}
	
	/**
	 * 给Handler发送消息
	 */
	private void sendMsgHandler() {
		Message msg = myHandler.obtainMessage();
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Being static, it keeps no reference to the outer instance; it forwards every message to the
	 * listener.
	 */
	static class MyHandler extends Handler {
		private OnMoveDatabaseListener listener = null;
		
		MyHandler(OnMoveDatabaseListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listener.OnMoveDatabase();
		}
	}
	
	public interface OnMoveDatabaseListener {
		public void OnMoveDatabase();
	}
}
