/*
 * Marks one grade title as selected for a group, sending the session key, group id and grade id in
 * the query string. No form pairs are sent and no data is parsed.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGradeHonorRequest extends AsyncHttpRequest {

	private long group_id;
	private int grade_id;
	
	@Override
	public String getRequestURL() {
		// Both ids are always written into the query, so an unset one goes out as 0, for example
		// grade_id=0.
		final String url = String.format(Locale.US, "%s/group/grade/title/selected?_key=%s&group_id=%d&grade_id=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), group_id, grade_id);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

}
