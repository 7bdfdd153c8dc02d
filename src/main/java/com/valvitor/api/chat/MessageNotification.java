/*
 * Posts a status-bar notification and plays a sound for an incoming message. NotifyMsg moves the
 * work onto ThreadPool. makeNotifyMsg checks the user's notification setting and maps the session
 * id through SysUserRule. It then takes a title from cached group or user info, or from a fixed
 * string for a known system id. notifyMsg appends the unread count, and NotifyMessage builds the
 * notification. Every notification uses id 0, so each one replaces the last, and cleanNotify
 * removes it.
 */
package com.valvitor.api.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.data.WJGroupBaseInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.http.request.GroupBasicInfoRequest;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.ThreadPool;
import com.valvitor.ui.MainActivity.MainActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Sound;
import com.valvitor.utils.UIHelper;


public class MessageNotification {

	private static MessageNotification uniqueInstance = null; 
	
	private NotificationManager nm = null;
	private Resources resources = WJApplication.getAppContext().getResources();
	
	private MessageNotification() {
		nm = (NotificationManager) WJApplication.getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Creates the instance on first call. The constructor and field initialiser read the
	 * application context, so it must exist by then.
	 */
	public static MessageNotification shareInstance() {
		if(uniqueInstance == null) {
			uniqueInstance = new MessageNotification();	
		}
		return uniqueInstance;
	}
	
	
	public void NotifyMsg(final long sid, final int rtype) {
		Runnable runnable = new Runnable() {
			public void run() {
				makeNotifyMsg(sid, rtype);
			}
		};
		ThreadPool.execute(runnable);
		
		
	}

	private void makeNotifyMsg(long sid, int rtype) {
		
		boolean notifyOn = LocalStore.shareInstance().getNotifiSet(WJSession.sharedWJSession().getUserid());
		if(notifyOn) {
			//通知时判断系统用户
			long contactUID = SysUserRule.sysUserToContactUser(sid);
			// contactUID is sid after SysUserRule mapping. Chat users get a group or user title;
			// any other id selects a fixed system title.
			if (SysUserRule.isChatUser(contactUID)) {// 非系统用户的消息通知
				
				// rtype 2 is a group message; any other value is treated as one-to-one.
				if(rtype == 2) {// 群聊消息
					
					// The group mute check uses contactUID, while the cache lookup and the unread
					// count use the raw sid.
					boolean isNotifyGroup = LocalStore.shareInstance().isGroupNotify(contactUID);
					if(!isNotifyGroup)
						return;
					
					WJGroupBaseInfo groupBaseInfo = GroupBasicInfoRequest.loadCache(sid);
					if (groupBaseInfo != null) {
						// msg_notif_group is a format string that receives the group title. A
						// group missing from the cache falls back to a generic title.
						notifyMsg(String.format(resources.getString(R.string.msg_notif_group),
								groupBaseInfo.getTitle()),sid);
					} else {
						notifyMsg(resources.getString(R.string.msg_notif_strange_group),sid);
					}
				} else {
					WJUserBaseInfo userBaseInfo = UserBasicInfoRequest.loadCache(sid);
					if (userBaseInfo != null) {
						// 检查相关的会话id 取到未读消息数量 包括发出去的以及接受过来的
						notifyMsg(userBaseInfo.getNick() + resources.getString(R.string.msg_notif_news), sid);
					} else {
						notifyMsg(resources.getString(R.string.msg_notif_strange_user), sid);
					}
				}
			}else{
				//处理系统用户消息通知
				
				String name;
				// The long is cast to int for the switch. Only ids 10, 4, 5, 50 and 55 produce a
				// notification. Any other system id returns before the sound is played; for
				// example, 5 yields the follower title and that id's unread count.
				switch ((int) contactUID) {
				case 10:// 系统消息
					name = resources.getString(R.string.msg_notification);
					break;
				case 4:// 微聚礼物
					name = resources.getString(R.string.title_notice_gift);
					break;
				case 5:// 新增粉丝
					name = resources.getString(R.string.title_notice_follower);
					break;
				case 50:
					name = resources.getString(R.string.activity_dynamic);
					break;
					
				case 55:// 点赞消息
					name = resources.getString(R.string.msg_notif_like_dynamic);
					break;
					
				default:
					return;
				}
				notifyMsg(name,contactUID);
			}
			// Runs after every path that reaches notifyMsg, including paths where NotifyMessage
			// suppresses the notification.
			makeMsgSound(contactUID);
		}
	}
	
	/**
	 * PLAY_MSG_GET2 is chosen only when contactUID is the open chat and both UIHelper checks
	 * return true. Every other case plays PLAY_MSG_GET.
	 */
	private void makeMsgSound(long contactUID) {
		if (contactUID == WJApplication.getCurrentChatUid()) {
			boolean isTopActivity = UIHelper.isTopActivity(WJApplication.getAppContext());
			boolean isScreenLocked = UIHelper.isScreenLocked(WJApplication.getAppContext());
			//最上面的聊天界面已是当前界面且开着屏幕  一种播放 否则 播放其他方式
			if (isTopActivity && isScreenLocked) {
				Sound.playMsgSound(Sound.SoundPlayMode.PLAY_MSG_GET2);
			} else {
				Sound.playMsgSound(Sound.SoundPlayMode.PLAY_MSG_GET);
			}
		}else {
			Sound.playMsgSound(Sound.SoundPlayMode.PLAY_MSG_GET);
		}
	}
	
	
	/**
	 * For example, title T with 3 unread messages produces the text "T (3)".
	 */
	private void notifyMsg(String name,long contectUID) {
		//检查相关的会话id,取到未读消息数量
		int unReadCount = ChatMsgStore.shareInstance().getSidAndRidUnReadCount(contectUID);
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(" (").append(unReadCount).append(")");
		shareInstance().NotifyChatMsg(sb.toString());
	}
	
	/**
	 * The argument is the display text built by notifyMsg, and the title is always the app_market
	 * string.
	 */
	private void NotifyChatMsg(String jsonStr) {
		NotifyMessage(resources.getString(
				R.string.app_market), jsonStr);
	}

	private void NotifyMessage(String title,String msg) {

		boolean isTopActivity = UIHelper.isTopActivity(WJApplication.getAppContext());
		boolean isScreenLocked = UIHelper.isScreenLocked(WJApplication.getAppContext());

		Log.i("isScreenLocked", Boolean.toString(isScreenLocked));
		Log.i("isTopActivity", Boolean.toString(isTopActivity));
		// Posts a notification unless both checks are true; if either one is false, the
		// notification is shown.
		if(!isTopActivity || !isScreenLocked) {
			Intent intent = new Intent(WJApplication.getAppContext(), MainActivity.class);
			intent.putExtra("curTab", 1);
			// Tapping the notification opens MainActivity with curTab set to 1.
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
			// newest extras apply.
			PendingIntent pd = PendingIntent.getActivity(WJApplication
					.getAppContext(), 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					WJApplication.getAppContext());
			builder.setSmallIcon(R.drawable.app_icon);
			builder.setContentIntent(pd);
			builder.setAutoCancel(true);
			builder.setTicker(msg);
			// ARGB green light, on 500 ms and off 500 ms.
			builder.setLights(0xFF00FF00, 500, 500);
			builder.setContentTitle(title);//内容标题
			builder.setContentText(msg);  //内容
			// The fixed id 0 is the one cleanNotify cancels.
			nm.notify(0, builder.getNotification());	
			
		}
		
	}
	
	public void cleanNotify() {
		//当已经到达聊天界面，则清除消息信息栏
		Log.i("clean", "Notify");
		nm.cancel(0);
	}
}
