/*
 * Edits a group's title, synopsis, class, cover photos and type, all sent with the session key as
 * form values to a fixed URL. Photos are kept as one semicolon-separated string. It can be set
 * whole, grown one at a time with addPhotos, or emptied with clearPhotos. Nothing is read from the
 * reply.
 */
package com.valvitor.api.http.request.group;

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
 * 编辑群内容
 */
public class GroupUpdateDataRequest extends AsyncHttpRequest{
	private long groupID;
	private String title;
	private String synopsis;
	private int groupClass;
	private String photos;
	private int type;
	


	/**
	 * Starts photos as an empty string so addPhotos can read its length from the first call. type
	 * defaults to 1 because it has no setter.
	 */
	public GroupUpdateDataRequest() {
		this.photos = "";
		this.type = 1;
	}

	@Override
	public String getRequestURL() {
		// Nothing is formatted into the URL; the key and group id travel in the body.
		String url = String.format(Locale.getDefault(), HOST+"/group/info/update");
		return url;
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
		nvps.add(new BasicNameValuePair("group_id", String.valueOf(groupID)));
		nvps.add(new BasicNameValuePair("title", title));
		nvps.add(new BasicNameValuePair("synopsis", synopsis));
		nvps.add(new BasicNameValuePair("group_class", String.valueOf(groupClass)));
		nvps.add(new BasicNameValuePair("photos", photos));
		// title and synopsis go in as null values if their setters were never called.
		nvps.add(new BasicNameValuePair("type", String.valueOf(type)));
	}
	
	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public void setGroupClass(int groupClass) {
		this.groupClass = groupClass;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}
	/**
	 * 增加一张封面
	 */
	public void addPhotos(String photo){
		// Null, empty or the literal text "null" is ignored, so a missing cover value adds
		// nothing.
		if(photo==null ||
				photo.length()==0 ||
				photo.equalsIgnoreCase("null"))
			return;
		
		// Adding a.jpg and then b.jpg gives "a.jpg;b.jpg".
		if(this.photos.length() == 0) this.photos = photo;
		else this.photos = String.format("%s;%s",this.photos,photo);
	}
	/**
	 * 清除封面
	 */
	public void clearPhotos(){
		this.photos = "";
	}
	
}
