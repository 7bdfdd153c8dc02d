/*
 * Runs a call to an external comment API on a pool thread and reports the result through an
 * Android Handler. executeComment checks connectivity, takes the URL and parameters from the
 * subclass and queues the call. The worker posts a start message, calls CommentApiUtils.requestApi
 * with the app key and secret, and turns the returned JSON into a BaseResponse. The listener and
 * request type should be set before executeComment.
 */
package com.valvitor.api.http.request.comment;

import android.os.Handler;
import android.os.Message;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.utils.NetworkUtils;
import com.valvitor.api.utils.ThreadPool;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评接口请求基类
 */
public abstract class AsyncCommentHttpRequest {

	public static final String COMMENT_APP_KEY = "YOUR_COMMENT_APP_KEY";
	public static final String COMMENT_SECRET = "YOUR_COMMENT_SECRET";
	
	protected Logger logger = new Logger(getClass().getSimpleName());
	private static final int START_MESSAGE = 0;
	private static final int FAILURE_MESSAGE = 1;
	private static final int SUCCESS_MESSAGE = 2;
	private OnResponseListener listener;
	private int requestType;

	static class CommentHandler extends Handler {

		private AsyncCommentHttpRequest adapter;
		
		public CommentHandler(AsyncCommentHttpRequest adapter) {
			this.adapter = adapter;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_MESSAGE :
				adapter.listener.onStart(null);
				break;
			case SUCCESS_MESSAGE :
				adapter.listener.onSuccess((BaseResponse) msg.obj);
				break;
			case FAILURE_MESSAGE :
				adapter.listener.onFailure((BaseResponse) msg.obj);
				break;
			}
		}
	}
	
	/**
	 * new Handler() binds to the Looper of the constructing thread, so a request must be created
	 * on a thread that has one, and listener callbacks run on that thread.
	 */
	private CommentHandler myHandler = new CommentHandler(this);
	
	public void executeComment() {
		if (NetworkUtils.isNetworkConnected(WJApplication.getAppContext())) {
			String apiUrl = getUrl();
			Map<String, String> paramsMap = getParamMap();
			httpExecteComment(apiUrl, paramsMap);
		} else {
			// Without a network, the failure still goes through the handler, with an empty
			// response that carries only the request type.
			sendFailureMessage(null);
		}
	}
	
	private void httpExecteComment(final String apiUrl,
			final Map<String, String> paramsMap) {
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				sendStartMessage();
				try {
					String json = CommentApiUtils.requestApi(apiUrl, COMMENT_APP_KEY, COMMENT_SECRET, paramsMap);
					sendSuccessMessage(json);
				} catch (Exception e) {
					sendFailureMessage(null);
				}
			}
			
		};
		
		ThreadPool.execute(runnable);
	}

	private void sendStartMessage() {
		BaseResponse response = new BaseResponse();
		response.setRequestType(requestType);
		_toCallBack(START_MESSAGE, response);
	}
	
	private void sendFailureMessage(BaseResponse response) {
		if (response == null)
			response = new BaseResponse();
		response.setRequestType(requestType);
		_toCallBack(FAILURE_MESSAGE, response);
	}

	private void sendSuccessMessage(String jsonMsg) {
		BaseResponse response = new BaseResponse();
		response.setRequestType(requestType);
		JSONObject json = null;
		try {
			logger.d(jsonMsg);
			json = new JSONObject(jsonMsg);
			String status = json.optString("status", "ERROR");
			// Only status "OK" counts as success, and a missing status reads as "ERROR". Status 1
			// is set before parseResponse so that the subclasses' status checks pass.
			if (status.equals("OK")) {
				response.setStatus(1);
				response.setResponseStr(jsonMsg);
				parseResponse(response, json);
				_toCallBack(SUCCESS_MESSAGE, response);
			} else {
				response.setStatus(2);
				response.setError_msg(WJApplication.getAppContext().getResources()
						.getString(R.string.msg_data_error));
				_toCallBack(FAILURE_MESSAGE, response);
			}
		} catch (JSONException e) {
			// Malformed JSON, or a JSONException from parseResponse, fails with whatever status
			// was set up to that point.
			_toCallBack(FAILURE_MESSAGE, response);
		}
	}
	
	private void _toCallBack(int code, BaseResponse response) {
		// With no listener, no message is posted and the result is dropped.
		if (listener != null) {
			Message mess = myHandler.obtainMessage();
			mess.what = code;
			mess.obj = response;
			myHandler.sendMessage(mess);
		}
	}
	
	public void setOnResponseListener(OnResponseListener listener) {
		this.listener = listener;
	}
	
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	
	public abstract String getUrl();
	public abstract Map<String, String> getParamMap();
	public abstract void parseResponse(BaseResponse response, JSONObject json) throws JSONException;
}
