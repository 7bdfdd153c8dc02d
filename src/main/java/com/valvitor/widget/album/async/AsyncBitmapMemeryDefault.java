/*
 * Caches bitmaps behind soft references and fills misses through ExecutorThreadPool. On a miss or
 * a cleared reference, a runnable decodes the image and a callback stores the bitmap and sets it
 * on the ImageView. List thumbnails are keyed by bare path, while preview images are keyed by path
 * plus model number, so the same file at different models is cached separately. It also offers a
 * recursive delete of a folder's contents on a new thread.
 */
package com.valvitor.widget.album.async;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.valvitor.widget.album.manager.AlbumPhotoUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 内存管理
 */
public class AsyncBitmapMemeryDefault {

	private String tag = getClass().getSimpleName();
	private HashMap<String, SoftReference<Bitmap>> mCache;
	private int maxCacheNumber;
	private ExecutorThreadPool mExecutorThreadPool;
	
	public AsyncBitmapMemeryDefault() {
		this.mCache = new HashMap<String, SoftReference<Bitmap>>();
		this.maxCacheNumber = 100;
		Log.i(tag, "Ansyc Bitmap Compress Memery mCache Size : " + mCache.size());
	}
	
	private ExecutorThreadPool getExecutorInstance() {
		if (mExecutorThreadPool == null) {
			mExecutorThreadPool = ExecutorThreadPool.getInstence();
		}
		return mExecutorThreadPool;
	}
	
	/**
	 * 相册缓存
	 * @param iv
	 * @param filePath
	 */
	public void getAlbumPhotoPictureDefault(final ImageView iv, final String filePath) {
		// 加载图片池缓存
		if (AlbumPhotoUtils.isScrollModelType() == false) {
			// Reached only when the list is not flinging; during a fling nothing is set here or
			// queued.
			if (mCache.containsKey(filePath)) {
				SoftReference<Bitmap> soft = mCache.get(filePath);
				// The garbage collector can clear a soft reference under memory pressure; the code
				// then falls through and reloads, and the new put replaces the stale entry.
				if (soft.get() != null) {
					iv.setImageBitmap(soft.get());
					return;
				}
			}
			getExecutorInstance().setRunnableToQuery(new ExecutorPoolRunnable(filePath, new AsyncAlbumCompressImpl() {
				@Override
				public void imagePoolLoader(String filePath, Bitmap bitmap) {
					mCache.put(filePath, new SoftReference<Bitmap>(bitmap));
					iv.setImageBitmap(bitmap);
				}
			}));
		}
	}
	
	/**
	 * 相册浏览页原图块缓存图片
	 * @param iv
	 * @param filePath
	 * @param model
	 */
	public void getAlbumPreviewPictureDefault(final ImageView iv, final String filePath, final int model) {
		// 判断缓存加载图片
		if (mCache.containsKey(filePath + model)) {
			SoftReference<Bitmap> soft = mCache.get(filePath + model);
			if (soft.get() != null) {
				iv.setImageBitmap(soft.get());
				return;
			}
		}
		getExecutorInstance().setRunnableToQuery(new ExecutorOriginalBitmapRunnable(filePath, model, new AsyncAlbumCompressImpl() {
			@Override
			public void imagePoolLoader(String filePath, Bitmap bitmap) {
				mCache.put(filePath + model, new SoftReference<Bitmap>(bitmap));
				iv.setImageBitmap(bitmap);
			}
		}));
	}
	
	/**
	 * 移除原图定位图片资源
	 */
	public void removeMaxBitmapCache(String[] paths, int model) {
		// Keys are built the same way as preview loads, so entries keyed by bare path from list
		// thumbnails are untouched.
		for (String path : paths) {
			if (mCache.containsKey(path + model)) {
				mCache.remove(path + model);
			}
		}
	}
	
	/**
	 * 关闭AsyncBitmapCompressMemery内存
	 */
	public void colseAnsycBitmapMemery() {
		// getExecutorInstance may first fetch the pool instance just to close it, and the local
		// reference is then dropped so a later load fetches it again.
		getExecutorInstance().colseExecutorThreadPool();
		if (mCache.size() != 0) {
			mCache.clear();
		}
		if (mExecutorThreadPool != null) {
			mExecutorThreadPool = null;
		}
	}
	
	/**
	 * 删除文件夹中文件
	 * 
	 * @param filePath 文件夹路径
	 */
	public void deleteFolderTotalFile(String filePath) {
		// Rejects null, empty and the literal text "null" before any file work starts.
		if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
			final File file = new File(filePath);
			deleteFolderThread(file);
		}
	}
	
	private void deleteFolderThread(final File file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getDeleteFolderTotal(file);
				} catch (Exception e) { }
			}
		}).start();
	}
	
	/**
	 * Depth-first: each child's contents go before the child itself, but the folder passed to
	 * deleteFolderTotalFile survives with its contents removed. A plain file passed in is deleted
	 * directly.
	 */
	private void getDeleteFolderTotal(File file) {
		try {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (File f : files) {
						getDeleteFolderTotal(f);
						f.delete();
					}
				} else file.delete();
			}
		} catch (Exception e) {
			Log.w(tag, e);
		}
	}
	
	public interface AsyncAlbumCompressImpl {
		void imagePoolLoader(String filePath, Bitmap bitmap);
	}
}
