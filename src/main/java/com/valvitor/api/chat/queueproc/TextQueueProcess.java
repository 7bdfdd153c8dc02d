/*
 * Keeps a per-user, persistent queue of outgoing chat messages and sends the current one through
 * WJChatManager.sendPacket, resending it every 2 seconds until it is popped or removed. After too
 * many retries the message is marked failed in both stores and observers are notified. The task is
 * then popped so the next one can go.
 */
package com.valvitor.api.chat.queueproc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.chat.task.Task;
import com.valvitor.api.chat.task.TaskQueue;
import com.valvitor.api.data.WJSession;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字消息处理
 */
public class TextQueueProcess extends BaseQueueProcess {
	private Logger logger = new Logger(getClass().getSimpleName());
	private TaskQueue messageQueue;
	/**
	 * runTask resends only while the retry count is below this. If retry() returns 1, 2, and so
	 * on, a message is sent once and resent on counts 1 to 9, and count 10 fails it.
	 */
	private final int MAX_TASK_TEXT_PROCESS = 10;

	public TextQueueProcess() {
		messageQueue = new TaskQueue();
	}

	private void storeQueue() {
		Context context = WJApplication.getAppContext();
		long userid = WJSession.sharedWJSession().getUserid();
		// Uses a "MsgQueue" file per user, separate from the media queue's file.
		SharedPreferences prefs = context.getSharedPreferences("MsgQueue"
				+ Long.toString(userid), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("queue", messageQueue.toString());
		editor.commit();
		logger.i("保存队列");
	}

	private void loadQueue() {
		Context context = WJApplication.getAppContext();
		long userid = WJSession.sharedWJSession().getUserid();
		SharedPreferences prefs = context.getSharedPreferences("MsgQueue"
				+ Long.toString(userid), Context.MODE_PRIVATE);
		String queue = prefs.getString("queue", null);
		if (queue != null) {
			messageQueue.loadString(queue);
			logger.i("装入队列");
		}
	}

	/**
	 * 将一条消息加入消息队列
	 */
	public void pushContentMessage(ContentMessage msg) {
		messageQueue.addTask(new Task(msg));
		storeQueue();
	}

	/**
	 * 从消息队列弹出当前消息
	 */
	public void popContentMessage() {
		messageQueue.finishTask();
		storeQueue();
	}

	/**
	 * 删除消息队列中的消息
	 */
	public void removeContentMessage(long msgid) {
		messageQueue.removeTask(msgid);
		storeQueue();
	}

	@Override
	public void start() {
		super.start();
		loadQueue();
	}

	@Override
	public void runTask() {
		Task currentTask = messageQueue.getCurrentTask();
		// With no current task, getNextTask advances the queue before it is read again.
		if (currentTask == null)
			messageQueue.getNextTask();
		currentTask = messageQueue.getCurrentTask();
		if (currentTask != null) {
			long sendtime = currentTask.getSendTime();
			if (sendtime == 0) {
				logger.i("发送首次");
				currentTask.setSendTime(System.currentTimeMillis());
				WJChatManager.shareInstance().sendPacket(
						currentTask.getData());
			} else if ((System.currentTimeMillis() - sendtime) > 2000) {
				int count = currentTask.retry();
				if (count < MAX_TASK_TEXT_PROCESS) {
					logger.i("发送重试 " + Integer.toString(count));
					currentTask.setSendTime(System.currentTimeMillis());
					WJChatManager.shareInstance().sendPacket(
							currentTask.getData());
				} else {
					try {
						sendMessageFail(currentTask.getData()
								.getContentDictionary());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The 200 ms pause sets how often the timeout is checked, so a resend comes 2.0 to about
		// 2.2 s after the last send.
		SystemClock.sleep(200);
	}

	//发送消息失败
	private void sendMessageFail(JSONObject msg) {
		// The message is rebuilt only to read its "msgid"; popping first means the task leaves the
		// queue even when that ID is not positive.
		ContentMessage stcm = ContentMessage.MessageWithJSONObject(msg);
		popContentMessage();
		long clientmsgid = stcm.getJsonObj().optLong("msgid");
		if (clientmsgid > 0) {
			ChatMsgStore.shareInstance().updateMessageStatus(clientmsgid,
					MessageState.MSG_SEND_FAIL);
			GroupMsgStore.shareInstance().updateMessageStatus(clientmsgid,
					MessageState.MSG_SEND_FAIL);
			Bundle msgBundle = new Bundle();
			msgBundle.putLong("clientmsgid", clientmsgid);
			msgBundle.putLong("msgid", clientmsgid);
			msgBundle.putInt("status", MessageState.MSG_SEND_FAIL.ordinal());
			ChatObserverUtils.sendToObserver(2, msgBundle);
		}

	}
}
