/*
 * Sends a broadcast by POST. The URL is just the endpoint, and setRequestPostValue fills the form
 * fields with the session key, the broadcast type, the text and, when set, an image path. The
 * caller sets content, and optionally imagePath and broadcast_type, before sending; the reply is
 * ignored, so no data is set on the response.
 */
package com.valvitor.api.http.request.follwingbroadcast;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送广播
 */
public class SendBroadcastRequest extends AsyncHttpRequest {

    @Override
    public String getRequestURL() {
        String url = String.format(Locale.getDefault(), "%s/message/broadcast", HOST);
        return url;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }


    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("broadcast_type", String.valueOf(broadcast_type)));
        nvps.add(new BasicNameValuePair("text", content));
        // imagePath starts empty, so the image field is sent only after setImagePath is given a
        // non-empty value.
        if (imagePath.length() > 0) {
            nvps.add(new BasicNameValuePair("image", imagePath));
        }
    }

    /**
     * Defaults to 1, the same type the list request always queries, unless setBroadcast_type
     * changes it.
     */
    private int broadcast_type = 1;
    private String content;
    private String imagePath = "";

    public int getBroadcast_type() {
        return broadcast_type;
    }

    public void setBroadcast_type(int broadcast_type) {
        this.broadcast_type = broadcast_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
