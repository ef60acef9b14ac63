/*
 * Serializable model of one aya carrying up to three language texts, a recitation text and tags,
 * plus position numbers and two int flags. Equality and hashing look only at ayaIndexInQuran, so
 * the same index with different texts counts as one element in sets and one key in maps. IQChapter
 * holds these objects as values in its TreeMap, and IQBookmark.isBookmarked reads chapterIndex and
 * index from one to build its lookup probe.
 */
package com.ralralor.irfanulquran.data;

import java.io.Serializable;

public class IQAya implements Serializable {

    /**
     * ayaIndexInQuran is the identity key; index and chapterIndex are what the bookmark lookups
     * use, and nothing here checks that the three agree.
     */
    private int ayaIndexInQuran, index, chapterIndex;
    private int isruku, issajda;
    /**
     * Each language slot is an independent string that stays null until set; no fallback from one
     * language to another happens here.
     */
    private String textLanguageOne;
    private String textLanguageTwo;
    private String textLanguageThree;
    private String textLanguageRecitation;
    private String transliteration1, transliteration2, tags;

    public IQAya() {

    }

    /**
     * Sets only the identity key, so the instance is mainly useful as a probe for equals-based
     * lookups.
     */
    public IQAya(int ayaIndexInQuran) {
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

    public String getTextLanguageOne() {
        return textLanguageOne;
    }

    public void setTextLanguageOne(String textLanguageOne) {
        this.textLanguageOne = textLanguageOne;
    }

    public String getTextLanguageTwo() {
        return textLanguageTwo;
    }

    public void setTextLanguageTwo(String textLanguageTwo) {
        this.textLanguageTwo = textLanguageTwo;
    }

    public String getTextLanguageRecitation() {
        return textLanguageRecitation;
    }

    public void setTextLanguageRecitation(String textLanguageRecitation) {
        this.textLanguageRecitation = textLanguageRecitation;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Every text and position field other than ayaIndexInQuran is ignored; a null argument yields
     * false.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof IQAya) {
            return this.ayaIndexInQuran == ((IQAya) o).getAyaIndexInQuran();
        } else {
            return false;
        }
    }

    /**
     * Returns ayaIndexInQuran unchanged, matching equals, so equal objects always share a hash.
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

    public String getTextLanguageThree() {
        return textLanguageThree;
    }

    public void setTextLanguageThree(String textLanguageThree) {
        this.textLanguageThree = textLanguageThree;
    }
}
