/*
 * Fetches basic info for a set of users and keeps the results in two cache layers: a synchronized
 * in-memory map shared by all instances, and one file per user in ResponseCache. When the URL is
 * built, each user id is sent with the ts, friendship and API level from that cache, or zeros if
 * the user is not cached. parseResponse puts each returned user into the map and, when the
 * response status is 1, also writes it to its file. delCache removes both copies.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.WJUserBaseInfos;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBasicInfoRequest extends AsyncHttpRequest {

	/**
	 * setUserIDs stores the caller's set itself, so later setUserID calls add to that same set.
	 */
	private Set<Long> userIDs;
	
	/**
	 * When true, each cached user is sent with API level 2 instead of its cached level.
	 */
	private boolean flag;
	
	public UserBasicInfoRequest() {
		userIDs = new HashSet<Long>();
	}
	
	public void setUserIDs(Set<Long> ids){
		this.userIDs = ids;
	}
	
	public void setUserID(long uid){
		this.userIDs.add(uid);
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public String getRequestURL() {
		List<String> paramList = new ArrayList<String>();
		
		// 每个用户: id,ts,friendship,apiLevel
		for(Long userID : userIDs) {
			StringBuilder sb = new StringBuilder();
			sb.append(userID);
			// Example: user 42 cached with ts 1000, friendship 1 and API level 3 gives
			// "42,1000,1,3"; with flag set it gives "42,1000,1,2".
			WJUserBaseInfo userInfo = UserBasicInfoRequest.loadCache(userID);

			if (userInfo != null) {
				sb.append(',').append(userInfo.getTs());
				sb.append(',').append(userInfo.getFriendship());
				sb.append(',').append(flag ? 2 : userInfo.getAPILevel());
			}
			else {
				// A user with no cache entry is sent as "id,0,0,0".
				sb.append(',').append(0);
				sb.append(',').append(0);
				sb.append(',').append(0);
			}
			paramList.add(sb.toString());
		}
		
		StringBuilder paramSb = new StringBuilder();
		// Entries are joined by ';' with no trailing separator, as in "42,0,0,0;7,0,0,0". An empty
		// set gives an empty params value, and HashSet iteration order decides the entry order.
		if (!paramList.isEmpty()){
			paramSb.append(paramList.get(0));
		}
		
		for(int i=1;i<paramList.size();++i){
			paramSb.append(';').append(paramList.get(i));
		}
		
		String szUrl = String.format(Locale.getDefault(), "%s/user/basic/info?_key=%s&params=%s", HOST,
				WJSession.sharedWJSession().getKey(),paramSb.toString());
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}

	/**
	 * Shared by all instances and threads; the synchronized wrapper makes each single get, put,
	 * remove or clear call synchronized.
	 */
	private static Map<Long,WJUserBaseInfo> baseInfoMap = null;
	
	static {
		baseInfoMap = Collections.synchronizedMap(new HashMap<Long,WJUserBaseInfo>());
	}
	
	private static String getCacheFileName(long uid){
		String fileName = String.format(Locale.getDefault(), "basic_userinfo_%d.dat", uid);
		return fileName;
	}
	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		WJUserBaseInfos userBaseInfos = new WJUserBaseInfos(json);
		List<WJUserBaseInfo> userInfos = userBaseInfos.getUsers();
		for (WJUserBaseInfo userInfo : userInfos) {
			// The memory map is updated for every returned user, whatever the status.
			baseInfoMap.put(userInfo.getUserID(), userInfo);

			if (response.getStatus() == 1) {
				String jsonSer = JSON.toJsonString(userInfo);
				ResponseCache.shareInstance().saveToCache(getCacheFileName(userInfo.getUserID()), jsonSer.getBytes());
			}
		}
	}
	
	public static void delCache(long uid){
		baseInfoMap.remove(uid);
		ResponseCache.shareInstance().delCache(getCacheFileName(uid));
	}
	
	/**
	 * Returns the cached user or null. It looks in memory first, then in the user's file, and puts
	 * a file hit back into memory.
	 */
	public static WJUserBaseInfo loadCache(long uid) {
		// 内存缓存过大时清空
		if (baseInfoMap.size() > 500) {
			baseInfoMap.clear();
		}
		WJUserBaseInfo spaceInfo = baseInfoMap.get(uid);
		if (spaceInfo == null) {
			try {
				byte[] data = ResponseCache.shareInstance().loadFromCache(getCacheFileName(uid));
				if (data != null) {
					String json = new String(data);
					spaceInfo = JSON.toObjectNoExp(json, WJUserBaseInfo.class);
					baseInfoMap.put(uid, spaceInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			spaceInfo.getNum();
		}
		return spaceInfo;
	}

}
