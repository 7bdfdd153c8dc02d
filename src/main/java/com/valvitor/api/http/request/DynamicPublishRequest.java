/*
 * Publishes a new dynamic item. setRequestPostValue builds the whole form: the session key and the
 * current coordinates are always sent, while images, text, voice, voice_time, interest_id and
 * topics are added only when set. Unset optional fields are therefore left out rather than sent
 * empty. The URL has no query string and the response is ignored.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.utils.StringUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DynamicPublishRequest extends AsyncHttpRequest {

	private String text;
	private String images;
	private String voice;
	private int voice_time;
	private int interest_id;
	private String topics;

	@Override
	public String getRequestURL() {
		String szUrl = String.format(Locale.getDefault(),
				"%s/dynamic/create", HOST);
		return szUrl;
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		if(!StringUtils.isEmpty(images)) {
		    nvps.add(new BasicNameValuePair("images", images));
		}
		if(!StringUtils.isEmpty(text)) {
		    nvps.add(new BasicNameValuePair("text", text));
		}
		if(!StringUtils.isEmpty(voice)) {
		    nvps.add(new BasicNameValuePair("voice", voice));
		}
		// Zero or negative durations are omitted, while 12 is sent as "12".
		if(voice_time > 0) {
		    nvps.add(new BasicNameValuePair("voice_time", String.valueOf(voice_time)));
		}
		
		// Coordinates are read from LBSUtils when the body is built, not from WJSession as the
		// list request does.
		nvps.add(new BasicNameValuePair("lat", String
				.valueOf(LBSUtils.sharedLBSService().getF_lat())));
		nvps.add(new BasicNameValuePair("lng", String
				.valueOf(LBSUtils.sharedLBSService().getF_lng())));
		
		// interest_id follows the same rule as voice_time: only positive values are posted.
		if(interest_id > 0) {
			nvps.add(new BasicNameValuePair("interest_id", String.valueOf(interest_id)));
		}
		
		if(!StringUtils.isEmpty(topics)) {
		    nvps.add(new BasicNameValuePair("topics", topics));
        }

	}

	@Override
	public String getApiVersion() {
		return "api_6";
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) {

	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setVoice_time(int voice_time) {
		this.voice_time = voice_time;
	}

	public void setInterest_id(int interest_id) {
		this.interest_id = interest_id;
	}

	public void setTopics(String topics) {
		this.topics = topics;
	}

}
