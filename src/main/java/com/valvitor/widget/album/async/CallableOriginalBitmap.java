/*
 * A Callable that decodes an image file at reduced size for the preview and returns null if
 * decoding fails. It reads the dimensions first, finds the smallest k for which both sides shifted
 * right by k are at most 200, and then decodes with a sample of 2^k/4, raised to 1 for small k.
 * The resulting bitmap is therefore up to about four times 200 on its longer side.
 */
package com.valvitor.widget.album.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 *  原图加载
 */
public class CallableOriginalBitmap implements Callable<Bitmap> {

	private String tag = getClass().getSimpleName();
	private static final int COMPRESS_SIZE = 200;
	private String filePath;
	private int model;
	
	public CallableOriginalBitmap(String filePath, int model) {
		this.filePath = filePath;
		this.model = model;
	}
	
	@Override
	public Bitmap call() throws Exception {
		return geCompressImage();
	}
	
	/**
	 * 获取缓存图片
	 * @return
	 */
	private Bitmap geCompressImage() {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The bounds-only pass fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(filePath, opts);
			int k = 0;
			// Example: 3000x2000 gives 3000>>3=375, still above 200, and 3000>>4=187, so k=4; then
			// 2^4=16, 16/4=4, and the image decodes at about 750x500.
			for (; opts.outWidth >> k > COMPRESS_SIZE || opts.outHeight >> k > COMPRESS_SIZE;) {
				k++;
			}
			int inSampleSize = (int) Math.pow(2, k);
			Log.i(tag, "Sample compress size : " + inSampleSize);
			// 2^k is at least 1, so this branch catches k=0 and k=1, where dividing by 4 would
			// give 0; k=2 gives 4/4=1 in the other branch.
			if (inSampleSize > 0 && inSampleSize < 4) {
				inSampleSize = 1;
			} else {
				inSampleSize = inSampleSize / 4;
			}
			Log.i(tag, "Math Pow inSampleSize : " + inSampleSize + " ** " + k);
			opts.inSampleSize = inSampleSize;
			opts.inJustDecodeBounds = false;
			// 创建原Bitmap缓存
			bitmap = BitmapFactory.decodeFile(filePath, opts);
		} catch (Exception e) {
			Log.w(tag, e);
		}
		return bitmap;
	}
	
	/**
	 * 写入缓存
	 * @param file
	 * @param bitmap
	 */
	private void writeBitmapToFolder(File file, Bitmap bitmap) {
		if (bitmap != null) {
			try {
				OutputStream os = new FileOutputStream(file);
				ByteArrayOutputStream baos=new ByteArrayOutputStream();   
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				os.write(baos.toByteArray());
				os.flush();
				os.close();
			} catch (Exception e) {
				Log.w(tag, e);
			}
		}
	}
}
