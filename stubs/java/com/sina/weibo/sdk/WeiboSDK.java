// Stand-in for the Weibo share SDK's WeiboSDK factory. Its API reports every share as sent
// (errCode 0) on the main looper, as the Weibo app would when it returns to the caller.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

public class WeiboSDK {
	static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	static final String EXTRA_TRANSACTION = "_weibo_transaction";

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new StandInApi();
	}

	private static class StandInApi implements IWeiboAPI {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private IWeiboHandler.Response response;

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean responseListener(Intent intent, IWeiboHandler.Response response) {
			this.response = response;
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			response.onResponse(resp);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			final BaseResponse resp = new BaseResponse();
			resp.errCode = 0;
			resp.transaction = request.transaction;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (response != null) {
						response.onResponse(resp);
					}
				}
			});
			return true;
		}
	}
}
