/*
 * Stores byte arrays as files under a cache directory. Each file is named by UrlToKeyGenerator and
 * placed in a subdirectory chosen by the first character of that name. The constructor creates the
 * root and one subdirectory per hex digit. containsKey, get and put all resolve their paths
 * through getFilePath, so the same key always maps to the same file. Reads run on the caller's
 * thread, but put queues its write on ThreadPool, so a get made right after put can still find no
 * file.
 */
package com.valvitor.api.cache.base.disk;

import com.valvitor.api.cache.base.CacheManager;
import com.valvitor.api.utils.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class DiskBaseCache implements CacheManager<String,byte[]>{
	/**
	 * Supplies the file name for each key; getFilePath is its only caller here.
	 */
	protected UrlToKeyGenerator urlToKey = new UrlToKeyGenerator();// Key计算器
	private String mCacheDir;

	public DiskBaseCache(String cacheDir) {
		this.mCacheDir = cacheDir;
		mkdirCache(cacheDir);
	}

	/**
	 * The sixteen characters are the digits that UrlToKeyGenerator can emit, so every possible
	 * first character of a file name has a directory. The results of mkdir are ignored, so a
	 * directory that fails to be created shows up only later, as a failed write.
	 */
	private void mkdirCache(final String cacheDir) {// 创建缓存目录及按首字符划分的子目录
		String dir = cacheDir;
		mkdir(dir);
		String tables = "abcdef0123456789";
		for (int i = 0; i < tables.length(); i++) {
			dir = cacheDir + File.separator + tables.charAt(i) + File.separator;
			mkdir(dir);
		}
	}

	private boolean mkdir(String dir) {
		File directory = new File(dir);
		if (!directory.exists()) {
			return directory.mkdirs();
		}
		return true;
	}
	
	@Override
	public boolean containsKey(String key) {
		String url = getFilePath(key);
		return isExist(url);
	}

	@Override
	public byte[] get(String key) {
		 final String url = getFilePath(key);
		 byte[] bymp = null;
			if (isExist(url)) {
				bymp = getBytesFromSD(url);
			}
			return bymp; 
	 }

	@Override
	public void put(final String url,final byte[] value) {
		final String filePath = getFilePath(url);
		Runnable uRunnable = new Runnable() {
			@Override
			public void run() {
				saveBytesToSD(filePath, value);
			}
		};
		ThreadPool.execute(uRunnable);
	}

	@Override
	public void remove(String key) {
		
	}

	@Override
	public void clean() {
		
	}

	/**
	 * For example, a generated name "3fa…wj" gives cacheDir/3/3fa…wj. The name is already
	 * lowercase hex, so the lowercasing leaves it unchanged.
	 */
	protected String getFilePath(String url) {
		String file = urlToKey.generate(url);
		String dir = mCacheDir + File.separator + file.substring(0, 1).toLowerCase(Locale.getDefault());
		String mFile = dir + File.separator + file;
		return mFile;
	}
	/**
	 * 判断缓存数据是否存在
	 */
	protected boolean isExist(String url) {
		if(url == null) return false;
		File file = new File(url);
		return file.exists();
	}

	/**
	 * Sizes the buffer from the file length and reads into it. A missing file returns null. If the
	 * buffer cannot be allocated, the OutOfMemoryError is caught and null is returned. An I/O
	 * error is only printed, and the array allocated so far is returned.
	 */
	protected byte[] getBytesFromSD(String filePath) {
		byte[] bymp = null;
		FileInputStream filein = null;
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				return null;
			}
			filein = new FileInputStream(f);
			bymp = new byte[(int) f.length()];
			filein.read(bymp);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (filein != null) {
				try {
					filein.close();
				} catch (Exception e) {

				}
			}
		}
		return bymp;
	}
	
	/**
	 * A null array writes nothing. FileOutputStream truncates any existing file, so a repeated key
	 * overwrites it. I/O errors are only printed, so callers cannot tell whether the write
	 * succeeded.
	 */
	protected void saveBytesToSD(String filePath,byte[] bytes) {
		if (bytes == null) {
			return;
		}

		FileOutputStream fileout = null;
		try {
			File f = new File(filePath);
			fileout = new FileOutputStream(f);
			fileout.write(bytes);
			fileout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileout != null) {
				try {
					fileout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
