/*
 * Loads the user's own face list. The URL carries the session key with platform 2 and api_3, and
 * the reply's faces array is turned into a list of FaceInfo objects that becomes the response
 * data. Nothing is posted.
 */
package com.valvitor.api.http.request.face;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.face.FaceInfo;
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
 * 我的表情列表
 */
public class MyFaceListRequest extends AsyncHttpRequest {

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/face/my/list?_key=%s&platform=%s&api_version=%s&&app_version=2.1.0", HOST, WJSession.sharedWJSession().getKey(),
                "2",
                "api_3");
        return szUrl;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }


    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        // An empty faces array yields an empty list rather than no data; a missing faces key makes
        // getJSONArray throw JSONException.
        List<FaceInfo> listFaces = new ArrayList<FaceInfo>();
        JSONArray jsonArray = json.getJSONArray("faces");
        for (int i = 0; i < jsonArray.length(); i++) {
            // The loop stays below length, so opt never goes out of range; an element that is not
            // a JSON object makes the cast throw ClassCastException.
            JSONObject obj = (JSONObject) jsonArray.opt(i);
            FaceInfo faceInfo = new FaceInfo(obj);
            listFaces.add(faceInfo);
        }

        response.setData(listFaces);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }
}
