/*
 * Serializable model of one chapter: its index, aya count, ordering numbers, names, tasmiha and
 * descriptive texts in several languages, per-language font family names, and an optional TreeMap
 * of its IQAya objects. Equality and hashing depend only on index, so two chapters with the same
 * index but different content are interchangeable in sets and maps. The class only holds data: it
 * neither loads nor checks its fields, and ayas stays null until setAyas is called. Because
 * TreeMap and IQAya are both serializable, a chapter serializes together with any ayas attached.
 */
package com.ralralor.irfanulquran.data;

import java.io.Serializable;
import java.util.TreeMap;

public class IQChapter implements Serializable {

    /**
     * These ints are set independently from outside; nothing here ties ayaIndexInQuran or start to
     * index, or checks ayaCount against the size of ayas.
     */
    private int index, ayaCount, ayaIndexInQuran, revelationOrder, totalRukuCount;
    /**
     * Every text field starts as null; none is derived from another, so each must be set
     * separately before display code reads it.
     */
    private String tags,
            type,
            arabicName,
            romanName,
            nameLanguageOne,
            textFontFamilyLanguageOne,
            nameLanguageRecitation,
            tasmihaLanguageOne,
            nameLanguageTwo,
            textFontFamilyLanguageTwo,
            nameLanguageThree,
            tasmihaLanguageTwo,
            urduMeaning,
            englishName,
            tasmihaLanguageRecitation,
            description1,
            description2,
            separator;
    /**
     * Plain int with default 0; its meaning is not fixed by anything in this class.
     */
    private int start;
    /**
     * TreeMap iterates in ascending Integer key order, so walking getAyas().values() yields ayas
     * sorted by key.
     */
    private TreeMap<Integer, IQAya> ayas;


    /**
     * Sets only index, which is enough for equals-based lookups among chapters.
     */
    public IQChapter(int index) {
        this.index = index;
    }

    public IQChapter() {
    }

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

    public String getNameLanguageRecitation() {
        return nameLanguageRecitation;
    }

    public void setNameLanguageRecitation(String nameLanguageRecitation) {
        this.nameLanguageRecitation = nameLanguageRecitation;
    }

    public String getNameLanguageTwo() {
        return nameLanguageTwo;
    }

    public String getUrduMeaning() {
        return urduMeaning;
    }

    public void setUrduMeaning(String urduMeaning) {
        this.urduMeaning = urduMeaning;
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

    /**
     * Returns the live map rather than a copy, so changes made through it alter this chapter, and
     * it is null until setAyas runs.
     */
    public TreeMap<Integer, IQAya> getAyas() {
        return ayas;
    }

    /**
     * Keeps the caller's map reference; later changes the caller makes to that map show up here.
     */
    public void setAyas(TreeMap<Integer, IQAya> ayas) {
        this.ayas = ayas;
    }

    /**
     * Matches on index alone; a null argument or another type yields false.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof IQChapter) {
            return this.index == ((IQChapter) o).getIndex();
        } else {
            return false;
        }
    }

    /**
     * Returns index as the hash, in line with equals.
     */
    @Override
    public int hashCode() {
        return index;
    }

    public String getTasmihaLanguageOne() {
        return tasmihaLanguageOne;
    }

    public void setTasmihaLanguageOne(String tasmihaLanguageOne) {
        this.tasmihaLanguageOne = tasmihaLanguageOne;
    }

    public String getTasmihaLanguageTwo() {
        return tasmihaLanguageTwo;
    }

    public void setTasmihaLanguageTwo(String tasmihaLanguageTwo) {
        this.tasmihaLanguageTwo = tasmihaLanguageTwo;
    }

    public String getTasmihaLanguageRecitation() {
        return tasmihaLanguageRecitation;
    }

    public void setTasmihaLanguageRecitation(String tasmihaLanguageRecitation) {
        this.tasmihaLanguageRecitation = tasmihaLanguageRecitation;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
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

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }
}
