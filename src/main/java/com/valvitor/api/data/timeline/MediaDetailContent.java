/*
 * Builds one media item's detail from a JSON object: "dynamic" becomes a MediaContent, and the
 * "likeUsers" and "commentList" arrays become lists of WJUserBaseInfo and MediaCommentInfo in
 * array order. Getters return the field lists themselves, so a caller's changes show up here.
 */
package com.valvitor.api.data.timeline;

import com.valvitor.api.data.WJUserBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaDetailContent {
	private MediaContent mediaContent;
	private List<WJUserBaseInfo> likeUsers = new ArrayList<WJUserBaseInfo>();
	private List<MediaCommentInfo> commentList = new ArrayList<MediaCommentInfo>();
	
	public MediaDetailContent(JSONObject obj) throws JSONException {
		mediaContent = new MediaContent(obj.optJSONObject("dynamic"));
		
		// A missing array leaves its list empty. Each element of an array that is present must be
		// a JSON object, or the cast fails.
		JSONArray likeUserArray = obj.optJSONArray("likeUsers");
		if(likeUserArray != null){
			for(int i = 0; i < likeUserArray.length(); i++){
				JSONObject likeUserObj = (JSONObject) likeUserArray.get(i);
				likeUsers.add(new WJUserBaseInfo(likeUserObj));
			}
		}
		
		JSONArray commentArray = obj.optJSONArray("commentList");
		if(commentArray != null){
			for(int i = 0; i < commentArray.length(); i++){
				JSONObject commentObj = (JSONObject) commentArray.get(i);
				commentList.add(new MediaCommentInfo(commentObj));
			}
		}
	}
	
	public MediaContent getMediaContent() {
		return mediaContent;
	}
	
	public List<WJUserBaseInfo> getLikeUsers() {
		return likeUsers;
	}
	
	public List<MediaCommentInfo> getCommentList() {
		return commentList;
	}
	
}
