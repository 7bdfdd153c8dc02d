/*
 * Gift content: the constructor fixes the type to TYPE_GIFT, and the gift data travels as a nested
 * "giftInfo" object that is read into and written from WJGiftInfo.
 */
package com.valvitor.api.chat.protocol.content;

import com.valvitor.api.data.WJGiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentGift extends ContentBase {
	
	private WJGiftInfo giftInfo;

	public ContentGift() {
		setMtype(TYPE_GIFT);
	}

	public WJGiftInfo getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(WJGiftInfo giftInfo) {
		this.giftInfo = giftInfo;
	}
	
	@Override
	protected void fromExtJson(JSONObject jsonObject) {
		// A JSONException here is only printed, so fromJson still completes with giftInfo
		// unchanged.
		try {
			this.giftInfo = new WJGiftInfo(jsonObject.optJSONObject("giftInfo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void toExtJson(JSONObject jsonObject) throws JSONException {
		jsonObject.put("giftInfo", giftInfo.getJsonObj());
	}
}
