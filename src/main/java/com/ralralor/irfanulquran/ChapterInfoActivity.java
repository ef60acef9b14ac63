/*
 * Displays the details of one chapter that is passed in as a serialized extra. onCreate binds the
 * text views and styles the toolbar with up navigation and no built-in title. It applies the Quran
 * font to the Arabic name and the toolbar, and the primary and secondary language fonts to the two
 * translated names. MapFields then copies the chapter's values into the views, building the
 * language captions from SharedData's language list with the stored primary and secondary indexes.
 * The toolbar's up button closes the screen.
 */
package com.ralralor.irfanulquran;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

public class ChapterInfoActivity extends AppCompatActivity {

    private TextView txtNumber;
    private TextView txtName;
    private TextView txtInRomanName;
    private TextView txtLanguageOneName;
    private TextView txtLanguageTwoName;
    private TextView toolbarTittle;
    private TextView toolbarTittle2;
    private TextView txtLanguageOneTitle;
    private TextView txtLanguageTwoTitle;
    private TextView txtRevealationOrder;
    private TextView txtType;
    private TextView txtTotalVerses;
    private TextView txtRukus;
    private TextView txtStartingFromVerse;
    private IQChapter chapter;
    private Toolbar toolbar;
    Typeface defaultLanguageTypeFace;
    Typeface primaryLanguageTypeFace;
    Typeface secondaryLanguageTypeFace;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtNumber = (TextView) findViewById(R.id.txt_chapter_info_chapterNuber);
        txtName = (TextView) findViewById(R.id.txt_chapter_info_name);
        txtName.setTypeface(LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(getApplicationContext()));
        txtInRomanName = (TextView) findViewById(R.id.txt_chapter_info_inRoman);
        toolbarTittle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTittle2 = (TextView) findViewById(R.id.toolbar_title_2);
        txtLanguageOneTitle = (TextView) findViewById(R.id.txt_chapter_info_inLanguageOneTilte);
        txtLanguageTwoTitle = (TextView) findViewById(R.id.txt_chapter_info_inLanguageTwoTilte);
        txtLanguageOneName = (TextView) findViewById(R.id.txt_chapter_info_inLanguageOne);
        txtLanguageTwoName = (TextView) findViewById(R.id.txt_chapter_info_inLanguageTwo);
        txtRevealationOrder = (TextView) findViewById(R.id.txt_chapter_info_revealiationOrder);
        txtType = (TextView) findViewById(R.id.txt_chapter_info_type);
        txtTotalVerses = (TextView) findViewById(R.id.txt_chapter_info_totalVerse);
        txtRukus = (TextView) findViewById(R.id.txt_chapter_info_rukus);
        txtStartingFromVerse = (TextView) findViewById(R.id.txt_chapter_info_startIndex);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // May be null when the extra is missing; MapFields then leaves every view as laid out.
        chapter = (IQChapter) getIntent().getSerializableExtra("chapter");
        defaultLanguageTypeFace = LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(getApplicationContext());

        toolbarTittle.setTypeface(defaultLanguageTypeFace);

        primaryLanguageTypeFace = LanguageSetting.primary.getTypeface(this);
        secondaryLanguageTypeFace = LanguageSetting.secondary.getTypeface(this);
        txtLanguageOneName.setTypeface(primaryLanguageTypeFace);
        txtLanguageTwoName.setTypeface(secondaryLanguageTypeFace);


        // Must run last, after the views are found and the chapter is read, because it writes into
        // those fields.
        MapFields();

    }

    private void MapFields() {
        if (chapter != null) {
            // Appending "" turns each value into a String. This matters for numbers, because
            // TextView.setText with an int is treated as a string resource id. A null value shows
            // as the text "null".
            txtNumber.setText(chapter.getIndex() + "");
            // Language one shows the chapter's second-language name and language two its third,
            // matching the primary and secondary fonts set in onCreate.
            txtLanguageOneName.setText(chapter.getNameLanguageTwo() + "");
            txtLanguageTwoName.setText(chapter.getNameLanguageThree() + "");
            txtName.setText(chapter.getArabicName() + "");
            // Index, a space, a dot, then the Arabic name; chapter 2 gives "2 .<Arabic name>".
            toolbarTittle.setText(chapter.getIndex() + " ."+chapter.getArabicName());
            txtInRomanName.setText(chapter.getRomanName() + "");
            toolbarTittle2.setText(chapter.getRomanName() + "");
            txtRevealationOrder.setText(chapter.getRevelationOrder() + "");
            txtRukus.setText(chapter.getTotalRukuCount() + "");
            txtTotalVerses.setText(chapter.getAyaCount() + "");
            txtType.setText(chapter.getType() + "");
            txtStartingFromVerse.setText(chapter.getAyaIndexInQuran() + "");
            // Captions take the language name at the stored secondary and primary indexes; a
            // language named English gives "Name (English)".
            txtLanguageTwoTitle.setText("Name (" + SharedData.languages.get(Integer.valueOf(SharedData.secondaryLanguageIndex)).getName() + ")");
            txtLanguageOneTitle.setText("Name (" + SharedData.languages.get(Integer.valueOf(SharedData.primaryLanguageIndex)).getName() + ")");

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, but only the home/up item closes
        // the screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
