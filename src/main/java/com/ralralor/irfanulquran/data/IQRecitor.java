/*
 * Describes one recitor: index, name, language, a url plus two further URI strings, six kbps
 * flags, and disabled, downloaded and base-URL flags. It is a plain Serializable holder with a
 * getter and setter for each field. Unlike IQLanguage and IQPart, it does not override equals or
 * hashCode. Two instances therefore compare equal only when they are the same object.
 */
package com.ralralor.irfanulquran.data;

import java.io.Serializable;

public class IQRecitor implements Serializable {
	
	private int index;
	private String url;
	private String uri1;
	private String uri2;
	private String name;
	private String language;
	/**
	 * One flag per kbps value. The six are independent, so any number of them can be true at once,
	 * and all start false.
	 */
	private boolean kbps32;
	private boolean kbps40;
	private boolean kbps64;
	private boolean kbps128;
	private boolean kbps48;
	private boolean kbps192;
	private boolean isDisabled;
	private boolean isDownloaded;
	/**
	 * Stored separately from url, and nothing here ties this flag to whether url is set.
	 */
	private boolean hasBaseUrl;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUri1() {
		return uri1;
	}
	public void setUri1(String uri1) {
		this.uri1 = uri1;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isKbps32() {
		return kbps32;
	}
	public void setKbps32(boolean kbps32) {
		this.kbps32 = kbps32;
	}
	public boolean isKbps40() {
		return kbps40;
	}
	public void setKbps40(boolean kbps40) {
		this.kbps40 = kbps40;
	}
	public boolean isKbps64() {
		return kbps64;
	}
	public void setKbps64(boolean kbps64) {
		this.kbps64 = kbps64;
	}
	public boolean isKbps128() {
		return kbps128;
	}
	public void setKbps128(boolean kbps128) {
		this.kbps128 = kbps128;
	}
	public boolean isKbps192() {
		return kbps192;
	}
	public void setKbps192(boolean kbps192) {
		this.kbps192 = kbps192;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getUri2() {
		return uri2;
	}
	public void setUri2(String uri2) {
		this.uri2 = uri2;
	}
	public boolean isKbps48() {
		return kbps48;
	}
	public void setKbps48(boolean kbps48) {
		this.kbps48 = kbps48;
	}
	public boolean isDisabled() {
		return isDisabled;
	}
	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}
	public boolean isDownloaded() {
		return isDownloaded;
	}
	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	public boolean getHasBaseUrl() {
		return hasBaseUrl;
	}
	public void setHasBaseUrl(boolean hasBaseUrl) {
		this.hasBaseUrl = hasBaseUrl;
	}
}
