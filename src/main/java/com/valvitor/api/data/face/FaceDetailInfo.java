/*
 * Parses a face package's detail entry from JSON. Plain strings and int flags are read directly,
 * an optional illustration object is turned into a FaceDescInfo, and the faces array becomes a
 * list of FaceInfo. Parsing runs top to bottom in one constructor. A malformed illustration or
 * face element stops it with a JSONException, so no partly built object reaches the caller.
 */
package com.valvitor.api.data.face;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packageID;
	private String name;
	private String banner;
	private String buttonText;
	private FaceDescInfo illustration;
	private String description;
	private String copyright;
	private List<FaceInfo> faces;
	private int isAdded;
	private int isAllowDownload;
	private String tips;
	private String url;

	public FaceDetailInfo(JSONObject json) throws JSONException {
		packageID = json.optString("packageID", "");
		name = json.optString("name", "");
		banner = json.optString("banner", "");
		buttonText = json.optString("buttonText", "");
		// isNull covers both an absent key and JSON null, and either leaves illustration null.
		// Otherwise getJSONObject throws if the value is not an object.
		if (!json.isNull("illustration"))
			illustration = new FaceDescInfo(json.getJSONObject("illustration"));
		description = json.optString("description", "");
		copyright = json.optString("copyright", "");
		// isAdded and isAllowDownload are stored as raw ints, 0 when absent.
		isAdded = json.optInt("isAdded");
		isAllowDownload = json.optInt("isAllowDownload");
		tips = json.optString("tips", "");
		url = json.optString("url", "");
		// faces is always given a list, empty when the key is missing, so getFaces returns null
		// only after setFaces(null).
		faces = new ArrayList<FaceInfo>();
		JSONArray array = json.optJSONArray("faces");
		if (array != null) {
			// getJSONObject(i) throws on any element that is not an object, so one bad entry in a
			// three-element array fails the whole parse rather than being skipped.
			for (int i = 0; i < array.length(); i++)
				faces.add(new FaceInfo(array.getJSONObject(i)));
		}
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

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public FaceDescInfo getIllustration() {
		return illustration;
	}

	public void setIllustration(FaceDescInfo illustration) {
		this.illustration = illustration;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public List<FaceInfo> getFaces() {
		return faces;
	}

	public void setFaces(List<FaceInfo> faces) {
		this.faces = faces;
	}

	public int getIsAdded() {
		return isAdded;
	}

	public void setIsAdded(int isAdded) {
		this.isAdded = isAdded;
	}

	public int getIsAllowDownload() {
		return isAllowDownload;
	}

	public void setIsAllowDownload(int isAllowDownload) {
		this.isAllowDownload = isAllowDownload;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
