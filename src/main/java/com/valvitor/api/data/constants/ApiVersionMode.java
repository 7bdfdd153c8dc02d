package com.valvitor.api.data.constants;

/**
 * 版本常量
 * 
 */
public class ApiVersionMode {
	/* 版本1 */
	public final static String API_1 = "api_1";

	/* 版本2 */
	public final static String API_2 = "api_2";
	
	/* 版本3 */
	public final static String API_3 = "api_3";
	
	/* 版本4 */
	public final static String API_4 = "api_4";
	
	/* 版本5 */
	public final static String API_5 = "api_5";
	
	/* 版本6 */
	public final static String API_6 = "api_6";
}
