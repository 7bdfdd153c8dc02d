/*
 * Parses one sign-in response into the activity, the caller's own sign-in record and a list of the
 * other participants' records. Each part is built only when its key is present and not JSON null,
 * and otherwise stays null; the nested WJSigninInfo parses one record.
 */
package com.valvitor.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动签到信息
 */
public class WJActivityJoinInfo {

    public WJActivityInfo activityInfo;
    /** 我的签到信息 */
    public WJSigninInfo meSignInfo;
    /** 别人的签到信息 */
    public List<WJSigninInfo> othersSignInfo;

    public WJActivityJoinInfo(JSONObject jo) throws JSONException {
        if (!jo.isNull("activity")) {
            JSONObject actObj = jo.optJSONObject("activity");
            activityInfo = new WJActivityInfo(actObj);
        }
        if (!jo.isNull("meSignInfo")) {
            JSONObject meSignInfoObj = jo.optJSONObject("meSignInfo");
            meSignInfo = new WJSigninInfo(meSignInfoObj);
        }
        if (!jo.isNull("othersSignInfo")) {
            // getJSONArray throws JSONException if the value is not an array. Each element is cast
            // to JSONObject, so a non-object element fails with ClassCastException. An empty array
            // gives an empty list, not null.
            JSONArray jsonArray = jo.getJSONArray("othersSignInfo");
            othersSignInfo = new ArrayList<WJSigninInfo>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joItem = (JSONObject) jsonArray.opt(i);
                othersSignInfo.add(new WJSigninInfo(joItem));
            }
        }
    }

    public static class WJSigninInfo {

        /**
         * Flat values use opt readers without defaults, so a missing giftInfo becomes "" and
         * missing ints become 0; userInfo stays null without a "user" object.
         */
        public WJSigninInfo(JSONObject jo) throws JSONException {
            giftInfo = jo.optString("giftInfo");
            signInStatus = jo.optInt("signInStatus");
            joinRole = jo.optInt("joinRole");
            
            if (!jo.isNull("user")) {
                JSONObject userObj = jo.optJSONObject("user");
                userInfo = new WJUserInfo(userObj);
            }
        }

        /** 签到赠送的礼物json */
        public String giftInfo;
        /**签到状态 0未签 1签到 2签走*/
        public int signInStatus;
        public int joinRole;
        public WJUserInfo userInfo;
    }

}
