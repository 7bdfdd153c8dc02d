/*
 * On click, opens the progress dialog of whichever album activity hosts it, then starts a new
 * thread that compresses every checked photo path with model 1. CompressModelImagesRunnable later
 * sends the completion message back to that same activity.
 */
package com.valvitor.widget.album;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.valvitor.widget.album.async.CompressModelImagesRunnable;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;

/**
 * 相册选择验证图片
 */
public class CheckMorePhotosOverListener implements OnClickListener {

	private Activity context;
	
	public CheckMorePhotosOverListener(Activity context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		if (context instanceof AlbumPhotosActivity) {
			((AlbumPhotosActivity) context).initializeProgressDialog();
		} else if (context instanceof AlbumPreviewImageActivity) {
			((AlbumPreviewImageActivity) context).initializeProgressDialog();
		}
		// 后台压缩已选图片
		new Thread(new CompressModelImagesRunnable(context,
				AlbumPhotoUtils.getCheckFilePathArray(), 
				1)).start();
	}
}
