/*
 * Describes one tile of the publish grid by its path and kind, with optional voice fields and a
 * flag; equality and hashing look at nothing but the path.
 */
package com.valvitor.api.data.microdynamic;

/**
 * A tile of the publish grid: type 0 a photo at path, 1 the recorded voice, 2 the add tile.
 * Two tiles are equal when their paths are.
 */
public class MicroPublishPhotoInfo {

	private String path;
	private int type;
	private String voicePath;
	private int playTime;
	private boolean flag;

	/**
	 * A tile built from a path alone gets type 0.
	 */
	public MicroPublishPhotoInfo(String path) {
		this(path, 0);
	}

	public MicroPublishPhotoInfo(String path, int type) {
		this.path = path;
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MicroPublishPhotoInfo))
			return false;
		String other = ((MicroPublishPhotoInfo) o).path;
		// Two null paths count as equal; a null path never equals a non-null one.
		return path == null ? other == null : path.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the path alone, 0 for null, so tiles that equals treats as the same land in the
		// same hash bucket.
		return path == null ? 0 : path.hashCode();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
