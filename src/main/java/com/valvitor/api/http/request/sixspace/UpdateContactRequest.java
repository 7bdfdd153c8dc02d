/*
 * Uploads an address book: the session key goes in the URL, and the text given to setContact is
 * posted as the single "address_list" field. Nothing is parsed from the reply. Call setContact
 * before the post values are gathered, or a null value is added.
 */
package com.valvitor.api.http.request.sixspace;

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
 * 上传通讯录
 */
public class UpdateContactRequest extends AsyncHttpRequest {

    private String contact;

    @Override
    public String getRequestURL() {
        String url = String.format(Locale.getDefault(), "%s/contacts/addressbook/upload?_key=%s"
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
        // The contact text is posted unchanged; its format is set by whoever built the string.
        nvps.add(new BasicNameValuePair("address_list", contact));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
