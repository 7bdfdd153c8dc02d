/*
 * Message list row for a GIF face. It fixes the row type to MsgDataType.MSG_GIF and carries the
 * GIF's URL and path, together with the id, name and icon of the face pack the face belongs to.
 */
package com.valvitor.widget.msglistview.data;

/**
 * A GIF face from a face pack; a tap opens the face's pack.
 */
public class MsgGifData extends MsgBaseData {

	private String gifUrl;
	private String packageID;
	private String packageName;
	private String packageIcon;
	private String gifPath;

	public MsgGifData() {
		// Set here so every instance reports MSG_GIF without the caller having to set it.
		setType(MsgDataType.MSG_GIF);
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	public String getPackageID() {
		return packageID;
	}

	public void setPackageID(String packageID) {
		this.packageID = packageID;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageIcon() {
		return packageIcon;
	}

	public void setPackageIcon(String packageIcon) {
		this.packageIcon = packageIcon;
	}

	public String getGifPath() {
		return gifPath;
	}

	public void setGifPath(String gifPath) {
		this.gifPath = gifPath;
	}
}
