/*
 * Uploads the local image or voice file of outgoing chat messages before they are sent.
 * pushMediaMessage queues a message whose file exists and otherwise hands it straight to
 * WJChatManager. The worker's runTask starts one upload for the current task, and the requests
 * report back to onSuccess or onFailure. On success the file path is replaced by the server URL,
 * the stored message is updated and the message is pushed on; repeated failures mark it failed.
 * The queue is saved to per-user SharedPreferences after each change and reloaded on start.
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
import com.valvitor.api.chat.protocol.content.ContentBase;
import com.valvitor.api.chat.protocol.content.ContentImage;
import com.valvitor.api.chat.protocol.content.ContentVoice;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.chat.task.Task;
import com.valvitor.api.chat.task.TaskQueue;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.http.request.upload.UploadVoiceRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaQueueProcess extends BaseQueueProcess implements
		OnResponseListener {
	private Logger logger = new Logger(getClass().getSimpleName());
	private UploadImageRequest uploadImageAdapter = new UploadImageRequest(1);
	private UploadVoiceRequest uploadVoiceRequest = new UploadVoiceRequest();
	private TaskQueue uploaderQueue = new TaskQueue();
	/**
	 * Retry ceiling: retyTask marks a message failed once its retry count goes above this.
	 */
	private final int MAX_TASK_UPLOAD_PROCESS = 10;

	public MediaQueueProcess() {
		// 请求类型：1 图片，2 语音
		uploadImageAdapter.setRequestType(1);
		uploadVoiceRequest.setRequestType(2);
	}

	/**
	 * 将一个文件消息加入上传队列，如果图片或者语音路径存在则等待上传成功后发给聊天服务器 否则直接发送消息
	 */
	public void pushMediaMessage(ContentMessage msg) {
		String url = "";
		if (msg.getContent().getMtype() == ContentBase.TYPE_VOICE) {
			ContentVoice voice = (ContentVoice) msg.getContent();
			url = voice.getAudioUrl();
		} else if (msg.getContent().getMtype() == ContentBase.TYPE_IMAGE) {
			ContentImage image = (ContentImage) msg.getContent();
			url = image.getImage();
		}
		// 本地文件存在时先上传，否则直接发送给聊天服务器
		if (FileUtils.isExist(url)) {
			// Saving right after each change lets a pending upload survive a restart and be
			// reloaded by start().
			uploaderQueue.addTask(new Task(msg));
			storeQueue();
		} else
			WJChatManager.shareInstance().pushContentMessage(msg);
	}

	/**
	 * 从上传队列弹出当前消息
	 */
	private void popMediaMessage() {
		uploaderQueue.finishTask();
		storeQueue();
	}

	/**
	 * 删除上传队列中的消息
	 */
	public void removeContentMessage(long msgid) {
		uploaderQueue.removeTask(msgid);
		storeQueue();
	}

	/**
	 * The preference file name includes the current user ID, so each account keeps its own queue;
	 * commit writes synchronously.
	 */
	private void storeQueue() {
		Context context = WJApplication.getAppContext();
		long userid = WJSession.sharedWJSession().getUserid();
		SharedPreferences prefs = context.getSharedPreferences(
				"MsgMediaProcessQueue" + Long.toString(userid),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("queue", uploaderQueue.toString());
		editor.commit();
		logger.i("保存队列");
	}

	private void loadQueue() {
		Context context = WJApplication.getAppContext();
		long userid = WJSession.sharedWJSession().getUserid();
		SharedPreferences prefs = context.getSharedPreferences(
				"MsgMediaProcessQueue" + Long.toString(userid),
				Context.MODE_PRIVATE);
		String queue = prefs.getString("queue", null);
		if (queue != null) {
			uploaderQueue.loadString(queue);
			logger.i("装入队列");
		}
	}

	// 上传语音
	private boolean UploadVoice(ContentMessage msg) {
		ContentVoice voiceMsg = (ContentVoice) msg.getContent();
		if (FileUtils.isExist(voiceMsg.getAudioUrl())) {
			uploadVoiceRequest.setFilename(voiceMsg.getAudioUrl());
			// Registering this object routes the upload result to onSuccess or onFailure.
			uploadVoiceRequest.setOnResponseListener(this);
			uploadVoiceRequest.executePost();
			return true;
		}
		sendMissingFileFail(msg);
		return false;
	}

	// 上传图片
	private void UploadImage(ContentMessage msg) {
		ContentImage imgMsg = (ContentImage) msg.getContent();
		if (FileUtils.isExist(imgMsg.getImage())) {
			uploadImageAdapter.setFilename(imgMsg.getImage());
			uploadImageAdapter.setOnResponseListener(this);
			uploadImageAdapter.executePost();
		} else {
			sendMissingFileFail(msg);
		}
	}

	// The local file is gone: the message is marked failed and leaves the queue, so later uploads go on.
	private void sendMissingFileFail(ContentMessage msg) {
		try {
			sendMessageFail(msg.getContentDictionary());
		} catch (JSONException e) {
			logger.w(e);
			// sendMessageFail pops the task itself; this pop covers the case where building its
			// JSON failed first.
			popMediaMessage();
		}
	}

	// 语音上传成功
	public void voiceSuccess(BaseResponse result, ContentMessage msg) {
		// 将返回的地址赋给语音内容
		WJUploadInfo info = (WJUploadInfo) result.getData();
		ContentVoice content = (ContentVoice) msg.getContent();
		content.setAudioUrl(info.getUrl());
		try {
			// rtype 1 selects ChatMsgStore and any other value GroupMsgStore; the stored content
			// gets the server URL before the message goes to WJChatManager.
			if (msg.getRtype() == 1)
				ChatMsgStore.shareInstance().updateMessageContent(
						msg.getMsgid(), content.toJson().toString());
			else
				GroupMsgStore.shareInstance().updateMessageContent(
						msg.getMsgid(), content.toJson().toString());
			WJChatManager.shareInstance().pushContentMessage(msg);
		} catch (JSONException e) {
			logger.w(e);
		}
	}

	// 图片上传成功
	public void imageSuccess(BaseResponse result, ContentMessage msg) {
		WJUploadInfo info = (WJUploadInfo) result.getData();
		ContentImage imgMsg = (ContentImage) msg.getContent();
		imgMsg.setImage(info.getUrl());
		try {
			if (msg.getRtype() == 1)
				ChatMsgStore.shareInstance().updateMessageContent(
						msg.getMsgid(), imgMsg.toJson().toString());
			else
				GroupMsgStore.shareInstance().updateMessageContent(
						msg.getMsgid(), imgMsg.toJson().toString());
			WJChatManager.shareInstance().pushContentMessage(msg);
		} catch (JSONException e) {
			logger.w(e);
		}
	}

	@Override
	public void onStart(BaseResponse response) {

	}

	@Override
	public void onFailure(BaseResponse response) {
		retyTask(uploaderQueue.getCurrentTask());
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// Only status 1 counts as a finished upload; any other status is treated like a failure
		// and counted by retyTask.
		if (response.getStatus() == 1) {
			Task currentTask = uploaderQueue.getCurrentTask();
			if (currentTask != null) {
				if (response.getRequestType() == 1)
					imageSuccess(response, currentTask.getData());
				else if (response.getRequestType() == 2)
					voiceSuccess(response, currentTask.getData());
			}
			// The task leaves the queue after its handler has stored and pushed the message.
			popMediaMessage();
		} else {
			retyTask(uploaderQueue.getCurrentTask());
		}
	}

	// 准备发送消息
	private void PreContentMessage(ContentMessage msg) {
		// Only voice and image content start an upload; other types do nothing here.
		int mType = msg.getContent().getMtype();
		switch (mType) {
		case ContentBase.TYPE_VOICE:
			UploadVoice(msg);
			break;
		case ContentBase.TYPE_IMAGE:
			UploadImage(msg);
			break;
		default:
			break;
		}
	}

	private void retyTask(Task task) {
		if (task == null)
			return;
		// Example: with counts 1 to 10 the retry is only logged; count 11 exceeds the limit, and
		// sendMessageFail marks the message failed and pops it.
		int count = task.retry();
		logger.i("发送图片->上传重试 " + Integer.toString(count));
		if (count > MAX_TASK_UPLOAD_PROCESS) {
			try {
				sendMessageFail(task.getData().getContentDictionary());
			} catch (JSONException e) {
				logger.w(e);
			}
		}
		logger.i("上传次数 " + Integer.toString(count));
	}

	@Override
	public void start() {
		super.start();
		// The queue is reloaded from the current user's preferences each time the worker is
		// started.
		loadQueue();
	}

	@Override
	public void runTask() {
		Task currentTask = uploaderQueue.getCurrentTask();
		// With no current task, getNextTask advances the queue, so the current task is read again
		// after it.
		if (currentTask == null)
			uploaderQueue.getNextTask();
		currentTask = uploaderQueue.getCurrentTask();
		if (currentTask != null) {
			long sendtime = currentTask.getSendTime();
			// A zero send time means the upload has not begun; setting it first keeps later
			// 2-second polls from starting a second upload while the result is pending.
			if (sendtime == 0) {
				currentTask.setSendTime(System.currentTimeMillis());
				logger.i("上传");
				PreContentMessage(currentTask.getData());
			}
		}
		SystemClock.sleep(2000);
	}
	
	// 发送消息失败
	private void sendMessageFail(JSONObject msg) {
		// The message is rebuilt from its JSON only to read its "msgid"; the current task is
		// popped before that check, so it leaves the queue even without a valid ID.
		ContentMessage stcm = ContentMessage.MessageWithJSONObject(msg);
		popMediaMessage();
		long clientmsgid = stcm.getJsonObj().optLong("msgid");
		if (clientmsgid > 0) {
			// Both stores are updated, since the JSON alone does not say which one holds the
			// message; observers get code 2 with the same ID under both keys and the status as its
			// ordinal.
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
