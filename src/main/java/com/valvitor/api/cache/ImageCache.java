/*
 * Two-level bitmap cache for NetImageView: an LRU memory cache keyed by URL, backed by a disk
 * cache of raw bytes, with downloads run on ThreadPool. A load checks memory first. On a miss, the
 * view is registered weakly and, unless the URL is already in flight, a background task tries disk
 * and then the network, then posts the bitmap to a LoadHandler. That handler runs on its creating
 * thread's looper, paints each registered view whose extend tag still equals the URL, and releases
 * the URL. Rounded variants are cached under the URL plus the hex form of the corner radius.
 */
package com.valvitor.api.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvitor.api.cache.base.CacheManager;
import com.valvitor.api.cache.base.disk.DiskBaseCache;
import com.valvitor.api.cache.base.memory.LruBitmapCache;
import com.valvitor.api.http.HttpFile;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.ImageUtils;
import com.valvitor.api.utils.ThreadPool;
import com.valvitor.ui.WJApplication;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.NetImageView.OnImageLoadProgress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImageCache {

    /**
     * Views waiting for any download, held weakly so that a pending request does not keep a
     * destroyed view alive. Entries leave the list when served or when found collected.
     */
    private static List<WeakReference<NetImageView>> imageViews = Collections
            .synchronizedList(new LinkedList<WeakReference<NetImageView>>());
    /**
     * URLs whose download task is queued or running. A second request for the same URL only adds
     * its view to imageViews.
     */
    private static List<String> imageUrls = Collections.synchronizedList(new ArrayList<String>());
    private static ImageCache uniqueInstance = null;
    private CacheManager<String, Bitmap> memoryCache;
    private CacheManager<String, byte[]> diskCache;

    /**
     * Creating the single instance also starts the Wi-Fi-only stale file purge.
     */
    private ImageCache() {
        memoryCache = new LruBitmapCache(WJApplication.getAppContext());
        diskCache = new DiskBaseCache(FileUtils.getImageCachePath());
        DiskFileClean.clean();
    }

    public static ImageCache shareInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ImageCache();
        }
        return uniqueInstance;
    }

    /**
     * 从缓存中获取bitmap
     * 
     * @param key
     * @return
     */
    private Bitmap getBitmapFromCache(String key) {
        Bitmap bmp = memoryCache.get(key);
        return bmp;
    }

    /**
     * The rounded copy is built once and then cached. For example, roundPx 8.0f gives the key url
     * + "0x1.0p3".
     */
    private Bitmap getRoundedBitmapFromCache(String key, Bitmap bitmap, float roundPx) {
        Bitmap roundBitmap = memoryCache.get(key + Float.toHexString(roundPx));
        if (roundBitmap == null) {
            roundBitmap = ImageUtils.getRoundedCornerBitmap(bitmap, roundPx);
            memoryCache.put(key + Float.toHexString(roundPx), roundBitmap);
        }
        return roundBitmap;
    }

    /**
     * The key must match the one used when caching: the plain URL for roundPx 0 or less, otherwise
     * the URL plus the radius in hex. Recycling a rounded variant therefore leaves the plain
     * bitmap cached.
     */
    public void recycle(final String url, final float roundPx) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String key = url;
                if (roundPx > 0) {
                    key += Float.toHexString(roundPx);
                }
                Bitmap bmp = memoryCache.get(key);
                memoryCache.remove(key);
                if ((bmp != null) && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                System.gc();
                Log.i("recycle bitmap", key);
            }
        };
        ThreadPool.execute(runnable);
    }

    /**
     * Drops every memory entry without recycling the bitmaps, then asks the VM to collect.
     */
    public void oomClear() {
        memoryCache.clean();
        System.gc();
    }

    /**
     * A decoded disk hit is promoted into memory under the plain URL, so the next lookup skips
     * decoding.
     */
    private Bitmap getBitmapFromDisk(String urlString) {
        Bitmap bitmap = null;
        byte[] data = diskCache.get(urlString);
        if (data != null) {
            bitmap = ImageUtils.decodeByteArray(data);
        }
        if (bitmap != null) {
            memoryCache.put(urlString, bitmap);
        }
        return bitmap;
    }

    /**
     * 加载图片，如果本地没有则从网络异步加载
     * 
     * @param imageView，目标视图
     * @param defaultResid，默认图片
     * @param urlString，下载地址
     */
    public void loadImage(NetImageView imageView, int defaultResid, String urlString, float roundPx) {
        // The tag marks which URL this view currently wants. LoadHandler paints only views whose
        // tag still matches, so a view reused for another URL is not overwritten by a late result.
        imageView.setExtendTag(urlString);
        // 设置默认图片
        if (defaultResid != 0) {
            imageView.setImageResource(defaultResid);
        }
        Bitmap bitmap = getBitmapFromCache(urlString);
        if (bitmap != null) {
            // 本地有缓存图片
            if (roundPx > 0) {
                Bitmap roundBitmap = getRoundedBitmapFromCache(urlString, bitmap, roundPx);
                imageView.setImageBitmap(roundBitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
            // An empty tag means the view is satisfied, so a later download of the same URL skips
            // it.
            imageView.setExtendTag("");
        } else {
            // 本地不存在，从网络异步加载
            loadImageFromNetwork(imageView, urlString, new LoadHandler(urlString, roundPx), null);
        }
    }

    public void loadImageByProgess(NetImageView imageView, String urlString, String defaultUrl,
            int defaultResid) {
        imageView.setExtendTag(urlString);
        Bitmap bmp = getBitmapFromCache(urlString);
        OnImageLoadProgress imageLoadProgress = imageView.getOnImageLoadProgress();
        if (imageLoadProgress != null) {
            imageLoadProgress.onStart();
        }
        // A resource placeholder takes precedence. defaultUrl is read only from disk, on the
        // calling thread, and shows nothing if it is not cached there.
        if (bmp == null) {
            if (defaultResid != 0) {
                imageView.setImageResource(defaultResid);
            } else if (defaultUrl != null) {
                Bitmap bmpDefault = getBitmapFromDisk(defaultUrl);
                if (bmpDefault != null) {
                    imageView.setImageBitmap(bmpDefault);
                }
            }
            loadImageFromNetwork(imageView, urlString, new LoadHandler(urlString, 0),
                    new ProgressHandler(new WeakReference<OnImageLoadProgress>(imageLoadProgress)));
        } else {
            imageView.setImageBitmap(bmp);
            if (imageLoadProgress != null) {
                imageLoadProgress.onFinished(bmp);
            }
        }
    }

    /**
     * 异步下载网络图片
     * 
     * @param imageView
     * @param urlString
     * @param completeHandler
     * @param progressHandler
     */
    private void loadImageFromNetwork(NetImageView imageView, final String urlString,
            final Handler completeHandler, final Handler progressHandler) {
        // The view is registered even when a download is already in flight. Views that join a
        // pending URL are painted by the first request's LoadHandler, using that request's
        // roundPx.
        imageViews.add(new WeakReference<NetImageView>(imageView));
        if (!imageUrls.contains(urlString)) {
            imageUrls.add(urlString);
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    byte[] data;
                    Bitmap bitmap = null;
                    bitmap = getBitmapFromDisk(urlString);
                    // Only network results reach the memory put below, because disk hits were
                    // already cached by getBitmapFromDisk.
                    if (bitmap == null) {
                        if (progressHandler == null) {
                            data = HttpFile.getNetFile(urlString, null);
                        } else {
                            data = HttpFile.getNetFile(urlString, progressHandler);
                        }
                        if (data != null) {
                            // 同步到本地
                            bitmap = ImageUtils.decodeByteArray(data);
                            // Bytes are written to disk only when they decode, so a failed or
                            // non-image response is never cached.
                            if (bitmap != null) {
                                diskCache.put(urlString, data);
                            }
                        }
                        // 加入缓存
                        if (bitmap != null) {
                            memoryCache.put(urlString, bitmap);
                        } else {
                            Log.i("error", "download error");
                        }
                    }
                    // The message is always posted, carrying a null bitmap on failure, so that
                    // LoadHandler releases the URL from imageUrls.
                    completeHandler.obtainMessage(1, bitmap).sendToTarget();
                }
            };
            ThreadPool.execute(runnable);
        }
    }

    /**
     * Runs on the looper of the thread that built it. url and roundPx come from the request that
     * started the download.
     */
    static class LoadHandler extends Handler {

        private String url;
        private float roundPx;

        public LoadHandler() {

        }

        public LoadHandler(String url, float roundPx) {
            this.url = url;
            this.roundPx = roundPx;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Iterator<WeakReference<NetImageView>> iter = imageViews.iterator();
            Bitmap bitmap = (Bitmap) msg.obj;
            Bitmap roundBitmap = null;
            // On a null bitmap no view is touched and waiting views stay registered. The URL is
            // still released below, so a later load retries.
            if (bitmap != null) {
                if (roundPx > 0) {
                    roundBitmap = ImageCache.shareInstance().getRoundedBitmapFromCache(url, bitmap,
                            roundPx);
                }
                while (iter.hasNext()) {
                    NetImageView imageView = iter.next().get();
                    if (imageView != null) {
                        // Views with a different or empty tag stay in the list for their own
                        // download.
                        if (imageView.getExtendTag().equals(url)) {
                            OnImageLoadProgress imageLoadProgress = imageView
                                    .getOnImageLoadProgress();
                            if (roundBitmap != null) {
                                imageView.setImageBitmap(roundBitmap);
                                if (imageLoadProgress != null) {
                                    // The listener receives the unrounded bitmap even when the
                                    // view shows the rounded one.
                                    imageLoadProgress.onFinished(bitmap);
                                }
                            } else {
                                imageView.setImageBitmap(bitmap);
                                if (imageLoadProgress != null) {
                                    imageLoadProgress.onFinished(bitmap);
                                }
                            }
                            imageView.setExtendTag("");
                            iter.remove();
                        }
                    } else {
                        // The view was collected, so its dead reference is pruned.
                        iter.remove();
                    }
                }
            } else {
                Log.d("bitmap null", url);
            }
            imageUrls.remove(url);
        }
    }

    /**
     * Passes msg.what to the listener as the progress value. The listener is held weakly, and a
     * null referent is skipped.
     */
    static class ProgressHandler extends Handler {

        private WeakReference<OnImageLoadProgress> imageLoadProgress;

        public ProgressHandler(WeakReference<OnImageLoadProgress> imageLoadProgress) {
            this.imageLoadProgress = imageLoadProgress;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.what;
            if (imageLoadProgress.get() != null) {
                imageLoadProgress.get().onProgress(progress);
            }
        }
    }
}
