/*
 * Groups an int image value, a type string and a boolean flag, all set through the setters. Until
 * then they are 0, null and false.
 */
package com.valvitor.api.data.comment;


public class ScoreInfo {

	private int image;
	private String type;
	private boolean flag;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
