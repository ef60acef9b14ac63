/*
 * Shows search results for one language as verse rows, with chapter names and a chapter:verse
 * reference. When the "ishighlight" preference is on, the first match of the search text is shown
 * in bold red. The constructor resolves the language slot once and reads the colour, font and
 * alignment settings for it from the app preferences. getView then applies those settings to every
 * row. The row count comes from the items list passed in, not from the ArrayAdapter's own copy.
 */
package com.ralralor.irfanulquran.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQFontSize;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class SearchHighlightAdapter extends ArrayAdapter<Object> {
    ArrayList<Object> items;
    private int resId = 0;
    // 0: centered, -1: left, 1: right
    private int textAlignment = 0;

    //HIGHLIGHT THE SEARCH TEXT
    private boolean isToHighlight;
    private int foregroundColor, backgroundColor;
    private int langType;
    private Typeface typeFace;
    private Typeface typeFaceTimes;
    private String fontSize;
    private String searchText = "";

    private IQLanguage language;
    private LayoutInflater inflater;

    public SearchHighlightAdapter(Context context, int resourceId, ArrayList<Object> items, IQLanguage language,
                                  String searchText) {
        super(context, resourceId, items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resId = resourceId;
        this.searchText = searchText;
        this.items = items;

        this.language = language;
        // langType becomes 1, 2 or 3 for the default, primary or secondary language, and a later
        // match overrides an earlier one. If no index matches, it stays 0, and the preference keys
        // used below end in "_0".
        if (this.language.getIndex() == SharedData.defaultLanguageIndex) {
            langType = 1;
        }
        if (this.language.getIndex() == SharedData.primaryLanguageIndex) {
            langType = 2;
        }
        if (this.language.getIndex() == SharedData.secondaryLanguageIndex) {
            langType = 3;
        }
        String foreColor = SharedData.getAppPreferences(context).getString(LanguageSetting.commonSetting.FOREGROUND_KEY + "_" + langType);
        // An empty stored name falls back to DARK_MIDNIGHT_BLUE. Any other name is resolved
        // through ColorPalette.valueOf.
        foreColor = (foreColor.equals("") ? ColorPalette.DARK_MIDNIGHT_BLUE : ColorPalette.valueOf(foreColor)).getColorCode();
        this.foregroundColor = Color.parseColor(foreColor);

        if (langType != 1) {
            this.typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + SharedData.fontsMeta.get(SharedData.getAppPreferences(context).
                    getInt(LanguageSetting.commonSetting.FONT_FACE_KEY + "_" + langType, 0)).getReference().toUpperCase() + ".TTF");
        } else {
            this.typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/TIMES.TTF");
        }
        this.typeFaceTimes = Typeface.createFromAsset(context.getAssets(), "fonts/TIMES.TTF");

        String backColorName = SharedData.getAppPreferences(context).getString(LanguageSetting.commonSetting.BACKGROUND_KEY);
        String backColorCode = ColorPalette.valueOf(backColorName).getColorCode();
        this.backgroundColor = Color.parseColor(backColorCode);

        this.fontSize = SharedData.getAppPreferences(context).getString(LanguageSetting.commonSetting.FONT_SIZE_KEY + "_" + langType);
        // The "iscenter" preference overrides the language's own alignment. The language value is
        // compared case-insensitively, so "LEFT" and "left" both give -1.
        if (SharedData.getAppPreferences(context).getBoolean("iscenter")) {
            this.textAlignment = 0;
        } else {
            if (this.language.getTextAlignment().toLowerCase().equals("left")) {
                this.textAlignment = -1;
            } else {
                this.textAlignment = 1;
            }
        }
        if (SharedData.getAppPreferences(context).getBoolean("ishighlight")) {
            this.isToHighlight = true;
        }
    }

    public View getView(int position, View view, ViewGroup parent) {
        IQAyaForSingleLanguage aya = (IQAyaForSingleLanguage) items.get(position);
        ViewGroup rowView;
        if (view == null) {
            rowView = (ViewGroup) this.inflater.inflate(this.resId, null);
        } else {
            rowView = (ViewGroup) view;
        }
        TextView txtAyaIndexRoman = (TextView) rowView.findViewById(R.id.txt_chapter_aya_item_ayaIndexRoman);
        TextView txtAyaIndexArabic = (TextView) rowView.findViewById(R.id.txt_chapter_aya_item_ayaIndexArabic);
        TextView defaultTextView = (TextView) rowView.findViewById(R.id.txt_chapter_aya_item_defaultText);
        txtAyaIndexArabic.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(getContext()));
        // Chapter names come from SharedData.chapters, keyed by the verse's chapter index.
        txtAyaIndexRoman.setText(SharedData.chapters.get(aya.getChapterIndex()).getRomanName() + " [" + aya.getChapterIndex() + ":" + aya.getIndex() + "]");
        txtAyaIndexArabic.setText(SharedData.chapters.get(aya.getChapterIndex()).getArabicName());
        if (this.typeFaceTimes != null) {
            txtAyaIndexArabic.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(getContext()));
        }
        String text = aya.getAyaText();
        // A parsed colour of -1 is the int for opaque white (0xFFFFFFFF), so a white foreground is
        // never applied and the row keeps its existing text colour.
        if (this.foregroundColor != -1) {
            defaultTextView.setTextColor(this.foregroundColor);
        }


        if (this.typeFace != null) {
            defaultTextView.setTypeface(this.typeFace);
        }

        if (!this.searchText.equals("")) {
            if (isToHighlight) {
                // The position is found case-insensitively, but the original-case substring at
                // that position is what gets replaced, and String.replace is case-sensitive. For
                // example, with the text "Light upon light" and the search "light", indexStart is
                // 0 and newText is "Light". Only "Light" is wrapped in red bold, and the lowercase
                // "light" at the end stays plain.
                int indexStart = text.toLowerCase().indexOf(searchText.toLowerCase());
                if (indexStart >= 0) {
                    String newText = text.substring(indexStart, indexStart + searchText.length());
                    defaultTextView.setText(Html.fromHtml("<html><body>" + text.replace(newText, "<b><font color=\"RED\">" + newText + "</font></b>") + "</body></html>"));
                } else {
                    defaultTextView.setText(text);
                }
            } else {
                defaultTextView.setText(text);
            }
        }
        defaultTextView.setTextSize(IQFontSize.getRealFontSize(getContext(), "fs15"));

        if (textAlignment == 0) {
            defaultTextView.setGravity(Gravity.CENTER);
        }

        if (textAlignment == -1) {
            defaultTextView.setGravity(Gravity.LEFT);
        }
        if (textAlignment == 1) {
            defaultTextView.setGravity(Gravity.RIGHT);
        }
        // Tagging the row with its verse lets click handlers recover it from the view.
        rowView.setTag(aya);
        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
