/*
 * Plain text message content whose text is written and read under the "text" key by ContentBase's
 * JSON hooks.
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentText extends ContentBase {

	private String text;

	public ContentText() {
		setMtype(TYPE_TEXT);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void fromExtJson(JSONObject jsonObject) {
		text = jsonObject.optString("text");
	}

	@Override
	protected void toExtJson(JSONObject jsonObject) throws JSONException {
		jsonObject.put("text", text);
	}
}
