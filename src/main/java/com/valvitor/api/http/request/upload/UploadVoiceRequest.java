/*
 * Uploads an audio file to a single fixed chat endpoint. A reply with status 1 is wrapped into a
 * WJUploadInfo and set as the response data.
 */
package com.valvitor.api.http.request.upload;

import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVoiceRequest extends UploadFileBase {
	public UploadVoiceRequest() {
	}
	
	@Override
	public String getRequestURL() {
		String szUrl = String.format("%s/upload/audio/chat", UPLOAD_HOST);
		return szUrl;
	}

	
	@Override
	public String getApiVersion() {
		return "api_3";
	}

	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// Any other status leaves the response data unset.
		if(json.getInt("status") == 1) {
			WJUploadInfo info = new WJUploadInfo(json);
			response.setData(info);
		}
	}
}
