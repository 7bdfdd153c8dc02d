/*
 * Loads the list of chat background images from a fixed endpoint with no parameters. The result is
 * a TableList holding one WJChatBg for each element of the reply's "images" array, kept in array
 * order.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJChatBg;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysChatBgListRequest extends AsyncHttpRequest{
	
	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(), "%s/sys/chat/bg/list", HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		//无参数
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		TableList tableList = new TableList();
		// getJSONArray throws JSONException when "images" is missing, so such a reply fails
		// parsing instead of giving an empty list.
		JSONArray jsonArray = json.getJSONArray("images");
		for (int i = 0; i < jsonArray.length(); i++) {
			// The element is cast straight to JSONObject, so a non-object element makes the cast
			// throw ClassCastException.
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			WJChatBg info = new WJChatBg(obj);
			tableList.getArrayList().add(info);
		}
		response.setData(tableList);
	}

}
