/*
 * Integer codes 1 to 3 naming a camera pick, a crop and a file pick, each distinct.
 */
package com.valvitor.api.data.constants;

public class Common {

	/**
	 * 相机选择照片
	 */
	public final static int PICK_FROM_CAMERA = 1;
	/**
	 * 裁剪
	 */
	public final static int CROP_FROM_CAMERA = 2;
	/**
	 * 相册选择照片
	 */
	public final static int PICK_FROM_FILE = 3;

}
