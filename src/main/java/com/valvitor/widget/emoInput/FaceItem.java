/*
 * A data holder for one panel face: TYPE_EMOJI items use resId, and the other fields describe
 * package faces and their package cover.
 */
package com.valvitor.widget.emoInput;

// 根据网络返回对网络上面的表情数据进行封装
public class FaceItem {

	public static enum FACE_TYPE {
		TYPE_EMOJI, TYPE_GIF
	}

	// 表情类型与本地资源 id
	public FACE_TYPE faceType;
	public int resId = 0;

	// 包中每个项目的数据
	public String name;
	public String text = "";

	public String face_name = "";

	public String thumb_path;
	public String package_id;

	public String gif_path;
	public String gif;

	public String thumburl = "";
	public String face_url = "";

	// 包的封面信息
	public String package_icon;
	public String package_name;
}
