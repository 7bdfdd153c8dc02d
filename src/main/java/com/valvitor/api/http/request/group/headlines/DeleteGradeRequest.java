/*
 * Asks the server to delete one grade title by its id. The session key and grade id go in the
 * query string; no form pairs are sent and no data is parsed.
 */
package com.valvitor.api.http.request.group.headlines;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGradeRequest extends AsyncHttpRequest {
    private int grade_id;

    @Override
    public String getRequestURL() {
        // Locale.US keeps the %d digits plain ASCII, so grade id 7 becomes grade_id=7 in the
        // query.
        final String url = String.format(Locale.US, "%s/group/grade/title/delete?_key=%s&grade_id=%d",
                AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),grade_id);
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_4";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

}
