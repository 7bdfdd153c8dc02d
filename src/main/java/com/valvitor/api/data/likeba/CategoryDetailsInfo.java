/*
 * Wraps a single name string given at construction, which setName can later replace.
 */
package com.valvitor.api.data.likeba;


public class CategoryDetailsInfo {

	private String name;

	public CategoryDetailsInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
