/*
 * Posts one operation statistic under version api_3: the flat string, a numeric type and a status,
 * plus the session key. Nothing is read back from the reply. The type can be given as an
 * OperationType constant or as a raw int, and both setters write the same int field.
 */
package com.valvitor.api.http.request.business;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录所点击运营的统计信息
 */
public class OperationsShareStatisticsRequest extends AsyncHttpRequest {

	private String flat;
	private int status;
	private int type;
	
	/**
	 * Each constant carries the fixed number sent as "type", from 1 for TYPEBANNER to 6 for
	 * TYPEHOTGAMES; getValue returns it.
	 */
	public static enum OperationType{
		TYPEBANNER(1), TYPEREWARDTASK(2), TYPEHOT(3), TYPEACTSHARE(4), TYPESTARTSCREEN(5), TYPEHOTGAMES(6);
		
		private int operationType;
		OperationType(int type) {
			this.operationType = type;
		}
		public int getValue() {
			return operationType;
		}
	}
	
	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), "%s/operations/share/statistics", HOST);
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		
	}
	
	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		// The flat field goes out under the key "flag".
		nvps.add(new BasicNameValuePair("flag", flat));
		nvps.add(new BasicNameValuePair("type", String.valueOf(type)));
		nvps.add(new BasicNameValuePair("status", String.valueOf(status)));
	}
	
	public void setFlat(String flat) {
		this.flat = flat;
	}
	
	public void setType(OperationType type) {
		this.type = type.getValue();
	}
	
	/**
	 * Accepts any int, including values that match no OperationType constant.
	 */
	public void setType(int value) {
		this.type = value;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
}
