/*
 * Lists three verse text kinds, each holding its attribute string for getTextAttribute. getName
 * returns the constant's own name.
 */
package com.ralralor.irfanulquran.data;

public enum IQVerseTextAttribute {
	GENERAL_ARAB_TEXT("uthmanitext"), CLEANED_TEXT("cleanedtext"), UTHMANI_SOUTHASIAN_TEXT(
			"text");

	private String textAttribute;

	public String getTextAttribute() {
		return textAttribute;
	}

	public String getName() {
		return this.toString();
	}

	IQVerseTextAttribute(String attributeStr) {
		this.textAttribute = attributeStr;
	}
}
