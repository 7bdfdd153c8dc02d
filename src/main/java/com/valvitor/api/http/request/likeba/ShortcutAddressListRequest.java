/*
 * Loads the current user's interests as a simple list in one call, with no paging and no posted
 * values. The session key travels in the URL. On status 1, each element of "datas" becomes a
 * ShortcutAddressInfo in a TableList.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.likeba.ShortcutAddressInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutAddressListRequest extends AsyncHttpRequest{
    
    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/interest/by/user/simple/list?_key=%s", HOST, WJSession.sharedWJSession().getKey());
        
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_1";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
    	
        if (response.getStatus() == 1) {

            TableList tableList = new TableList();

            // getJSONArray throws JSONException when "datas" is missing or is not an array, so
            // such a reply ends parsing with an exception rather than an empty list.
            JSONArray jsonArray = json.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
            	
                JSONObject obj = (JSONObject) jsonArray.opt(i);
                ShortcutAddressInfo shortcutAddressInfo = new ShortcutAddressInfo(obj);
                tableList.getArrayList().add(shortcutAddressInfo);
            }

            response.setData(tableList);
        }
    }

}
