/*
 * Sends a gift to a user. The recipient, gift id and amount all travel in the GET query with the
 * session key, and nothing is posted. When the reply carries a giftInfo object, it is wrapped in a
 * WJGiftInfo as the response data; otherwise the data is left unset.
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
 * 赠送礼物
 *
 * @ClassName: GiftSendRequest
 */
public class GiftSendRequest extends AsyncHttpRequest {

    private long giftID;
    private int giftAmount;
    private long userID;

    public void setGiftID(long giftID) {
        this.giftID = giftID;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.US, "%s/gift/send?_key=%s&user_id=%d&gift_id=%d&amount=%d",
                HOST, WJSession.sharedWJSession().getKey(), userID, giftID, giftAmount);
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
        // isNull is true both for an absent key and for a JSON null, so either case skips setData.
        if (!json.isNull("giftInfo")) {
            response.setData(new WJGiftInfo(json.optJSONObject("giftInfo")));
        }
    }
}
