package com.ralralor.irfanulquran.data;

/**
 * A row of the searchhistory table: the text searched in one language and when.
 */
public class IQSearchHistory {

	private int id;
	private int languageType;
	private int languageIndex;
	private String searchedText;
	private long timeStamp;

	public void setId(int id) {
		this.id = id;
	}
	public int getLanguageType() {
		return languageType;
	}
	public void setLanguageType(int languageType) {
		this.languageType = languageType;
	}
	public int getLanguageIndex() {
		return languageIndex;
	}
	public void setLanguageIndex(int languageIndex) {
		this.languageIndex = languageIndex;
	}
	public String getSearchedText() {
		return searchedText;
	}
	public void setSearchedText(String searchedText) {
		this.searchedText = searchedText;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
