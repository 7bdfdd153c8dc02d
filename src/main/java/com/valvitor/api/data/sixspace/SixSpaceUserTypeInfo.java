/*
 * Parses the user's location, feature flags and activity push settings from a JSON object, and as
 * a side effect of construction writes some of them into the LocalStore singleton. An optional
 * "game" object becomes a GamesInfo, which wraps that same object in a RefreshBannerInfo tagged
 * with the hot-games operation type. Values are read once in the constructor; the setters change
 * only this object, never LocalStore.
 */
package com.valvitor.api.data.sixspace;

import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.http.request.business.OperationsShareStatisticsRequest;
import com.valvitor.api.utils.LocalStore;

import org.json.JSONException;
import org.json.JSONObject;

public class SixSpaceUserTypeInfo {
	
	// 用户的纬度
	private long lat;
	// 用户的经度
	private long lng;
	
	//  是否显示应用推荐
	private int showAppsRecommend;
	
	//   是否显示六度人脉
	private int showSixDegreesOfSeparation;
	
	//   是否认证过手机
	private int isAuthPhone;
	
	//   是否上传过通讯录
	private int isUploadAddressList;
	
	/**
	 * 当前通道类型
	 */
	private int activityPushType;
	/**
	 * 活动推送跳转链接
	 */
	private String activityPushUrl;
	
	private GamesInfo info;
	
	/**
	 * Every flag defaults to 0 and the URL to "" when its key is absent, so a missing flag can't
	 * be told apart from an explicit 0.
	 */
	public SixSpaceUserTypeInfo(JSONObject jsonobj) throws JSONException {
		
		lat                = jsonobj.optLong("lat", 0);
		lng                = jsonobj.optLong("lng", 0);
		showAppsRecommend  = jsonobj.optInt("showAppsRecommend", 0);
		showSixDegreesOfSeparation = jsonobj.optInt("showSixDegreesOfSeparation", 0);
		isAuthPhone        = jsonobj.optInt("isAuthPhone", 0);
		isUploadAddressList= jsonobj.optInt("isUploadAddressList", 0);
		
		activityPushType   = jsonobj.optInt("activityPushType", 0);
		activityPushUrl    = jsonobj.optString("activityPushUrl", "");
		
		// These writes run on every construction, so each newly parsed response replaces what
		// LocalStore held; isFansRadioAuth is kept only there and has no field in this class.
		LocalStore.shareInstance().setFansRadioAuth(jsonobj.optInt("isFansRadioAuth", 0));
		LocalStore.shareInstance().setActivityPushType(activityPushType);
		LocalStore.shareInstance().setWeijubaPublishSite(activityPushUrl);
		
		// Without a game object, info stays null and getInfo() returns null.
		if(!jsonobj.isNull("game")) {
			JSONObject jobGame = jsonobj.optJSONObject("game");
			info = new GamesInfo(jobGame);
		}
	}

	public long getLat() {
		return lat;
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	public long getLng() {
		return lng;
	}

	public void setLng(long lng) {
		this.lng = lng;
	}

	public int getShowAppsRecommend() {
		return showAppsRecommend;
	}

	public void setShowAppsRecommend(int showAppsRecommend) {
		this.showAppsRecommend = showAppsRecommend;
	}

	public int getShowSixDegreesOfSeparation() {
		return showSixDegreesOfSeparation;
	}

	public void setShowSixDegreesOfSeparation(int showSixDegreesOfSeparation) {
		this.showSixDegreesOfSeparation = showSixDegreesOfSeparation;
	}

	public int getIsAuthPhone() {
		return isAuthPhone;
	}

	public void setIsAuthPhone(int isAuthPhone) {
		this.isAuthPhone = isAuthPhone;
	}

	public int getIsUploadAddressList() {
		return isUploadAddressList;
	}

	public void setIsUploadAddressList(int isUploadAddressList) {
		this.isUploadAddressList = isUploadAddressList;
	}

	public GamesInfo getInfo() {
		return info;
	}

	public void setInfo(GamesInfo info) {
		this.info = info;
	}

	/**
	 * Inner, non-static class, so each GamesInfo needs an enclosing SixSpaceUserTypeInfo instance;
	 * the constructor above supplies it.
	 */
	public class GamesInfo{
		private RefreshBannerInfo info;
		private int flag;
		private String icon;
		
		public GamesInfo(JSONObject jsonobj) throws JSONException {
			// One game JSON object feeds both the banner and the flag and icon below; the banner's
			// type is set after it is built.
			info = new RefreshBannerInfo(jsonobj);
			info.setType(OperationsShareStatisticsRequest.OperationType.TYPEHOTGAMES);
			flag = jsonobj.optInt("flag", 0);
			icon = jsonobj.optString("icon", "");
		}

		public RefreshBannerInfo getInfo() {
			return info;
		}

		public void setInfo(RefreshBannerInfo info) {
			this.info = info;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
	}
}
