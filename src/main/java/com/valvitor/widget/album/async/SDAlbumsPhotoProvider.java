/*
 * Runs as a background thread that reads every JPEG, PNG, GIF and BMP row from the external
 * MediaStore image table and wraps each in an EncapsSdcardInfo. It sorts the list newest
 * DATE_TAKEN first and marks entries whose compressed path appears in the given array. In finally,
 * whatever list was built goes to the AlbumPhotosActivity, followed by a Bundle flagged
 * getSDAlbumPhotoPathHandler, so the activity is told even when the query fails or yields no
 * cursor.
 */
package com.valvitor.widget.album.async;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.valvitor.utils.Logger;
import com.valvitor.utils.NumberUtils;
import com.valvitor.widget.album.AlbumPhotosActivity;
import com.valvitor.widget.album.manager.AlbumCompressUtils;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;
import com.valvitor.widget.album.manager.EncapsSdcardInfo;
import com.valvitor.widget.album.manager.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SDAlbumsPhotoProvider extends Thread implements Runnable {

	private Logger logger = new Logger(getClass().getSimpleName());

	private AlbumPhotosActivity context;

	private List<EncapsSdcardInfo> listPath = null;

	private String[] array;

	@SuppressWarnings("deprecation")
	public SDAlbumsPhotoProvider(Activity context, String[] str, boolean flag) {

		// Only an AlbumPhotosActivity is kept; for any other Activity context stays null, yet run
		// needs it both for the query and for the report in finally.
		if (context instanceof AlbumPhotosActivity) {
			this.context = (AlbumPhotosActivity) context;
		}

		// Holds paths compared against each photo's compressed path; null or empty skips the
		// marking step.
		this.array = str;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void run() {
		super.run();
		// Gives this worker thread a Looper for the duration of run; it is quit again at the end.
		Looper.prepare();

		Cursor cursor = null;

		try {
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = context.getContentResolver();

			listPath = new ArrayList<EncapsSdcardInfo>();

			// Rows come sorted by DATE_MODIFIED ascending; the later DATE_TAKEN sort is stable, so
			// photos with equal DATE_TAKEN keep this order.
			cursor = mContentResolver.query(
					mImageUri,
					null,
					MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=? ",
					new String[] { "image/jpeg", "image/png", "image/gif", "image/bmp" },
					MediaStore.Images.Media.DATE_MODIFIED);

			if (cursor == null) {
				// Returning here still runs finally, so the activity gets an empty list and the
				// message, but the Looper lines after the block are skipped.
				return ;
			}

			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// adds nothing.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				EncapsSdcardInfo info = new EncapsSdcardInfo();

				String date_taken = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				String display_name = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

				String mime_type = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

				String bucket_display_name = cursor
						.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

				String filePath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));

				info.setFilePath(filePath);
				info.setParentName(bucket_display_name);
				info.setFileName(display_name);
				info.setDateTaken(date_taken);
				info.setFileModel(mime_type);
				// Every entry starts unselected; initFormatPictureData may select it afterwards.
				info.setOptions(false);

				listPath.add(info);

				cursor.moveToNext();
			}

			logger.i("ListPath Size : " + listPath.size());

			defaultSoftOrder();
			initFormatPictureData();
		} catch (Exception e) {
			logger.w(e);
		} finally {

			if (cursor != null) {
				 cursor.close();
			}

			// listPath holds whatever rows were read before any exception, so the activity may
			// receive a partial list.
			context.setAlbumPhotosTotalDataList(listPath);

			Bundle b = new Bundle();
			b.putBoolean("getSDAlbumPhotoPathHandler", true);
			context.sendMsgHandler(b);
		}

		// quit is requested before loop starts, so loop returns right away instead of blocking the
		// thread.
		Looper.myLooper().quit();
		Looper.loop();
	}

	/**
	 * 默认的方式排序
	 */
	private void defaultSoftOrder() {

		Collections.sort(listPath, new ComparatorAlbumsList());
	}

	@SuppressWarnings("deprecation")
	private void initFormatPictureData() {

		if (array == null || array.length == 0) {

			return;
		}

		for (int i = 0; i < listPath.size(); i++) {

			EncapsSdcardInfo info = listPath.get(i);

			File file = new File(AlbumCompressUtils.IMAGESCOMPRESSMODELPATH,
					MD5Utils.getMD5String(info.getFilePath()));

			// The + 1 is string concatenation, so the expected name is the MD5 of the source path
			// inside the compress folder followed by the character 1.
			String compressPath = file.getPath() + 1;

			for (String str : array) {

				if (str.equals(compressPath)) {

					logger.i("添加进项目！！");

					// Each match selects the photo, records its source path and decrements the
					// camera photo count; a path repeated in array repeats all three steps for the
					// same photo.
					info.setOptions(true);

					AlbumPhotoUtils.addCheckFilePathData(info.getFilePath());

					listPath.set(i, info);

					AlbumCompressUtils.cutCameraPhotoNumber();

					logger.i("CameraPhotoNumber : "
							+ AlbumCompressUtils.getCameraPhotoNumber());
				}
			}
		}

	}

	/**
	 * 如果一组字符串在比较字符串的时候，可以返回数值型的内容（long、int、double、float等），
	 * 就应该按照数值的大小来进行比较。
	 */
	private class ComparatorAlbumsList implements Comparator<EncapsSdcardInfo> {

		@Override
		public int compare(EncapsSdcardInfo lhs, EncapsSdcardInfo rhs) {

			// 比较的数值越大，返回的结果越小，排序的时候应该在前面
			int result = 0;

			// Descending order: the later DATE_TAKEN returns -1 and sorts first, so 2000 comes
			// before 1000, and equal values return 0.
			long date_taken_lhs = NumberUtils.toLong(lhs.getDateTaken());
			long date_taken_rhs = NumberUtils.toLong(rhs.getDateTaken());

			if (date_taken_lhs > date_taken_rhs) {

				result = -1;

			} else if (date_taken_lhs == date_taken_rhs) {

				result = 0;

			} else {

				result = 1;
			}
			return result;
		}

	}

}
