/*
 * Base for API calls: a subclass supplies the URL, API version, form fields and parser, and this
 * class sends the request through Volley and reports to one OnResponseListener. Control runs from
 * execute or executePost to sendStartMessage (onStart). Volley then calls onResponse or
 * onErrorResponse on this object, which lead to sendSuccessMessage or sendFailureMessage. The last
 * request built is kept so cancel() can stop it. showProgress and requestType are copied into each
 * BaseResponse so the listener knows which call it is and whether a dialog is wanted.
 */
package com.valvitor.api.http;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvitor.api.NetRecordError.NetRecordErrorManager;
import com.valvitor.api.http.manager.HttpManager;
import com.valvitor.api.http.manager.StringPost;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;
import com.valvitor.utils.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AsyncHttpRequest implements Response.Listener<String>, Response.ErrorListener {

	private Logger logger      = new Logger(getClass().getSimpleName());
	
	//二个域名环境，一个用于测试，一个用于正式运营
	public static String HOST                   = (WJApplication.DEBUG) ? "http://test.api.app.example" : "http://api.app.example";
	public static String UPLOAD_HOST            = "http://upload.app.example";
	/**
	 * Read once when the class loads, then appended to every URL by toVersion.
	 */
	private static String appVersion            = Version.getVersionString(WJApplication.getAppContext());
	private OnResponseListener delegate;
	
	private int requestType;
	private boolean showProgress = false;
	
	private StringRequest stringRequest = null;
	
	public AsyncHttpRequest() {
		logger.i("A : baseadapter new");
	}
	
	public boolean isShowProgress() {
		return showProgress;
	}
	
	/**
	 * Appends the app version, the fixed platform value "2", the subclass's API version and the
	 * market ID as query parameters, keeping any parameters the URL already has.
	 */
	public String toVersion(String url){
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("app_version", appVersion);
		builder.appendQueryParameter("platform", "2");
		builder.appendQueryParameter("api_version", this.getApiVersion());
		builder.appendQueryParameter("market_id", WJApplication.getMarketID());
		String result = builder.toString();
		return result;
	}

	/**
	 * GET with no progress dialog; executePost below defaults the other way.
	 */
	public void execute() {
		execute(false);
	}
	
	public void execute(boolean showProgress){
		String url = this.getRequestURL();
		this.showProgress = showProgress;
		// showProgress is set before this call so that onStart sees whether to show a dialog.
		sendStartMessage();
		stringRequest = new StringRequest(Request.Method.GET, toVersion(url), this, this);
		// Volley policy: the first attempt times out after 5000 ms and up to 3 retries follow; a
		// backoff multiplier of 1.0 doubles the timeout on each retry, giving 5, 10, 20 and then
		// 40 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
		stringRequest.setShouldCache(false);
		HttpManager.getInstance().execute(stringRequest);
	}
	

	public void executePost() {
		executePost(true);
	}
	
	public void executePost(boolean showProgress){
		this.showProgress = showProgress;
		String url = this.getRequestURL();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The subclass fills the list first; the pairs are then copied into a map, so a repeated
		// name keeps its last value.
		this.setRequestPostValue(nvps);
		// 将表单参数转为 Map 交给 StringPost
		Map<String, String> params = new HashMap<String, String>();
		for(NameValuePair param : nvps){
			if (param.getValue() != null) // a field never set (null) is left out: Volley can't encode it
				params.put(param.getName(), param.getValue());
		}
		sendStartMessage();
		
		stringRequest = new StringPost(Request.Method.POST, toVersion(url), params, this, this);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
		stringRequest.setShouldCache(false);
		HttpManager.getInstance().execute(stringRequest);
	}

	public void cancel() {
		if (stringRequest != null) {
			stringRequest.cancel();
		}
	}

	@Override
	public void onResponse(String response) {
		sendSuccessMessage(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		logger.e(error.getMessage(), error);
		// A null cause also fails instanceof, so only a real Exception is recorded; the listener
		// is told of every failure either way.
		if (error.getCause() instanceof Exception) {
			NetRecordErrorManager.shareInstance().recordException((Exception) error.getCause());
		}
		sendFailureMessage();
	}
	
	protected void sendStartMessage() {
		BaseResponse response = new BaseResponse();
		response.setRequestType(this.requestType);
		response.setShowProgress(this.showProgress);

		if (delegate != null) {
			delegate.onStart(response);
		}
	}

	protected void sendFailureMessage() {
		BaseResponse response = new BaseResponse();
		response.setShowProgress(this.showProgress);
		response.setRequestType(this.requestType);
		logger.e("DEBUG : requestError");
		if (delegate != null) {
			delegate.onFailure(response);
		}
	}

	/**
	 * A status other than 1 still goes through parseResponse and onSuccess with code and msg set,
	 * so listeners must check the status themselves. Any exception in this block ends in
	 * onFailure, whether it comes from a body that isn't a JSON object and fails the cast or from
	 * the listener's own onSuccess.
	 */
	protected void sendSuccessMessage(String JSON) {
		BaseResponse response = new BaseResponse();
		response.setShowProgress(this.showProgress);
		logger.i("BaseAdapter : requestFinished");
		try {
			logger.i("Response: " + JSON);
			JSONTokener jsonParser = new JSONTokener(JSON);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			int status = json.optInt("status", 0);
			response.setStatus(status);
			if (status != 1) {
				response.setError_code(json.optInt("code", 0));
				response.setError_msg(json.optString("msg", ""));
			} 
			response.setResponseStr(JSON);
			response.setRequestType(this.requestType);
			this.parseResponse(response, json);
			if (delegate != null) {
				delegate.onSuccess(response);
			}
		} catch (Exception e) {
			if (delegate != null) {
				delegate.onFailure(response);
			}
			logger.w("1111111111111111111111111111111>>>>", e);
		}
	}

	public OnResponseListener getOnResponseListener() {
		return delegate;
	}

	public void setOnResponseListener(OnResponseListener delegate) {
		this.delegate = delegate;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public abstract void setRequestPostValue(List<NameValuePair> nvps);

	public abstract void parseResponse(BaseResponse response, JSONObject json) throws JSONException;

	public abstract String getRequestURL();
	
	public abstract String getApiVersion();

}
