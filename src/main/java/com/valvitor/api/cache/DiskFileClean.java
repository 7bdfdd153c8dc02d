/*
 * Deletes stale cached image files in the background. clean starts a thread only on Wi-Fi; that
 * thread waits, then walks the sixteen single-character subdirectories of the image cache path and
 * removes files last modified more than thirty days ago. cleanAll instead deletes every entry of
 * one directory, with no age test.
 */
package com.valvitor.api.cache;

import android.os.SystemClock;
import android.util.Log;

import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.NetworkUtils;
import com.valvitor.ui.WJApplication;

import java.io.File;
import java.io.FileFilter;

public class DiskFileClean {

    /**
     * 20 * 1000 ms gives 20 seconds of sleep before the purge begins.
     */
    private static final int DELAY_BEFORE_PURGE = 20 * 1000;

    private static final Runnable purger = new Runnable() {
        public void run() {
            SystemClock.sleep(DELAY_BEFORE_PURGE);
            String chars = "abcdef0123456789";
            // There is one pass per character, so the paths run from the image cache path plus "a"
            // plus a separator through to the one for "9". An absent subdirectory is skipped
            // quietly by cleanFilter.
            for (int i = 0; i < chars.length(); i++) {
                String subDir = FileUtils.getImageCachePath() + chars.charAt(i) + File.separator;
                cleanFilter(subDir);
            }
        }
    };

    public static void clean() {
        if (NetworkUtils.isWifi(WJApplication.getAppContext())) {
            new Thread(purger).start();
        }
    }

    public static void cleanAll(String dir) {
        File file = new File(dir);
        File[] listFiles = file.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read. Entries are
        // deleted one level deep only.
        if (listFiles == null) {
            return;
        }
        for (File f : listFiles) {
            f.delete();
            Log.i("delete cache file", f.getName());
        }
    }

    public static void cleanFilter(String dir) {
        File file = new File(dir);
        File[] listFiles = file.listFiles(new BeforDateFileFilter());
        if (listFiles != null) {
            for (File f : listFiles) {
                f.delete();
                Log.i("delete cache file", f.getName());
                // The pause is 200 ms after each deletion, so 50 old files in one subdirectory
                // take at least 10 seconds.
                SystemClock.sleep(200);
            }
        }
    }

    private static class BeforDateFileFilter implements FileFilter {

        /**
         * The time is captured once, when cleanFilter builds the filter, so every file in that
         * call is measured against the same instant.
         */
        private long time = System.currentTimeMillis();
        /**
         * 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms, or 30 days. The long literal keeps the
         * product from overflowing int.
         */
        private final long maxAge = 1000l * 60 * 60 * 24 * 30;

        @Override
        public boolean accept(File file) {
            if (file != null) {
                long last = time - file.lastModified();
                if (last > maxAge) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

    }
}
