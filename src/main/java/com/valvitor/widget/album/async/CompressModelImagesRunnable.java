/*
 * For each selected photo path, writes a compressed JPEG copy into the AlbumCompressUtils compress
 * directory. Each copy is named by the MD5Utils string of the path plus the model number, and a
 * file already present is not rewritten. Every target path is registered with AlbumPhotoUtils
 * whether or not it already existed. The sample size comes from comparing the source dimensions
 * with AlbumCompressUtils' target width and height. Sampled images are scaled to exact dimensions
 * and rotated by their EXIF orientation, while unsampled ones are decoded as they are. The finally
 * block always sends getCheckedImagesCompressHandler to the hosting activity.
 */
package com.valvitor.widget.album.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;

import com.valvitor.utils.Logger;
import com.valvitor.widget.album.AlbumPhotosActivity;
import com.valvitor.widget.album.AlbumPreviewImageActivity;
import com.valvitor.widget.album.manager.AlbumCompressUtils;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;
import com.valvitor.widget.album.manager.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 压缩展示图片模块
 * 
 */
public class CompressModelImagesRunnable implements Runnable {

	private Logger logger = new Logger(getClass().getSimpleName());
	private String[] filePaths;
	/**
	 * Set by getCompressImageModelSize for wide or tall sources and never reset within an
	 * instance; writeBitmapToFolder uses JPEG quality 80 when it is true and 50 otherwise.
	 */
	private boolean compressFlag = false;
	private int model;
	private Activity context;
	
	public CompressModelImagesRunnable(Activity context, String[] filePaths, int model) {
		this.context = context;
		this.filePaths = filePaths;
		this.model = model;
	}
	
	@Override
	public void run() {
		try {
			File f = new File(AlbumCompressUtils.IMAGESCOMPRESSMODELPATH);
			// 判断是否有压缩目录
			if (!f.exists()) {
				f.mkdirs();
			}
			for (int i = 0; i < filePaths.length; i++) {
				String filePath = filePaths[i];
				// Example: with model 1 from CheckMorePhotosOverListener, the name is the path's
				// MD5Utils string followed by "1", so each source and model pair maps to one fixed
				// file.
				File file = new File(AlbumCompressUtils.IMAGESCOMPRESSMODELPATH, MD5Utils.getMD5String(filePath) + model);
				mathCompressModelSize(file, filePath, AlbumCompressUtils.getCompressImageWidth(), AlbumCompressUtils.getCompressImageHeight());
			}
		} catch (Exception e) {
			logger.w(e);
		} finally {
			// Placed in finally so the activity is signalled even when an exception ends the loop
			// early.
			Bundle b = new Bundle();
			b.putBoolean("getCheckedImagesCompressHandler", 
				true);
			if (context instanceof AlbumPhotosActivity) {
				((AlbumPhotosActivity) context).sendMsgHandler(b);
			} else if (context instanceof AlbumPreviewImageActivity) {
				((AlbumPreviewImageActivity) context).sendMsgHandler(b);
			}
		}
	}
	
	/**
	 * 计算压缩图片模块大小
	 * @param file
	 * @param filePath
	 * @param width
	 * @param height
	 */
	private void mathCompressModelSize(File file, String filePath,
			int width, int height) {
		// Registered before the existence check, so a copy made on an earlier run is still listed.
		AlbumPhotoUtils.addCompressPicturePath(file.getPath());
		if (!file.isFile()) {
			Bitmap bm = getCompressBitmapModel(filePath, width, height);
			if (bm != null) writeBitmapToFolder(bm, file);
		}
	}
	
