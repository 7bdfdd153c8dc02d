/*
 * Pairs a theme name with a checked flag. The flag starts false and changes only through
 * setChecked.
 */
package com.valvitor.api.data.available;

import java.io.Serializable;

public class SeleteThemeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean checked;

	public SeleteThemeInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
