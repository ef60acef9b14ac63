/*
 * Serializable model of one aya in a single language: one text, tags, position numbers and two int
 * flags. As in the multi-language model, equals and hashCode use only ayaIndexInQuran.
 */
package com.ralralor.irfanulquran.data;

import java.io.Serializable;

public class IQAyaForSingleLanguage implements Serializable {

    private int ayaIndexInQuran, index, chapterIndex;
    private int isruku, issajda;
    /**
     * ayaText and tags start as null and stay null unless a setter is called.
     */
    private String ayaText, tags;

    public IQAyaForSingleLanguage() {

    }

    /**
     * Only the identity key is set; the other ints stay 0.
     */
    public IQAyaForSingleLanguage(int ayaIndexInQuran) {
        this.ayaIndexInQuran = ayaIndexInQuran;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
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

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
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

    public String getAyaText() {
        return ayaText;
    }

    public void setAyaText(String ayaText) {
        this.ayaText = ayaText;
    }

    /**
     * Matches on ayaIndexInQuran alone, so two objects with different ayaText but the same index
     * are equal.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof IQAyaForSingleLanguage) {
            return this.ayaIndexInQuran == ((IQAyaForSingleLanguage) o).getAyaIndexInQuran();
        } else {
            return false;
        }
    }

    /**
     * Uses the key directly as the hash, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return ayaIndexInQuran;
    }
}
