package com.ralralor.irfanulquran.data;

import android.content.Context;
import android.util.TypedValue;

import java.util.ArrayList;

public final class IQFontSize {

	/**
	 * "9" is also one of the entries getFontSizes produces, so the default can always be chosen
	 * from the list.
	 */
	public static final String DEFAULT_FONT_SIZE = "9";
	
	public static ArrayList<String> getFontSizes(){
		ArrayList<String> fontSizes = new ArrayList<String>();
		// Odd sizes only, 5 through 59 (28 entries). 60 is never added because the step of 2 jumps
		// from 59 to 61.
		for (int size = 5; size <= 60; size += 2) {
			fontSizes.add(String.valueOf(size));
		}
		return fontSizes;
	}
	
	/**
	 * Returns actual font size in pixels based on the value in dp
	 */
    public static float getRealFontSize(Context context, String fontSize) {
        // Standard font size in dp
        String fontSizeValue = validateFontSizeValue(fontSize);
        float fontSizeInFloat = 0;
        try {
            // Input that is not a number, such as "abc" or "", falls back to DEFAULT_FONT_SIZE
            // instead of throwing.
            fontSizeInFloat = Float.parseFloat(fontSizeValue);
        } catch (Exception exp) {
            exp.printStackTrace();
            // In case any error occurred use the base font size
            fontSizeInFloat = Float.parseFloat(DEFAULT_FONT_SIZE);
        }
        
        // Scales dp by the display density. For example, 9 dp on a 2.0 density screen gives 18 px.
        float fontSizeValuePixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSizeInFloat, context.getResources().getDisplayMetrics());
        return fontSizeValuePixel;
    }
        
    /**
	 * This is a defensive method which makes sure that font size value
	 * remains a number instead of crashing.
	 */
	public static String validateFontSizeValue(Object fontSize) {
		String fontSizeValue = DEFAULT_FONT_SIZE;
		try {
			// "FS12" becomes "fs12" and then "12". Null input throws here, is caught, and leaves
			// the default "9".
			fontSizeValue = fontSize.toString().toLowerCase();
			if (fontSizeValue.contains("fs")) {
				fontSizeValue = fontSizeValue.replace("fs", "");
			}
		} catch (Exception exp) {
			// Never mind, return the default font size
		}
		return fontSizeValue;
	}
	
	/**
	 * 13f becomes "13.0", not "13", so the result never equals an entry from getFontSizes.
	 */
	public static String convertToString(float fontSize) {
		return String.valueOf(fontSize);
	}
	
}
