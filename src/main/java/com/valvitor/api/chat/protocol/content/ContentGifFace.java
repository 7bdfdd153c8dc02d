/*
 * Carries one face's text, image locations and pack details through ContentBase's JSON hooks.
 * Parsing takes the face from either an array or a single object under emotions, while writing
 * always produces a one-element array, so both shapes are read but only one is sent.
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GIF face from a face pack. It goes out as a text message whose "text" is the face name and
 * whose "emotions" array holds the face; ContentMessage parses any content with "emotions" as a
 * GIF face.
 */
public class ContentGifFace extends ContentBase {

	private String text;
	private String thumb;
	private String url;
	private String package_id;
	private String package_name;
	private String package_icon;
	private String gif;
	private String gif_path;
	private String thumb_path;
	private String name;

	public ContentGifFace() {
		setMtype(TYPE_TEXT);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * thumb, thumb_path and name have setters only; outside this class they are seen only in the
	 * JSON.
	 */
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getPackage_icon() {
		return package_icon;
	}

	public void setPackage_icon(String package_icon) {
		this.package_icon = package_icon;
	}

	public String getGif() {
		return gif;
	}

	public void setGif(String gif) {
		this.gif = gif;
	}

	public String getGif_path() {
		return gif_path;
	}

	public void setGif_path(String gif_path) {
		this.gif_path = gif_path;
	}

	public void setThumb_path(String thumb_path) {
		this.thumb_path = thumb_path;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected void fromExtJson(JSONObject jsonObject) {
		text = jsonObject.optString("text");
		JSONArray emotions = jsonObject.optJSONArray("emotions");
		// Example: {"emotions":[{...}]} and {"emotions":{...}} give the same face; an empty array
		// yields null here.
		JSONObject face = emotions != null ? emotions.optJSONObject(0) : jsonObject.optJSONObject("emotions");
		if (face == null) {
			// With no face, every field below reads as the empty string rather than null.
			face = new JSONObject();
		}
		thumb = face.optString("thumb");
		url = face.optString("url");
		package_id = face.optString("package_id");
		package_name = face.optString("package_name");
		package_icon = face.optString("package_icon");
		gif = face.optString("gif");
		gif_path = face.optString("gif_path");
		thumb_path = face.optString("thumb_path");
		name = face.optString("name");
	}

	@Override
	protected void toExtJson(JSONObject jsonObject) throws JSONException {
		// org.json drops keys put with a null value, so unset fields are left out and read back as
		// empty strings.
		jsonObject.put("text", text);
		JSONObject face = new JSONObject();
		face.put("thumb", thumb);
		face.put("url", url);
		face.put("package_id", package_id);
		face.put("package_name", package_name);
		face.put("package_icon", package_icon);
		face.put("gif", gif);
		face.put("gif_path", gif_path);
		face.put("thumb_path", thumb_path);
		face.put("name", name);
		// RecentContactStore shows this text in brackets because emotions is present.
		jsonObject.put("emotions", new JSONArray().put(face));
	}
}
