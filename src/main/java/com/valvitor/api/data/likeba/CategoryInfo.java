/*
 * Holds one category parsed from JSON with its sub-category list, plus two UI values, a flag and a
 * chosen item. The constructor never sets these two values, so they start as false and 0.
 */
package com.valvitor.api.data.likeba;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo {

    private String category;

    private ArrayList<CategoryDetailsInfo> arrayList;

    private boolean flag;

    private int chooseItem;

    public CategoryInfo(JSONObject jsonObject) throws JSONException {
        category = jsonObject.optString("category", "");
        // isNull is true for a missing key too, so without subCategories the list stays null
        // rather than empty; callers of getArrayList must handle null.
        if(!jsonObject.isNull("subCategories")) {
            arrayList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("subCategories");
            for(int i = 0; i < jsonArray.length(); i++) {
                // Each entry is read as a string, an absent one as empty, and wrapped in its own
                // CategoryDetailsInfo.
                String cgryInfo = jsonArray.optString(i, "");
                arrayList.add(new CategoryDetailsInfo(cgryInfo));
            }
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 分类列表
     */
    public ArrayList<CategoryDetailsInfo> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<CategoryDetailsInfo> arrayList) {
        this.arrayList = arrayList;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getChooseItem() {
        return chooseItem;
    }

    public void setChooseItem(int chooseItem) {
        this.chooseItem = chooseItem;
    }
}
