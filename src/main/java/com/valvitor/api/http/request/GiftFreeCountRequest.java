/*
 * Asks how many free gifts of the chosen gift_item remain for the session user and puts that
 * count, an Integer, in the response data. Set gift_item before sending; if it is never set, the
 * query carries 0.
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

/**
 * 免费礼物的数量
 *
 * @ClassName: GiftFreeCountRequest
 */
public class GiftFreeCountRequest extends AsyncHttpRequest {
    private int gift_item;

    public int getGift_item() {
        return gift_item;
    }

    public void setGift_item(int gift_item) {
        this.gift_item = gift_item;
    }

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.US, "%s/gift/free/count?_key=%s&gift_item=%d",
                HOST, WJSession.sharedWJSession().getKey(), getGift_item());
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
    public void parseResponse(BaseResponse response, JSONObject json)
            throws JSONException {
        // leftCount is required: getInt throws JSONException when it is missing or not a number.
        response.setData(json.getInt("leftCount"));
    }
}
