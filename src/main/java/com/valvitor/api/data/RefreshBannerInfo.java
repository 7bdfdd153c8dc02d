/*
 * Carries one banner's settings read from JSON, with setters for later edits and a copy method so
 * that edits to a copy leave the original intact.
 */
package com.valvitor.api.data;

import com.valvitor.api.http.request.business.OperationsShareStatisticsRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshBannerInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = -3968605720760261747L;
	private String title;
	private String share;
	private int showShareButton;
	private String imageUrl;
	private int useWebTitle;
	private String url;
	private String link;
	private int status;// 显示状态
	/**
	 * Never filled from JSON, so it stays null until setType is called; toString also leaves it
	 * out.
	 */
	private OperationsShareStatisticsRequest.OperationType type;

	public RefreshBannerInfo() {
		super();
	}

	/** A copy whose fields change without changing this one's. */
	public RefreshBannerInfo copy() {
		// clone copies field by field, which is enough here because every field is a primitive, an
		// immutable String or an enum constant; the AssertionError cannot be reached because the
		// class implements Cloneable.
		try {
			return (RefreshBannerInfo) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Every key has a default, so a missing key yields 0 or the empty string rather than null.
	 */
	public RefreshBannerInfo(JSONObject jsonObject) throws JSONException {
		super();
		this.status = jsonObject.optInt("status", 0);
		this.title = jsonObject.optString("title", "");
		this.share = jsonObject.optString("share", "");
		this.showShareButton = jsonObject.optInt("showShareButton", 0);
		this.imageUrl = jsonObject.optString("imageUrl", "");
		this.useWebTitle = jsonObject.optInt("useWebTitle", 0);
		this.url = jsonObject.optString("url", "");
		this.link = jsonObject.optString("link", "");
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A null or empty url does not overwrite the field but sets status to 0: with url "a" and
	 * status 1, setUrl("") leaves url "a" and status 0.
	 */
	public void setUrl(String url) {
		if (url == null || url.equals(""))
			setStatus(0);
		else
			this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public int getShowShareButton() {
		return showShareButton;
	}

	public void setShowShareButton(int showShareButton) {
		this.showShareButton = showShareButton;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getUseWebTitle() {
		return useWebTitle;
	}

	public void setUseWebTitle(int useWebTitle) {
		this.useWebTitle = useWebTitle;
	}

	public OperationsShareStatisticsRequest.OperationType getType() {
		return type;
	}

	public void setType(OperationsShareStatisticsRequest.OperationType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "RefreshBannerInfo [title=" + title + ", share=" + share + ", showShareButton=" + showShareButton
				+ ", imageUrl=" + imageUrl + ", useWebTitle=" + useWebTitle + ", url=" + url + ", link=" + link
				+ ", status=" + status + "]";
	}

}
