/*
 * Builds GET URLs for one page of a friend, following, follower or activity-applicant list and
 * turns the JSON reply into a TableList of WJUserInfo entries. The caller sets the list type, user
 * or activity ID, start cursor and count, and getRequestURL picks the endpoint from the type.
 * parseResponse stores the returned start cursor back into this object, so sending the same
 * instance again fetches the next page.
 */
package com.valvitor.api.http.request;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.ui.WJApplication;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取好友/粉丝/关注 列表，或者活动参与者列表接口
 */
public class UserListRequest extends AsyncHttpRequest {

	// 用户列表样式
	public enum USER_LIST_TYPE {
		USER_LIST_FRIEND,			//好友列表
		USER_LIST_FOLLOWING,		//关注列表
		USER_LIST_FOLLOWER,			//粉丝列表
		USER_LIST_ACTIVITY_APPLY;	//活动参与者列表

		/**
		 * Maps 0 to 3 onto the constants in declaration order; any other value, for example -1 or
		 * 7, falls back to USER_LIST_FRIEND.
		 */
		public static USER_LIST_TYPE number(int val) {
			USER_LIST_TYPE ret = USER_LIST_FRIEND;
			switch (val) {
			case 0:
				ret = USER_LIST_FRIEND;
				break;
			case 1:
				ret = USER_LIST_FOLLOWING;
				break;
			case 2:
				ret = USER_LIST_FOLLOWER;
				break;
			case 3:
				ret = USER_LIST_ACTIVITY_APPLY;
				break;
			default:
				break;
			}
			return ret;
		}
		
		/**
		 * Read once from app resources when the enum class first initializes, so the application
		 * context must exist before any USER_LIST_TYPE constant is used; string() needs at least
		 * four entries.
		 */
		private static String[] arrays = WJApplication.getAppContext().getResources().getStringArray(R.array.user_list_type);
		/**
		 * Returns the label at the constant's position in the resource array, e.g.
		 * USER_LIST_FOLLOWER gives arrays[2].
		 */
		public static String string(USER_LIST_TYPE val) {
			String ret = arrays[0];
			switch (val) {
			case USER_LIST_FRIEND:
				ret = arrays[0];
				break;
			case USER_LIST_FOLLOWING:
				ret = arrays[1];
				break;
			case USER_LIST_FOLLOWER:
				ret = arrays[2];
				break;
			case USER_LIST_ACTIVITY_APPLY:
				ret = arrays[3];
				break;
			default:
				break;
			}
			return ret;
		}
	}

	private USER_LIST_TYPE listType; // 用户列表样式
	/**
	 * Zero means the signed-in session user; ignored for the activity applicant list.
	 */
	private long userID;
	private long activityID; // 活动ID
	private String start; // null 第一次加载；从返回的 start 第二次加载
	private int count; // 你想要获得的用户数量

	@Override
	public String getRequestURL() {

		long uid = userID != 0 ? userID : WJSession.sharedWJSession().getUserid();
		// The following list is the default, also used when listType is null; the checks below
		// replace it for the other three types. Locale.US keeps %d in ASCII digits, and a null
		// start is written as the text null.
		String szUrl = String.format(Locale.US,
				"%s/friendship/following/list?_key=%s&user_id=%d&start=%s&count=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),
    			uid,
				start, count);
		if (listType == USER_LIST_TYPE.USER_LIST_FOLLOWER) {
			szUrl = String.format(Locale.US,
					"%s/friendship/follower/list?_key=%s&user_id=%d&start=%s&count=%d",
					AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),
	    			uid,
					start, count);
		}
		if (listType == USER_LIST_TYPE.USER_LIST_FRIEND) {
			szUrl = String.format(Locale.US,
					"%s/friendship/friend/list?_key=%s&user_id=%d&start=%s&count=%d",
					AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),
	    			uid,
					start, count);
		}
		// This endpoint takes activity_id and does not use uid.
		if (listType == USER_LIST_TYPE.USER_LIST_ACTIVITY_APPLY) {
			szUrl = String.format(Locale.US,
					"%s/activity/apply/user_list?_key=%s&activity_id=%d&start=%s&count=%d",
					AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(),
					activityID, start, count);
		}

		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	/**
	 * Nothing is posted; all parameters travel in the URL query.
	 */
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	}
	
	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		
		TableList tableList = new TableList();
		
		// Any nonzero more, such as 1 or 2, means another page exists; getString makes a missing
		// start throw JSONException.
		boolean hasmore = json.getInt("more") == 0 ? false : true;
		start = json.getString("start");
		
		tableList.setHasMore(hasmore);

		JSONArray jsonArray = json.getJSONArray("users");
		// Each users element is cast to JSONObject and wrapped in WJUserInfo, keeping server
		// order.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = (JSONObject) jsonArray.opt(i);

			WJUserInfo userInfo = new WJUserInfo(obj);
			tableList.getArrayList().add(userInfo);
		}
		response.setData(tableList);
	}

	public USER_LIST_TYPE getListType() {
		return listType;
	}

	public void setListType(USER_LIST_TYPE listType) {
		this.listType = listType;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public long getActivityID() {
		return activityID;
	}

	public void setActivityID(long activityID) {
		this.activityID = activityID;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
