/*
 * Holds one nearby interest parsed from JSON and formats its distance for display. The fields are
 * a name, image, region, category, like count, distance, four has-flags and a URL. It is
 * Serializable, and all its fields are primitives or strings.
 */
package com.valvitor.api.data.likeba;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近兴趣对象
 */
public class WJLikeBaInfo implements Serializable{


    /**
     * Kept explicit so deserialization does not depend on a computed UID; if fields change
     * incompatibly, this value decides whether old serialized data is still accepted.
     */
    private static final long serialVersionUID = 2624655816339777556L;
    private int interestID;

    private String name;

    private String image;

    private String region;

    private String category;

    private int likeCount;

    /**
     * Whole metres as read from JSON; getFormatDistance treats it as metres.
     */
    private int distance;

    /**
     * The has flags are ints read with default 0, not booleans.
     */
    private int hasActivity;
    private int hasGroup;
    private int hasDynamic;
    private int hasDeal;
    private String url;

    /**
     * 获取LikeBaInfo对象
     */
    public WJLikeBaInfo(JSONObject jsonObject) throws JSONException {
        // Every key is optional: absent numbers become 0 and absent strings empty, so no field is
        // null after construction. These opt calls never raise the declared JSONException.
        interestID = jsonObject.optInt("interestID", 0);
        name = jsonObject.optString("name", "");
        image = jsonObject.optString("image", "");
        region = jsonObject.optString("region", "");
        category = jsonObject.optString("category", "");
        likeCount = jsonObject.optInt("likeCount", 0);
        distance = jsonObject.optInt("distance", 0);
        hasActivity = jsonObject.optInt("hasActivity", 0);
        hasGroup = jsonObject.optInt("hasGroup", 0);
        hasDynamic = jsonObject.optInt("hasDynamic", 0);
        hasDeal = jsonObject.optInt("hasDeal", 0);
        url = jsonObject.optString("url", "");
    }

    public int getInterestID() {
        return interestID;
    }

    public void setInterestID(int interestID) {
        this.interestID = interestID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDistance() {
        return distance;
    }

    public String getFormatDistance() {
        String strDistance = "";
        // Below 1000, including negatives, prints whole metres: 850 gives "850m".
        if(distance < 1000) {// 小于1公里
            strDistance = String.format("%dm", distance);
        } else { // 大于1公里
            // From 1000 up, divides by 1000 and rounds to two decimals: 1234 gives "1.23km", 1000
            // gives "1.00km". The decimal separator follows the default locale.
            float fDist = distance / 1000.0f;
            strDistance = String.format("%skm", String.format("%.2f", fDist));
        }

        return strDistance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHasActivity() {
        return hasActivity;
    }

    public void setHasActivity(int hasActivity) {
        this.hasActivity = hasActivity;
    }

    public int getHasGroup() {
        return hasGroup;
    }

    public void setHasGroup(int hasGroup) {
        this.hasGroup = hasGroup;
    }

    public int getHasDynamic() {
        return hasDynamic;
    }

    public void setHasDynamic(int hasDynamic) {
        this.hasDynamic = hasDynamic;
    }

    public int getHasDeal() {
        return hasDeal;
    }

    public void setHasDeal(int hasDeal) {
        this.hasDeal = hasDeal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
