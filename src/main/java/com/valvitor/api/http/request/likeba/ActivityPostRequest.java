/*
 * Creates an activity by posting the caller's settings as form pairs. Callers fill the fields
 * through the setters, and the base request then asks for the URL, the API version and the POST
 * pairs, and hands the reply JSON to parseResponse. The session key and the current coordinates
 * are read from the shared session and location services when the pairs are built, not when the
 * setters run. Reply handling only looks at a review flag and never sets response data.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.constants.ActivityMode;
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
    /**
     * Each field is posted under its own name, with two exceptions: categoryName goes out as
     * "kind" and images goes out as "image". imagePath is stored and returned but is not among the
     * posted pairs.
     */
    private String title;
    private String description;
    private long begin_time;
    private int activity_mode;
    private int expense_mode;
    private int gift_mode;
    private long gift_id;
    private int gift_amount;
    private String address;
    private int max_limit_count;
    private String categoryName;
    private int gender_mode;
    private int type;
    private String order_uid;
    private int movie_id;
    private int interest_id;

    private String imagePath;

    private String images;

    private Logger logger = new Logger(getClass().getSimpleName());


    @Override
    public String getRequestURL() {

        // HOST comes from AsyncHttpRequest. The endpoint has no query string, so all data,
        // including the session key, travels in the POST body.
        return String.format(Locale.getDefault(), "%s/activity/create", HOST);
    }


    @Override
    public String getApiVersion() {
        // The other requests in this package use api_1, but activity creation uses api_3.
        return "api_3";
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        // Numeric fields are posted through String.valueOf, so one that was never set goes out as
        // "0". String fields that were never set are added with a null value.
        nvps.add(new BasicNameValuePair("_key", WJSession.sharedWJSession().getKey()));
        nvps.add(new BasicNameValuePair("title", title));
        nvps.add(new BasicNameValuePair("description", description));
        nvps.add(new BasicNameValuePair("begin_time", String.valueOf(begin_time)));
        nvps.add(new BasicNameValuePair("activity_mode", String.valueOf(activity_mode)));
        nvps.add(new BasicNameValuePair("expense_mode", String.valueOf(expense_mode)));
        nvps.add(new BasicNameValuePair("gift_mode", String.valueOf(gift_mode)));
        nvps.add(new BasicNameValuePair("gift_id", String.valueOf(gift_id)));
        nvps.add(new BasicNameValuePair("gift_amount", String.valueOf(gift_amount)));
        nvps.add(new BasicNameValuePair("max_limit_count", String.valueOf(max_limit_count)));
        nvps.add(new BasicNameValuePair("address", address));
        nvps.add(new BasicNameValuePair("lat", String.valueOf(LBSUtils.sharedLBSService().getF_lat())));
        nvps.add(new BasicNameValuePair("lng", String.valueOf(LBSUtils.sharedLBSService().getF_lng())));
        // The city parameter is always sent as an empty string, unlike lat and lng, which come
        // from the location service.
        nvps.add(new BasicNameValuePair("city", ""));
        nvps.add(new BasicNameValuePair("image", images));
        nvps.add(new BasicNameValuePair("kind", categoryName));

        // gender_mode is added only when activity_mode equals the Tryst value of ActivityMode. For
        // any other mode the parameter is absent from the body, not sent as zero.
        if (activity_mode == ActivityMode.Tryst.getValue()) {
            nvps.add(new BasicNameValuePair("gender_mode", String.valueOf(gender_mode)));
        }

        nvps.add(new BasicNameValuePair("type", String.valueOf(type)));
        nvps.add(new BasicNameValuePair("order_uid", order_uid));
        nvps.add(new BasicNameValuePair("movie_id", String.valueOf(movie_id)));
        nvps.add(new BasicNameValuePair("interest_id", String.valueOf(interest_id)));


    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {

        // The whole reply is logged at info level before the status check.
        logger.i("Post Request : " + json.toString());
        // A reply with statusCheck equal to 1 overrides the response status to 2, so
        // {"statusCheck":1} yields status 2. A missing statusCheck defaults to 0 and leaves the
        // status the base class set.
        if (json.optInt("statusCheck", 0) == 1) {
            response.setStatus(2);
        }

    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBegin_time(long time) {
        this.begin_time = time;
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

    public void setOrder_uid(String order_uid) {
        this.order_uid = order_uid;
    }


    public void setMovie_id(int movie_id) {
        this.movie_id = movie_id;
    }

    public int getMovie_id() {
        return movie_id;
    }

    /**
     * Stored as categoryName but posted under the parameter name "kind".
     */
    public void setCategoryName(String category) {
        this.categoryName = category;
    }

    public String getCategoryName() {
        return categoryName;
    }


    public void setGender_mode(int gender_mode) {
        this.gender_mode = gender_mode;
    }

    public void setInterest_id(int interest_id) {
        this.interest_id = interest_id;
    }
}
