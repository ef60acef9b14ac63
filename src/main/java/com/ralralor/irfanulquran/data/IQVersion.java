package com.ralralor.irfanulquran.data;

import java.io.Serializable;

/**
 * One entry of the versions file: a data file and the version the server offers. Serializable
 * because the list of updates travels to UpdateActivity in an intent extra.
 */
public class IQVersion implements Serializable {

	private int index;
	private float previousVersion;
	private float availableVersion;
	private String fileType;
	private String fileName;
	private String url;
	private String filePath;

	public void setIndex(int index) {
		this.index = index;
	}
	public void setPreviousVersion(float previousVersion) {
		this.previousVersion = previousVersion;
	}
	public float getAvailableVersion() {
		return availableVersion;
	}
	public void setAvailableVersion(float availableVersion) {
		this.availableVersion = availableVersion;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * Set by Utils.AnalyzeFilesToBeUpdated: where the file is downloaded from.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Set by Utils.AnalyzeFilesToBeUpdated: the folder the file is unzipped into.
	 */
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
