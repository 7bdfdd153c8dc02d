/*
 * Wraps Universal Image Loader so that images show a default avatar while loading, for an empty
 * URI and on failure, and are cached only on disk under the image cache path. initImageLoader must
 * run before any loaderImage call, because the shared ImageLoader refuses to display until it is
 * initialized. The two-argument loaderImage reuses options built with radius 0, while the rounded
 * variant builds fresh options on each call.
 */
package com.valvitor.api.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valvitor.R;
import com.valvitor.api.utils.FileUtils;

import java.io.File;

public class ImageLoaderCache {

	private static ImageLoaderCache mLoaderCache = null;

	private ImageLoader mLoader;
	private DisplayImageOptions options;

	public static ImageLoaderCache getInstance() {

		if (mLoaderCache == null) {
			mLoaderCache = new ImageLoaderCache();
		}
		return mLoaderCache;
	}

	public ImageLoaderCache() {
		mLoader = ImageLoader.getInstance();
		// Radius 0 gives the shared default options used by the two-argument loaderImage.
		options = getOptions(0);
	}

	/**
	 * Configures the process-wide ImageLoader. Disk file names are the MD5 of the URI, and LIFO
	 * order loads the most recently requested image first.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(
						new UnlimitedDiscCache(new File(FileUtils
								.getImageCachePath())))
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的大小
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.diskCacheFileCount(100) // 可以缓存的文件数量, //默认是无限
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

	public void loaderImage(ImageView view, String path) {
		mLoader.displayImage(path, view, options);

	}

	public void loaderImage(ImageView view, String path, int round) {
		// A new options object is built on each call; round is the corner radius handed to
		// RoundedBitmapDisplayer.
		mLoader.displayImage(path, view, getOptions(round));
	}

	private DisplayImageOptions getOptions(int round) {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving decoded memory.
		// EXIF orientation is honored when decoding.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wj_default_avatar)
				.showImageForEmptyUri(R.drawable.wj_default_avatar)
				.showImageOnFail(R.drawable.wj_default_avatar)
				.cacheInMemory(false).cacheOnDisk(true)
				// 仅仅是缓存到 sdcard
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(round))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

}
