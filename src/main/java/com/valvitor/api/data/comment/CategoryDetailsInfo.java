/*
 * Holds a name and a boolean flag. With no constructor, name starts null and flag starts false.
 */
package com.valvitor.api.data.comment;


public class CategoryDetailsInfo {

	private String name;
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
