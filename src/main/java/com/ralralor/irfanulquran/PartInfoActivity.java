/*
 * Shows the details of one part: its number, Arabic and Roman names, verse count, starting verse,
 * and the chapter and verse where each of its four quarters begins. onCreate reads "part" and
 * "isReading" from the intent, binds the views and fonts, and if a part was given, FetchAyas shows
 * a blocking progress dialog and parses the part's verses on a worker thread. When the worker
 * finishes it sends a message to handler, which dismisses the dialog and runs MapFields on the
 * main thread, so the views are filled only after items holds the parsed verses. Tapping a quarter
 * either opens ReadingActivity at that verse or, when launched for reading, returns the verse
 * index as the result, and both paths close this screen.
 */
package com.ralralor.irfanulquran;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;

public class PartInfoActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    private TextView txtInRomanName;
    private TextView txtNumber;
    private TextView txtName;
    private TextView toolbarTittle;
    private TextView toolbarTittle2;
    private TextView txtFirstQuarterArabic;
    private TextView txtSecondQuarterArabic;
    private TextView txtThirdQuarterArabic;
    private TextView txtFourthQuarterArabic;
    private TextView txtFirstQuarterRoman;
    private TextView txtSecondQuarterRoman;
    private TextView txtThirdQuarterRoman;
    private TextView txtFourthQuarterRoman;
    private TextView txtTotalVerses;
    private TextView txtStartingFromVerse;
    Typeface defaultLanguageTypeFace;
    Typeface primaryLanguageTypeFace;
    Typeface secondaryLanguageTypeFace;

    /**
     * Holds the verses parsed by XMLParser.ReadPart; the worker thread writes it and MapFields
     * reads it only after the handler message arrives.
     */
    private ArrayList<Object> items;
    /**
     * Chosen by the caller; decides whether a tapped quarter opens the reader or returns its verse
     * to the caller.
     */
    private boolean isReading;
    private IQPart part;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_part_info);

        progressDialog = new ProgressDialog(this);
        // Arabic-script text uses this font: the part name, the toolbar title and the four quarter
        // chapter names.
        defaultLanguageTypeFace = LanguageSetting.LanguageDefault.getMeQuranFontTypeFace(getApplicationContext());
        progressDialog.setMessage("Loading...");
        // Back cannot close the dialog while verses load; only the handler or onDestroy dismisses
        // it.
        progressDialog.setCancelable(false);
        txtNumber = (TextView) findViewById(R.id.txt_chapter_info_chapterNuber);
        txtName = (TextView) findViewById(R.id.txt_chapter_info_name);
        txtName.setTypeface(defaultLanguageTypeFace);
        txtInRomanName = (TextView) findViewById(R.id.txt_chapter_info_inRoman);
        toolbarTittle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTittle2 = (TextView) findViewById(R.id.toolbar_title_2);
        txtFirstQuarterArabic = (TextView) findViewById(R.id.txt_chapter_info_firstQuarterArabic);
        txtSecondQuarterArabic = (TextView) findViewById(R.id.txt_chapter_info_secondQuarterArabic);
        txtThirdQuarterArabic = (TextView) findViewById(R.id.txt_chapter_info_thirdQuarterArabic);
        txtFourthQuarterArabic = (TextView) findViewById(R.id.txt_chapter_info_fourthQuarterArabic);
        txtFirstQuarterRoman = (TextView) findViewById(R.id.txt_chapter_info_firstQuarterRoman);
        txtSecondQuarterRoman = (TextView) findViewById(R.id.txt_chapter_info_secondQuarterRoman);
        txtThirdQuarterRoman = (TextView) findViewById(R.id.txt_chapter_info_thirdQuarterRoman);
        txtFourthQuarterRoman = (TextView) findViewById(R.id.txt_chapter_info_fourthQuarterRoman);
        txtTotalVerses = (TextView) findViewById(R.id.txt_chapter_info_totalVerse);
        txtStartingFromVerse = (TextView) findViewById(R.id.txt_chapter_info_startIndex);

        // Defaults to false, so a caller that omits the extra gets the open-the-reader behaviour.
        isReading = getIntent().getBooleanExtra("isReading", false);
        // May be null, in which case nothing is fetched and the views keep their layout text.
        part = (IQPart) getIntent().getSerializableExtra("part");

        toolbarTittle.setTypeface(defaultLanguageTypeFace);
        txtFirstQuarterArabic.setTypeface(defaultLanguageTypeFace);
        txtSecondQuarterArabic.setTypeface(defaultLanguageTypeFace);
        txtThirdQuarterArabic.setTypeface(defaultLanguageTypeFace);
        txtFourthQuarterArabic.setTypeface(defaultLanguageTypeFace);

        primaryLanguageTypeFace = LanguageSetting.primary.getTypeface(this);
        secondaryLanguageTypeFace = LanguageSetting.secondary.getTypeface(this);

        // Set before the fetch, whose worker thread replaces it with the verses read.
        items = new ArrayList<Object>();
        // FetchAyas dereferences part on the worker thread, so it runs only when a part was
        // passed.
        if (part != null)
            FetchAyas();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; returning true marks every item as handled, including
        // unmatched ones.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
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

    @Override
    public void onDestroy() {
        // The dialog goes with this screen's window; the worker's later dismiss finds it closed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Created during activity construction, so it handles messages on the main thread, where views
     * may be touched; any message triggers the mapping, since arg1 is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            MapFields();
        }
    };

    private void MapFields() {
        if (part != null) {

            // Each lookup builds a probe IQAya from a quarter's verse number and finds the parsed
            // verse through indexOf, which relies on IQAya.equals; each quarter verse must lie
            // within the range FetchAyas read, or indexOf gives -1 and get throws.
            IQAya firstAya = (IQAya) items.get(items.indexOf(new IQAya(part.getFirstQuarter())));
            IQAya secondAya = (IQAya) items.get(items.indexOf(new IQAya(part.getSecondQuarter())));
            IQAya thirdAya = (IQAya) items.get(items.indexOf(new IQAya(part.getThirdQuarter())));
            IQAya fourthAya = (IQAya) items.get(items.indexOf(new IQAya(part.getFourthQuarter())));


            // Appending "" turns the int into text; setText(int) would instead treat the number as
            // a string resource id.
            txtNumber.setText(part.getIndex() + "");
            txtName.setText(part.getArabicName() + "");
            toolbarTittle.setText(part.getIndex() + " ." + part.getArabicName());
            toolbarTittle2.setText(part.getRomanName() + "");
            txtInRomanName.setText(part.getRomanName() + "");
            // Counts from the part's first verse to its last (fourth quarter) verse, both
            // included, e.g. 40 - 10 + 1 = 31.
            txtTotalVerses.setText((part.getFourthQuarter() - part.getAyaIndexInQuran() + 1) + "");
            // Each quarter's chapter is looked up by the chapter index of its first verse, so
            // quarters can show different chapters.
            IQChapter chapter = SharedData.chapters.get(firstAya.getChapterIndex());
            IQChapter chapter2 = SharedData.chapters.get(secondAya.getChapterIndex());
            IQChapter chapter3 = SharedData.chapters.get(thirdAya.getChapterIndex());
            IQChapter chapter4 = SharedData.chapters.get(fourthAya.getChapterIndex());

            // If any of the four chapters is missing, none of the quarter labels are filled or
            // made clickable, but the starting verse below is still shown.
            if (chapter != null && chapter2 != null && chapter3 != null && chapter4 != null) {

                // One listener serves all eight labels; it reads the verse from the tapped view's
                // tag, so the Arabic and Roman labels of a quarter lead to the same verse.
                ClickListener clickListener = new ClickListener();
                txtFirstQuarterArabic.setTag(firstAya);
                txtFirstQuarterRoman.setTag(firstAya);
                txtFirstQuarterArabic.setOnClickListener(clickListener);
                txtFirstQuarterRoman.setOnClickListener(clickListener);
                txtFirstQuarterArabic.setText(chapter.getArabicName());
                // Shows the chapter's Roman name with chapter and verse numbers, e.g. chapter 2
                // verse 142 gives "Name [2 : 142] ".
                txtFirstQuarterRoman.setText("" + chapter.getRomanName() + " [" + firstAya.getChapterIndex() + " : " + firstAya.getIndex() + "] ");


                txtSecondQuarterArabic.setTag(secondAya);
                txtSecondQuarterRoman.setTag(secondAya);
                txtSecondQuarterArabic.setOnClickListener(clickListener);
                txtSecondQuarterRoman.setOnClickListener(clickListener);
                txtSecondQuarterArabic.setText(chapter2.getArabicName());
                txtSecondQuarterRoman.setText("" + chapter2.getRomanName() + " [" + secondAya.getChapterIndex() + " : " + secondAya.getIndex() + "] ");

                txtThirdQuarterArabic.setTag(thirdAya);
                txtThirdQuarterRoman.setTag(thirdAya);
                txtThirdQuarterArabic.setOnClickListener(clickListener);
                txtThirdQuarterRoman.setOnClickListener(clickListener);
                txtThirdQuarterArabic.setText(chapter3.getArabicName());
                txtThirdQuarterRoman.setText("" + chapter3.getRomanName() + " [" + thirdAya.getChapterIndex() + " : " + thirdAya.getIndex() + "] ");

                txtFourthQuarterArabic.setTag(fourthAya);
                txtFourthQuarterRoman.setTag(fourthAya);
                txtFourthQuarterArabic.setOnClickListener(clickListener);
                txtFourthQuarterRoman.setOnClickListener(clickListener);
                txtFourthQuarterArabic.setText(chapter4.getArabicName());
                txtFourthQuarterRoman.setText("" + chapter4.getRomanName() + " [" + fourthAya.getChapterIndex() + " : " + fourthAya.getIndex() + "] ");

            }
            txtStartingFromVerse.setText("" + part.getAyaIndexInQuran());

        }

    }

    /**
     * Must be called on the main thread because it shows the dialog; the result reaches the UI
     * only through handler.
     */
    public void FetchAyas() {

        progressDialog.show();
        Thread thread = new Thread(new Runnable() {
            public void run() {

                // Reads from the part's first verse through its fourth quarter verse, the same
                // range used for the total verse count.
                items = XMLParser.ReadPart(getBaseContext(), part.getAyaIndexInQuran(), part.getFourthQuarter(), null, null, null);
                // arg1 only marks the message; the handler does not inspect it.
                Message msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }

        });
        thread.start();
    }

    /**
     * Reads the quarter's verse from the tapped view's tag and ignores views without one.
     */
    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            IQAya aya = (IQAya) v.getTag();
            if (aya != null) {
                if (isReading == false) {
                    Intent intent = new Intent(PartInfoActivity.this, ReadingActivity.class);

                    // Opens the reader on the whole part, positioned at the tapped verse, and
                    // finish removes this screen so back skips it.
                    intent.putExtra("index", part.getIndex());
                    intent.putExtra("ayahIndex", aya.getAyaIndexInQuran());
                    intent.putExtra("type", IQBookmark.BookmarkType.PART_OR_JUZ.getId());
                    startActivity(intent);
                    finish();
                } else {
                    // In reading mode the caller receives the verse's Quran-wide index under
                    // "ayahIndex" with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("ayahIndex", aya.getAyaIndexInQuran());
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }

        }
    }
}
