/*
 * Wraps Android's LruCache behind CacheManager so bitmaps are kept by key until the byte budget
 * fills, then evicted oldest-use first. The budget and each entry's size are both measured in
 * bytes, which keeps the limit meaningful.
 */
package com.valvitor.api.cache.base.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.valvitor.api.cache.base.CacheManager;

/**
 * Memory cache of decoded bitmaps, bounded to an eighth of the app's memory class in bytes;
 * the least recently used entries go first.
 */
public class LruBitmapCache implements CacheManager<String, Bitmap> {
	private LruCache<String, Bitmap> cache;

	public LruBitmapCache(Context context) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Example: a memory class of 64 MB gives 64 * 1024 * 1024 / 8 = 8388608 bytes, so about 8
		// MiB of pixel data.
		cache = new LruCache<String, Bitmap>(memClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Row bytes times height is the bitmap's pixel buffer size, in the same unit as
				// the limit above.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public boolean containsKey(String key) {
		// Uses get, so a containsKey check also counts as a use and moves the entry away from
		// eviction.
		return cache.get(key) != null;
	}

	@Override
	public Bitmap get(String key) {
		return cache.get(key);
	}

	@Override
	public void put(String key, Bitmap data) {
		cache.put(key, data);
	}

	@Override
	public void remove(String key) {
		cache.remove(key);
	}

	@Override
	public void clean() {
		cache.evictAll();
	}
}
