/*
 * Wraps the Sina Weibo SDK for two separate flows, single sign-on login and sharing text or an
 * image. login builds a Weibo instance and an SsoHandler for the activity. The activity must
 * forward its onActivityResult here so the handler can finish authorization. The inner listener
 * then checks the token and passes the raw result bundle to the caller, or shows a toast. Sharing
 * needs initShare first, because it creates and registers the API object that setResponseListener
 * and share rely on.
 */
package com.valvitor.api.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.valvitor.utils.UIHelper;

/**
 * 微博登录和分享服务
 *
 */
public class WeiboService {
	
	/**
	 * Set by whichever of login or initShare ran last; it is used for the toasts and as the sender
	 * in share.
	 */
	private Activity activity;

	private Weibo mWeibo;
	/**
	 * Built from the login result only to test whether the session is valid.
	 */
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private CallBackListener callBackListener; 
	private IWeiboAPI mWeiboAPI;
	
	public interface CallBackListener {
		public abstract void callback(Bundle values);
	}
	
	
	/**
	 * 微博登录
	 * @param activity
	 * @param callBackListener
	 */
	public void login(Activity activity, CallBackListener callBackListener) {
		this.activity = activity;
		this.callBackListener = callBackListener;
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", 
				"http://www.app.example","email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(activity, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener(), null);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before login has run there is no handler, so results are ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 微博初始化
	 * @param activity
	 */
	public void initShare(Activity activity) {
		this.activity = activity;
		mWeiboAPI = WeiboSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		mWeiboAPI.registerApp();
	}
	
	/**
	 * 加入结果监听器
	 * @param intent
	 * @param response
	 */
	public void setResponseListener(Intent intent, IWeiboHandler.Response response) {
		// mWeiboAPI is null until initShare has run.
		mWeiboAPI.responseListener(intent, response);
	}
	
	/**
	 * 调用微博分享
	 * @param content
	 * @param bitmap
	 */
	public void share(String content, Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Null or empty text leaves the text part out, so a bitmap-only share is possible.
		if(content != null && content.length() > 0) {
			weiboMessage.textObject = getTextObj(content);
		}
		if(bitmap != null) {
			weiboMessage.imageObject = getImageObj(bitmap);
		}
		
		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.multiMessage = weiboMessage;
		mWeiboAPI.sendRequest(activity, req);
	}
	
	
	/**
	 * 得到文本
	 * @param content
	 * @return
	 */
	private TextObject getTextObj(String content) {
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;
	}
	
	/**
	 * 得到图片
	 * @param bitmap
	 * @return
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	
	class AuthDialogListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			// Token and expiry are read as strings from the SDK's result bundle.
			String token = values.getString("access_token");
			
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			if (mAccessToken.isSessionValid()) {
				if (callBackListener != null) {
					// The caller gets the whole bundle rather than the token object.
					callBackListener.callback(values);
				}
			} else {
				// 认证不成功
				UIHelper.ToastMessage(activity, "认证失败");
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			UIHelper.ToastMessage(activity, "Auth error : " + e.getMessage());
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(activity, "Auth cancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			UIHelper.ToastMessage(activity, "Auth exception : " + e.getMessage());
		}
	}
	
}
