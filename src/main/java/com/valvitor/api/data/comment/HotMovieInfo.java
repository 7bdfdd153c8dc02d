/*
 * Holds a movie's ID, title and score parsed from JSON, plus a flag that the JSON never sets.
 */
package com.valvitor.api.data.comment;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class HotMovieInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int movieID;
	private String title;
	private double score;
	/**
	 * Not read in the constructor, so it starts false and changes only through setFlag.
	 */
	private boolean flag;

	public HotMovieInfo(JSONObject json) throws JSONException {
		movieID = json.optInt("movieID");
		title = json.optString("title", "");
		// optDouble with a fallback of 0 gives 0.0 for a missing or non-numeric score.
		score = json.optDouble("score", 0);
	}

	public int getMovieID() {
		return movieID;
	}

	public void setMovieID(int movieID) {
		this.movieID = movieID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
