/*
 * Works as a static message bus. sendToObserver wraps a type code and a Bundle in a local
 * broadcast, and the single MessageBroadCast receiver, registered when the class initialises,
 * later calls onMessage on every registered observer on the main thread. Observers live in a
 * synchronized list that is copied under its lock before delivery. Because of the copy, an
 * observer may add or remove itself from inside onMessage. Nothing is sent while the list is
 * empty, so such messages are dropped, not queued.
 */
package com.valvitor.api.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.valvitor.ui.WJApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatObserverUtils {
	//LoginMessage
	public static final int   LOGIN_SUCCEED = 0;//登录操作成功后的消息回调
	public static final int   TRY_FORCE_OFFLINE = 4;//账户异地登录， 可选择强制登录
	
	// 接收到一条新消息
	public static final int   MESSAGE_RECEIVED = 1;
	public static final int   MESSAGE_SENT_STATE = 2;
	public static final int   MESSAGE_VIEWED = 3;
	//DataMessage
	public static final int   DYNAMIC_MSG = 6;//动态消息（微聚状态检测）
	public static final int DIS_CONNECTION = 5;//连接断开（微聚状态检测）
	public static final int DYNAMIC = 7;//发出的动态分享成功（微聚状态检测）
	public static final int DOUBLEEXPERIENCEINFO = 8;//七夕评论消息回调（微聚状态检测）
	public static final int SIX_SPACE_STEP = 9;//计步数回调（微聚状态检测）
	
	public static final int COMMENT_TYPE = 10;//评论类型（2、评论一条动态；5、评论一个问题）
	public static final int LIKE_DYNAMIC_MSG = 15;//点赞一条动态
	
	
	/**
	 * Has the value 11, the same as SMS_VERIFI_CODE, so a receiver cannot tell the two apart.
	 */
	public static final int LOGIN_FAILED = 11;//登录失败（通知登录调用REST验证短信验证码接口）
	public static final int SMS_VERIFI_CODE = 11;
	
	public static final int OPEN_DATABASE = 12;
	public static final int CLOSE_DATABASE = 13;//退出登录
	
	//ChatMessage
	public static final int   CHAT_SHIELD = 14;//设置聊天消息屏蔽
	
	public static final int CLEAR_GROUP_MSG = 17;//删除群聊天消息
	public static final int LIKE_INVITATION_CARD = 16;//邀约推荐卡片点赞
	
	public interface MessageObserver {
		void onMessage(int type, Bundle bundle);
	}
	
	private static List<MessageObserver> observers = Collections.synchronizedList(new ArrayList<MessageObserver>());
	/**
	 * Building this instance registers it as the receiver, so registration happens once, at class
	 * initialisation. WJApplication.getAppContext() must already return a context at that point.
	 */
	private static MessageBroadCast broadCast = new MessageBroadCast();
	
	/**
	 * The empty check is made at send time, but delivery uses whatever the list holds when the
	 * broadcast arrives.
	 */
	public static void sendToObserver(int BroadcastType,Bundle bundle) {
		if (!observers.isEmpty()) { 
			Intent intent = new Intent("com.valvitor.action.message.fromclient");
			intent.putExtra("BroadcastType", BroadcastType);
			intent.putExtra("bundle", bundle);
			LocalBroadcastManager.getInstance(WJApplication.getAppContext()).sendBroadcast(intent);
		}
	}
	
	public static void addObserver(MessageObserver object) {
		observers.add(object);
		Log.i("addObserver after", Integer.toString(observers.size()));
	}
	
	public static void removeObserver(MessageObserver object) {
		observers.remove(object);
		Log.i("removeObserver after", Integer.toString(observers.size()));
	}
	

	/**
	 * Delivers a Handler Message to each observer, with what as the type and obj as the Bundle.
	 * obj must be a Bundle or null, or the cast throws.
	 */
	static class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			for (MessageObserver obj : observers) {
				obj.onMessage(msg.what, (Bundle)msg.obj);
			}
		}
		
	}
	
	static class MessageBroadCast extends BroadcastReceiver {
		public MessageBroadCast() {			
			LocalBroadcastManager.getInstance(WJApplication.getAppContext()).registerReceiver(this,
					new IntentFilter("com.valvitor.action.message.fromclient"));
		}


		@Override
		public void onReceive(Context context, Intent intent) {
			// An Intent without BroadcastType yields 0, the same code as LOGIN_SUCCEED.
			int BroadcastType =intent.getIntExtra("BroadcastType", 0);
			Bundle bundle=intent.getBundleExtra("bundle");		
			List<MessageObserver> snapshot;
			// Copying a synchronized list iterates it, so the copy must hold the list's lock.
			// Looping over the copy lets onMessage call addObserver or removeObserver without a
			// ConcurrentModificationException.
			synchronized (observers) {
				snapshot = new ArrayList<MessageObserver>(observers);
			}
			for (MessageObserver obj : snapshot) {
				obj.onMessage(BroadcastType, bundle);
			}
		}
	}
}
