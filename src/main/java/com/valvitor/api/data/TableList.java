/*
 * Collects one page of list results together with a more-pages flag, a start ID for the next
 * request, a gold count and a string-keyed map of extra values.
 */
package com.valvitor.api.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TableList {

	private long golds;
	private boolean hasMore;
	private String startID;
	private ArrayList<Object> arrayList = new ArrayList<Object>();
	private Map<String, Object> extDatas = new HashMap<String, Object>();

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Returns the same field as isHasMore.
	 */
	public boolean getHasMore() {
		return hasMore;
	}

	public ArrayList<Object> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
	}

	public long getGolds() {
		return golds;
	}

	public void setGolds(long golds) {
		this.golds = golds;
	}

	public String getStartID() {
		return startID;
	}

	public void setStartID(String startID) {
		this.startID = startID;
	}

	/**
	 * A repeated key replaces its earlier value; getExtData returns null for a key that was never
	 * put.
	 */
	public void putExtData(String key, Object data) {
		this.extDatas.put(key, data);
	}

	public Object getExtData(String key) {
		return this.extDatas.get(key);
	}

}
