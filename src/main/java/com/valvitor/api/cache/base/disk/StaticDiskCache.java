/*
 * Disk cache whose put writes on the caller's thread, so a following get already sees the data.
 */
package com.valvitor.api.cache.base.disk;

public class StaticDiskCache extends DiskBaseCache {
	public StaticDiskCache(String cacheDir) {
		super(cacheDir);
	}
	
	
	@Override
	public String getFilePath(String url) {
		return super.getFilePath(url);
	}

	@Override
	public void put(String url, byte[] value) {
		String filePath = getFilePath(url);
		saveBytesToSD(filePath,value);
	}
}
