/*
 * An immutable latitude and longitude pair with no setters, so a changed position needs a new
 * Point.
 */
package com.valvitor.api.utils;

/**
 * A position in integer micro-degrees (degrees × 1E6); stored as JSON in LocalStore.
 */
public class Point {
	private int lat;
	private int lng;

	public Point(int lat, int lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}
}
