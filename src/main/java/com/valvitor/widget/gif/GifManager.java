/*
 * Shared GIF loading and animation hub. loadGifFile keys each request by local path plus URL and
 * reuses a soft-cached decoder while it is still alive. Otherwise it starts one background load
 * per key, which tries the package file, then the URL's disk file, then the network. When that
 * load finishes, views whose tag still equals the key get the decoder. After start, a ticker
 * thread posts a message every 20 ms while views are registered, and the main-thread handler
 * advances each live view. stop frees the decoders, clears all shared state and interrupts the
 * ticker.
 */
package com.valvitor.widget.gif;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.valvitor.api.http.HttpFile;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.WJLogger;
import com.valvitor.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GifManager {
    /**
     * Keys of loads in flight, so a repeated request for the same key does not start a second
     * task.
     */
    private static List<String> gifUrls = Collections
            .synchronizedList(new ArrayList<String>());
    /**
     * Decoders by cache key, held softly so the VM may reclaim them; a cleared entry leads
     * loadGifFile to load again.
     */
    private static Map<String, SoftReference<GifDecoder>> cache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<GifDecoder>>());
    /**
     * Registered views, held weakly so the manager does not keep them alive; the handler prunes
     * cleared entries.
     */
    private static List<WeakReference<GifView>> gifViews = Collections
            .synchronizedList(new LinkedList<WeakReference<GifView>>());
    // 管理实例
    private static GifManager uniqueInstance = null;
    // 刷新控件线程
    private TimeThread timeThread = null;

    // 在主线程中推进所有GifView的帧，并移除已回收的控件
    private static final Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Iterator<WeakReference<GifView>> iterator = gifViews.iterator();
            while (iterator.hasNext()) {
                GifView key = iterator.next().get();
                if (key != null) {
                    // arg1 carries the milliseconds per tick, 20 as sent by TimeThread.
                    key.playFrame(msg.arg1);
                } else {
                    iterator.remove();
                }
            }
        }
    };

    public static GifManager shareInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new GifManager();
        }
        return uniqueInstance;
    }

    private GifManager() {
    }

    public void start() {
        // A second start while the thread exists does nothing; stop resets the field so a later
        // start creates a fresh thread.
        if (timeThread == null) {
            timeThread = new TimeThread();
            timeThread.start();
        }
    }

    public void stop() {
        gifUrls.clear();
        gifViews.clear();
        // Entries whose soft reference is already cleared are skipped; live decoders are freed
        // before the map is emptied.
        Collection<SoftReference<GifDecoder>> a = cache.values();
        Iterator<SoftReference<GifDecoder>> iterator = a.iterator();
        while (iterator.hasNext()) {
            SoftReference<GifDecoder> key = iterator.next();
            GifDecoder decoder = null;
            if (key != null) {
                decoder = key.get();
            }
            if (decoder != null) {
                decoder.free();
            }
        }
        cache.clear();

        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
        System.gc();
    }

    /**
     * 增加一个GifView待观察
     */
    private void addGifView(GifView view) {
        // Compares by identity, so a view that loads many times is registered once.
        boolean isExist = false;
        Iterator<WeakReference<GifView>> iterator = gifViews.iterator();
        while (iterator.hasNext()) {
            GifView key = iterator.next().get();
            if (key == view) {
                isExist = true;
            }
        }
        if (!isExist) {
            gifViews.add(new WeakReference<GifView>(view));
        }
    }

    /**
     * 异步加载
     */
    public void loadGifFile(final String url, GifView view) {
        // With no local path the cache key becomes "_" followed by the URL.
        loadGifFile(null, url, view);
    }

    /**
     * Joins the parts with an underscore, treating null as empty: ("p/a.gif", "u1") gives
     * "p/a.gif_u1", and (null, "u1") gives "_u1".
     */
    private String getCacheKey(String localPath, String url) {
        StringBuilder sb = new StringBuilder();
        if (localPath != null) {
            sb.append(localPath);
        }
        sb.append('_');
        if (url != null) {
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * 首先从扩展包中加载，其次从本地缓存，最后从远程地址下载
     * 
     * @param localPath
     *            扩展包gif图片路径
     * @param url
     *            远程地址
     * @param view
     */
    public void loadGifFile(String localPath, String url, GifView view) {
        String key = getCacheKey(localPath, url);

        // The tag records which result the view waits for; loadFinished matches it against the
        // finished key, so a view reused for another GIF ignores an older result.
        view.setExtendTag(key);
        addGifView(view);
        if (cache.containsKey(key)) {
            GifDecoder gifDecoder = cache.get(key).get();
            if (gifDecoder != null) {
                view.setGifDecoder(gifDecoder);
                // An empty tag means the view no longer waits for any load.
                view.setExtendTag("");
                return;
            }
        }
        // If the key is already loading, the view only waits; its tag and registration let
        // loadFinished deliver the result later.
        if (!gifUrls.contains(key)) {
            gifUrls.add(key);
            new LoadTask().execute(localPath, url);
        }
    }

    /**
     * Called on the main thread from onPostExecute, and only when the key is in the cache; each
     * live view still tagged with that key receives the decoder.
     */
    private void loadFinished(String url) {
        Iterator<WeakReference<GifView>> iterator = gifViews.iterator();
        while (iterator.hasNext()) {
            GifView key = iterator.next().get();
            if (key != null) {
                String tag = key.getExtendTag().toString();
                if ((tag.equals(url))) {
                    if (cache.containsKey(url)) {
                        GifDecoder gifDecoder = cache.get(url).get();
                        key.setGifDecoder(gifDecoder);
                    }
                    key.setExtendTag("");
                }
            }
        }
    }

    /**
     * 异步下载GIF图片
     * 
     * @deprecated 使用 {@link LoadTask}
     */
    @Deprecated
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            if (cache.containsKey(result)) {
                loadFinished(result);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Unlike LoadTask, this keys the cache and the in-flight list by the bare URL.
            String url = params[0];

            String filePath = FileUtils.getGifFilePathByUrl(url);
            try {
                byte[] datas = FileUtils.getBytesFromSD(filePath);
                if (datas == null) {
                    Log.i("download", url);
                    datas = HttpFile.getNetFile(url, null);
                    FileUtils.asyncBytesToDisk(filePath, datas);
                }
                GifDecoder gd = new GifDecoder();
                int status = gd.read(datas);
                if (status == -1) {
                    cache.put(url, new SoftReference<GifDecoder>(gd));
                } else {
                    FileUtils.deleteFile(filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            gifUrls.remove(url);
            return url;
        }
    }

    private class LoadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPostExecute(String result) {
            // Views are updated only after a successful decode; on failure their tags keep the
            // key.
            if (cache.containsKey(result)) {
                loadFinished(result);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameters arrive in the order loadGifFile passes them: local path, then URL.
            String localPath = params[0];
            String url = params[1];
            String cacheKey = getCacheKey(localPath, url);
            // The disk cache path depends only on the URL, so the package file is never written
            // there.
            String filePath = FileUtils.getGifFilePathByUrl(url);
            try {
                byte[] datas = null;
                // Each read is caught on its own, so a missing file falls through to the next
                // source instead of aborting the load.
                if (!StringUtils.isEmpty(localPath)) {
                    try {
                        datas = FileUtils.getBytesFromSD(localPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WJLogger.Write("[load_face]", "local: " + localPath);
                }
                if (datas == null) {
                    try {
                        datas = FileUtils.getBytesFromSD(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WJLogger.Write("[load_face]", "url_local: " + filePath);
                }
                if (datas == null) {
                    Log.i("download", url);
                    // The download is written back asynchronously to the URL's disk path, so later
                    // loads can read it locally.
                    datas = HttpFile.getNetFile(url, null);
                    FileUtils.asyncBytesToDisk(filePath, datas);
                    WJLogger.Write("[load_face]", "url_remote: " + url);
                }
                GifDecoder gd = new GifDecoder();
                int status = gd.read(datas);
                // A read status of -1 caches the decoder under the combined key; any other status
                // deletes the URL disk file so the next load does not reuse it.
                if (status == -1) {
                    cache.put(cacheKey, new SoftReference<GifDecoder>(gd));
                } else {
                    FileUtils.deleteFile(filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The key leaves the in-flight list even after a failure, so a later request can try
            // again.
            gifUrls.remove(cacheKey);
            return cacheKey;
        }
    }

    // 多线程刷新所有GIF图片View
    private class TimeThread extends Thread {
        @Override
        public void run() {
            Log.i("gif thread", "start");
            // The same interval serves as the sleep time and as the elapsed time given to views
            // per tick.
            final int time_inteval = 20;
            // An interrupt from stop ends the loop; SystemClock.sleep swallows the interrupt but
            // restores the flag, so the loop exits after the current sleep.
            while (!Thread.currentThread().isInterrupted()) {
                // With no registered views it only sleeps and posts nothing.
                if (!gifViews.isEmpty()) {
                    Message msg = redrawHandler.obtainMessage();
                    msg.arg1 = time_inteval;
                    redrawHandler.sendMessage(msg);
                    SystemClock.sleep(time_inteval);
                } else {
                    SystemClock.sleep(time_inteval);

                }
            }
            Log.i("gif thread", "stop");

        }
    }
}
