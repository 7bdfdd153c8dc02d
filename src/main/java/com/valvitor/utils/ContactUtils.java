/*
 * Builds one JSON string from the contacts provider through a lazily created singleton: it queries
 * name and number, strips each number to its digits, drops a country prefix, skips entries left
 * empty and serialises the rest.
 */
package com.valvitor.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.valvitor.ui.WJApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone's address book for the six-degree upload.
 */
public class ContactUtils {
	private static ContactUtils instance;
	private Logger logger = new Logger("ContactUtils");

	public static synchronized ContactUtils getInstance() {
		if (instance == null) {
			instance = new ContactUtils();
		}
		return instance;
	}

	/**
	 * Every phone entry of the contacts provider as a JSON array
	 * [{"name":"...","phone":"13800000000"}, ...]; the number keeps its digits only, without a
	 * leading 86 country code. "" when there are no entries or the provider can't be read.
	 */
	public String getEncodeContactData() {
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			ContentResolver resolver = WJApplication.getAppContext().getContentResolver();
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String phone = cursor.getString(1);
					if (phone == null) {
						continue;
					}
					// Example: '+86 138-0000-0000' becomes '8613800000000', which has 13 digits
					// and starts with 86, so the prefix is cut to leave '13800000000'; '8612345'
					// keeps all its digits because its length is not 13.
					phone = phone.replaceAll("[^0-9]", "");
					if (phone.startsWith("86") && phone.length() == 13) {
						phone = phone.substring(2);
					}
					if (phone.length() == 0) {
						continue;
					}
					JSONObject item = new JSONObject();
					String name = cursor.getString(0);
					item.put("name", name != null ? name : "");
					item.put("phone", phone);
					array.put(item);
				}
			}
		} catch (SecurityException e) {
			logger.w(e);
		} catch (JSONException e) {
			logger.w(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array.length() > 0 ? array.toString() : "";
	}
}
