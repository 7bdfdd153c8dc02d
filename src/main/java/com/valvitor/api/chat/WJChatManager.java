/*
 * Singleton created at class load that ties the socket service, message stores, send queues and
 * incoming-packet handler together. It subscribes itself to EventBus when built. login starts the
 * socket service, opens the chat database and starts the UI refresh ticker. The send queues start
 * only when onEvent receives the login-success packet. Other received packets go to
 * ProcessMessageHandler. A forced-offline packet runs the full logout before it is reported.
 */
package com.valvitor.api.chat;

import android.os.Bundle;

import com.valvitor.api.chat.protocol.BaseMessage;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.ExitMessage;
import com.valvitor.api.chat.protocol.ForchOfflineMessage;
import com.valvitor.api.chat.protocol.ReadMessage;
import com.valvitor.api.chat.queueproc.MediaQueueProcess;
import com.valvitor.api.chat.queueproc.TextQueueProcess;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.chat.tcpclient.RecvEvent;
import com.valvitor.api.chat.tcpclient.SocketService;
import com.valvitor.api.data.WJSession;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIOverallUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * 聊天管理器
 */
public class WJChatManager {
	/**
	 * 单例
	 */
	private static WJChatManager instance = new WJChatManager();


	/**
	 * 获取单例
	 *
	 * @return WJChatManager
	 */
	public static WJChatManager shareInstance() {
		return instance;
	}


	//调试日志
	private Logger logger = new Logger(getClass().getSimpleName());

	//私有构造函数
	private WJChatManager() {
		// Java runs the field initializers that set these three fields to null before this body,
		// so the assignments here stand.
		processMessageHandler = new ProcessMessageHandler();
		textQueueProcess = new TextQueueProcess();
		mediaQueueProcess = new MediaQueueProcess();
		EventBus.getDefault().register(this);
	}

	public void login() {
		// An empty session key means no service, database or ticker is started.
		if (WJSession.sharedWJSession().getKey().length() != 0) {
			// 启动通讯服务
			SocketService.CallService(WJApplication.getAppContext(), 0);
			ChatMsgStore.shareInstance().OpenDataBase(WJApplication.getAppContext());

			UpdateUIManager.shareInstance().start();
		}
	}

	public void loginout() {
		// 停止消息发送
		textQueueProcess.stop();
		mediaQueueProcess.stop();

		// 发退出消息
		BaseMessage msg = ExitMessage.message();
		// The exit packet is sent while the service still runs; stopping the service first would
		// leave no connection to send it on.
		sendPacket(msg);

		// 停止聊天通讯服务
		SocketService.CallService(WJApplication.getAppContext(), 1);
		ChatMsgStore.shareInstance().CloseDataBase();

		UpdateUIManager.shareInstance().stop();
	}

	public void sendRead(long rid, long lastmsgid) {
		ReadMessage msg = ReadMessage.MessageWithContent(
				WJSession.sharedWJSession().getUserid(), rid, lastmsgid);
		if (msg != null) {
			WJChatManager.shareInstance().sendPacket(msg);
		}
	}

	private void LoginSucess() {
		Bundle bundle = new Bundle();
		ChatObserverUtils.sendToObserver(0, bundle);

		// 开启消息发送队列
		textQueueProcess.start();
		mediaQueueProcess.start();
		logger.i("登陆成功");
	}

	private void LoginFailed() {
		Bundle bundle = new Bundle();
		ChatObserverUtils.sendToObserver(11, bundle);

		logger.i("登陆失败");
	}

	private void recvForceOfflineMessage(byte[] packet) {
		ForchOfflineMessage forchOfflineMessage = ForchOfflineMessage.messageWithPacket(packet);
		if (forchOfflineMessage != null) {
			Bundle bundle = new Bundle();
			bundle.putString("msg", forchOfflineMessage.getMsg());
			// Without a phone, the notice goes to observers with code 4; with a phone, it goes to
			// the overall UI channel with code 2.
			if (forchOfflineMessage.getPhone() == null) {
				ChatObserverUtils.sendToObserver(
						4, bundle);
				logger.d("[forceoffline]" + " " + bundle.toString());
			} else {
				bundle.putString("phone", forchOfflineMessage.getPhone());
				UIOverallUtils.getInstance().sendOverall(
						2, bundle);
				logger.d("[forceoffline_by_auth_phone]" + " " + bundle.toString());
			}
		}
	}

	// 发送数据包
	public void sendPacket(BaseMessage msg) {
		byte[] data = msg.getMessageData();
		SocketService.CallServiceSend(WJApplication.getAppContext(), data);
	}

	private MediaQueueProcess mediaQueueProcess = null;

	// 放入新图片消息到队列中
	public void pushMediaMessage(ContentMessage msg) {
		mediaQueueProcess.pushMediaMessage(msg);
	}

	private TextQueueProcess textQueueProcess = null;

	// 放入新消息到队列中
	public void pushContentMessage(ContentMessage msg) {
		textQueueProcess.pushContentMessage(msg);
	}

	// 取出队列中的消息
	public void popContentMessage() {
		textQueueProcess.popContentMessage();
	}

	// 删除队列中的某条消息
	public void removeContentMessage(long msgid, int rtype) {
		// The id is removed from both queues whatever its kind; store deletion happens only for
		// rtype 1 or 2.
		textQueueProcess.removeContentMessage(msgid);
		mediaQueueProcess.removeContentMessage(msgid);
		switch (rtype) {
			case 1:
				ChatMsgStore.shareInstance().deleteMessage(msgid);
				break;
			case 2:
				GroupMsgStore.shareInstance().deleteMessage(msgid);
				break;
			default:
				break;
		}
	}

	public boolean saveMessage(ContentMessage msgContent) {
		boolean success = true;
		try {
			ChatMsgStore.shareInstance().saveMessage(
					msgContent.getContentDictionary(), 1);
		} catch (Exception e) {
			// Any exception gives false here.
			logger.e("saveMessage", e);
			success = false;
		}
		return success;
	}

	public boolean saveGroupMessage(ContentMessage msgContent) {
		boolean success = true;
		try {
			GroupMsgStore.shareInstance().saveGroupMsg(
					msgContent.getContentDictionary(), 1);
		} catch (JSONException e) {
			logger.e("saveGroupMessage", e);
			success = false;
		}
		return success;
	}

	private ProcessMessageHandler processMessageHandler = null;

	/*
	 * 接收服务的RecvEvent事件
	 */
	public void onEvent(RecvEvent evt) {
		// 22002 is only logged; it sends no reply.
		switch (evt.getProtocolId()) {
			case 22001: // 用户登陆成功
				LoginSucess();
				break;
			case 22002: {
				logger.d("heart -- heartmessage");
			}
			break;
			case 23001:// 用户登陆失败
				LoginFailed();
				break;
			case 21006:// 强制下线
			{
				// loginout runs first, so the queues stop and the exit packet is sent before the
				// offline notice is parsed.
				loginout();
				recvForceOfflineMessage(evt.getPacket());
			}
			break;
			default:
				// Every other id, including send results and read receipts, is decoded by
				// ProcessMessageHandler.
				processMessageHandler.ProcessPacket(evt.getPacket());
				break;
		}
	}
}
