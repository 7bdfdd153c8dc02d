/*
 * Loads a list of activity movies with the session key in the URL query string and no form pairs.
 * For a status-1 reply, the "movies" array is mapped to HotMovieInfo objects inside a TableList,
 * which is set as the response data.
 */
package com.valvitor.api.http.request.comment;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.comment.HotMovieInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHotMovieRequest extends AsyncHttpRequest {

	private Logger logger = new Logger(getClass().getSimpleName());
	
	@Override
	public String getRequestURL() {
		// The URL is rebuilt and logged on every call, so it always carries the session key
		// current at that moment.
		String url = String.format(Locale.getDefault(), "%s/activity/movie/list?_key=%s", HOST, WJSession.sharedWJSession().getKey());
		logger.i(url);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		
	}
	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if (response.getStatus() == 1) {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray jsonArr = json.optJSONArray("movies");
			// The null check in the loop condition makes a missing "movies" array produce an empty
			// list.
			for (int i=0; jsonArr != null && i<jsonArr.length(); i++) {
				list.add(new HotMovieInfo(jsonArr.optJSONObject(i)));
			}
			TableList tableList = new TableList();
			tableList.setArrayList(list);
			response.setData(tableList);
		}
	}

}
