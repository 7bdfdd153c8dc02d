/*
 * Holds one photo's ID and path read from a JSON object; it is Serializable, and the fixed
 * serialVersionUID keeps serialized forms compatible while the fields stay the same.
 */
package com.valvitor.api.data.sixspace;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoItemInfo implements Serializable {
	private static final long serialVersionUID = 3468391228536760153L;
	
	private long photoID;
	private String path;
	
	public PhotoItemInfo(JSONObject jsonobj) throws JSONException {
		photoID = jsonobj.optLong("photoID", 0);
		path  	= jsonobj.optString("path", "");
	}

	public long getPhotoID() {
		return photoID;
	}

	public void setPhotoID(long photoID) {
		this.photoID = photoID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
