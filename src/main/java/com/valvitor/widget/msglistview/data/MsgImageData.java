package com.valvitor.widget.msglistview.data;

/**
 * Chat message holding an image URL, typed MSG_IMAGE; the constructor sets no direction.
 */
public class MsgImageData extends MsgBaseData {

	private String ImgUrl;

	public MsgImageData() {
		setType(MsgDataType.MSG_IMAGE);
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
