/*
 * Keeps a map from user id to draft text: the constructor reads the JSON from LocalStore once,
 * reads go to the map, and every change writes the whole map back as JSON.
 */
package com.valvitor.utils;

import com.google.gson.reflect.TypeToken;
import com.valvitor.api.utils.JSON;
import com.valvitor.api.utils.LocalStore;

import java.util.HashMap;

/**
 * Unsent text typed in a chat, per other user, kept in LocalStore's ChatCache so that it comes
 * back when that conversation is opened again.
 */
public class ConversationCacheUtils {
	private static ConversationCacheUtils instance;
	private HashMap<Long, String> cache;

	private ConversationCacheUtils() {
		String json = LocalStore.shareInstance().getsChatCache();
		if (!StringUtils.isEmpty(json)) {
			// The JSON is parsed with a HashMap<Long, String> type token; a null result falls
			// through to the empty map below.
			cache = JSON.toArrayList(json, new TypeToken<HashMap<Long, String>>(){}.getType());
		}
		if (cache == null) {
			cache = new HashMap<Long, String>();
		}
	}

	public static synchronized ConversationCacheUtils getInstace() {
		if (instance == null) {
			instance = new ConversationCacheUtils();
		}
		return instance;
	}

	/**
	 * "" when nothing is kept for this user.
	 */
	public String getChatOtherCache(long userID) {
		String text = cache.get(userID);
		return text != null ? text : "";
	}

	public void setChatOtherCache(long userID, String text) {
		// Storing empty text deletes the entry, so a cleared draft never stays behind as an empty
		// string.
		if (StringUtils.isEmpty(text)) {
			cache.remove(userID);
		} else {
			cache.put(userID, text);
		}
		save();
	}

	public void removeChatOtherCache(long userID) {
		// Save runs only when an entry was actually removed, so removing an unknown user writes
		// nothing.
		if (cache.remove(userID) != null) {
			save();
		}
	}

	private void save() {
		LocalStore.shareInstance().setChatCache(JSON.toJsonString(cache));
	}
}
