/*
 * Parses a face-shop response into a status code and two FaceInfo lists, banners and faces, each
 * built in array order by the constructor; the getters return the field lists themselves and the
 * setters replace them.
 */
package com.valvitor.api.data.face;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceShopListInfo {

	/**
	 * 表情商城列表转化类
	 * 
	 */

	private int status;

	// banners 表情商品广告位信息
	// faces 表情商品信息
	private List<FaceInfo> banners;
	private List<FaceInfo> faces;

	public FaceShopListInfo(JSONObject obj) throws JSONException {
		this.status = obj.optInt("status");
		banners = new ArrayList<FaceInfo>();
		faces = new ArrayList<FaceInfo>();
		JSONObject value = null;
		// getJSONArray throws JSONException when "banners" or "faces" is missing or not an array,
		// so both keys are required, unlike status, which defaults to 0.
		JSONArray bannerList = obj.getJSONArray("banners");
		for (int i = 0; i < bannerList.length(); i++) {
			// An element that is not a JSON object makes this cast throw ClassCastException, not
			// JSONException.
			value = (JSONObject) bannerList.opt(i);
			FaceInfo fdInfo = new FaceInfo(value);
			banners.add(fdInfo);
		}

		JSONArray faceList = obj.getJSONArray("faces");

		// An empty array leaves the list empty rather than null.
		for (int i = 0; i < faceList.length(); i++) {
			value = (JSONObject) faceList.opt(i);
			FaceInfo fInfo = new FaceInfo(value);
			faces.add(fInfo);
		}
	}

	public List<FaceInfo> getBanners() {
		return banners;
	}

	public void setBanners(List<FaceInfo> banners) {
		this.banners = banners;
	}

	public List<FaceInfo> getFaces() {
		return faces;
	}

	public void setFaces(List<FaceInfo> faces) {
		this.faces = faces;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
