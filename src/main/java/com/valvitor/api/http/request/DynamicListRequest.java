/*
 * Loads one page of the dynamic timeline, filtered by type, user, gender and topic, into a
 * TableList of TimeLineContent items plus an optional WJUserInfo under the "user" extra. Query
 * parameters come from the fields and from the session's key and position; only topic is posted.
 * parseResponse advances the start cursor and records shareLink on the instance. On status 1 it
 * also stores the raw response under a per-user cache key, which loadCache reads back.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.likeba.NearByHotPlaceInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DynamicListRequest extends AsyncHttpRequest {

	/**
	 * Candidate values for setType, sent unchanged as the type query parameter.
	 */
	public static final int TYPE_FOLLOW = 0;
	public static final int TYPE_NEW = 1;
	public static final int TYPE_HOT = 2;
	public static final int TYPE_NEARBY = 3;
	public static final int TYPE_MINE = 4;
	public static final int TYPE_TOPIC = 5;

	public static final int TYPE_NULL = -1;

	private Logger logger = new Logger(getClass().getSimpleName());
	private String start;
	private int count;
	private long user_id;
	private int type;
	private int gender;
	private String topic = ""; // posted for every type; Volley cannot encode a null value
	private String shareLink;

	@Override
	public String getRequestURL() {
		// Locale.US keeps every %d value in ASCII digits. lat and lng are formatted with %d, so
		// the session must supply them as integers; %d rejects floating-point arguments at format
		// time.
		String url = String
				.format(Locale.US,
						"%s/dynamic/list?_key=%s&lat=%d&lng=%d&start=%s&count=%d&user_id=%d&type=%d&gender=%d",
						HOST, WJSession.sharedWJSession().getKey(),
						WJSession.sharedWJSession().getLat(), WJSession
								.sharedWJSession().getLng(), start, count,
						user_id, type, gender);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_6";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("topic", topic));
	}

	@Override
	public void parseResponse(BaseResponse response,
			JSONObject responseJsonObject) throws JSONException {
		boolean more = false;
		TableList tableList = new TableList();
		// optInt makes "more" optional: a missing value or 0 gives hasMore false, and any other
		// value, such as 1, gives true.
		if (responseJsonObject.optInt("more", 0) != 0) {
			more = true;
		}
		// The new cursor replaces the old one on this instance, so calling getRequestURL again
		// asks for the following page. A missing field becomes "".
		start = responseJsonObject.optString("start");
		shareLink = responseJsonObject.optString("shareLink");
		tableList.setHasMore(more);
		JSONArray ja = responseJsonObject.optJSONArray("timelines");
		if (ja != null) {
			for (int i = 0; i < ja.length(); ++i) {
				JSONObject dataObject = (JSONObject) ja.opt(i);
				TimeLineContent timelineContent = new TimeLineContent(dataObject);
				tableList.getArrayList().add(timelineContent);
			}
		}
		// This extra is set only when the response has a "user" object, so callers must allow for
		// it being absent.
		JSONObject dataObject = responseJsonObject.optJSONObject("user");
		if (dataObject != null) {
			WJUserInfo userInfo = new WJUserInfo(dataObject);
			tableList.putExtData("user", userInfo);
		}

		response.setData(tableList);
		// The cache key depends only on the session user ID, not on type, topic or start. Each
		// successful response therefore overwrites the previous one for that user.
		if (response.getStatus() == 1) {
			ResponseCache.shareInstance().saveToCache(
					"timelines" + WJSession.sharedWJSession().getUserid(),
					response.getResponseStr().getBytes());
		}
	}

	/**
	 * Returns null when nothing is cached or the cache does not parse as a JSON object. Otherwise
	 * it returns a list rebuilt from the cached "timelines", with hasMore forced to false and
	 * start restored from the cached cursor. The cached user object and shareLink are not
	 * restored.
	 */
	public TableList loadCache() {
		TableList tableList = null;
		try {
			byte[] cacheByte = ResponseCache.shareInstance().loadFromCache(
					"timelines" + WJSession.sharedWJSession().getUserid());
			if (cacheByte != null) {
				String JSON = new String(cacheByte);
				JSONTokener jsonParser = new JSONTokener(JSON);
				JSONObject jsonobject = (JSONObject) jsonParser.nextValue();
				tableList = new TableList();
				start = jsonobject.optString("start");
				tableList.setHasMore(false);
				JSONArray ja = jsonobject.optJSONArray("timelines");
				// A missing "timelines" array throws here. That is caught below, and the empty list
				// created above is returned.
				for (int i = 0; i < ja.length(); ++i) {
					JSONObject dataObject = (JSONObject) ja.opt(i);
					// Each entry is read as a timeline item, as in parseResponse.
					TimeLineContent timelineContent = new TimeLineContent(dataObject);
					tableList.getArrayList().add(timelineContent);
				}
				return tableList;
			}
		} catch (Exception e) {
			logger.w(e);
		}
		return tableList;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStart() {
		return start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public int getCount() {
		return count;
	}

}
