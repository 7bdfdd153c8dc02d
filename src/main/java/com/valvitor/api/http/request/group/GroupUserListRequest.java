/*
 * Fetches a page of a group's members and reorders them for display. getRequestURL reads the
 * session key, group id and paging window (start, count) into the query string at the moment it is
 * called, so the setters must run first; any unset field formats as 0. parseResponse turns each
 * entry of the "users" array into a GroupUserInfo, reorders the list by role, and sets it on the
 * response inside a TableList.
 */
package com.valvitor.api.http.request.group;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.group.GroupUserInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserListRequest extends AsyncHttpRequest {

	private long group_id;
	private int start;
	private int count;

	@Override
	public String getRequestURL() {
		final String url = String.format(Locale.US, "%s/group/user/list?_key=%s&group_id=%s&start=%d&count=%d",
				AsyncHttpRequest.HOST, WJSession.sharedWJSession().getKey(), group_id, start, count);
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_4";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
		// Any status other than 1 returns early, leaving no data on the response.
		if (response.getStatus() != 1) {
			return;
		}

		final TableList tabList = new TableList();

        final ArrayList<Object> arrayList = new ArrayList<>();
        // Holds the role 1 member aside so it can be placed at index 0 after the loop; if several
        // entries have role 1, only the last one seen is kept.
        GroupUserInfo main = null;
        final JSONArray jsonArr = json.optJSONArray("users");
		// the role 1 member goes first, role 3 members right after, everyone else in order
		for (int i = 0; i < jsonArr.length(); ++i) {
            final GroupUserInfo info = new GroupUserInfo(jsonArr.optJSONObject(i));
            switch (info.getRole()) {
                default:
                    arrayList.add(info);
                    break;
                case 1:
                    main = info;
                    break;
                case 3:
                    // Inserting at index 0 puts role 3 members ahead of the rest, in reverse
                    // arrival order. For users X(role 2), A(3), M(1), B(3), the list builds as X,
                    // then A X, then B A X, and prepending the held M gives M B A X.
                    arrayList.add(0, info);
                    break;
            }
		}

        if (main != null) {
            arrayList.add(0, main);
        }

        tabList.setArrayList(arrayList);

		response.setData(tabList);
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {

	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
