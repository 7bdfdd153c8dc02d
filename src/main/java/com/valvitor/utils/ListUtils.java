/*
 * List helpers: a null-safe size, and splitting a flat list into rows of columnCount items,
 * optionally topping up existing rows first.
 */
package com.valvitor.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
	/**
	 * 0 for null.
	 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}

	/**
	 * 将一维list按列数追加到二维list中
	 */
	public static <T, TList extends List<T>> List<TList> convert(
			List<TList> data, List<T> moreData, int columnCount) {
		// Fills the last row up to columnCount, removing the used items from moreData (the
		// caller's list is changed), then appends the rest as new rows. Example with columnCount
		// 3, a last row of 2 and moreData of 4: one item fills the row and the other three form
		// one new row.
		if (data.size() > 0) {
			List<T> lastRowList = data.get(data.size() - 1);
			int needCount = columnCount - lastRowList.size();
			needCount = (needCount < moreData.size()) ? needCount : moreData
					.size();
			if (needCount > 0) {
				lastRowList.addAll(moreData.subList(0, needCount));
				while (needCount-- > 0) {
					moreData.remove(0);
				}
			}
		}
		if (moreData.size() > 0) {
			data.addAll((List<TList>) (List<?>) buildArrayList(moreData, columnCount));
		}

		return data;
	}

	/**
	 * 一维转化二维
	 */
	public static <T> List<List<T>> buildArrayList(List<T> data, int columnCount) {
		// columnCount must be positive. Each row is a new ArrayList copy, so later changes to data
		// do not affect the rows.
		List<List<T>> returnList = new ArrayList<List<T>>(data.size()
				/ columnCount + 1);
		for (int i = 0; i < data.size(); i += columnCount) {
			returnList.add(new ArrayList<T>(data.subList(i, Math.min(i
					+ columnCount, data.size()))));
		}
		return returnList;
	}
}
