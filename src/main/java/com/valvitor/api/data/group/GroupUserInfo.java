/*
 * Represents one member of a group as parsed from a JSON object, with profile data, an optional
 * score level, last known position and the member's role in the group. The constructor fills every
 * parsed field once from the JSON. The two boolean flags are not read from JSON; they start false
 * and change only through their setters.
 */
package com.valvitor.api.data.group;

import com.valvitor.api.data.comment.ScoreInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子里成员的信息
 */
public class GroupUserInfo {
    private long userID;
    private String avatar;
    private String nick;
    private int gender;
    private int age;
    private String signature;
    private int authenticate;
    /**
     * Null unless the JSON has a non-null scoreInfo value; in that case a new ScoreInfo carries
     * only the level.
     */
    private ScoreInfo mScoreInfo;
    private int lat;                       //纬度
    private int lng;                       //经度
    private int locationRefreshTime;        //位置刷新时间
    private int role;       //（用户在小组的身份，2为组长，1为副组长，3为组员）

    private boolean flagManager;
    private boolean flag;

    /**
     * Strings default to an empty string and numbers to 0 unless noted otherwise, so a partial
     * JSON object still yields a usable instance without exceptions.
     */
    public GroupUserInfo(JSONObject json) throws JSONException {
        this.userID = json.optLong("userID", 0);
        this.avatar = json.optString("avatar", "");
        this.nick = json.optString("nick", "");
        this.gender = json.optInt("gender", 0);
        this.age = json.optInt("age", 0);
        this.signature = json.optString("signature", "");
        this.authenticate = json.optInt("authenticate", 0);
        // Only the level key of scoreInfo is used, and it is passed to ScoreInfo.setImage; a
        // missing level gives -1.
        if(!json.isNull("scoreInfo")) {
            this.mScoreInfo = new ScoreInfo();
            JSONObject mJson = json.optJSONObject("scoreInfo");
            this.mScoreInfo.setImage(mJson.optInt("level", -1));
        }
        // Position and refresh time default to 0 when absent, so a 0 here can mean either no data
        // or a real zero.
        lat = json.optInt("lat", 0);
        lng = json.optInt("lng", 0);
        this.locationRefreshTime = json.optInt("locationRefreshTime", 0);
        // A missing role defaults to 2, not 0 as the other ints do, so a member without a role key
        // takes the meaning that the field note gives to 2.
        this.role = json.optInt("role", 2);
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(int authenticate) {
        this.authenticate = authenticate;
    }

    public ScoreInfo getmScoreInfo() {
        return mScoreInfo;
    }

    public void setmScoreInfo(ScoreInfo mScoreInfo) {
        this.mScoreInfo = mScoreInfo;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLng() {
        return lng;
    }

    public void setLng(int lng) {
        this.lng = lng;
    }

    public int getLocationRefreshTime() {
        return locationRefreshTime;
    }

    public void setLocationRefreshTime(int locationRefreshTime) {
        this.locationRefreshTime = locationRefreshTime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isFlagManager() {
        return flagManager;
    }

    public void setFlagManager(boolean flagManager) {
        this.flagManager = flagManager;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
