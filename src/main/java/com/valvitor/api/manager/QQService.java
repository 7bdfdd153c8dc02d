/*
 * Wraps the Tencent QQ SDK for QQ sign-in, fetching the signed-in user's basic profile, and
 * sharing to QZone. init must run before getSimpleUserInfo or share, because both use mTencent and
 * the stored activity; login calls init itself. Results reach the caller's listener as the SDK's
 * JSONObject, and every operation shares BaseUiListener's error toast and cancel log. The hosting
 * activity must forward its onActivityResult here so the SDK can deliver the outcome.
 */
package com.valvitor.api.manager;

import java.util.ArrayList;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

/**
 * QQ登录和QQ空间分享服务
 *
 */
public class QQService {

	public static final String APP_ID = "YOUR_QQ_APP_ID";

	private Logger logger = new Logger(getClass().getSimpleName());
	private Activity activity;
	private Tencent mTencent;

	public interface CallBackLoginListener {
		public abstract void callback(JSONObject data);
	}

	public interface CallBackGetSimpleUserinfoListener {
		public abstract void callback(JSONObject data);
	}

	/**
	 * 分享前初始化
	 */
	public void init(Activity activity) {
		this.activity = activity;
		// The Tencent instance is created once and kept. A later init only replaces the activity
		// used for sharing and error toasts.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
		}
	}

	/**
	 * QQ登录; the callback gets the login JSON (openid, access_token)
	 */
	public void login(Activity activity, final CallBackLoginListener listener) {
		init(activity);
		mTencent.login(activity, "all", new BaseUiListener() {
			@Override
			public void onComplete(Object response) {
				listener.callback((JSONObject) response);
			}
		});
	}

	/**
	 * 得到用户昵称等信息; only after login
	 */
	public void getSimpleUserInfo(final CallBackGetSimpleUserinfoListener listener) {
		mTencent.requestSimpleUserInfo(new BaseUiListener() {
			@Override
			public void onComplete(Object response) {
				listener.callback((JSONObject) response);
			}
		});
	}

	/**
	 * 分享到QQ空间
	 */
	public void share(String title, String summary, String imageUrl, String targetUrl) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		// QZone takes images as a list of strings, so the single URL is wrapped in a one-element
		// list.
		ArrayList<String> images = new ArrayList<String>();
		images.add(imageUrl);
		params.putStringArrayList("imageUrl", images);
		mTencent.shareToQzone(activity, params, new BaseUiListener() {
			@Override
			public void onComplete(Object response) {
				logger.i("QZone share done : " + response);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any init there is no SDK instance, and the result is ignored.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Subclasses supply only onComplete. Errors are logged and shown as a toast on the last
	 * activity given to init, and a cancel is only logged.
	 */
	private abstract class BaseUiListener implements IUiListener {
		@Override
		public void onError(UiError e) {
			logger.e("QQ error " + e.errorCode + " : " + e.errorMessage);
			UIHelper.ToastErrorMessage(activity, e.errorMessage);
		}

		@Override
		public void onCancel() {
			logger.i("QQ cancel");
		}
	}
}
