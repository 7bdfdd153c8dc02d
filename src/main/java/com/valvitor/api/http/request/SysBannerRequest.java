/*
 * Requests the banner list of one type and wraps a successful reply in a WJSysBannerInfo. The type
 * is fixed when the request is built and goes into the query string as an integer.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSysBannerInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner图片列表
 */
public class SysBannerRequest extends AsyncHttpRequest{

	//1启动广告,2首页列表banner
	public static final int AD_OPEN = 1;
	public static final int AD_BANNER = 2;
	
	/**
	 * The only constructor overwrites this, so the initial -1 is never sent; AD_OPEN and AD_BANNER
	 * are the values defined here.
	 */
	private int type = -1;
	
	public SysBannerRequest(int type){
		this.type = type;
	}
	@Override
	public String getRequestURL() {
		// Locale.US keeps the %d digits ASCII whatever the device locale is.
		return String.format(Locale.US,"%s/sys/banner?type=%d",AsyncHttpRequest.HOST,type);
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		int status = json.getInt("status");
		// For any status other than 1, nothing is set on the response.
		if(status == 1){
			WJSysBannerInfo info = new WJSysBannerInfo(json);
			response.setData(info);
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		//无参数
	}
	
}
