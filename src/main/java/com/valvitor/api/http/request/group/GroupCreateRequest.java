/*
 * Creates a group and reads back its new id. Callers fill the fields through the setters, and
 * setRequestPostValue turns each one into a string pair for the form body. Only the session key
 * travels in the URL. When the status is 1, the id from the reply becomes the response data.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建小组
 */
public class GroupCreateRequest extends AsyncHttpRequest {
	private String user_ids;
	private String title;
	/**
	 * Int fields default to 0, so an unset group_class, lat, lng or type is still sent, as "0".
	 */
	private int group_class;
	private String synopsis;
	private String address;
	private int lat;
	private int lng;
	private String photos;
	private int type;
	/**
	 * Zero or a negative value leaves the interest_id pair out of the body entirely.
	 */
	private int interest_id;
	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), HOST+"/group/create?_key=%s",WJSession.sharedWJSession().getKey());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// Any status other than 1 leaves the response data untouched.
		if(response.getStatus() == 1)
		{
			// A missing or non-numeric GID gives 0 instead of throwing; for example, {"GID":42}
			// gives 42L.
			long gid = json.optLong("GID",0);
			response.setData(gid);
			return;
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// Nine pairs are always added, in this order, and any String field that was never set goes
		// in with a null value. With interest_id 5, a tenth pair, interest_id=5, follows.
		nvps.add(new BasicNameValuePair("user_ids", user_ids));
		nvps.add(new BasicNameValuePair("title", title));
		nvps.add(new BasicNameValuePair("group_class", String.valueOf(group_class)));
		nvps.add(new BasicNameValuePair("synopsis", synopsis));
		nvps.add(new BasicNameValuePair("address", address));
		nvps.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		nvps.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		nvps.add(new BasicNameValuePair("photos", photos));
		nvps.add(new BasicNameValuePair("type", String.valueOf(type)));
		if(interest_id > 0) {
			nvps.add(new BasicNameValuePair("interest_id", String.valueOf(interest_id)));
		}
	}

	public void setUser_ids(String user_ids) {
		this.user_ids = user_ids;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGroup_class(int group_class) {
		this.group_class = group_class;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setInterestId(int id) {
		this.interest_id = id;
	}

}
