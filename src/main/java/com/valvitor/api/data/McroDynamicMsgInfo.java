/*
 * Builds a read-only reply message record from one JSON object, wrapping its nested user and
 * dynamic objects in their own info types.
 */
package com.valvitor.api.data;

import com.valvitor.api.data.microdynamic.MicroDynamicMsgDetailsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class McroDynamicMsgInfo {

	private long replyID;
	private int type;
	private String content;
	private long createTime;
	private WJUserInfo user;
	private MicroDynamicMsgDetailsInfo dynamic;
	
	/**
	 * Missing scalar keys become 0 or the empty string; user and dynamic stay null unless their
	 * key holds a JSON object, so callers of getUser and getDynamic must check for null.
	 */
	public McroDynamicMsgInfo(JSONObject jsonObject) throws JSONException{
		this.replyID = jsonObject.optLong("replyID");
		this.type = jsonObject.optInt("type");
		this.content = jsonObject.optString("content");
		this.createTime = jsonObject.optLong("createTime");
		JSONObject userJsonObject = jsonObject.optJSONObject("user");
		if(userJsonObject != null){
			this.user = new WJUserInfo(userJsonObject);
		}
		JSONObject dynamicJsonObject = jsonObject.optJSONObject("dynamic");
		if(dynamicJsonObject != null){
			this.dynamic = new MicroDynamicMsgDetailsInfo(dynamicJsonObject);
		}
		
	}
	
	
	
	public  long getReplyID() {
		return replyID;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public WJUserInfo getUser() {
		return user;
	}

	public MicroDynamicMsgDetailsInfo getDynamic() {
		return dynamic;
	}

}
