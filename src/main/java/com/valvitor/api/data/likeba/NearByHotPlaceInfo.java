/*
 * Parses one titled section of nearby interests, turning each element of the interestes array into
 * a WJLikeBaInfo in order.
 */
package com.valvitor.api.data.likeba;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByHotPlaceInfo {
    private String title;

    private ArrayList<WJLikeBaInfo> arrayList;

    public NearByHotPlaceInfo(JSONObject jsonObject) throws JSONException {
        title = jsonObject.optString("title", "");
        // The key is spelled interestes; when it is missing or null the list stays null, not
        // empty, so getArrayList can return null.
        if(!jsonObject.isNull("interestes")) {
            arrayList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("interestes");
            for(int i = 0; i < jsonArray.length(); i++) {
                // Non-object elements reach WJLikeBaInfo as null.
                arrayList.add(new WJLikeBaInfo(jsonArray.optJSONObject(i)));
            }
        }

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<WJLikeBaInfo> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<WJLikeBaInfo> arrayList) {
        this.arrayList = arrayList;
    }

}
