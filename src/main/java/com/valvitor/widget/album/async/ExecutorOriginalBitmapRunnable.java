/*
 * Decodes an image file at reduced size on a worker thread and hands the Bitmap to the owner's
 * imagePoolLoader on the thread that built this object. run calls geCompressImage, which first
 * reads only the bounds and then decodes with a computed power-of-two sample size. The result,
 * which may be null, is posted through the Handler so the loader never runs on the worker thread.
 */
package com.valvitor.widget.album.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.valvitor.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 异步线程压缩Bitmap图片，取出原始的Bitmap图片
 */
public class ExecutorOriginalBitmapRunnable implements Runnable {

    private AsyncBitmapMemeryDefault.AsyncAlbumCompressImpl impl;

    private int model;

    private String filePath;

    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this object must be
     * created on a thread that has one; posted callbacks run there.
     */
    private Handler handler = new Handler();

    private final static int COMPRESS_SIZE = 200;

    public ExecutorOriginalBitmapRunnable(String filePath, int model, AsyncBitmapMemeryDefault.AsyncAlbumCompressImpl impl) {
        this.filePath = filePath;
        this.model = model;
        this.impl = impl;
    }

    @Override
    public void run() {
        try {
            final Bitmap b = geCompressImage();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // b is null when decoding failed, so the loader must accept a null bitmap.
                    impl.imagePoolLoader(filePath, b);
                }
            });
        } catch (Exception e) {
            logger.w(e);
        }
    }

    private Bitmap geCompressImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int i = 0;
            // Finds the smallest shift i at which both sides fit within COMPRESS_SIZE; for
            // 1600x1200 the shifts give 800x600, 400x300, then 200x150 at i = 3.
            while ((options.outWidth >> i) > COMPRESS_SIZE || (options.outHeight >> i) > COMPRESS_SIZE)
                i++;
            int methodPow = (int) Math.pow(2, i);
            logger.i("Sample compress size : " + methodPow);
            // Sample sizes below 4 become 1 and larger ones are divided by 4, so each side keeps
            // up to about four times COMPRESS_SIZE: for 1600x1200, 8 becomes 2 and the bitmap is
            // 800x600, while a 300x300 image (2) decodes at full size.
            if (methodPow > 0 && methodPow < 4)
                methodPow = 1;
            else
                methodPow = methodPow / 4;
            logger.i("Math Pow inSampleSize : " + methodPow + " ** " + i);
            options.inSampleSize = methodPow;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            logger.w(e);
        }
        return null;
    }

    /**
     * 写入一个文件里面
     */
    private void writeBitmapToFolder(File file, Bitmap bitmap) {

        if (bitmap != null) {
            try {
                OutputStream os = new FileOutputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                os.write(baos.toByteArray());
                os.flush();
                os.close();
            } catch (Exception e) {
                logger.w(e);
            }
        }
    }

}
