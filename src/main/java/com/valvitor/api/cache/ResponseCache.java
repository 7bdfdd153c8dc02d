/*
 * Saves, reads and deletes response bytes as files, named by the caller, under the file cache
 * path, through FileUtils. The single instance holds no state.
 */
package com.valvitor.api.cache;

import com.valvitor.api.utils.FileUtils;

public class ResponseCache {
	private static ResponseCache uniqueInstance = null;

	private ResponseCache() {
	}

	public static ResponseCache shareInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new ResponseCache();
		}
		return uniqueInstance;
	}

	/**
	 * 保存响应数据到sd
	 * 
	 * @param fileName
	 * @param data
	 */
	public void saveToCache(String fileName, byte[] data) {
		// All three methods build the path with the same rule, so a name saved here is found by
		// loadFromCache and delCache.
		fileName = FileUtils.getFileCachePath() + fileName;
		FileUtils.asyncBytesToDisk(fileName, data);
	}

	/**
	 * 从sd获取响应数据
	 * 
	 * @param fileName
	 * @return
	 */
	public byte[] loadFromCache(String fileName) {
		fileName = FileUtils.getFileCachePath() + fileName;
		byte[] content = FileUtils.getBytesFromSD(fileName);
		return content;
	}

	/**
	 * 清除本地缓存
	 * 
	 * @param fileName
	 */
	public void delCache(String fileName) {
		fileName = FileUtils.getFileCachePath() + fileName;
		FileUtils.deleteFile(fileName);
	}
}
