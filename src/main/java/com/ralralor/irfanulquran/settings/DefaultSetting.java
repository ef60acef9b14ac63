package com.ralralor.irfanulquran.settings;

public class DefaultSetting {
    /**
     * A ColorPalette constant name.
     */
    public static final String DEFAULT_BACKGROUND_VALUE = "CREAM";

    /**
     * Restore points as IQBookmark.getRestorepoint reads them:
     * {type, sura, aya index in the Quran, time, list position, aya index, part}.
     * Type 2 is a chapter, 1 a part.
     */
    public static final String[] DEFAULT_RESTOREPOINT_CHAPTER_ARRAY_VALUE = {"2", "1", "1", "0", "0", "1", "0"};
    public static final String[] DEFAULT_RESTOREPOINT_PART_ARRAY_VALUE = {"1", "1", "1", "0", "0", "1", "1"};
}
