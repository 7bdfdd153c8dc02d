// Stand-in for the Weibo share SDK's SendMultiMessageToWeiboRequest.
package com.sina.weibo.sdk.api;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
