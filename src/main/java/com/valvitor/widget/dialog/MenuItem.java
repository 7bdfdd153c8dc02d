/*
 * Holds a fixed id and display text; toString returns the text, so anything that renders items
 * through toString shows the text.
 */
package com.valvitor.widget.dialog;

/**
 * One entry of MenuDialog / WJMenuDialog: an id the click handler can switch on and the text
 * shown.
 */
public class MenuItem {
	private int id;
	private String text;

	public MenuItem(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
