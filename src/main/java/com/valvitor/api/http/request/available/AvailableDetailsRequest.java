/*
 * Requests the detail of one free activity by free_activity_id in the query string and, on status
 * 1, wraps an AvailableDetailsInfo built from the whole reply in a TableList. Any other status
 * leaves the response data unset.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.AvailableDetailsInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailableDetailsRequest extends AsyncHttpRequest {

	public AvailableDetailsRequest() {
		super();
	}

	private int free_activity_id;

	public String getRequestURL() {
		// The id goes through %d under Locale.US, so 1024 appears as free_activity_id=1024.
		String url = String.format(Locale.US, "%s/free/activity/detail?_key=%s&free_activity_id=%d", HOST,
				WJSession.sharedWJSession().getKey(), this.free_activity_id);
		return url;
	}

	public String getApiVersion() {
		return "api_3";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		if (response.getStatus() == 1) {
			TableList tab = new TableList();
			// The list holds exactly one item, so hasMore is fixed at false and there is no
			// further page.
			tab.setHasMore(false);
			AvailableDetailsInfo info = new AvailableDetailsInfo(json);
			tab.getArrayList().add(info);
			response.setData(tab);
		}
	}

	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setFree_activity_id(int free_activity_id) {
		this.free_activity_id = free_activity_id;
	}

	public int getFree_activity_id() {
		return free_activity_id;
	}
}
