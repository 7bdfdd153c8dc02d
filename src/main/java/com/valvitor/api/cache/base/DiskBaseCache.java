/*
 * Satisfies CacheManager without storing anything: containsKey always answers false, get returns
 * null, and put, remove and clean do nothing.
 */
package com.valvitor.api.cache.base;

public class DiskBaseCache implements CacheManager<String, byte[]>{

	@Override
	public boolean containsKey(String url) {
		return false;
	}

	@Override
	public byte[] get(String url) {
		return null;
	}

	@Override
	public void put(String url, byte[] bmp) {
		
	}

	@Override
	public void remove(String url) {
		
	}

	@Override
	public void clean() {
		
	}

}
