/*
 * Integer codes for login kinds: 0 for none, then 1 to 3.
 */
package com.valvitor.api.data.constants;

/**
 * 第三方登录类型
 * 
 * 
 */
public class ThirdpartyType {
	public final static int NONE = 0;
	public final static int WEIBO = 1;
	public final static int QQ = 2;
	public final static int WEIXIN = 3;
}
