/*
 * System message content: a single "text" value, with the type fixed to TYPE_SYS; a missing key
 * reads as an empty string.
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentSys extends ContentBase {
	
	private String text;

	public ContentSys() {
		setMtype(TYPE_SYS);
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
