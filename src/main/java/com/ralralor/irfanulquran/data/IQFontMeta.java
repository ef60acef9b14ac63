/*
 * Holds the settings for one font entry: an item id, name, scope, reference, two line spacing
 * values, and the list of languages it applies to. Each language pairs a language id with the
 * verse text attribute used for it. It is a plain mutable holder with no checks, and each private
 * field has its own getter and setter.
 */
package com.ralralor.irfanulquran.data;

import java.util.ArrayList;

public class IQFontMeta {
	/**
	 * A pair with public fields. scriptType stays null and languageId stays 0 until a caller
	 * assigns them.
	 */
	public static class FontLanguage {
		public IQVerseTextAttribute scriptType = null;
		public int languageId;
	}

	private int itemId;
	private float lineSpacing;
	private float lineSpacingMultiplier;
	private String name;
	private String scope;
	private String reference;
	private ArrayList<FontLanguage> languages;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public float getLinespacing() {
		return lineSpacing;
	}

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public float getLinespacingMultiplier() {
		return lineSpacingMultiplier;
	}

	public void setLinespacingMultiplier(float lineSpacingMultiplier) {
		this.lineSpacingMultiplier = lineSpacingMultiplier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * object. It is null if setLanguages was never called.
	 */
	public ArrayList<FontLanguage> getLanguages() {
		return languages;
	}

	public void setLanguages(ArrayList<FontLanguage> languages) {
		this.languages = languages;
	}
}
