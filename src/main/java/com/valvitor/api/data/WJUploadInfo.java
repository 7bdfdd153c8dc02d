/*
 * Keeps the fid and url from a JSON object, each defaulting to an empty string when its key is
 * absent, so neither getter returns null after parsing.
 */
package com.valvitor.api.data;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class WJUploadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fid;
	private String url;

	public WJUploadInfo(JSONObject json) throws JSONException {
		fid = json.optString("fid", "");
		url = json.optString("url", "");
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
