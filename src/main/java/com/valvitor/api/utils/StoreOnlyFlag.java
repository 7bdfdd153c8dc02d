package com.valvitor.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.valvitor.ui.WJApplication;
import com.valvitor.utils.StringUtils;

/**
 * <li>Store数据的标志</li> 
 */
public class StoreOnlyFlag {	
	/**
	 * All instances share the "storeOnlyFlag" preferences file and write through their own editor.
	 */
	private Context context=null;
	private SharedPreferences spf=null;
	private SharedPreferences.Editor editor=null;
	public static StoreOnlyFlag mStoreOnlyFlag = null;	
	
	/**
	 * <li>构造方法</li>
	 */
	@SuppressLint("CommitPrefEdits")
	public StoreOnlyFlag() {
		context = WJApplication.getAppContext();
		if(spf==null)
			spf=context.getSharedPreferences("storeOnlyFlag", Context.MODE_PRIVATE);
		editor=spf.edit();
	}

	/**
	 * <li>属于懒汉模式</li> 
	 * @return StoreOnlyFlag
	 */
	public static StoreOnlyFlag getInstance() {
		if(mStoreOnlyFlag == null) {
			mStoreOnlyFlag = new StoreOnlyFlag();
		}
		
		return mStoreOnlyFlag;
	}
	
	/**
	 * <li>写入boolean data</li>
	 * @param key
	 * @param value
	 */
	public void writeValue(String key,boolean value){
		// commit writes synchronously, so each call blocks until saved.
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * <li>设置indexTs（取得类目的时间戳）</li> 
	 * @param indexTs
	 */
	public void setCategoryListTs(long indexTs) {
		// indexTs is a long, so this resolves to the long overload; reading must use the same
		// type.
		this.writeValue("CategoryListTs", indexTs);
	}
	
	/**
	 * <li>返回indexTs（取得类目的时间戳）</li> 
	 * @return
	 */
	public long getCategoryListTs() {
		// The (long) cast selects the getLong overload; a plain 0 would call getInt and fail on a
		// key stored as long.
		return this.readValue("CategoryListTs", (long)0);
	}
	
	public void setRegionsListTs(long indexTs) {
		// Key "RegionsList" holds the timestamp; the regions text itself lives under "regions".
		this.writeValue("RegionsList", indexTs);
	}
	
	public long getRegionsListTs() {
		return this.readValue("RegionsList", (long)0);
	}
	
	public void setLBSCity(String city) {
		// Empty input is ignored, so the previously stored city is kept.
		if(StringUtils.isEmpty(city))
			return;
		
		this.writeValue("LBSCity", city);
	}
	
	public String getLBSCity() {
		return this.readValue("LBSCity", "");
	}
	
	public void setTargetCity(String city) {
		if(StringUtils.isEmpty(city))
			return;
		
		this.writeValue("TargetCity", city);
	}
	
	public String getTargetCity() {
		return this.readValue("TargetCity", "");
	}
	
	public void setRegions(String regions) {
		// Unlike the city setters, an empty string is stored as-is.
		this.writeValue("regions", regions);
	}
	
	public String getRegions() {
		return this.readValue("regions", "");
	}
	
	/**
	 * 获取float数据
	 * @param key
	 * @param value:默认值
	 * @return 数据值
	 */
	private float readValue(String key,float value){
		return spf.getFloat(key, value);
	}
	
	/**
	 * 获取int数据
	 * @param key
	 * @param value:默认值
	 * @return 数据值
	 */
	private int readValue(String key,int value){
		return spf.getInt(key, value);
	}
	
	/**
	 * 获取Long数据
	 * @param key
	 * @param value:默认值
	 * @return 数据值
	 */
	private long readValue(String key,long value){
		return spf.getLong(key, value);
	}
	
	/**
	 * 获取String数据
	 * @param key
	 * @param value:默认值
	 * @return 数据值
	 */
	private String readValue(String key,String value){
		return spf.getString(key, value);
	}
	

	
	/**
	 * 写入float数据
	 * @param key
	 * @param value
	 */
	private void wirteValue(String key,float value){
		editor.putFloat(key, value);
		editor.commit();
	}
	
	
	/**
	 * 写入Int数据
	 * @param key
	 * @param value
	 */
	private void wirteValue(String key,int value){
		editor.putInt(key, value);
		editor.commit();
	}
	
	
	/**
	 * 写入Long数据
	 * @param key
	 * @param value
	 */
	private void writeValue(String key,long value){
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * 写入String数据
	 * @param key
	 * @param value
	 */
	private void writeValue(String key,String value){
		editor.putString(key, value);
		editor.commit();
	}
}
