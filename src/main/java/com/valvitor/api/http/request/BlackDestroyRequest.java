/*
 * Asks the server to remove users from the block list. The session key and the given user IDs both
 * travel in the query string, and nothing is posted. Call setUser_ids before the URL is built,
 * because the field is read only when the URL is formatted.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackDestroyRequest extends AsyncHttpRequest {

private String user_ids;

	 @Override
	  public String getRequestURL() {
		  // user_ids is inserted as-is with %s, so whatever separator or format the caller chose
		  // reaches the server unchanged.
		  String szUrl =
		  String.format(Locale.getDefault(), "%s/friendship/black/destroy?_key=%s&user_ids=%s",HOST,
		  WJSession.sharedWJSession().getKey(),user_ids);
		  return szUrl;
	  }
	 @Override
	  public String getApiVersion() {
		  return "api_3";
	  }
	 
	 
	 @Override
	  public void setRequestPostValue(List<NameValuePair> nvps) {
		  
	  }
	@Override
	public void parseResponse(BaseResponse response, JSONObject responseJsonObject)
			throws JSONException {
		
	}



	public String getUser_ids() {
		return user_ids;
	}
	public void setUser_ids(String user_ids) {
		this.user_ids = user_ids;
	}
	

}
