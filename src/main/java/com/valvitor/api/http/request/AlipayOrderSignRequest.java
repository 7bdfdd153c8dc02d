/*
 * Calls the money/alipay/order/sign endpoint for the amount set through setMoney, passing the
 * session key and the amount in the URL query. It returns the whole reply JSON as the response
 * data.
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
 * AlipayOrderSignRequest
 * 支付宝签字订单信息
 *
 */
public class AlipayOrderSignRequest extends AsyncHttpRequest {
    @Override
    public String getRequestURL() {
        // money is inserted unchanged through %s, so its text appears exactly as given; if it was
        // never set, the text null is inserted.
        return String.format(Locale.getDefault(), "%s/money/alipay/order/sign?_key=%s&money=%s", HOST, WJSession.sharedWJSession().getKey(), this.money);
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
        response.setData(json);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    public void setMoney(String money) {
        this.money = money;
    }

    private String money;
}
