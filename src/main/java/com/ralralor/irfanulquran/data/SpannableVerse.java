/*
 * Bundles a verse string with styling: a typeface (null until set), a 1.0 relative size span, and
 * a red foreground color span.
 */
package com.ralralor.irfanulquran.data;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpannableVerse {
	public String verse = "";
	public Typeface typeFace = null;
	public RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.0F);
	public ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
			android.graphics.Color.RED);
}
