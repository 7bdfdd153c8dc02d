/*
 * Plain data holder with no logic: each field is reached only through its getter and setter, and
 * both boolean marks start false.
 */
package com.valvitor.widget.album.manager;

/**
 * One photo of the media store, or a folder entry of the album list. options marks a checked
 * photo; flag marks the folder entry currently chosen.
 */
public class EncapsSdcardInfo {

	private String filePath;
	private String fileName;
	private String fileModel;
	private String parentName;
	/**
	 * Held as text exactly as it was set; nothing here parses or orders it.
	 */
	private String dateTaken;
	/**
	 * Nothing in this class limits the flag to one entry at a time.
	 */
	private boolean flag = false;
	/**
	 * Toggled per photo on its own; the class keeps no count of checked photos.
	 */
	private boolean options = false;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileModel() {
		return fileModel;
	}

	public void setFileModel(String fileModel) {
		this.fileModel = fileModel;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isOptions() {
		return options;
	}

	public void setOptions(boolean options) {
		this.options = options;
	}
}
