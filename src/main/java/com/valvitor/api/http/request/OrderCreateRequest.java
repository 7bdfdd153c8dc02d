package com.valvitor.api.http.request;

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
 * Posts a new order for one product to /mall/order/create. The product id, the delivery type and
 * six delivery text fields go in the form body, along with the session key. parseResponse is
 * empty, so the response data stays unset. Callers fill the fields through the setters before the
 * form is built.
 */
public class OrderCreateRequest extends AsyncHttpRequest {
	private long product_guid;
	private int delivery_type;
	private String delivery_person;
	private String delivery_tel;
	private String delivery_city;
	private String delivery_address;
	private String delivery_bank_name;
	private String delivery_bank_num;

	/**
	 * Nothing is set up here. The text fields start as null and product_guid and delivery_type
	 * start as 0 until their setters run.
	 */
	public OrderCreateRequest() {
	}

	public long getProduct_guid() {
		return product_guid;
	}

	public void setProduct_guid(long product_guid) {
		this.product_guid = product_guid;
	}

	public int getDelivery_type() {
		return delivery_type;
	}

	public void setDelivery_type(int delivery_type) {
		this.delivery_type = delivery_type;
	}

	public String getDelivery_person() {
		return delivery_person;
	}

	public void setDelivery_person(String delivery_person) {
		this.delivery_person = delivery_person;
	}

	public String getDelivery_tel() {
		return delivery_tel;
	}

	public void setDelivery_tel(String delivery_tel) {
		this.delivery_tel = delivery_tel;
	}

	public String getDelivery_city() {
		return delivery_city;
	}

	public void setDelivery_city(String delivery_city) {
		this.delivery_city = delivery_city;
	}

	public String getDelivery_address() {
		return delivery_address;
	}

	public void setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
	}

	public String getDelivery_bank_name() {
		return delivery_bank_name;
	}

	public void setDelivery_bank_name(String delivery_bank_name) {
		this.delivery_bank_name = delivery_bank_name;
	}

	public String getDelivery_bank_num() {
		return delivery_bank_num;
	}

	public void setDelivery_bank_num(String delivery_bank_num) {
		this.delivery_bank_num = delivery_bank_num;
	}

	@Override
	public String getRequestURL() {
		// Only %s appears, so the default locale does not alter the text.
		String szUrl = String.format(Locale.getDefault(), "%s/mall/order/create", AsyncHttpRequest.HOST);
		return szUrl;
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
		// The key is read when the body is built, not when the fields are set.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
		// %d has no comma flag, so no grouping separator is added. For example, 1234567 becomes
		// "1234567".
		nvps.add(new BasicNameValuePair("product_guid", String.format(Locale.getDefault(), "%d", product_guid)));
		nvps.add(new BasicNameValuePair("delivery_type", String.format(Locale.getDefault(), "%d", delivery_type)));
		// The text fields are passed as they are, and a pair is added for each one even when its
		// value is null.
		nvps.add(new BasicNameValuePair("delivery_person", delivery_person));
		nvps.add(new BasicNameValuePair("delivery_tel", delivery_tel));
		nvps.add(new BasicNameValuePair("delivery_city", delivery_city));
		nvps.add(new BasicNameValuePair("delivery_address", delivery_address));
		nvps.add(new BasicNameValuePair("delivery_bank_name", delivery_bank_name));
		nvps.add(new BasicNameValuePair("delivery_bank_num", delivery_bank_num));
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
	}

}
