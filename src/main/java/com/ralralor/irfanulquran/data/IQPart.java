/*
 * Holds one part: numeric data (index, aya count, aya index in Quran, revelation order, ruku
 * count, four quarter values), names in several languages and forms, two descriptions, a
 * separator, font families for two languages, tags, and the list of IQAya objects it contains. As
 * in IQLanguage, equals and hashCode use only index. Two parts with the same index are therefore
 * interchangeable as keys, even if their ayas or names differ. All fields are mutable, and nothing
 * here checks them against each other.
 */
package com.ralralor.irfanulquran.data;

import java.io.Serializable;
import java.util.ArrayList;

public class IQPart implements Serializable {
	private int index;
	/**
	 * Stored apart from ayas, and nothing here keeps it equal to ayas.size(). Code that builds a
	 * part has to set both.
	 */
	private int ayaCount;
	private int ayaIndexInQuran;
	private String nameLanguageOne;
	private String nameLanguageTwo;
	private String nameLanguageThree;
	private String englishName;
	private String type;
	private String romanName;
	private String arabicName;
	private int revelationOrder;
	private int totalRukuCount;
	private String description1;
	private String description2;
	private String separator;
	private String textFontFamilyLanguageOne;
	private String textFontFamilyLanguageTwo;
	/**
	 * The four quarter values default to 0 when not set, and no order among them is checked.
	 */
	private int firstQuarter;
	private int secondQuarter;
	private int thirdQuarter;
	private int fourthQuarter;
	/**
	 * A single string, stored as given.
	 */
	private String tags;
	/**
	 * Stays null until setAyas is called. getAyas hands back this same list, so edits through it
	 * change the part.
	 */
	private ArrayList<IQAya> ayas;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getAyaCount() {
		return ayaCount;
	}

	public void setAyaCount(int ayaCount) {
		this.ayaCount = ayaCount;
	}

	public int getAyaIndexInQuran() {
		return ayaIndexInQuran;
	}

	public void setAyaIndexInQuran(int ayaIndexInQuran) {
		this.ayaIndexInQuran = ayaIndexInQuran;
	}

	public String getArabicName() {
		return arabicName;
	}

	public void setArabicName(String arabicName) {
		this.arabicName = arabicName;
	}

	public String getRomanName() {
		return romanName;
	}

	public void setRomanName(String romanName) {
		this.romanName = romanName;
	}

	public String getNameLanguageOne() {
		return nameLanguageOne;
	}

	public void setNameLanguageOne(String nameLanguageOne) {
		this.nameLanguageOne = nameLanguageOne;
	}

	public String getNameLanguageTwo() {
		return nameLanguageTwo;
	}

	public void setNameLanguageTwo(String nameLanguageTwo) {
		this.nameLanguageTwo = nameLanguageTwo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRevelationOrder() {
		return revelationOrder;
	}

	public void setRevelationOrder(int revelationOrder) {
		this.revelationOrder = revelationOrder;
	}

	public int getTotalRukuCount() {
		return totalRukuCount;
	}

	public void setTotalRukuCount(int totalRukuCount) {
		this.totalRukuCount = totalRukuCount;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getTextFontFamilyLanguageOne() {
		return textFontFamilyLanguageOne;
	}

	public void setTextFontFamilyLanguageOne(String textFontFamilyLanguageOne) {
		this.textFontFamilyLanguageOne = textFontFamilyLanguageOne;
	}

	public String getTextFontFamilyLanguageTwo() {
		return textFontFamilyLanguageTwo;
	}

	public void setTextFontFamilyLanguageTwo(String textFontFamilyLanguageTwo) {
		this.textFontFamilyLanguageTwo = textFontFamilyLanguageTwo;
	}

	public ArrayList<IQAya> getAyas() {
		return ayas;
	}

	public void setAyas(ArrayList<IQAya> ayas) {
		this.ayas = ayas;
	}

	public int getFirstQuarter() {
		return firstQuarter;
	}

	/**
	 * The underscore prefix keeps the parameters from shadowing the fields, so no this. qualifier
	 * is needed in these four setters or in setTags.
	 */
	public void setFirstQuarter(int _firstQuarter) {
		firstQuarter = _firstQuarter;
	}

	public int getSecondQuarter() {
		return secondQuarter;
	}

	public void setSecondQuarter(int _secondQuarter) {
		secondQuarter = _secondQuarter;
	}

	public int getThirdQuarter() {
		return thirdQuarter;
	}

	public void setThirdQuarter(int _thirdQuarter) {
		thirdQuarter = _thirdQuarter;
	}

	public int getFourthQuarter() {
		return fourthQuarter;
	}

	public void setFourthQuarter(int _fourthQuarter) {
		fourthQuarter = _fourthQuarter;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String _tags) {
		tags = _tags;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof IQPart) {
			// Reads the other object's index through getIndex(). A null or non-IQPart argument
			// fails the instanceof test and gives false.
			return this.index == ((IQPart) other).getIndex();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Matches equals: parts with index 5 are equal and both hash to 5. Changing index while a
		// part is stored in a hash-based collection breaks later lookups.
		return index;
	}

	public String getNameLanguageThree() {
		return nameLanguageThree;
	}

	public void setNameLanguageThree(String nameLanguageThree) {
		this.nameLanguageThree = nameLanguageThree;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
}
