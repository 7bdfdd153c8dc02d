// Stand-in for the Weibo share SDK's IWeiboHandler.
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
