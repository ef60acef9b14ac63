package com.ralralor.irfanulquran.settings;

import android.content.Context;
import android.graphics.Typeface;

import com.ralralor.irfanulquran.utils.SharedData;

/**
 * Preference keys and defaults of the four text rows. A row's font face, size and foreground keys
 * are the common key plus "_" and the row's language type (1 Arabic, 2 primary, 3 secondary,
 * 7 recitation), the form FormattingActivity writes them in. The background is shared by all rows.
 */
public class LanguageSetting {
    /**
     * Holds the index of the reciter whose full recitation has been downloaded.
     */
    public static final String TRANSLATION_DOWNLOADED_INDEX_KEY = "recitation_downloaded_index";

    public static final CommonSetting commonSetting = new CommonSetting();
    public static final LanguageDefault arabic = new LanguageDefault();
    public static final Language primary = new LanguagePrimary();
    public static final Language secondary = new LanguageSecondary();
    public static final Language recitation = new LanguageRecitation();

    public static class CommonSetting {
        public final String FONT_FACE_KEY = "fontface";
        public final String FONT_SIZE_KEY = "fontsize";
        public final String FOREGROUND_KEY = "foreground";
        public final String BACKGROUND_KEY = "background";
    }

    public static class Language {
        public final String INDEX_KEY;
        public final String FONT_FACE_KEY;
        public final String FONT_SIZE_KEY;
        public final String FOREGROUND_KEY;
        public final int DEFAULT_FONT_FACE_INDEX;
        public final String DEFAULT_FONT_SIZE_INDEX;

        Language(String indexKey, int languageType, int defaultFontFaceIndex, String defaultFontSize) {
            INDEX_KEY = indexKey;
            FONT_FACE_KEY = commonSetting.FONT_FACE_KEY + "_" + languageType;
            FONT_SIZE_KEY = commonSetting.FONT_SIZE_KEY + "_" + languageType;
            FOREGROUND_KEY = commonSetting.FOREGROUND_KEY + "_" + languageType;
            DEFAULT_FONT_FACE_INDEX = defaultFontFaceIndex;
            DEFAULT_FONT_SIZE_INDEX = defaultFontSize;
        }

        /**
         * The row's stored font (a fonts meta id) loaded from assets/fonts/REFERENCE.TTF. Throws
         * when the id is not in the fonts meta or the asset is missing.
         */
        public Typeface getTypeface(Context context) {
            int fontId = SharedData.getAppPreferences(context).getInt(FONT_FACE_KEY, DEFAULT_FONT_FACE_INDEX);
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + SharedData.fontsMeta.get(fontId).getReference().toUpperCase() + ".TTF");
        }
    }

    public static class LanguageDefault extends Language {
        /**
         * A ColorPalette constant name.
         */
        public final String DEFAULT_FOREGROUND_NAME = "DARK_MIDNIGHT_BLUE";
        /**
         * An IQVerseTextAttribute constant name; font 6 goes with it (ScriptPage).
         */
        public final String DEFAULT_SCRIPT = "UTHMANI_SOUTHASIAN_TEXT";

        LanguageDefault() {
            super("language_index_1", 1, 6, "15");
        }

        /**
         * The face used for Arabic chapter and part names.
         */
        public static Typeface getMeQuranFontTypeFace(Context context) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/ME_QURAN.TTF");
        }
    }

    public static class LanguagePrimary extends Language {
        public final String DEFAULT_FOREGROUND_NAME = "BLACK";

        LanguagePrimary() {
            super("language_index_2", 2, 0, "11");
        }
    }

    public static class LanguageSecondary extends Language {
        public final String DEFAULT_FOREGROUND_NAME = "DARK_GREEN";

        LanguageSecondary() {
            super("language_index_3", 3, 0, "11");
        }
    }

    public static class LanguageRecitation extends Language {
        public final String DEFAULT_FOREGROUND_NAME = "DARK_BLUE";

        LanguageRecitation() {
            super("language_index_7", 7, 0, "11");
        }
    }
}
