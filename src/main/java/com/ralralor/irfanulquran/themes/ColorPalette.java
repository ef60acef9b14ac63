/*
 * Enumerates named theme colours, each holding one hex string, and exposes both the constant's
 * name and a display form of it built by HelperFunctions.getDisplayName.
 */
package com.ralralor.irfanulquran.themes;

import com.ralralor.irfanulquran.shared.HelperFunctions;

/**
 * Named colours as hex strings for Color.parseColor: six digits after '#', or eight (alpha first)
 * for the ALPHA_ entries.
 */
public enum ColorPalette {

    /**
     * Alpha comes first, so #80000000 is black at about half opacity (0x80 is 128 of 255), and the
     * 00 in ALPHA_WHITE makes that entry fully transparent.
     */
    ALPHA_BLACK("#80000000"),
    ALPHA_GRAY("#29000000"),
    ALPHA_DARK_GRAY("#4D000000"),
    ALPHA_SILVER("#14000000"),
    ALPHA_WHITE("#00FCFDFD"),
    AZURE("#3797F0"),
    BISCUIT("#FFC482"),
    BLACK("#010503"),
    BLACKISH_BLUE("#1A1C20"),
    BROWN("#9C603C"),
    BROWNISH_GRAY_DARK("#333333"),
    BROWNISH_GRAY_LIGHT("#B8B8B8"),
    CHARCOAL("#363534"),
    CHEST_NUT("#ED4855"),
    CHOCOLATE("#593432"),
    CORAL_PINK("#EE858D"),
    CREAM("#FAF4E6"),
    CREAM_RUSTY("#DFD7C5"),
    CREAM_VANILLA("#FFF4DC"),
    DARK_BLUE("#00008B"),
    DARK_BROWN("#412622"),
    DARK_CERULEAN("#08457e"),
    DARK_GOLDEN_ROD("#B8860B"),
    DARK_GRAY("#555355"),
    DARK_GREEN("#1B4A29"),
    DARK_MIDNIGHT_BLUE("#003366"),
    FEROZI("#0B4761"),
    FEROZI_LIGHT("#22586D"),
    FLORAL_WHITE("#FFFAF0"),
    GOLDEN("#FFB312"),
    GRAY("#98969C"),
    GRAYISH_WHITE("#F0EFF0"),
    LIGHT_GRAY("#DCDCDC"),
    LIME("#70C150"),
    MIDNIGHT_GREEN(  "#0A465E"),
    MULBERRY("#CF1669"),
    MUSTARD("#FECB5B"),
    NEON_CARROT("#D28F44"),
    /**
     * NONE holds opaque black rather than an empty value, so parsing it still yields a real
     * colour.
     */
    NONE("#000000"),
    /**
     * OFF_WHITE carries the same code as CREAM, yet the two remain distinct constants that
     * equality tells apart.
     */
    OFF_WHITE("#FAF4E6"),
    ONYX("#262625"),
    ORANGE("#FD8C30"),
    PAPAYA_WHIP("#FFDCB5"),
    PINK("#FED2D3"),
    PURPLE("#A407BB"),
    RED("#EE0112"),
    SILVER("#C9C6C8"),
    WHITE("#FFFFFE");

    private String colorCode;

    ColorPalette(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getColorCode() {
        return colorCode;
    }

    /**
     * Returns the constant name, for example DARK_GREEN, so renaming a constant changes this
     * value.
     */
    public String getName() {
        return this.toString();
    }

    public String getDisplayName() {
        return HelperFunctions.getDisplayName(this.toString());
    }
}
