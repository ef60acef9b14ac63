/*
 * Serializable holder for one aya's text in three forms (cleaned, Uthmanic, South Asian), together
 * with its position numbers and two int flags. Identity rests only on ayaIndexInQuran: two
 * instances with different text but the same index are equal and collide in sets and maps.
 */
package com.ralralor.irfanulquran.data;

import java.io.Serializable;

public class IQArabicAya implements Serializable {

    /**
     * ayaIndexInQuran is the only identity key; index and chapterIndex are stored alongside it and
     * are never derived from it.
     */
    private int ayaIndexInQuran, index, chapterIndex;
    private int isruku, issajda;
    private String textCleanedText, textUthmanicText, textSouthAsianText;

    public IQArabicAya() {

    }

    /**
     * Sets only the identity key and leaves the texts null, which is enough for an equals-based
     * lookup such as List.contains.
     */
    public IQArabicAya(int ayaIndexInQuran) {
        this.ayaIndexInQuran = ayaIndexInQuran;
    }


    public int getAyaIndexInQuran() {
        return ayaIndexInQuran;
    }

    public void setAyaIndexInQuran(int ayaIndexInQuran) {
        this.ayaIndexInQuran = ayaIndexInQuran;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsruku() {
        return isruku;
    }

    public void setIsruku(int isruku) {
        this.isruku = isruku;
    }

    public int getIssajda() {
        return issajda;
    }

    public void setIssajda(int issajda) {
        this.issajda = issajda;
    }

    public String getTextCleanedText() {
        return textCleanedText;
    }

    public void setTextCleanedText(String textCleanedText) {
        this.textCleanedText = textCleanedText;
    }

    public String getTextUthmanicText() {
        return textUthmanicText;
    }

    public void setTextUthmanicText(String textUthmanicText) {
        this.textUthmanicText = textUthmanicText;
    }

    public String getTextSouthAsianText() {
        return textSouthAsianText;
    }

    public void setTextSouthAsianText(String textSouthAsianText) {
        this.textSouthAsianText = textSouthAsianText;
    }

    /**
     * Equal exactly when ayaIndexInQuran matches; a null argument fails the instanceof test and
     * yields false.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof IQArabicAya) {
            return this.ayaIndexInQuran == ((IQArabicAya) o).getAyaIndexInQuran();
        } else {
            return false;
        }
    }

    /**
     * Returns the key itself, consistent with equals; for example index 7 hashes to 7.
     */
    @Override
    public int hashCode() {
        return ayaIndexInQuran;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
