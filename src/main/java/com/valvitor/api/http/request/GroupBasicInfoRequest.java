/*
 * Fetches basic info for a set of groups while keeping a two-level cache. One level is a static,
 * synchronized in-memory map shared by all instances; the other is a file per group in
 * ResponseCache. getRequestURL calls loadCache for each ID so the stored ts can be sent with it,
 * and parseResponse refills both levels from the reply. IDs are gathered with setGroupID or
 * setGroupIDs before the request is built.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.WJGroupBaseInfo;
import com.valvitor.api.data.WJGroupBaseInfos;
import com.valvitor.api.data.WJSession;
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

/**
 * 群基础信息查询
 *
 * @ClassName: GroupBasicInfoRequest
 */
public class GroupBasicInfoRequest extends AsyncHttpRequest {
	private Set<Long> groupIDs = new HashSet<Long>();

	/**
	 * Shared across every instance and thread. loadCache empties it completely once it holds more
	 * than 500 entries.
	 */
	private static Map<Long, WJGroupBaseInfo> baseInfoMap = null;

	static {
		baseInfoMap = Collections.synchronizedMap(new HashMap<Long, WJGroupBaseInfo>());
	}

	/**
	 * Keeps the caller's set itself, so later setGroupID calls add into that same set.
	 */
	public void setGroupIDs(Set<Long> groupIDs) {
		this.groupIDs = groupIDs;
	}

	public void setGroupID(long groupID) {
		this.groupIDs.add(groupID);
	}

	@Override
	public String getRequestURL() {
		List<String> paramList = new ArrayList<String>();
		for (Long groupID : groupIDs) {
			StringBuilder sb = new StringBuilder();
			sb.append(groupID);
			// Each ID becomes an id,ts pair, with ts 0 when nothing is cached. For example, group
			// 5 cached with ts 100 and uncached group 9 give "5,100,9,0", in HashSet iteration
			// order.
			WJGroupBaseInfo userInfo = loadCache(groupID);
			if (userInfo != null) {
				sb.append(',').append(userInfo.getTs());
			} else {
				sb.append(',').append(0);
			}
			paramList.add(sb.toString());
		}

		StringBuilder paramSb = new StringBuilder();
		// An empty ID set leaves params empty.
		if (!paramList.isEmpty()) {
			paramSb.append(paramList.get(0));
		}
		for (int i = 1; i < paramList.size(); i++) {
			paramSb.append(',').append(paramList.get(i));
		}

		String format = "%s/group/basic/info?_key=%s&params=%s";
		String url = String.format(Locale.getDefault(), format, HOST,
				WJSession.sharedWJSession().getKey(), paramSb.toString());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	private static String getCacheFileName(long uid) {
		String fileName = String.format(Locale.getDefault(),
				"basic_groupinfo_%d.dat", uid);
		return fileName;
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		WJGroupBaseInfos groupBaseInfos = new WJGroupBaseInfos(json);
		List<WJGroupBaseInfo> groupInfos = groupBaseInfos.getGroups();
		for (WJGroupBaseInfo groupInfo : groupInfos) {
			//填入内存缓存
			baseInfoMap.put(groupInfo.getGID(), groupInfo);
			// Every returned group refreshes the memory map, but only a status of 1 also writes it
			// to disk.
			if (response.getStatus() == 1) {
				//存入磁盘
				String jsonSer = JSON.toJsonString(groupInfo);
				ResponseCache.shareInstance().saveToCache(
						getCacheFileName(groupInfo.getGID()), jsonSer.getBytes());
			}
		}
	}

	public static WJGroupBaseInfo loadCache(long groupID) {
		if (baseInfoMap.size() > 500) {
			baseInfoMap.clear();
		}
		WJGroupBaseInfo groupInfo = baseInfoMap.get(groupID);
		if (groupInfo == null) {
			try {
				byte[] data = ResponseCache.shareInstance()
						.loadFromCache(getCacheFileName(groupID));
				// A missing file leaves the result null, and a failed load is printed and likewise
				// yields null.
				if (data != null) {
					String json = new String(data);
					groupInfo = JSON.toObjectNoExp(json,WJGroupBaseInfo.class);
					baseInfoMap.put(groupID, groupInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return groupInfo;
	}

}
