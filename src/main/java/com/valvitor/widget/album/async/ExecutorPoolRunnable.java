/*
 * Decodes an image file on a worker thread with the smallest power-of-two sample size that brings
 * both sides within COMPRESS_SIZE, then posts the bitmap to the owner's imagePoolLoader on the
 * Handler's thread. The sample size is used undivided, so the result stays thumbnail-sized.
 */
package com.valvitor.widget.album.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.valvitor.utils.Logger;

/**
 * 异步线程压缩Bitmap图片，取出原始的Bitmap图片
 */
public class ExecutorPoolRunnable implements Runnable {


    private String filePath;

    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Bound to the constructing thread's Looper, so imagePoolLoader runs on that thread rather
     * than on the pool thread.
     */
    private Handler handler = new Handler();

    private AsyncBitmapMemeryDefault.AsyncAlbumCompressImpl impl;

    private final static int COMPRESS_SIZE = 200;

    public ExecutorPoolRunnable(String filePath, AsyncBitmapMemeryDefault.AsyncAlbumCompressImpl impl) {
        this.filePath = filePath;
        this.impl = impl;
    }

    @Override
    public void run() {
        try {
            final Bitmap b = getCompressPicture();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    impl.imagePoolLoader(filePath, b);
                }
            });
        } catch (Exception e) {
            logger.w(e);
        }
    }

    private Bitmap getCompressPicture() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int i = 0;
        while ((options.outWidth >> i) > COMPRESS_SIZE || (options.outHeight >> i) > COMPRESS_SIZE)
            i++;
        // For 1600x1200 the loop stops at i = 3, so inSampleSize is 8 and the bitmap decodes at
        // 200x150; an image already within 200x200 keeps i = 0 and a sample size of 1.
        int methodPow = (int) Math.pow(2, i);
        options.inSampleSize = methodPow;
        options.inJustDecodeBounds = false;
        // decodeFile returns null for an unreadable file, and that null is posted as is; a thrown
        // exception instead reaches run's catch, and no callback is posted.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }
}
