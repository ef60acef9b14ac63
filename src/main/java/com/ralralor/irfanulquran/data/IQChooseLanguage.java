package com.ralralor.irfanulquran.data;

/**
 * A language chosen to copy or share a verse in: a language index, or -1 for every language shown.
 */
public class IQChooseLanguage {

	private final int langId;

	public IQChooseLanguage(int langId) {
		this.langId = langId;
	}
	public int getLangId() {
		return langId;
	}
}
