package com.ralralor.irfanulquran.shared;

public class HelperFunctions {

    /**
     * A constant name as a label: "DARK_BLUE" gives "Dark Blue".
     */
    public static String getDisplayName(String name) {
        StringBuilder displayName = new StringBuilder();
        for (String word : name.toLowerCase().split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (displayName.length() > 0) {
                displayName.append(' ');
            }
            displayName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return displayName.toString();
    }
}
