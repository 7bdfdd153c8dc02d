/*
 * Lazily created singleton that drives WJCoreService through explicit intents. The int extra "cmd"
 * selects the command: 0 for the plain service start and stop, 1 for connect with a key, 2 for
 * disconnect, and 3 for sending a text message. Every command except stopService is delivered
 * through startService, so the service receives each one as a new start command carrying its
 * extras.
 */
package com.valvitor.service;

import android.content.Context;
import android.content.Intent;

public class WJChatClient {
	
	public static final int service = 0;
	public static final int connect = 1;
	public static final int disconnect = 2;
	public static final int sendmsg = 3;
	public static final int sendimagemsg = 4;//发送图片消息
	
	private static WJChatClient uniqueInstance = null ;
	
	private void WJChatClient(){}

	public static WJChatClient shareInstance(){
		// The instance is created on the first call and returned unchanged on every later call.
		if(uniqueInstance == null){
			uniqueInstance = new WJChatClient() ;
		}
		return uniqueInstance ;
	}

	/**
	 * Builds an explicit intent aimed at WJCoreService that carries only the command code; callers
	 * add any other extras they need.
	 */
	private static Intent newIntnet(Context context, int cmd){
		Intent intent = new Intent(context,WJCoreService.class);
		intent.putExtra("cmd", cmd);
		return intent ;
	}
	
	public void startService(Context context){
		final Intent intent = newIntnet(context,service);
		
		context.startService(intent);
	}
	
	public void stopService(Context context){
		final Intent intent = newIntnet(context,service);
		context.stopService(intent);
	}
	
	public void connect(Context context, String key){
		final Intent intent = newIntnet(context,connect);
		intent.putExtra("key", key);
		context.startService(intent);
	}
	
	public void disconnect(Context context){
		final Intent intent = newIntnet(context,disconnect);
		// Disconnect sends an empty key instead of omitting the extra, so the service always finds
		// a "key" extra.
		intent.putExtra("key", "");
		context.startService(intent);
	}
	
	public void sendtextmsg(Context context , String msg){
		final Intent intent = newIntnet(context,sendmsg);
		intent.putExtra("msg", msg);
		context.startService(intent);
	}
}
