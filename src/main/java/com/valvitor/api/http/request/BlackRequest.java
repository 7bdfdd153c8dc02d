/*
 * Adds one user to the block list, identified by userID in the query string, and reports success
 * as a Boolean. setUserID must run before getRequestURL, since the ID is read when the URL is
 * formatted.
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

public class BlackRequest extends AsyncHttpRequest{
	private long userID; 
	 public long getUserID() {
		return userID;
	}
	
	 public void setUserID(long userID) {
		 this.userID = userID;
	}

	@Override
	  public String getRequestURL() {
		  // Locale.US keeps the %d user ID in ASCII digits whatever the device locale is.
		  String szUrl = String.format(Locale.US, "%s/friendship/black?_key=%s&user_id=%d", HOST, WJSession.sharedWJSession().getKey(),userID);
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
	  public void parseResponse(BaseResponse response, JSONObject responseJsonObject) throws JSONException {
		  // The data is true only when "status" equals 1. getInt throws JSONException if the field
		  // is missing or not numeric.
		  response.setData(responseJsonObject.getInt("status")==1);
 }
}
