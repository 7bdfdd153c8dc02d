/*
 * Sends a free gift of type gift_item to the user user_id. Both values go in the query string
 * beside the session key, and each is 0 when unset. The returned giftInfo object is wrapped in a
 * WJGiftInfo for the response data.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送免费礼物
 *
 * @ClassName: GiftFreeSendRequest
 */
public class GiftFreeSendRequest extends AsyncHttpRequest {

    private int gift_item;
    private long user_id;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getGift_item() {
        return gift_item;
    }

    public void setGift_item(int gift_item) {
        this.gift_item = gift_item;
    }

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.US, "%s/gift/free/send?_key=%s&user_id=%d&gift_item=%d",
                HOST, WJSession.sharedWJSession().getKey(), getUser_id(), getGift_item());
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
        // isNull is true both for an absent key and for an explicit JSON null, so in either case
        // no data is set. optJSONObject gives null if giftInfo holds a non-object value.
        if (!json.isNull("giftInfo")) {
            response.setData(new WJGiftInfo(json.optJSONObject("giftInfo")));
        }
    }
}
