/*
 * Parses a district name and its neighborhoods array from JSON into a string array.
 */
package com.valvitor.api.data.likeba;

import java.io.Serializable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A district and its sub-areas; chooseItem and checked are the popup's selection state.
 */
public class RegionsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String districtName;
	private String[] arrays;
	private int chooseItem;
	private boolean checked;

	public RegionsInfo(JSONObject json) throws JSONException {
		districtName = json.optString("district_name", "");
		JSONArray array = json.optJSONArray("neighborhoods");
		// A missing neighborhoods key gives a zero-length array, so the loop below never touches
		// the null array. For ["North", "South"] it allocates two slots.
		arrays = new String[array == null ? 0 : array.length()];
		// optString(i, "") converts each element to a string, so arrays holds the neighborhoods in
		// JSON order.
		for (int i = 0; i < arrays.length; i++)
			arrays[i] = array.optString(i, "");
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String[] getArrays() {
		return arrays;
	}

	public void setArrays(String[] arrays) {
		this.arrays = arrays;
	}

	public int getChooseItem() {
		return chooseItem;
	}

	public void setChooseItem(int chooseItem) {
		this.chooseItem = chooseItem;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