	/** 根据提供的标准进行图片压缩，后者默认为空 */
	private Bitmap getCompressBitmapModel(String filePath, int width, int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			logger.i("原图分辨率：" + outWidth + " ** " + outHeight);
			int size = getCompressImageModelSize(outWidth, outHeight, width, height);
			// With size 1 the full image is decoded as is, with no scaling and no EXIF rotation.
			if (size == 1) {
				bitmap = BitmapFactory.decodeFile(filePath);
			} else {
				logger.i("压缩率 : " + size);
				// Example: 3000x2000 with size 3 gives target dimensions 1000x666 for the scaling
				// step.
				int compWidth = outWidth / size;
				int compHeight = outHeight / size;
				logger.i("压缩后图片大小 : " + compWidth + " * " + compHeight);
				options.inSampleSize = size;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filePath, options);
				// If the sampled decode returns null, getCompressPictures throws and the catch
				// returns null, so no file is written.
				bitmap = getCompressPictures(bitmap, getPictureDegree(filePath), compWidth, compHeight);
			}
		} catch (Exception e) {
			logger.w(e);
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * 获取图片角度
	 * @param path
	 * @return
	 */
	private int getPictureDegree(String path) {
		// Stays 0 for the normal, flipped or unknown orientations and when the EXIF data cannot be
		// read.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (IOException e) {
		}
		return degree;
	}
	
	/**
	 * 缩放图片并旋转
	 * @param bm
	 * @param angle
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap getCompressPictures(Bitmap bm, int angle, int width, int height) {
		// The decoder rounds inSampleSize down to a power of two, so with size 3 it samples by 2;
		// these factors then scale that larger bitmap to the exact target size.
		float scaleWidth = ((float) width) / bm.getWidth();
		float scaleHeight = ((float) height) / bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Rotation is applied after scaling, so width and height are pre-rotation values; at 90 or
		// 270 degrees the result comes out with width and height swapped.
		matrix.postRotate(angle);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);
		return newbm;
	}
	
	/**
	 * Landscape or square: wider than twice the target width sets the flag and divides by height;
	 * otherwise divides by width if the image is wider. Portrait: taller than 1.5 times the target
	 * height sets the flag and divides by width; otherwise divides by height if the image is
	 * taller. The quotients are integer divisions, e.g. 3000/800=3, passed on as 3.0.
	 */
	private int getCompressImageModelSize(int outWidth, int outHeight, int width, int height) {
		int size = 1;
		try {
			if (outWidth >= outHeight) {
				// 如果图片长度大于默认压缩长度并开启压缩模式
				if (outWidth > width * 2) {
					compressFlag = true;
					if (outHeight > height) {
						// The guard keeps the quotient at least 1, so the sample size never
						// reaches 0.
						size = getRounded(outHeight / height);
					}
				} else {
					// 【判断图参数】根据比例计算缩放大小
					if (width < outWidth) {
						size = getRounded(outWidth / width);
					}
				}
			} else {
				if (outHeight > (int) (1.5 * height)) {
					compressFlag = true;
					if (outWidth > width) {
						size = getRounded(outWidth / width);
					}
				} else {
					// 【判断图参数】根据比例计算缩放大小
					if (height < outHeight) {
						size = getRounded(outHeight / height);
					}
				}
			}
		} catch (Exception e) { }
		return size;
	}
	
	/**
	 * Rounds half up: 2.5 becomes 3 and 2.4 becomes 2.
	 */
	private int getRounded(float size) {
		int size2 = (int) size;
		if ((size - size2) >= 0.5) { //四舍五入
			size2 += 1;
		}
		return size2;
	}
	
	/**
	 * 写入缓存File
	 * @param file
	 * @param bitmap
	 */
	private void writeBitmapToFolder(Bitmap bitmap, File file) {
		try {
			OutputStream os = new FileOutputStream(file);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();   
			// The whole JPEG is built in memory and written in one call; an exception leaves the
			// output stream unclosed and any partial file in place.
			bitmap.compress(Bitmap.CompressFormat.JPEG, (compressFlag ? 80 : 50), baos);
			logger.i("Byte Size : " + (baos.toByteArray().length / 1024));
			os.write(baos.toByteArray());
			os.flush();
			os.close();
		} catch (Exception e) {
			logger.w(e);
		}
	}
}
