/*
 * Holds a face package's ID, name and url from JSON. It is a lighter record than FaceDetailInfo
 * and reads the same packageID key.
 */
package com.valvitor.api.data.face;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class FacePackageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packageID;
	private String name;
	private String url;

	public FacePackageInfo(JSONObject json) throws JSONException {
		// packageID is kept as a string, empty when the key is missing.
		packageID = json.optString("packageID", "");
		name = json.optString("name", "");
		url = json.optString("url", "");
	}

	public String getPackageID() {
		return packageID;
	}

	public void setPackageID(String packageID) {
		this.packageID = packageID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
