/*
 * Checks, without Robolectric, three things about the settings. Each language row's preference
 * keys follow one naming rule, no two keys collide, and each default value names a constant that
 * its reader can look up. The rows array and the languageTypes array are read in step, so entry i
 * of one belongs to entry i of the other.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.settings.DefaultSetting;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.themes.ColorPalette;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class SettingsTest {

    /**
     * Paired by position with languageTypes below, so adding a row needs a matching type there.
     */
    private final LanguageSetting.Language[] rows = {LanguageSetting.arabic, LanguageSetting.primary, LanguageSetting.secondary, LanguageSetting.recitation};
    private final int[] languageTypes = {1, 2, 3, 7};

    @Test
    public void aRowsKeysAreTheCommonKeysWithItsLanguageType() {
        LanguageSetting.CommonSetting common = Settings.languages.commonSetting;
        for (int i = 0; i < rows.length; i++) {
            // For example, the primary row, type 2, must use the common font face key followed by
            // "_2".
            assertEquals(common.FONT_FACE_KEY + "_" + languageTypes[i], rows[i].FONT_FACE_KEY);
            assertEquals(common.FONT_SIZE_KEY + "_" + languageTypes[i], rows[i].FONT_SIZE_KEY);
            assertEquals(common.FOREGROUND_KEY + "_" + languageTypes[i], rows[i].FOREGROUND_KEY);
        }
        assertSame(LanguageSetting.primary, Settings.languages.primary);
        assertTrue(Settings.languages.recitation instanceof LanguageSetting.LanguageRecitation);
    }

    @Test
    public void everyKeyIsDistinct() {
        Set<String> keys = new HashSet<>();
        keys.add("script");
        keys.add(LanguageSetting.commonSetting.BACKGROUND_KEY);
        keys.add(LanguageSetting.TRANSLATION_DOWNLOADED_INDEX_KEY);
        for (LanguageSetting.Language row : rows) {
            keys.add(row.INDEX_KEY);
            keys.add(row.FONT_FACE_KEY);
            keys.add(row.FONT_SIZE_KEY);
            keys.add(row.FOREGROUND_KEY);
        }
        // A HashSet drops duplicates, so with four rows any clash leaves fewer than 3 + 4 × 4 = 19
        // keys.
        assertEquals(3 + 4 * rows.length, keys.size());
    }

    @Test
    public void defaultsNameWhatTheirReadersLookUp() {
        // Enum valueOf throws IllegalArgumentException for a name that is no constant, so each
        // call is itself the check and needs no assert.
        ColorPalette.valueOf(DefaultSetting.DEFAULT_BACKGROUND_VALUE);
        ColorPalette.valueOf(LanguageSetting.arabic.DEFAULT_FOREGROUND_NAME);
        ColorPalette.valueOf(((LanguageSetting.LanguagePrimary) LanguageSetting.primary).DEFAULT_FOREGROUND_NAME);
        ColorPalette.valueOf(((LanguageSetting.LanguageSecondary) LanguageSetting.secondary).DEFAULT_FOREGROUND_NAME);
        ColorPalette.valueOf(((LanguageSetting.LanguageRecitation) LanguageSetting.recitation).DEFAULT_FOREGROUND_NAME);
        IQVerseTextAttribute.valueOf(LanguageSetting.arabic.DEFAULT_SCRIPT);

        // Both default restore-point arrays must parse back into bookmarks of the expected type.
        assertEquals(IQBookmark.BookmarkType.CHAPTER_OR_SURAH, IQBookmark.getRestorepoint(DefaultSetting.DEFAULT_RESTOREPOINT_CHAPTER_ARRAY_VALUE).getBookmarkType());
        assertEquals(IQBookmark.BookmarkType.PART_OR_JUZ, IQBookmark.getRestorepoint(DefaultSetting.DEFAULT_RESTOREPOINT_PART_ARRAY_VALUE).getBookmarkType());
    }
}
