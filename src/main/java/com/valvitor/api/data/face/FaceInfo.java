/*
 * Describes one face package item parsed from a JSON object: its id, name, icon, image, url,
 * button text and tips. It also holds integer flags for new, added, level and download permission,
 * plus an optional nested illustration.
 */
package com.valvitor.api.data.face;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceInfo {

	/**
	 * 表情列表项信息
	 */

	private String packageID;
	private String icon;
	private String img;
	private String name;
	private String url;
	private String buttonText;
	private String tips;
	/**
	 * Stays null when the JSON has no "illustration" key, so getIllustration can return null.
	 */
	private FaceDescInfo illustration;
	/**
	 * The int flags come from optInt and default to 0 when absent or non-numeric.
	 */
	private int newflag;
	private int isAdded;
	private int level;
	private int isAllowDownload;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public FaceInfo(JSONObject obj) throws JSONException {
		// optString without a fallback gives "" for a missing key, so these strings are non-null
		// after construction.
		this.packageID = obj.optString("packageID");
		this.name = obj.optString("name");
		this.icon = obj.optString("icon");
		this.img = obj.optString("img");
		this.url = obj.optString("url");
		this.buttonText = obj.optString("buttonText");
		this.tips = obj.optString("tips");
		this.isAdded = obj.optInt("isAdded");
		this.level = obj.optInt("level");
		this.isAllowDownload = obj.optInt("isAllowDownload");
		this.newflag=obj.optInt("newflag");
		// has() is also true for a key holding JSON null, and getJSONObject then throws
		// JSONException out of this constructor; an object value is handed to FaceDescInfo.
		if (obj.has("illustration"))
			this.illustration = new FaceDescInfo(
					obj.getJSONObject("illustration"));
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public FaceDescInfo getIllustration() {
		return illustration;
	}

	public void setIllustration(FaceDescInfo illustration) {
		this.illustration = illustration;
	}

	public int getIsAdded() {
		return isAdded;
	}

	public void setIsAdded(int isAdded) {
		this.isAdded = isAdded;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getIsAllowDownload() {
		return isAllowDownload;
	}

	public void setIsAllowDownload(int isAllowDownload) {
		this.isAllowDownload = isAllowDownload;
	}

	public int getNewflag() {
		return newflag;
	}

	public void setNewflag(int newflag) {
		this.newflag = newflag;
	}
}
