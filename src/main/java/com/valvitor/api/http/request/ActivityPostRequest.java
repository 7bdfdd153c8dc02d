/*
 * Builds the POST request that creates an activity. Callers fill the fields through setters, and
 * setRequestPostValue later turns them, together with the session key and the current location,
 * into form pairs. The type field decides whether business details, and for type 2 a movie id, are
 * added. parseResponse only looks at "statusCheck" and may change the response status.
 */
package com.valvitor.api.http.request;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPostRequest extends AsyncHttpRequest {
	private String title;
	private String description;
	private long begin_time; // 开始时间
	private int activity_mode; // 活动模式
	private int expense_mode; // 付费模式
	private int gift_mode; // 优惠模式
	private long gift_id; // 优惠券id
	private int gift_amount; // 返现金额
	private int max_limit_count;// 报名人数
	private String address;
	/**
	 * Never added to the post body; only images is sent, under the name "image".
	 */
	private String imagePath;
	private String images;
	private String categoryName;// 活动类型

	/**
	 * Selects the extra fields: 1 and 2 add the business fields, and 2 also adds movie_id. Any
	 * other value, including the default 0, sends none of them.
	 */
	private int type;
	private String address_url;
	private String order_uid;
	private int business_id;
	private String business_url;
	private String business_name;
	private int movie_id;

	private Logger logger = new Logger(getClass().getSimpleName());

	@Override
	public String getRequestURL() {
		return String.format(Locale.getDefault(), "%s/activity/create",
				AsyncHttpRequest.HOST);
	}

	@Override
	public String getApiVersion() {
		return "api_3";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	
		// The key is read from the session singleton when the body is built, not when the setters
		// run, so it reflects the session at send time.
		nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession()
				.getKey()));
		nvps.add(new BasicNameValuePair("title", title));
		nvps.add(new BasicNameValuePair("description", description));
		// Numeric fields are sent as decimal strings; a setter never called leaves the Java
		// default and sends "0".
		nvps.add(new BasicNameValuePair("begin_time", String
				.valueOf(begin_time)));
		nvps.add(new BasicNameValuePair("activity_mode", String
				.valueOf(activity_mode)));
		nvps.add(new BasicNameValuePair("expense_mode", String
				.valueOf(expense_mode)));
		nvps.add(new BasicNameValuePair("gift_mode", String.valueOf(gift_mode)));
		nvps.add(new BasicNameValuePair("gift_id", String.valueOf(gift_id)));
		nvps.add(new BasicNameValuePair("gift_amount", String
				.valueOf(gift_amount)));
		nvps.add(new BasicNameValuePair("max_limit_count", String
				.valueOf(max_limit_count)));
		nvps.add(new BasicNameValuePair("address", address));
		// Coordinates come from the location service when the body is built; no setter supplies
		// them.
		nvps.add(new BasicNameValuePair("lat", String.valueOf(LBSUtils
				.sharedLBSService().getF_lat())));
		nvps.add(new BasicNameValuePair("lng", String.valueOf(LBSUtils
				.sharedLBSService().getF_lng())));
		// City is always sent empty.
		nvps.add(new BasicNameValuePair("city", ""));
		nvps.add(new BasicNameValuePair("image", images));

		// The category set through setCategoryName goes out as "kind".
		nvps.add(new BasicNameValuePair("kind", categoryName));
		nvps.add(new BasicNameValuePair("type", String.valueOf(type)));

		// Business-linked activity types carry the business details
		if (type == 1 || type == 2) {
			nvps.add(new BasicNameValuePair("address_url", address_url));
			nvps.add(new BasicNameValuePair("order_uid", order_uid));
			nvps.add(new BasicNameValuePair("business_id", String
					.valueOf(business_id)));
			nvps.add(new BasicNameValuePair("business_url", business_url));
			nvps.add(new BasicNameValuePair("business_name", business_name));
			// Nested inside the type check, so movie_id can only accompany the business fields.
			if (type == 2) {
				nvps.add(new BasicNameValuePair("movie_id", String
						.valueOf(movie_id)));
			}
		}

	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		logger.i("Post Request : " + json.toString());
		// A missing key counts as 0. Only the value 1 sets the status to 2; any other value leaves
		// the response exactly as the base class produced it.
		int statusCheck = json.optInt("statusCheck", 0);
		if (statusCheck == 1) {
			response.setStatus(2);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	public void setActivity_mode(int activity_mode) {
		this.activity_mode = activity_mode;
	}

	public void setExpense_mode(int expense_mode) {
		this.expense_mode = expense_mode;
	}

	public void setGift_mode(int gift_mode) {
		this.gift_mode = gift_mode;
	}

	public void setGift_id(long gift_id) {
		this.gift_id = gift_id;
	}

	public void setGift_amount(int gift_amount) {
		this.gift_amount = gift_amount;
	}

	public void setMax_limit_count(int max_limit_count) {
		this.max_limit_count = max_limit_count;
	}

	public int getMax_limit_count() {
		return max_limit_count;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAddress_url(String address_url) {
		this.address_url = address_url;
	}

	public void setOrder_uid(String order_uid) {
		this.order_uid = order_uid;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public void setMovie_id(int movie_id) {
		this.movie_id = movie_id;
	}

	public int getMovie_id() {
		return movie_id;
	}

	public void setCategoryName(String category) {
		this.categoryName = category;
	}
}
