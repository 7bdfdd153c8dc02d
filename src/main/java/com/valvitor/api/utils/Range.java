/*
 * The four bounds of a latitude and longitude box. Each is 0 until set, and the class exposes only
 * setters.
 */
package com.valvitor.api.utils;

/**
 * Bounding box in micro-degrees, built by LocationUtils.getRange.
 */
public class Range {
	private int minLat;
	private int maxLat;
	private int minLng;
	private int maxLng;

	public void setMinLat(int minLat) {
		this.minLat = minLat;
	}

	public void setMaxLat(int maxLat) {
		this.maxLat = maxLat;
	}

	public void setMinLng(int minLng) {
		this.minLng = minLng;
	}

	public void setMaxLng(int maxLng) {
		this.maxLng = maxLng;
	}
}
