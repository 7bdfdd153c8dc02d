package com.valvitor.widget.album.manager;

import com.valvitor.widget.album.gestureiv.GestureImageView;

/**
 * Holds a GestureImageView together with a file path and a boolean flag as plain mutable fields
 * with getters and setters; it does no loading or decoding itself.
 */
public class EncapsGestureImage {
	
	private GestureImageView gestureImage;
	
	private boolean imageBitmap = false;
	
	private String filePath;

	public GestureImageView getGestureImage() {
		return gestureImage;
	}

	public void setGestureImage(GestureImageView gestureImage) {
		this.gestureImage = gestureImage;
	}

	public boolean isImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(boolean imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
