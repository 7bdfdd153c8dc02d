/*
 * Changes a group's managers in one call: ids to add and ids to remove travel together in the
 * query string with the group id. Both lists start as empty strings. Setting only one of them
 * still sends the other parameter with nothing after the equals sign.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置微群管理员
 */
public class GroupSetManagerRequest extends AsyncHttpRequest{
	private long groupID;
	private String userIDs ="";
	private String removeUserIDs ="";	
	
	public GroupSetManagerRequest() {
	}

	@Override
	public String getRequestURL() {
		// The group id is formatted with %s, which prints the long's decimal form. Both id lists
		// are inserted exactly as stored, so their separator format is whatever the caller passed
		// to the setters.
		String url = String.format(Locale.getDefault(), "%s/group/admin/edit?_key=%s&group_id=%s&user_ids=%s&remove_user_ids=%s",
				HOST,
				WJSession.sharedWJSession().getKey(),
				groupID,
				userIDs,
				removeUserIDs
				);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	/**
	 * Returns the stored string as is; it is empty if setUserIDs was never called.
	 */
	public String getUserIDs() {
		return userIDs;
	}

	public void setUserIDs(String userIDs) {
		this.userIDs = userIDs;
	}

	public String getRemoveUserIDs() {
		return removeUserIDs;
	}

	public void setRemoveUserIDs(String removeUserIDs) {
		this.removeUserIDs = removeUserIDs;
	}
	
	

}
