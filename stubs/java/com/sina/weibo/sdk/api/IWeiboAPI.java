// Stand-in for the Weibo share SDK's IWeiboAPI. There is no Weibo app here: a share request is
// answered as a success to the handler last given to responseListener.
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean registerApp();

	boolean responseListener(Intent intent, IWeiboHandler.Response response);

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
