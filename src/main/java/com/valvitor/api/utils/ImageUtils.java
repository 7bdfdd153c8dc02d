/*
 * Bitmap helpers for decoding bytes, rounding corners, shrinking to fit a box and writing JPEG
 * files. Writing from a path first decodes a subsampled bitmap near the target size, then scales
 * it to fit exactly and compresses it. Every intermediate bitmap these methods create is recycled,
 * while bitmaps passed in by callers are left alone.
 */
package com.valvitor.api.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.valvitor.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	private static Logger logger = new Logger("ImageUtils");

	/**
	 * null for null/empty data or bytes that are no image.
	 */
	public static Bitmap decodeByteArray(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * A new bitmap of the same size with corners of radius roundPx; the source is left as is.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Clears the new bitmap to transparent, so pixels outside the rounded rectangle stay
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source only where the rounded rectangle was painted, which cuts off the
		// corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * A new bitmap that fits inside width x height with the source's aspect ratio (callers
	 * recycle the source afterwards).
	 */
	public static Bitmap ScaleBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio makes both sides fit. For example, 800x600 into 400x400 gives scale
		// 0.5 and an output of 400x300.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Kept at least 1 pixel, because createBitmap rejects a zero width or height.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/**
	 * Writes the bitmap as JPEG of the given quality to outFile, first shrunk to fit inside
	 * maxWidth x maxHeight when it is larger.
	 */
	public static void compresssImage(File outFile, Bitmap bitmap, int maxWidth, int maxHeight, Integer quality) {
		Bitmap out = bitmap;
		// Only images larger than the box are scaled; smaller ones are written at their own size.
		if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
			out = ScaleBitmap(bitmap, maxWidth, maxHeight);
		}
		FileOutputStream fos = null;
		try {
			File dir = outFile.getParentFile();
			if (dir != null && !dir.exists()) {
				// Creates missing parent directories so that opening the stream does not fail.
				dir.mkdirs();
			}
			fos = new FileOutputStream(outFile);
			// quality is unboxed here, so it must not be null.
			out.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} catch (IOException e) {
			logger.w(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.w(e);
				}
			}
			// Recycles only the scaled copy; the caller's bitmap stays usable.
			if (out != bitmap) {
				out.recycle();
			}
		}
	}

	/**
	 * Decodes the picture at srcPath, subsampled near the target size, and writes it to outFile
	 * as above with quality 80. Nothing is written when the source can't be decoded.
	 */
	public static void compresssImage(String srcPath, File outFile, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Doubles the sample while halving again still covers the target on both sides. For
		// example, 4000x3000 into 1000x1000 stops at 2 because 3000/4 is below 1000, so 2000x1500
		// is decoded and then scaled to 1000x750.
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return;
		}
		compresssImage(outFile, bitmap, maxWidth, maxHeight, 80);
		// This bitmap was decoded here, so it is recycled once it has been written.
		bitmap.recycle();
	}
}
