/*
 * Viewer page that extends UrlTouchImageView and adds loadImage, which only passes the full URL
 * and the thumbnail URL on to setUrl.
 */
package com.valvitor.widget.picviwer;

import android.content.Context;

import com.valvitor.widget.picviwer.touchgallery.TouchView.UrlTouchImageView;

/**
 * Viewer page: a zoomable picture with its download percentage.
 */
public class ImageViewByLoad extends UrlTouchImageView {

	public ImageViewByLoad(Context context) {
		super(context);
	}

	/**
	 * Shows the cached thumbnail (if any) while the full picture loads.
	 */
	public void loadImage(String url, String thumbUrl) {
		setUrl(url, thumbUrl);
	}
}
