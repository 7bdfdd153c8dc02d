/*
 * Mutable public-field record for one face package download, tying a Downloader task and its
 * progress state to the UI objects that show it: list holder, detail holder, parent activities and
 * progress bar. TYPE_LIST_ITEM and TYPE_ITEM_DETAIL name the two values for type.
 */
package com.valvitor.api.data.face;

import android.content.Context;
import android.widget.ProgressBar;

import com.valvitor.ui.face.FaceDetailActivity;
import com.valvitor.ui.face.FaceListActivity;
import com.valvitor.ui.face.FaceListAdapter;
import com.valvitor.utils.Downloader;

import java.io.Serializable;

public class DownTaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageId;
	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * These are static but not final, so an assignment changes them for every instance.
	 */
	public static int TYPE_LIST_ITEM = 0; // 列表item
	public static int TYPE_ITEM_DETAIL = 1; // item 详情

	public Downloader task;
	/**
	 * Progress starts at 0 and isDown at false until something updates them.
	 */
	public int progressValue = 0;
	public boolean isDown = false;
	public String zipUrl;
	public Context mContext;

	public FaceListAdapter.ViewHolder faceListHolder;
	public FaceDetailActivity.Holder faceDetailHolder;
	public int type; // 任务类型
	public FaceListActivity mParent;
	public FaceDetailActivity mParent1;

	public ProgressBar proBar;
}
