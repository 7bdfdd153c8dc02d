/*
 * Drives WeChat sign-in and sharing through one IWXAPI, held by a process-wide singleton created
 * on the first getInstance call. Sign-in is asynchronous: login stores the listener in a static
 * field and sends an auth request. WXEntryActivity then receives the reply through handleIntent
 * and passes the result on. getWXGetAccessToken turns the code into account fields and delivers
 * them on the main thread. Sharing builds a media message with an optional thumbnail and sets the
 * static optState to 2 before sending.
 */
package com.valvitor.api.manager;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXOAuthStandIn;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信登录和分享服务
 *
 */
public class WeixinService {

	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	/** The state WXEntryActivity checks before it hands a sign-in result to the listener. */
	public static final String LOGIN_STATE = "valvitor_login_with_weixin_req";
	/**
	 * Thumbnails are scaled to 150 x 150 pixels before JPEG compression.
	 */
	private static final int THUMB_SIZE = 150;

	private static WeixinService instance;
	/** 1 login, 2 share, 3 bind; read by WXEntryActivity to word its toasts. */
	private static int optState;
	/** Receives the sign-in bundle ("token") from WXEntryActivity. */
	public static CallBackWXLoginListener callBackWXLoginListener;

	private IWXAPI api;
	/**
	 * Bound to the main looper, so the listener callback runs on the UI thread whichever thread
	 * calls getWXGetAccessToken.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface CallBackWXLoginListener {
		public abstract void callback(Bundle values);
	}

	private WeixinService(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	/**
	 * Only the first context passed creates and registers the API; later calls ignore their
	 * argument. synchronized stops two threads from each building an instance.
	 */
	public static synchronized WeixinService getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinService(context);
		}
		return instance;
	}

	public static void setOptState(int state) {
		optState = state;
	}

	public static int getOptState() {
		return optState;
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		api.handleIntent(intent, handler);
	}

	/**
	 * 微信登录; the result comes back through WXEntryActivity
	 */
	public void login(CallBackWXLoginListener listener) {
		// Kept in a static field because the reply arrives in another activity. A second login
		// replaces the earlier listener.
		callBackWXLoginListener = listener;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = LOGIN_STATE;
		api.sendReq(req);
	}

	/**
	 * Exchanges the sign-in code for the account. The bundle carries unionid, access_token,
	 * nickname and the open id under both "openid" and "open_id" (callers read either).
	 */
	public void getWXGetAccessToken(String code, final CallBackWXLoginListener listener) {
		Map<String, String> info = WXOAuthStandIn.exchangeCode(APP_ID, code);
		// When the exchange yields no map, the method returns without posting anything, so the
		// listener is never called.
		if (info == null) {
			return;
		}
		final Bundle bundle = new Bundle();
		bundle.putString("unionid", info.get("unionid"));
		bundle.putString("access_token", info.get("access_token"));
		bundle.putString("openid", info.get("openid"));
		// The same open id goes under both keys.
		bundle.putString("open_id", info.get("openid"));
		bundle.putString("nickname", info.get("nickname"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.callback(bundle);
			}
		});
	}

	/**
	 * 分享网页到微信
	 * @param timeline true for the friends' circle, false for a single chat
	 */
	public void sendUrlBmp(String title, String description, String url, Bitmap bitmap, boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		send(new WXMediaMessage(webpage), title, description, bitmap, timeline);
	}

	/**
	 * 分享图片到微信
	 */
	public void sendImageBmp(String title, String description, String imagePath, Bitmap bitmap, boolean timeline) {
		WXImageObject image = new WXImageObject();
		image.imagePath = imagePath;
		send(new WXMediaMessage(image), title, description, bitmap, timeline);
	}

	private void send(WXMediaMessage msg, String title, String description, Bitmap bitmap, boolean timeline) {
		// Marks a share as the current operation before the request leaves, whichever kind of
		// media is sent.
		optState = 2;
		msg.title = title;
		msg.description = description;
		if (bitmap != null) {
			msg.thumbData = toThumb(bitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// timeline chooses between the friends' circle scene and a single chat session.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private byte[] toThumb(Bitmap bitmap) {
		// Scaling ignores the aspect ratio, so a non-square bitmap is stretched to the square;
		// filtering smooths the result.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
