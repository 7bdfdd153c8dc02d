/*
 * Stores app settings and small cached values in Android SharedPreferences through one
 * process-wide singleton. Each accessor opens a named preferences file (per-user nearby filters,
 * shared config, update, optimize, app, shake history). It then either reads with a fallback
 * default, or writes and commits at once. Objects such as filters, session info, banner info and
 * history lists pass through the JSON helper as strings. Readers return null, an empty list or a
 * default when the key is absent. Some keys embed a user or group ID, either passed in or taken
 * from the current session, so values stay separate per account.
 */
package com.valvitor.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJMsgRemind;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSysBannerInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.ui.Nearby.PopupNearByChangePartysView;
import com.valvitor.ui.Nearby.PopupNearByChangePeopleView;
import com.valvitor.ui.WJApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Every method runs synchronously. Each writer ends with commit(), which writes to disk on the
 * calling thread before returning. Its boolean result is dropped, so callers are never told
 * whether a write succeeded.
 */
public class LocalStore {
	/**
	 * Created eagerly when the class is initialized, so the constructor's context lookup runs
	 * once, on first use of LocalStore.
	 */
	private static LocalStore instance = new LocalStore();
	private Context context;
	
	private LocalStore() {
		// The context is captured once and reused by every accessor. Android caches
		// SharedPreferences per file name within a process, so the repeated lookups in each method
		// return the same object.
		this.context = WJApplication.getAppContext();
	}
	
	/**
	 * Returns the single instance. All persisted state lives in preference files, so the object
	 * itself holds only the context.
	 */
	public static LocalStore shareInstance() {
		return LocalStore.instance;
	}
	
	/*
	 * 设置同步-附近-活动筛选
	 * 参数 用户ID
	 */
	public void setPopupNearbyActivityFilter(long userID, PopupNearByChangePartysView.Filter vals) {
		// Filters live in a file per user ID, so switching accounts does not mix saved filters;
		// getNearbyFilterPreferences builds the name.
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Activity", JSON.toJsonString(vals));
		editor.commit();
	}
	
