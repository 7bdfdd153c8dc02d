/*
 * Describes a ball message whose only own field is its text; ContentBase handles the shared fields
 * and calls the two JSON hooks below.
 */
package com.valvitor.api.chat.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A "ball" message (a thrown ball, shown by MsgItemBall) with its text.
 */
public class ContentBall extends ContentBase {

	private String text;

	public ContentBall() {
		setMtype(TYPE_BALL);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void fromExtJson(JSONObject jsonObject) {
		// A missing text reads as the empty string.
		text = jsonObject.optString("text");
	}

	@Override
	protected void toExtJson(JSONObject jsonObject) throws JSONException {
		// A null text leaves the key out, since org.json's put drops null values.
		jsonObject.put("text", text);
	}
}
