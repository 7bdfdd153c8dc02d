/*
 * Requests one user's invitation cards with a GET request whose URL carries the session key and
 * user_id. When the reply status is 1, it parses the reply into a TableList of ChatInviteCardInfo
 * items with a has-more flag.
 */
package com.valvitor.api.data.available;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请卡分类列表
 */
public class ChatInvitationCardRequest extends AsyncHttpRequest {
	
	private long user_id;
	
	@Override
	public String getRequestURL() {
		// user_id stays 0 until setUser_id is called, so set it before this URL is built.
		return String.format(Locale.US, "%s/free/basic/info/list?_key=%s&user_id=%d", HOST, WJSession.sharedWJSession().getKey(), user_id);
	}
	
	@Override
	 public String getApiVersion() {
		 return "api_4";
	}
	
	@Override
	public void parseResponse(BaseResponse response, JSONObject content) throws JSONException {
		if (response.getStatus() == 1) {
			TableList tabList = new TableList();
			int more = content.optInt("more", 0);
			// Only more == 1 sets hasMore; a missing field defaults to 0, meaning no further page.
			tabList.setHasMore(more==1);
			JSONArray jsonArr = content.optJSONArray("invites");
			for(int i=0; i<jsonArr.length(); i++ ){
				tabList.getArrayList().add(new ChatInviteCardInfo(jsonArr.optJSONObject(i)));
			}
			response.setData(tabList);
		}
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		
	}

	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
