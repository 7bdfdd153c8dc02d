/*
 * Lists a group's grade titles, with the session key and group id in the query string. On status
 * 1, each "gradeTitles" entry is wrapped as a HonorGradeInfo in a TableList set as the response
 * data. Unlike the cached grade list request, nothing here is saved to or read from the cache.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.headlines.HonorGradeInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorGradeListRequest extends AsyncHttpRequest {
	
	private long group_id;
	
	@Override
	public String getRequestURL() {
		final String url = String.format(Locale.US, "%s/group/grade/title/list?_key=%s&group_id=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), group_id);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() != 1) {
			return;
		}
		
		// isNull is true both for an absent key and for JSON null. In either case no data is set
		// at all, which a caller sees differently from an empty list.
		if (!json.isNull("gradeTitles")) {
			final TableList tabList = new TableList();
			
			JSONArray jsonArr = json.optJSONArray("gradeTitles");
			for (int i = 0; i < jsonArr.length(); ++i) {
				tabList.getArrayList().add(new HonorGradeInfo(jsonArr.optJSONObject(i)));
			}

			response.setData(tabList);
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

}
