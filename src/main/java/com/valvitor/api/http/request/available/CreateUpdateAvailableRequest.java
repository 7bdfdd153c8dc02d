/*
 * Creates or updates a free-time entry; the mode given to the constructor picks both the endpoint
 * and whether free_id is posted. Both modes post the session key, categorys, begin and end times,
 * gender and repeat, and parseResponse reads nothing from the reply.
 */
package com.valvitor.api.http.request.available;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUpdateAvailableRequest extends AsyncHttpRequest {

	/**
	 * Mode values for the constructor: 0 selects /free/create and 1 selects /free/update.
	 */
	public static final int CREATE_AVAILABLE = 0;
	public static final int UPDATE_AVAILABLE = 1;

	/**
	 * The -1 initializer is always replaced by the constructor argument.
	 */
	private int mode = -1;

	public CreateUpdateAvailableRequest(int mode) {
		super();
		this.mode = mode;
	}

	private int free_id;
	private String categorys;
	private long begin_time;
	private long end_time;
	private int gender;
	private int repeat;

	public String getRequestURL() {
		String url = "";
		// A mode other than the two constants matches no case, so the URL stays the empty string.
		switch (mode) {
		case CREATE_AVAILABLE:
			url = String.format(Locale.getDefault(), "%s/free/create", HOST);
			break;
		case UPDATE_AVAILABLE:
			url = String.format(Locale.getDefault(), "%s/free/update", HOST);
			break;
		}
		return url;
	}

	public String getApiVersion() {
		return "api_3";
	}

	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

	}

	public void setRequestPostValue(List<NameValuePair> nvps) {
		// free_id is posted only in update mode, ahead of the other fields; a create request never
		// includes it even if setFree_id was called.
		if (mode == UPDATE_AVAILABLE) {
			nvps.add(new BasicNameValuePair("free_id", String.valueOf(this.free_id)));
		}
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("categorys", this.categorys));
		nvps.add(new BasicNameValuePair("begin_time", String.valueOf(this.begin_time)));
		nvps.add(new BasicNameValuePair("end_time", String.valueOf(this.end_time)));
		nvps.add(new BasicNameValuePair("gender", String.valueOf(this.gender)));
		nvps.add(new BasicNameValuePair("repeat", String.valueOf(this.repeat)));
	}

	public void setFree_id(int free_id) {
		this.free_id = free_id;
	}

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
}
