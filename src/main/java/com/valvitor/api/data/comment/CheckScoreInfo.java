/*
 * Holds a level, score, canScore value and score-info URL read from a JSON object, with setters
 * for later changes; it is Serializable with a fixed serialVersionUID.
 */
package com.valvitor.api.data.comment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckScoreInfo implements Serializable {

	private static final long serialVersionUID = -1018181451725521330L;
	private int level;
	private int score;
	private int canScore;
	private String scoreInfoUrl;

	public CheckScoreInfo(JSONObject o) throws JSONException {
		// Each optInt falls back to 0 when the key is absent or not numeric, so these reads never
		// throw.
		this.level = o.optInt("level", 0);
		this.score = o.optInt("score", 0);
		this.canScore = o.optInt("canScore", 0);
		this.scoreInfoUrl = o.optString("scoreInfoUrl","");
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCanScore() {
		return canScore;
	}

	public void setCanScore(int canScore) {
		this.canScore = canScore;
	}

	public String getScoreInfoUrl() {
		return scoreInfoUrl;
	}

	public void setScoreInfoUrl(String scoreInfoUrl) {
		// A null argument is stored as "", matching the constructor's "" fallback so the getter
		// stays non-null.
		this.scoreInfoUrl = scoreInfoUrl == null ? "" : scoreInfoUrl;
	}

}
