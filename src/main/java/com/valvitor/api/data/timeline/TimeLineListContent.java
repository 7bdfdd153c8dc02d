/*
 * Plain holder for a WJUserInfo, a list of TimeLineContent items and an integer named more. It has
 * no JSON constructor, so other code fills it through setters; the list starts empty, not null.
 */
package com.valvitor.api.data.timeline;

import com.valvitor.api.data.WJUserInfo;

import java.util.ArrayList;
import java.util.List;

public class TimeLineListContent {
	
	private WJUserInfo user;
	private List<TimeLineContent> list = new ArrayList<TimeLineContent>();
	private int more;
	
	public List<TimeLineContent> getList() {
		return list;
	}
	
	public void setList(List<TimeLineContent> list) {
		this.list = list;
	}
	
	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}

	public WJUserInfo getUser() {
		return user;
	}

	public void setUser(WJUserInfo user) {
		this.user = user;
	}

}
