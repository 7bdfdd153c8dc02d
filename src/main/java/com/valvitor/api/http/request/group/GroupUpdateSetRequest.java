/*
 * Updates the current user's message settings for one group. The group id and two integer flags
 * are posted with the session key to a fixed URL, and nothing is read from the reply.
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
 * 修改群消息设置
 */
public class GroupUpdateSetRequest extends AsyncHttpRequest{
	private long groupID;
	/**
	 * Both flags default to 0 and are sent as their decimal value, so an unset flag goes out as
	 * "0". The code gives no meaning to any particular value.
	 */
	private int isBanMsg;
	private int isNotifyMsg;
	
	@Override
	public String getRequestURL() {
		String url = String.format(Locale.getDefault(), HOST+"/group/user/settings/update");
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {

	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The key is read when this method builds the body, not when the setters were called.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		nvps.add(new BasicNameValuePair("group_id", String.valueOf(groupID)));
		nvps.add(new BasicNameValuePair("isBanMsg", String.valueOf(isBanMsg)));
		nvps.add(new BasicNameValuePair("isNotifyMsg", String.valueOf(isNotifyMsg)));
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public void setIsBanMsg(int isBanMsg) {
		this.isBanMsg = isBanMsg;
	}

	public void setIsNotifyMsg(int isNotifyMsg) {
		this.isNotifyMsg = isNotifyMsg;
	}

}
