package com.ralralor.irfanulquran.data;

/**
 * Where a verse stands: its index in the Quran, its chapter and its index in the chapter.
 */
public class IQVerseLocation {

	private int verseIndexInQuran;
	private int chapterIndex;
	private int verseIndex;

	public int getVerseIndexInQuran() {
		return verseIndexInQuran;
	}
	public void setVerseIndexInQuran(int verseIndexInQuran) {
		this.verseIndexInQuran = verseIndexInQuran;
	}
	public int getChapterIndex() {
		return chapterIndex;
	}
	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
	public int getVerseIndex() {
		return verseIndex;
	}
	public void setVerseIndex(int verseIndex) {
		this.verseIndex = verseIndex;
	}
}
