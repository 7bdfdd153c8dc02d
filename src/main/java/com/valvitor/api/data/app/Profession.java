/*
 * Pairs a numeric id with a name supplied directly by the caller, with no JSON parsing. Both
 * values can be changed afterwards.
 */
package com.valvitor.api.data.app;

import java.io.Serializable;

public class Profession implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public Profession(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
