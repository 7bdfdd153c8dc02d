/*
 * Loads the matched-friend list for the current session key. The reply is returned as a TableList
 * whose array holds one PairUserInfo per element of "users". A missing "users" key yields an empty
 * list rather than an error.
 */
package com.valvitor.api.http.request.sixspace;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已匹配的好友列表
 */
public class PairListRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // Uses the device default locale; only %s is formatted here, so no digits depend on it.
        String url = String.format(Locale.getDefault()
                , "%s/contacts/mate/list?_key=%s"
                , AsyncHttpRequest.HOST
                , WJSession.sharedWJSession().getKey());
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        TableList tabList = new TableList();
        ArrayList<Object> arrayList = new ArrayList<Object>();
        JSONArray jsonArr = json.optJSONArray("users");
        // Checking jsonArr for null in the loop condition means a missing or non-array "users"
        // value just skips the loop. optJSONObject gives null for non-object items, and that null
        // is passed to PairUserInfo.
        for(int i = 0; jsonArr != null && i < jsonArr.length(); i ++){
            arrayList.add(new PairUserInfo(jsonArr.optJSONObject(i)));
        }
        tabList.setArrayList(arrayList);
        response.setData(tabList);
    }
}
