/*
 * Turns one grade entry from JSON into a grade string plus the user IDs filed under it, and
 * answers whether a given user is in that list. Only the constructor fills the ID list.
 */
package com.valvitor.api.data.group.headlines;

import com.valvitor.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupGradeInfo {

    private Logger logger = new Logger(this.getClass().getSimpleName());

    private String grade;

    private ArrayList<Long> userIDList = new ArrayList<Long>();


    public GroupGradeInfo(JSONObject jsonObject) throws JSONException {
        logger.i(jsonObject.toString());
        grade = jsonObject.optString("grade", "");
        JSONArray jsonArray = jsonObject.optJSONArray("userIDs");
        // A missing or non-array userIDs leaves the list empty, so every membership check returns
        // false.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        logger.i("GroupGradeInfo : " + jsonArray.length());
        for(int i = 0; i < jsonArray.length(); i++) {
            logger.i("GroupGradeInfo : " + jsonArray.optLong(i));
            // Entries that are not numbers are stored as 0.
            userIDList.add(jsonArray.optLong(i, 0l));
        }
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean isAtGroupGrade(Long userID) {
        return userIDList.contains(userID);
    }

}
