/*
 * Keeps one shared copy of the user's task info, refreshed through a single reused
 * UserTaskInfoRequest. refresh stores the caller's listener, makes the manager the request's
 * response listener and runs it. onSuccess caches the returned data and hands it to the stored
 * listener. Start and failure callbacks do nothing, so a failed refresh keeps the old value and
 * notifies no one.
 */
package com.valvitor.api.manager;

import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.UserTaskInfoRequest;

public class TaskInfoManager implements OnResponseListener {
	
	private static TaskInfoManager instance = new TaskInfoManager();
	private UserTaskInfoRequest userTaskInfoRequest = new UserTaskInfoRequest();
	private UserTaskInfo userTaskInfo;
	private OnRefreshListener onRefreshListener;
	
	private TaskInfoManager() {
	}
	
	public interface OnRefreshListener {
		public void onRefreshFinished(UserTaskInfo userTaskInfo);
	}
	
	public static TaskInfoManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns null until a refresh has succeeded.
	 */
	public UserTaskInfo getTaskInfo() {
		return userTaskInfo;
	}
	
	public void refresh(OnRefreshListener listener) {
		// Each call replaces the previous listener, so only the latest caller is notified.
		this.onRefreshListener = listener;
		userTaskInfoRequest.setOnResponseListener(this);
		userTaskInfoRequest.execute();
	}

	
	@Override
	public void onSuccess(BaseResponse response) {
		userTaskInfo = (UserTaskInfo) response.getData();
		if (onRefreshListener != null) {
			onRefreshListener.onRefreshFinished(userTaskInfo);
		}
	}

	
	@Override
	public void onStart(BaseResponse response) {
	}

	
	@Override
	public void onFailure(BaseResponse response) {
	}
	
}
