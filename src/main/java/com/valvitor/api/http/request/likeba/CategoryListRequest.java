/*
 * Fetches the interest category list with a GET whose URL carries the session key and the last
 * stored timestamp. Each successful reply stores its new timestamp, and the raw reply text is
 * cached under "CategoryList" when it holds at least one category. loadCache rebuilds a TableList
 * from that cached text, so the list can be shown without a network call.
 */
package com.valvitor.api.http.request.likeba;

import com.valvitor.api.cache.ResponseCache;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.likeba.CategoryInfo;
import com.valvitor.api.http.AsyncHttpRequest;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CategoryListRequest extends AsyncHttpRequest {

	private Logger logger = new Logger(getClass().getSimpleName());
	
	@Override
	public String getRequestURL() {
		// ts comes from the store-only flags, and parseResponse overwrites it on every status-1
		// reply.
		String url = String.format(
				Locale.getDefault(), 
				"%s/interest/categories?_key=%s&ts=%s", 
				HOST,
				WJSession.sharedWJSession().getKey(),
				LocalStore.shareInstance().getStoreOnlyFlag().getCategoryListTs());
		return url;
	}

	@Override
	public String getApiVersion() {
		return "api_1";
	}

	@Override
	public void setRequestPostValue(List<NameValuePair> nvps) {
	
	}

	@Override
	public void parseResponse(BaseResponse response, JSONObject json)
			throws JSONException {
		if(response.getStatus() == 1){
			// The timestamp is saved before "categories" is checked, so a reply without categories
			// still advances it. A reply without "ts" stores 0.
			LocalStore.shareInstance().getStoreOnlyFlag().setCategoryListTs(json.optLong("ts", 0));
			if(!json.isNull("categories")) {
				JSONArray jsonArr = json.optJSONArray("categories");
				TableList tabList = new TableList();
				for(int i = 0 ; i < jsonArr.length() ; i++){
					tabList.getArrayList().add(new CategoryInfo(jsonArr.optJSONObject(i)));
				}
				response.setData(tabList);
				// 缓存
				if(tabList.getArrayList().size() > 0) {
					ResponseCache.shareInstance().saveToCache("CategoryList", response.getResponseStr().getBytes());
				}
			}
		}
	}
	
	public TableList loadCache() {
		TableList tabList = null;
		try {
			byte[] data = ResponseCache.shareInstance().loadFromCache("CategoryList");
			if(data != null) {
				String JSON = new String(data);
				JSONTokener jsonParser = new JSONTokener(JSON);
				JSONObject json = (JSONObject) jsonParser.nextValue();
				if(!json.isNull("categories")) {
					JSONArray jsonArr = json.optJSONArray("categories");
					tabList = new TableList();
					for(int i = 0 ; i < jsonArr.length() ; i++){
						CategoryInfo info = new CategoryInfo(jsonArr.optJSONObject(i));
						// Only the first cached category gets its flag set to true. Categories
						// parsed from the server reply keep whatever CategoryInfo sets.
						info.setFlag(i == 0);
						tabList.getArrayList().add(info);
					}
				}
			}
		}catch (Exception e) {
			// A read or parse failure is logged and the method returns null. It also returns null
			// when nothing is cached or the cached object has no categories.
			logger.w(e);
		}
		return tabList;
	}
}
