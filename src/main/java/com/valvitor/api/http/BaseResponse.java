/*
 * Plain mutable holder with no logic of its own; whichever code fills it decides which fields are
 * set.
 */
package com.valvitor.api.http;

/**
 * Result of one request as handed to OnResponseListener: status and error from the reply
 * envelope, the raw body and whatever parseResponse stored in data.
 */
public class BaseResponse {

	/**
	 * Typed as Object because each request's parseResponse stores its own result type, for example
	 * a TableList from the activity list requests, so readers cast according to the request they
	 * sent.
	 */
	private Object data;
	private int status;
	/**
	 * error_code and error_msg keep the reply's field names, underscores included; they stay 0 and
	 * null until set.
	 */
	private int error_code;
	private String error_msg;
	private int requestType;
	private String responseStr;
	private boolean showProgress;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public String getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(String responseStr) {
		this.responseStr = responseStr;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
