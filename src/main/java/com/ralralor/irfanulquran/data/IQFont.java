package com.ralralor.irfanulquran.data;

/**
 * A font offered by name, with the asset file it is loaded from.
 */
public class IQFont {

	private String name;
	private String fileName;

	public void setName(String name) {
		this.name = name;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
