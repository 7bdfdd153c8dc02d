/*
 * Uploads an image to one of two endpoints, picked by the type given to the constructor. A reply
 * with status 1 is wrapped into a WJUploadInfo and set as the response data.
 */
package com.valvitor.api.http.request.upload;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageRequest extends UploadFileBase {
	public static final int UPLOAD_AVATAR_IMAGE = 0;
	public static final int UPLOAD_CHAT_IMAGE = 1;
	private int type = -1;
	public UploadImageRequest(int type) {
		this.type = type;
	}
	
	@Override
	public String getRequestURL() {
		// A type matching neither constant falls through the switch, so the empty string is
		// returned as the URL.
		String szUrl = "";
		switch(type) {
		case UPLOAD_AVATAR_IMAGE:
			szUrl = String.format("%s/upload/image/avatar", UPLOAD_HOST);
			break;
		case UPLOAD_CHAT_IMAGE:
			// Only the chat endpoint carries the current session key, as a query parameter.
			szUrl = String.format("%s/upload/image/chat_image?_key=%s", UPLOAD_HOST, WJSession.sharedWJSession().getKey());
			break;
		}
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// Any other status leaves the response without data.
		if(json.getInt("status") == 1) {
			WJUploadInfo info = new WJUploadInfo(json);
			response.setData(info);
		}
	}
}
