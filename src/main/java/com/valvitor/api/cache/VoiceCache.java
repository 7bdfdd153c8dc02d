/*
 * Downloads voice files into a disk cache under the voice cache path and reports completion
 * through a Handler. loadVoice queues one ThreadPool task per URL not already pending. The task
 * skips the network when the file is already on disk, stores any downloaded bytes, then posts
 * DOWN_FINISHED with the URL. getLocalVoicePath maps a URL to its cached file.
 */
package com.valvitor.api.cache;

import android.os.Handler;

import com.valvitor.api.cache.base.disk.StaticDiskCache;
import com.valvitor.api.http.HttpFile;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceCache {

    public static final int DOWN_FINISHED = 1;
    /**
     * URLs with a task pending. A repeat request while one is pending is dropped, and its handler
     * receives no message.
     */
    private static List<String> voiceUrls = Collections.synchronizedList(new ArrayList<String>());
    private static VoiceCache uniqueInstance = null;
    private StaticDiskCache diskCache;

    private VoiceCache() {
        diskCache = new StaticDiskCache(FileUtils.getVoiceCachePath());
    }

    public static VoiceCache shareInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new VoiceCache();
        }
        return uniqueInstance;
    }

    /**
     * 获取本地音频文件路径
     * 
     * @param voiceUrl
     * @return String
     */
    public String getLocalVoicePath(String voiceUrl) {
        return diskCache.getFilePath(voiceUrl);
    }

    /**
     * Loads without progress reports, since the progress handler is null.
     */
    public void loadVoice(String urlString, Handler completeHandler) {
        loadVoiceFromNetwork(urlString, completeHandler, null);
    }

    private void loadVoiceFromNetwork(final String urlString, final Handler completeHandler,
            final Handler progressHandler) {
        if (!voiceUrls.contains(urlString)) {
            voiceUrls.add(urlString);
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    byte[] data;
                    boolean isExist = diskCache.containsKey(urlString);
                    if (!isExist) {
                        if (progressHandler == null) {
                            data = HttpFile.getNetFile(urlString, null);
                        } else {
                            data = HttpFile.getNetFile(urlString, progressHandler);
                        }
                        // A failed download stores nothing, yet the finish message still goes out,
                        // so the message alone does not mean the file exists.
                        if (data != null) {
                            diskCache.put(urlString, data);
                        }
                    }
                    // The URL is cleared before posting, so the handler may request the same URL
                    // again at once.
                    voiceUrls.remove(urlString);
                    completeHandler.obtainMessage(DOWN_FINISHED, urlString).sendToTarget();
                }
            };
            ThreadPool.execute(runnable);
        }
    }
}
