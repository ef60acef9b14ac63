/*
 * Describes one language: display strings (name, tasmiah texts, sample and search startup text),
 * the XML file name and the attribute names for chapters and verses, icons, download location,
 * translator, and a set of boolean flags. It also carries downloaded and selected state. Identity
 * rests on index alone, because equals and hashCode both use only it. Two instances with the same
 * index therefore count as the same language in lists and hash-based collections, whatever their
 * other fields hold. Every field is mutable through its setter.
 */
package com.ralralor.irfanulquran.data;

import java.io.Serializable;

public class IQLanguage implements Serializable {

	private String sentenceEndingCharacter;
	private String name;
	private String tasmiah;
	private String tasmiahUthmani;	// uthmani tashmia
	private String sampleText;
	/**
	 * The chapter and verse attribute names are kept as separate plain strings, and nothing here
	 * checks them against any XML content.
	 */
	private String xmlAttribueNameForChapters;
	private String xmlAttribueNameForVerses;
	private String xmlFileName;
	private String searchIcon;
	private String flagIcon;
	private String searchStartupText;
	/**
	 * Held as a String, so any numeric use needs the caller to parse it first.
	 */
	private String deafultFontFamilyIndex;
	private String downloadURL;
	private String password;
	/**
	 * A free-form string that is stored as given, with no set of allowed values enforced here.
	 */
	private String textAlignment;
	private String translator;

	/**
	 * All of these flags start false and change only through their setters.
	 */
	private boolean isSearchableOnWP7;
	private boolean isSearchableOnWP8;
	private boolean isForeignFontRequired;
	private boolean isCustomKeyboard;
	private boolean isDisabled;

	/**
	 * downloaded and selected start false and are independent of the descriptive fields above.
	 */
	private boolean downloaded;
	private boolean selected;

	/**
	 * The sole identity key for equals and hashCode. The no-argument constructor leaves it at 0,
	 * so any instances never given an index all compare equal to each other.
	 */
	private int index;

	public IQLanguage() {

	}

	/**
	 * Sets only the index and leaves every other field null or false. Because equals compares
	 * index alone, new IQLanguage(3) is enough to find the language with index 3 through contains
	 * or indexOf.
	 */
	public IQLanguage(int languageId) {
		this.index = languageId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(String textAlignment) {
		this.textAlignment = textAlignment;
	}

	public String getXmlFileName() {
		return xmlFileName;
	}

	public void setXmlFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}

	public String getTasmiah() {
		return tasmiah;
	}

	public void setTasmiah(String tasmiah) {
		this.tasmiah = tasmiah;
	}

	public String getSampleText() {
		return sampleText;
	}

	public void setSampleText(String sampleText) {
		this.sampleText = sampleText;
	}

	public String getXmlAttribueNameForChapters() {
		return xmlAttribueNameForChapters;
	}

	public void setXmlAttribueNameForChapters(String xmlAttribueNameForChapters) {
		this.xmlAttribueNameForChapters = xmlAttribueNameForChapters;
	}

	public String getXmlAttribueNameForVerses() {
		return xmlAttribueNameForVerses;
	}

	public void setXmlAttribueNameForVerses(String xmlAttribueNameForVerses) {
		this.xmlAttribueNameForVerses = xmlAttribueNameForVerses;
	}

	public String getSentenceEndingCharacter() {
		return sentenceEndingCharacter;
	}

	public void setSentenceEndingCharacter(String sentenceEndingCharacter) {
		this.sentenceEndingCharacter = sentenceEndingCharacter;
	}

	public String getSearchIcon() {
		return searchIcon;
	}

	public void setSearchIcon(String searchIcon) {
		this.searchIcon = searchIcon;
	}

	public String getFlagIcon() {
		return flagIcon;
	}

	public void setFlagIcon(String flagIcon) {
		this.flagIcon = flagIcon;
	}

	public String getSearchStartupText() {
		return searchStartupText;
	}

	public void setSearchStartupText(String searchStartupText) {
		this.searchStartupText = searchStartupText;
	}

	public String getDeafultFontFamilyIndex() {
		return deafultFontFamilyIndex;
	}

	public void setDeafultFontFamilyIndex(String deafultFontFamilyIndex) {
		this.deafultFontFamilyIndex = deafultFontFamilyIndex;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isDisabled() {
		return isDisabled;
	}

	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public boolean isCustomKeyboard() {
		return isCustomKeyboard;
	}

	public void setCustomKeyboard(boolean isCustomKeyboard) {
		this.isCustomKeyboard = isCustomKeyboard;
	}

	public boolean isForeignFontRequired() {
		return isForeignFontRequired;
	}

	public void setForeignFontRequired(boolean isForeignFontRequired) {
		this.isForeignFontRequired = isForeignFontRequired;
	}

	public boolean isSearchableOnWP7() {
		return isSearchableOnWP7;
	}

	public void setSearchableOnWP7(boolean isSearchableOnWP7) {
		this.isSearchableOnWP7 = isSearchableOnWP7;
	}

	public boolean isSearchableOnWP8() {
		return isSearchableOnWP8;
	}

	public void setSearchableOnWP8(boolean isSearchableOnWP8) {
		this.isSearchableOnWP8 = isSearchableOnWP8;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false. Two languages with index 2
		// but different names compare equal.
		if (other instanceof IQLanguage) {
			return this.index == ((IQLanguage) other).index;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Returning index keeps equal objects on the same hash code, so index 4 always hashes to
		// 4. If index changes while the object is a HashSet member or HashMap key, later lookups
		// search the wrong bucket.
		return index;
	}

	public String getTasmiahUthmani() {
		return tasmiahUthmani;
	}

	public void setTasmiahUthmani(String tasmiahUthmani) {
		this.tasmiahUthmani = tasmiahUthmani;
	}

}
