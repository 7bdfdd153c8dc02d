/*
 * Fetches the list of group classes from the system-constant endpoint and wraps each entry in a
 * GroupTypeInfo inside a TableList. No fields or post values are needed. The URL carries only the
 * session key and the fixed constant name.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取小组分类
 */
public class GroupCreateTypeRequest extends AsyncHttpRequest {

	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), HOST+"/sys/constant?_key=%s&name=GROUPCLASS",WJSession.sharedWJSession().getKey());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// Only a status of 1 sets the data; otherwise it stays as it was.
		if(response.getStatus() == 1)
		{
			TableList tab = new TableList();
			
			ArrayList<Object> arrayList = new ArrayList<Object>();
			JSONArray JSONArr = json.optJSONArray("groupclass");
			// Testing for null in the loop condition makes a missing groupclass array give an
			// empty list instead of an exception. optJSONObject returns null for an entry that is
			// not an object, and that null is passed to the GroupTypeInfo constructor.
			for (int i=0; JSONArr != null && i<JSONArr.length(); i++) {
				arrayList.add(new GroupTypeInfo(JSONArr.optJSONObject(i)));
			}
			
			tab.setArrayList(arrayList);
			response.setData(tab);			
			return;
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}


}
