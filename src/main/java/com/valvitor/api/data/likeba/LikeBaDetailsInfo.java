/*
 * Parses a detail response for one interest: the interest itself as a WJLikeBaInfo, the like
 * status, three counters and the users who liked it. Each value is read once in the constructor;
 * the setters only overwrite fields afterwards.
 */
package com.valvitor.api.data.likeba;

import com.valvitor.api.data.WJUserBaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeBaDetailsInfo {

    private WJLikeBaInfo likeBaInfo;

    private int likeStatus;

    private int groupCount;

    private int activityCount;

    private int dynamicCount;

    private ArrayList<WJUserBaseInfo> likeUsers;

    public LikeBaDetailsInfo(JSONObject jsonObject) throws JSONException {
        // Without an interest object, likeBaInfo stays null, so getLikeBaInfo can return null.
        if(!jsonObject.isNull("interest")) {
            likeBaInfo = new WJLikeBaInfo(jsonObject.optJSONObject("interest"));
        }
        // Absent numeric keys default to 0.
        likeStatus = jsonObject.optInt("likeStatus", 0);
        groupCount = jsonObject.optInt("groupCount", 0);
        activityCount = jsonObject.optInt("activityCount", 0);
        dynamicCount = jsonObject.optInt("dynamicCount", 0);

        // A missing or null likeUsers leaves the list null, not empty; when present, each element
        // is turned into a WJUserBaseInfo in array order.
        if(!jsonObject.isNull("likeUsers")) {
            likeUsers = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("likeUsers");
            for(int i = 0; i < jsonArray.length(); i++) {
                // Each element is passed on as a JSON object; a non-object element reaches
                // WJUserBaseInfo as null.
                likeUsers.add(new WJUserBaseInfo(jsonArray.optJSONObject(i)));
            }
        }
    }

    public WJLikeBaInfo getLikeBaInfo() {
        return likeBaInfo;
    }

    public void setLikeBaInfo(WJLikeBaInfo likeBaInfo) {
        this.likeBaInfo = likeBaInfo;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public ArrayList<WJUserBaseInfo> getLikeUsers() {
        return likeUsers;
    }

    public void setLikeUsers(ArrayList<WJUserBaseInfo> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }
}
