package com.valvitor.api.data.constants;

/**
 * 微博网络常用参数列表
 * 
 */
public interface WeiboConstants {

	/**
	 * 请参阅OAuth2.0的client_id参数
	 */
	public final static String CLIENT_ID = "client_id";
	/**
	 * 授权回调地址
	 */
	public final static String REDIRECT_URL = "http://www.app.example";
	/**
	 * 申请的授权权限，多个scope中用逗号分隔。
	 */
	public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * 示用户是否使用手机访问
	 */
	public final static String DISPLAY = "display";
	/**
	 * 请参阅OAuth2.0的redirect_uri字段
	 */
	public final static String USER_REDIRECT_URL = "redirect_uri";
	/*
	 * 该参数必须加
	 */
	public final static String USER_SCOPE = "scope";

	/**
	 * 应用的包名
	 */
	public final static String PACKAGE_NAME = "packagename";
	/**
	 * 签名的SHA1序列号(字符串)
	 */
	public final static String KEY_HASH = "key_hash";
	/**
	 * App Key 是新浪微博给第三方接入内容，作为身份识别的唯一标示。
	 */
	public final static String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * 请参阅OAuth2.0的response_type字段
	 */
	public final static String RESPONSE_TYPE = "response_type";
}