	/*
	 * 读取同步-附近-活动筛选
	 * 参数：用户ID
	 */
	public PopupNearByChangePartysView.Filter getPopupNearByAcitivityFilter(long userID) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
        // The null default separates a never-saved filter, for which the method returns null, from
        // a stored one that is decoded back into a Filter.
        String json = preferences.getString("Activity", null);
        PopupNearByChangePartysView.Filter info = null;
        if (json != null) {
        	info = JSON.toObject(json, PopupNearByChangePartysView.Filter.class);
        }
        return info;
	}
	
	//设置活动筛选状态
	public void setPopupNearbyActivityFilterStr(long userID, String vals) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored under its own key beside the JSON activity filter in the same per-user file. The
		// reader falls back to an empty string.
		editor.putString("act_actTypeStr", vals);
		editor.commit();
	}
	
	//读取活动筛选状态
	public String getPopupNearbyActivityFilterStr(long userID) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		String json = preferences.getString("act_actTypeStr", "");
		return json;
	}
	
	/*
	 * 设置找人（按默认排序）筛选
	 */
	public void setPopupNearbyFilter(long userID, PopupNearByChangePeopleView.Filter values) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		SharedPreferences.Editor editor = preferences.edit();
		// Default-order and latest-order people filters use separate keys, user_nearby and
		// user_latest, in the same per-user file. Each sort order therefore keeps its own choices.
		editor.putString("user_nearby", JSON.toJsonString(values));
		editor.commit();
	}
	
	/*
	 * 读取找人（按默认排序）筛选
	 */
	public PopupNearByChangePeopleView.Filter getPopupNearbyFilter(long userID) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		// Absent key leaves info null, so callers must handle a missing filter.
		String json = preferences.getString("user_nearby", null);
		PopupNearByChangePeopleView.Filter info = null;
		if(json != null) {
			info = JSON.toObject(json, PopupNearByChangePeopleView.Filter.class);
		}
		return info;
	}
	
	/*
	 * 设置找人（按最新排序）筛选
	 */
	public void setPopupLatestFilter(long userID, PopupNearByChangePeopleView.Filter values) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_latest", JSON.toJsonString(values));
		editor.commit();
	}
	
	/*
	 * 读取找人（按最新排序）筛选
	 */
	public PopupNearByChangePeopleView.Filter getPopupLatestFilter(long userID) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		// Same null-when-unsaved rule as getPopupNearbyFilter, but for the latest-order key.
		String json = preferences.getString("user_latest", null);
		PopupNearByChangePeopleView.Filter info = null;
		if(json != null) {
			info = JSON.toObject(json, PopupNearByChangePeopleView.Filter.class);
		}
		return info;
	}
	
	/*
	 * 设置-用户-所有筛选
	 * 参数 用户ID
	 */
	public void setPopupNearByUserFilter(long userID, PopupNearByChangePeopleView.Filter values) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		SharedPreferences.Editor editor = preferences.edit();
		// A third people filter under key User, independent of user_nearby and user_latest;
		// writing one never changes the others.
		editor.putString("User", JSON.toJsonString(values));
		
		editor.commit();
	}
	
	/*
	 * 读取-用户-所有筛选
	 * 参数：用户ID
	 */
	public PopupNearByChangePeopleView.Filter getPopupNearByUserFilter(long userID) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
        String json = preferences.getString("User", null);
        PopupNearByChangePeopleView.Filter info = null;
        
        if (json != null) {
        	info = JSON.toObject(json, PopupNearByChangePeopleView.Filter.class);
        }
        
        return info;
	}
	
	//设置用户筛选状态
	public void  setPopupNearByUserFilterStr(long userID, String values) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_actTypeStr", values);
		editor.commit();
	}
	
	public String getPopupNearByUserFilterStr(long userID) {
		SharedPreferences preferences = this.getNearbyFilterPreferences(userID);
		// Empty string, not null, when nothing was saved, so callers can compare without a null
		// check.
		String values = preferences.getString("user_actTypeStr", "");
		return values;
	}
	
	private SharedPreferences getNearbyFilterPreferences(long userID) {
		// The file name carries the user ID: user 42 gets NearbyFilter-42, user 7 gets
		// NearbyFilter-7. MODE_PRIVATE limits the file to this app.
		SharedPreferences prefer = context.getSharedPreferences(String.format("NearbyFilter-%d", userID), Context.MODE_PRIVATE);
		
		return prefer;
	}
	
	private SharedPreferences getConfigPreferences() {
        // Shared file for account, third-party login, session, package entries and several feature
        // values. Most keys here are global; only some embed a user ID.
        SharedPreferences sharedPreferres = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);

        return sharedPreferres;
    }
	
	private SharedPreferences getUpdatePreferences() {
        // Separate file holding only the skipped update version and its time.
        SharedPreferences sharedPreferres = context.getSharedPreferences(
                "update", Context.MODE_PRIVATE);
        
        return sharedPreferres;
    }
	
	//	硬件信息：P2P优化
	private SharedPreferences getOptimizePreferences() {
		// Separate file for server-supplied switches, feature flags and cached strings, read and
		// written by the setters after the divider below.
		SharedPreferences sharedPrefresPreferences = context.getSharedPreferences(
		          "optimize", Context.MODE_PRIVATE);
		return sharedPrefresPreferences;	
	}
	
	public void setAccount(String account) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("account", account);
        editor.commit();
	}
	
	public void delAccount() {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // remove plus commit deletes the key, so getAccount then returns its empty-string default.
        editor.remove("account");
        editor.commit();
	}
	
	public String getAccount() {
		SharedPreferences prefer = this.getConfigPreferences();
        String account = prefer.getString("account", "");
        
        return account;
	}
	
	public void setPassword(String pwd) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // Saved as given under key pwd in the config file. getPassword returns an empty string
        // once delPassword has run.
        editor.putString("pwd", pwd);
        editor.commit();
	}
	
	public void delPassword() {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove("pwd");
        editor.commit();
	}
	
	public String getPassword() {
		SharedPreferences prefer = this.getConfigPreferences();
        String pwd = prefer.getString("pwd", "");
        
        return pwd;
	}
	
	public void setPackageIsDown(String packageId, int value) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // The key is the current session's user ID, an underscore and the package ID: user 42 with
        // package p1 writes 42_p1. The ID is read at call time, so a value saved under one login
        // is not found after the session switches user.
        editor.putInt(WJSession.sharedWJSession().getUserid() + "_" + packageId, value);
        editor.commit();
	}
	
	public int getPackageIsDown(String packageId) {
		SharedPreferences prefer = this.getConfigPreferences();
        // 0 when no value was saved for this user and package.
        int isDown = prefer.getInt(WJSession.sharedWJSession().getUserid() + "_" + packageId, 0);
        
        return isDown;
	}
	
	public void delPackageIsDown(String packageId) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove(WJSession.sharedWJSession().getUserid() + "_" + packageId);
        editor.commit();
	}
	
	public void setPackageDir(String packageId, String value) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // The _DIR suffix keeps the directory and the flag for one package on different keys:
        // 42_p1_DIR versus 42_p1.
        editor.putString(WJSession.sharedWJSession().getUserid() + "_" + packageId + "_" + "DIR", value);
        editor.commit();
	}
	
	public String getPackageDir(String packageId) {
		SharedPreferences prefer = this.getConfigPreferences();
        String dir = prefer.getString(WJSession.sharedWJSession().getUserid() + "_" + packageId + "_" + "DIR", "");
        
        return dir;
	}
	
	public void delPackageDir(String packageId) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove(WJSession.sharedWJSession().getUserid() + "_" + packageId + "_" + "DIR");
        editor.commit();
	}
	
	public void setPackageList(String value) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // One list per session user: user 42 uses 42_PACKAGE_LIST.
        editor.putString(WJSession.sharedWJSession().getUserid() + "_" + "PACKAGE_LIST", value);
        editor.commit();
	}
	
	public String getPackageList() {
		SharedPreferences prefer = this.getConfigPreferences();
        String dir = prefer.getString(WJSession.sharedWJSession().getUserid() + "_" + "PACKAGE_LIST", "");
        
        return dir;
	}	
	
	public void delPackageList() {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove(WJSession.sharedWJSession().getUserid() + "_" + "PACKAGE_LIST");
        editor.commit();
	}
	
	public void setThirdpartyType(int type) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("thirdparty_type", type);
        editor.commit();
	}
	
	public void delThirdpartyType() {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove("thirdparty_type");
        editor.commit();
	}
	
	public int getThirdpartyType() {
		SharedPreferences prefer = this.getConfigPreferences();
		// 0 when no type was saved or after delThirdpartyType.
		int type = prefer.getInt("thirdparty_type", 0);
		
		return type;
	}
	
	public void setThirdpartyID(String thirdpartyID) {
		SharedPreferences prefer = this.getConfigPreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("thirdparty_id", thirdpartyID);
		editor.commit();
	}
	
	public void delThirdpartyID() {
		SharedPreferences prefer = this.getConfigPreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.remove("thirdparty_id");
		editor.commit();
	}
	
	public String getThirdpartyID() {
		SharedPreferences prefer = this.getConfigPreferences();
		String thirdpartyID = prefer.getString("thirdparty_id", "");
		
		return thirdpartyID;
	}
	
	public void setThirdpartyToken(String thirdparty_token) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("thirdparty_token", thirdparty_token);
        editor.commit();
	}
	
	public void delThirdpartyToken() {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove("thirdparty_token");
        editor.commit();
	}
	
	public String getThirdpartyToken() {
		SharedPreferences prefer = this.getConfigPreferences();
        String thirdparty_token = prefer.getString("thirdparty_token", "");
        
        return thirdparty_token;
	}
	
	public void setSessionInfo(WJSession.SessionInfo info) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // Session info goes in as a JSON string under key session; getSessionInfo decodes it
        // again.
        String str = JSON.toJsonString(info);
        editor.putString("session", str);
        editor.commit();
	}
	
	public void delSessionInfo() {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove("session");
        editor.commit();
	}
	
	public WJSession.SessionInfo getSessionInfo() {
        SharedPreferences prefer = this.getConfigPreferences();
        // An absent key gives an empty string, which is passed to toObjectNoExp as is; this method
        // adds no null check of its own.
        String json = prefer.getString("session", "");
        
        return JSON.toObjectNoExp(json, WJSession.SessionInfo.class);
	}
	
	public void setSKipVersion(String version) {
		SharedPreferences prefer = this.getUpdatePreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // The skipped version and its time are stored by two separate setters with separate
        // commits, so updating both needs two calls.
        editor.putString("skip_version", version);
        editor.commit();
	}
	
	public void setSKipVersionTime(long time) {
		SharedPreferences prefer = this.getUpdatePreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.putLong("skip_version_time", time);
        editor.commit();
	}
	
	public String getSKipVersion() {
		SharedPreferences prefer = this.getUpdatePreferences();
        String version = prefer.getString("skip_version", "");
        
        return version;
	}
	
	public long getSKipVersionTime() {
		SharedPreferences prefer = this.getUpdatePreferences();
        // -1 marks a time that was never saved.
        long time = prefer.getLong("skip_version_time", -1);
        
        return time;
	}
	
	public String getDeviceUUID() {
		// Kept in the app file, not config, so removing login data from config does not touch it.
		SharedPreferences prefer = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		String duuid = prefer.getString("DeviceUUID", null);
		
		// The first call generates a random UUID and persists it. Later calls read the stored
		// value, so the ID stays the same across launches until the app's data is cleared.
		if(duuid == null) {
			SharedPreferences.Editor editor = prefer.edit();
			duuid = UUID.randomUUID().toString();
			editor.putString("DeviceUUID", duuid);
			editor.commit();
		}
		
		return duuid;
	}
	
	//获取用户摇晃历史
	public ArrayList<WJUserInfo> getShakeUserHistory() {
		SharedPreferences preferences = this.getShakeHistoryPreferences();
        String json = preferences.getString("user", null);
        // Starts as an empty list so callers get an empty history, never null, when nothing was
        // saved.
        ArrayList<WJUserInfo> info = new ArrayList<WJUserInfo>(0);
        if (json != null) {
        	info = JSON.toArrayList(json, new TypeToken<ArrayList<WJUserInfo>>(){}.getType());
        }
        return info;
	}
	
	//获取活动摇晃历史
	public ArrayList<Object> getShakeActHistory() {
		SharedPreferences preferences = this.getShakeHistoryPreferences();
        String json = preferences.getString("act", null);
        ArrayList<Object> info = new ArrayList<Object>(0);
        if (json != null) {
        	// The type token asks for WJActivityInfo elements while the method is declared to
        	// return a list of Object, so callers cast entries themselves.
        	info = JSON.toArrayList(json, new TypeToken<ArrayList<WJActivityInfo>>(){}.getType());
        }
        return info;
	}
	
	//保存摇晃记录
	public void setShakeHistoryPreferences(Object shakeUserHistoryList, Object shakeActHistoryList) {
		SharedPreferences preferences = this.getShakeHistoryPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		// Both lists go through one editor and one commit, so the user and activity histories are
		// replaced together. Passing only one list is not possible without overwriting the other.
		editor.putString("user", JSON.toJsonString(shakeUserHistoryList));
		editor.putString("act", JSON.toJsonString(shakeActHistoryList));
		editor.commit();
	}
	
	//摇晃 存在本地用户
	private SharedPreferences getShakeHistoryPreferences() {
		// Single file holding both shake histories under keys user and act.
		SharedPreferences prefer = context.getSharedPreferences("shake_history", Context.MODE_PRIVATE);
		
		return prefer;
	}
	
	public void setLocation(Point point) {
		// A null point is ignored, leaving any earlier stored location in place.
		if (point != null) {
			SharedPreferences prefer = context.getSharedPreferences("app", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefer.edit();
			editor.putString("Location", JSON.toJsonString(point));
			editor.commit();
		}
	}
	
	public Point getLocation() {
		SharedPreferences prefer = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		String json = prefer.getString("Location", null);
		Point point = null;
		if (json != null) {
			point = JSON.toObjectNoExp(json, Point.class);
		}
		
		// Covers both an absent key and a stored value that decoded to null. Callers always get a
		// Point, with (0, 0) as the fallback.
		if (point == null) {
			point = new Point(0, 0);
		}
		return point;
	}

	public void setMsgRemind(WJMsgRemind msgRemind) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("MsgRemind", JSON.toJsonString(msgRemind));
        editor.commit();
	}
	
	public WJMsgRemind getMsgRemind() {
        SharedPreferences prefer = this.getConfigPreferences();
        String json = prefer.getString("MsgRemind", null);
        WJMsgRemind info = null;
        if (json != null) {
        	// Returns null when no reminder settings were saved.
        	info = JSON.toObjectNoExp(json, WJMsgRemind.class);
        }
        return info;
	}
	
	public void setShakeSoundOn(boolean on) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        // Stored as 1 or 0 rather than a boolean; isShakeSoundOn treats only 1 as on.
        editor.putInt("ShakeSound", on ? 1 : 0);
        editor.commit();
	}

	public boolean isShakeSoundOn() {
		SharedPreferences prefer = this.getConfigPreferences();
		// The default of 1 means sound is on until the user turns it off.
		return (prefer.getInt("ShakeSound", 1) ==  1);
	}

	public void setMicroDynamicAvatar(String avatar) {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("MicroDynamicAvatar", avatar);
        editor.commit();
	}
	
	public void delMicroDynamicAvatar() {
		SharedPreferences prefer = this.getConfigPreferences();
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove("MicroDynamicAvatar");
        editor.commit();
	}

	public String getMicroDynamicAvatar() {
        SharedPreferences prefer = this.getConfigPreferences();
        return prefer.getString("MicroDynamicAvatar", "");
	}

	/*
	 * 保存网络测试统计信息
	 */
	public boolean saveNetTestStatistic() {
		
		// Today's date as eight digits, year then month then day, in the device's default time
		// zone. The fixed locale keeps the format independent of the device language.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		String lastRec = this.getConfigPreferences().getString("NetTestStatistic", "");
		boolean saved = false;
		// Writes and returns true only when the stored day differs from today, so the first call
		// each day returns true and later calls that day return false. Only equality is checked,
		// so a clock moved back to an earlier day also counts as new.
		if(!today.equals(lastRec)) {
	        SharedPreferences.Editor editor = this.getConfigPreferences().edit();
	        editor.putString("NetTestStatistic", today);
	        editor.commit();
	        saved = true;
		}
		
		return saved;
	}
	
	/*
	 * 广告开关
	 */
	public void setAdOpen(WJSysBannerInfo info) {
		SharedPreferences.Editor editor = getConfigPreferences().edit();
		// The banner info is kept as a JSON string in the config file.
		editor.putString("AdOpen", JSON.toJsonString(info));
		editor.commit();
	}
	
	public WJSysBannerInfo getAdOpen() {
		String json = getConfigPreferences().getString("AdOpen", null);
		// Returns null when nothing was saved; otherwise the decoded banner info.
		if (json != null) {
			return JSON.toObjectNoExp(json, WJSysBannerInfo.class);
		}
		return null;
	}
	
	//聊天背景
	public void setChatSysBgInfo(long userID, int ID) {
		SharedPreferences.Editor editor = getConfigPreferences().edit();
		// Per-user key such as ChatSysBgInfo_42 in the shared config file. getChatSysBgInfo
		// returns 0 for a user with no saved choice.
		editor.putInt(String.format("ChatSysBgInfo_%d", userID), ID);
		editor.commit();
	}
	
	public int getChatSysBgInfo(long userID) {
		int ID = getConfigPreferences().getInt(String.format("ChatSysBgInfo_%d", userID), 0);
		return ID;
	}

	/*
	 * 设置免打扰模式下的时间段
	 * 参数：String类型：从什么时间段到什么时间段才不会打扰到用户
	 */
	public void setNotDisturbDate(String values){
		SharedPreferences prefer = getConfigPreferences();
		SharedPreferences.Editor editor = prefer.edit();
		// The String is JSON-encoded rather than stored raw; getNotDisturbDate strips the quotes
		// back out on read.
		editor.putString("disturb",JSON.toJsonString(values));
		editor.commit();
	}
	  
	/*
	 * 获取免打扰模式下的时间段
	 */
	public String getNotDisturbDate(){
		SharedPreferences prefer = getConfigPreferences();
		// Removes every double-quote character, so an encoded value such as "abc" reads back as
		// abc. When nothing was saved, the default off comes back unchanged.
		String time = prefer.getString("disturb", "off").replace("\"","");
		return time;
	}
	
	//骚扰设置
	public void setTheHarassment(int value){
		SharedPreferences prefer = getConfigPreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putInt("harassment", value);
		editor.commit();
	}
	
	public int getTheHarassment(){
		SharedPreferences prefer = getConfigPreferences();
		// 0 when no harassment setting was saved.
		return prefer.getInt("harassment", 0);
	}
	
	//---------------------参数优化---------------------------
	
	//获取后台渠道ID
	public void setMarketID(String value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		// Kept in the optimize file; getmarketID returns an empty string when unset.
		editor.putString("marketID", value);
		editor.commit();
	}
	
	public String getmarketID() {
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getString("marketID", "");
	}
	
	//p2p服务器IP
	public void setServeNetIP(String value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("serveNetIP", value);
		editor.commit();
	}
	
	public String getServeNetIP() {
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getString("serveNetIP", "");
	}
	
	//本机外网IP
	public void setOuterNetworkIp(String value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("outerNetworkIp", value);
		editor.commit();
	}

	public String getOuterNetworkIp() {
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getString("outerNetworkIp", "");
	}

	//判断p2p是否被启用
	public void setAvailable(boolean value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		// Defaults to false on read, so p2p counts as off until a value is saved.
		editor.putBoolean("Available", value);   
		editor.commit();
	}
	
	public boolean getAvailable(){
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getBoolean("Available", false);
	}
	
	//判断游戏广场是否被启用
	public void setHotGames(boolean value){
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putBoolean("HotGames", value);  
		editor.commit();
	}
	
	//六度空间入口是否点过
	public void setSixSpaceClick(boolean value){
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putBoolean("SixSpaceClick", value);
		editor.commit();
	}

	public boolean getSixSpaceClick(){
		// False until setSixSpaceClick stores true.
		return getOptimizePreferences().getBoolean("SixSpaceClick", false);
	}

	//个人信用新功能图标是否点过
	public void setPersonalCredit(boolean value){
		// Chained form of the same put-and-commit pattern used by the other setters.
		getOptimizePreferences().edit().putBoolean("PersonalCredit", value).commit();
	}

	public boolean getPersonalCredit(){
		return getOptimizePreferences().getBoolean("PersonalCredit", false);
	}

	public boolean getHotGames(){
		SharedPreferences prefer = getOptimizePreferences();
		// False until setHotGames stores a value.
		return prefer.getBoolean("HotGames", false);
	}
	
	//游戏大厅引导图标
	public void setHotGamesFlag(int value){
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putInt("HotGamesFlag", value);  
		editor.commit();
	}
	
	public int getHotGamesFlag(){
		SharedPreferences prefer = getOptimizePreferences();
		// 0 when no flag was saved.
		return prefer.getInt("HotGamesFlag", 0);
	}
	
	//个人详细资料页缓存
	public void setUserPhoto(String value){
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("UserPhotos", value);  
		editor.commit();
	}
	
	public String getUserPhoto(){
		SharedPreferences prefer = getOptimizePreferences();
		// Empty string when no cached value exists.
		return prefer.getString("UserPhotos", "");
	}
	
	//聊天缓存
	public void setChatCache(String value){
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("ChatCache", value);  
		editor.commit();
	}
	
	public String getsChatCache(){
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getString("ChatCache", "");
	}
	
	//群组-新消息-提醒设置
	public void setGroupNotify(long groupId, boolean on) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		// One key per group, e.g. group 5 uses group:notify:5.
		editor.putBoolean(String.format("group:notify:%d", groupId), on);
		editor.commit();
	}
	
	public boolean isGroupNotify(long groupId) {
		SharedPreferences prefer = getOptimizePreferences();
		// The default is true, so every group notifies until explicitly turned off.
		return prefer.getBoolean(String.format("group:notify:%d", groupId), true);
	}
	
	//新消息通知-提醒设置
	public void setNotifiSet(long userID, int value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		// %s formats the long the same as %d would, giving NotifiSet:42 for user 42, which matches
		// the key getNotifiSet builds.
		editor.putInt(String.format("NotifiSet:%s", userID), value);
		editor.commit();
	}
	
	public boolean getNotifiSet(long userID) {
		SharedPreferences prefer = getOptimizePreferences();
		// Only a stored 1 means on. With nothing saved the default 1 makes it true, while 0 or any
		// other number gives false.
		return prefer.getInt(String.format("NotifiSet:%s", userID), 1) == 1;
	}
	
	//分享类型控制
	public void setShareType(String value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("ShareType", value);
		editor.commit();
	}
	
	public String getShareType() {
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getString("ShareType", "");
	}
	
	/*
	 * 引导图层模式，默认 0
	 */
	public void setAvailableGuide(int value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		// Read back by getAvailableGuide with a default of 0.
		editor.putInt("AvailableGuide", value);
		editor.commit();
	}

	public int getAvailableGuide() {
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getInt("AvailableGuide", 0);
	}

	/*
	 * 粉丝直播的权限控制
	 */
	public void setFansRadioAuth(int value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putInt("FansRadioAuth", value);
		editor.commit();
	}
	
	public boolean getFansRadioAuth() {
		SharedPreferences prefer = getOptimizePreferences();
		// Only a stored 1 grants permission; the default 0 and any other value give false.
		return prefer.getInt("FansRadioAuth", 0) == 1;
	}
	
	/*
	 * 约玩活动的后缀
	 */
	public void setTrystPostscript(String value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("TrystPostscript", value);
		editor.commit();
	}
	
	public String getTrystPostscript() {
		SharedPreferences prefer = getOptimizePreferences();
		// Empty string when no postscript was saved.
		return prefer.getString("TrystPostscript", "");
	}
	
	/*
	 * 微聚吧范围控制
	 */
	public void setWeijubaPublishSite(String value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString("WeijubaPublishSite", value);
		editor.commit();
	}
	
	public String getWeijubaPublishSite() {
		SharedPreferences prefer = getOptimizePreferences();
		// Empty string when no publish range was saved.
		return prefer.getString("WeijubaPublishSite", "");
	}
	
	
	//约玩推送
	public void setActivityPushType(int value) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putInt("ActivityPushType", value);
		editor.commit();
	}

	public int getActivityPushType() {
		SharedPreferences prefer = getOptimizePreferences();
		// 0 when no push type was saved.
		return prefer.getInt("ActivityPushType", 0);
	}
	
	//标签找人：性别筛选，默认 0
	public void setTagLikePersonScreenGender(int gender) {
		SharedPreferences prefer = getOptimizePreferences();
		SharedPreferences.Editor editor = prefer.edit();
		// Read back by getTagLikePersonScreenType under the same key, with a default of 0.
		editor.putInt("TagLikePersonScreenGender", gender);
		editor.commit();
	}

	public int getTagLikePersonScreenType() {
		SharedPreferences prefer = getOptimizePreferences();
		return prefer.getInt("TagLikePersonScreenGender", 0);
	}
	
	public StoreOnlyFlag getStoreOnlyFlag() {
		// Hands out that object through this singleton, so callers reach it via shareInstance().
		return StoreOnlyFlag.getInstance();
	}
}
