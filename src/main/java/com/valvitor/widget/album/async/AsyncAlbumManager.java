/*
 * A static entry point that lazily creates one shared AsyncBitmapMemeryDefault and forwards
 * list-thumbnail loads, preview loads and preview-cache removal to it. Closing shuts that
 * instance's pool, clears its cache and nulls the field, so the next call builds a fresh instance.
 */
package com.valvitor.widget.album.async;

import android.widget.ImageView;

/**
 * 创建Manager Ansyc使用类
 */
public class AsyncAlbumManager {

	private static AsyncBitmapMemeryDefault mAsyncDefault;
	
	private static AsyncBitmapMemeryDefault getAnsycInstance() {
		if (mAsyncDefault == null) {
			mAsyncDefault = new AsyncBitmapMemeryDefault();
		}
		return mAsyncDefault;
	}
	
	/**
	 * 相册列表压缩模式加载图片
	 * @param iv
	 * @param filePath 图片路径
	 */
	public static void getAlbumPhotosLoaderExecutor(ImageView iv, String filePath) { 
		// Called only for its side effect of creating the instance; the field is then read
		// directly.
		getAnsycInstance();
		mAsyncDefault.getAlbumPhotoPictureDefault(iv, filePath);
	}
	
	public static void getAlbumPreviewLoaderExecutor(ImageView iv, String filePath, int model) {
		getAnsycInstance();
		mAsyncDefault.getAlbumPreviewPictureDefault(iv, filePath, model);
	}
	
	public static void removeAlbumPreviewMemery(String[] paths, int model) {
		getAnsycInstance();
		mAsyncDefault.removeMaxBitmapCache(paths, model);
	}
	
	public static void closeAsyncAblumMananger() {
		try {
			if (mAsyncDefault != null) {
				mAsyncDefault.colseAnsycBitmapMemery();
				mAsyncDefault = null;
			}
		} catch (Exception e) { }
	}
}
