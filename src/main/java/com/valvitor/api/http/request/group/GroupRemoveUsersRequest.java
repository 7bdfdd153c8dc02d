/*
 * Removes several users from a group in one call, with the group id and a comma-separated id list
 * in the query string. The list is either given whole with setUserIDs(String) or built one id at a
 * time with setUserIDs(long).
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
 * 批量踢人
 */
public class GroupRemoveUsersRequest extends AsyncHttpRequest{
	/**
	 * Formatting a long with %s prints its decimal value; 42 gives group_id=42.
	 */
	private long groupID;
	private String userIDs ="";
	
	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), "%s/group/user/remove?_key=%s&group_id=%s&user_ids=%s",
				HOST,
				WJSession.sharedWJSession().getKey(),
				groupID,
				userIDs);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	/**
	 * Appends instead of replacing. Calling with 3 and then 7 gives "3,7", and the empty starting
	 * value means no leading comma. Calling the String overload afterwards throws away what was
	 * appended.
	 */
	public void setUserIDs(long userID) {
		if(this.userIDs.length() == 0) this.userIDs = String.valueOf(userID);
		else this.userIDs = String.format("%s,%s",this.userIDs,userID);
	}
	public void setUserIDs(String userIDs) {
		this.userIDs = userIDs;
	}	
}
