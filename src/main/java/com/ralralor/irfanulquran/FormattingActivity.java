/*
 * Shows a preview text styled by the user's font face, size, foreground and background colours
 * and, for one language, a script variant, beside a swipeable set of formatting pages that report
 * each choice back through settingChanged. onCreate reads a language index and type from the
 * launching intent, loads stored values from app preferences when the index is nonzero, and styles
 * the preview. Every later callback updates one working field and re-applies all styles. Save
 * writes the fields to preferences, raises a shared changed flag and returns RESULT_OK; cancel
 * returns RESULT_CANCELED and writes nothing.
 */
package com.ralralor.irfanulquran;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralralor.irfanulquran.data.IQFontSize;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.pages.BackgroundFormattingPage;
import com.ralralor.irfanulquran.pages.FontFormattingPage;
import com.ralralor.irfanulquran.pages.ForegroundFormattingPage;
import com.ralralor.irfanulquran.pages.ScriptPage;
import com.ralralor.irfanulquran.pages.SizeFormattingPage;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

/**
 * @implNote
 * The FormattingActivity class is an Activity that is responsible for
 * user interface that provides Formatting settings (Size, Font, Foreground, Background, Script),
 * each setting is ready by separate fragments and fragments are
 * provided by FormattingScreenPagesAdapter to main FormattingActivity
 * and spawn into ViewPager. FormattingActivity also responsible for getting values
 * from preferences and put in text widgets for user to see formatted text. This
 * class implements interface FormatSettingChangeListener. It provide callback mechanism
 * to each of fragment and whenever user changes any setting activity will be notified.
 * onOptionsItemSelected() is used for back navigation.
 *
 * @see FormatSettingChangeListener
 * @see FormattingScreenPagesAdapter
 *
 */

public class FormattingActivity extends AppCompatActivity implements FormatSettingChangeListener {

    /**
     * Taken from the "languageindex" extra (default 0). Zero skips loading preferences and sample
     * text. It is passed to every page.
     */
    private int languageIndex;

    private ImageButton btnSave;
    private ImageButton btnCancel;

    private IQLanguage language;

    RelativeLayout lytPreviewBackground;
    private Toolbar toolbar;
    private ViewPager vpFormattingPager;

    /**
     * Static copy of languageIndex read by the adapter's getCount. Because it is static, it holds
     * the value from the most recent onCreate of any instance.
     */
    private static int langIndexForArabic = 0;

    private FormattingScreenPagesAdapter formattingScreenPagesAdapter;
    /**
     * Page titles by pager position; the order matches the getItem branches 0 to 4.
     */
    private static final String[] CONTENT = new String[] { "Size", "Font", "Foreground", "Background", "Script" };

    /**
     * These five fields are the working selection: filled by InitializeFormatSettings, changed by
     * settingChanged, drawn by ApplyFormaating and persisted only by SaveFormatSettings.
     */
    private String settingFontSize;
    private int settingFontFace;
    private String settingFontForeground;
    private String settingBackground;
    private String settingScript;

    /**
     * Suffix for the per-language preference keys. The initial 1 is replaced in onCreate by the
     * extra, whose default there is 0.
     */
    private int languageType = 1;

    TextView txtTasmihaPreview;
    FormatSettingClickListener formatSettingClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formatting);

        // setting toolbar as Action bar.

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true); // show or hide the default home button
        getSupportActionBar().setDisplayShowTitleEnabled(false); // disable the default title element here (for centered title)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show the up button

        Intent i = getIntent();

        languageIndex = i.getIntExtra("languageindex", 0);
        langIndexForArabic = languageIndex;

        formattingScreenPagesAdapter = new FormattingScreenPagesAdapter(getSupportFragmentManager());
        vpFormattingPager = (ViewPager) findViewById(R.id.vp_pager_formatting);

        txtTasmihaPreview = (TextView)findViewById(R.id.txt_tasmihaPreview);
        lytPreviewBackground = (RelativeLayout)findViewById(R.id.lyt_previewBackground);

        vpFormattingPager.setAdapter(formattingScreenPagesAdapter);

        btnSave = (ImageButton)findViewById(R.id.btn_save);
        btnCancel = (ImageButton)findViewById(R.id.btn_cancel);

        formatSettingClickListener = new FormatSettingClickListener();

        btnCancel.setOnClickListener(formatSettingClickListener);
        btnSave.setOnClickListener(formatSettingClickListener);

        // Read before InitializeFormatSettings, which needs it to build the suffixed keys.
        languageType = i.getIntExtra("languageType", 0);

        // With index 0 the fields keep their defaults (null strings, font face 0), and
        // ApplyFormaating still runs with those values.
        if (languageIndex != 0)
        {
            InitializeFormatSettings();

            // The sample text is set only when the language is found; otherwise the layout's own
            // text stays.
            language = SharedData.languages.get(new Integer(languageIndex));
            if(language != null)
                txtTasmihaPreview.setText(language.getSampleText());
        }

        // Runs after the sample text is set so a stored script variant can replace it with its own
        // fixed sample.
        ApplyFormaating();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One instance serves both buttons and dispatches on the clicked view's id.
     */
    private class FormatSettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btn_cancel:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;

                    // Preferences and the shared flag are written before finish so the caller sees
                    // the new values when it gets RESULT_OK.
                    case R.id.btn_save:
                        SaveFormatSettings();
                        SharedData.isFormatSettingsChanged = true;
                        setResult(Activity.RESULT_OK);
                        finish();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Face and size are always written. Colours and script are written only when non-empty, so an
     * empty value keeps what was stored before. Background uses the unsuffixed key, shared by all
     * language types, and the script is stored under two keys.
     */
    private void SaveFormatSettings() {

        // save font face and size settings per language type.

        SharedData.getAppPreferences(getApplicationContext()).putInt(Settings.languages.commonSetting.FONT_FACE_KEY + "_" + languageType,
                settingFontFace);

        SharedData.getAppPreferences(getApplicationContext()).putString(Settings.languages.commonSetting.FONT_SIZE_KEY + "_" + languageType,
                settingFontSize);

        if(settingFontForeground != null && !settingFontForeground.equals(""))
            SharedData.getAppPreferences(getApplicationContext()).putString(Settings.languages.commonSetting.FOREGROUND_KEY  + "_" + languageType,
                    settingFontForeground);

        if(settingBackground != null && !settingBackground.equals(""))
            SharedData.getAppPreferences(getApplicationContext()).putString(Settings.languages.commonSetting.BACKGROUND_KEY,
                    settingBackground);

        if(settingScript != null && !settingScript.equals(""))
        {
            SharedData.getAppPreferences(getApplicationContext()).putString("arabic_attribute",
                    settingScript);

            SharedData.getAppPreferences(getApplicationContext()).putString("script",
                    settingScript);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        // The Up button only finishes without setting a result, so the caller gets Android's
        // default RESULT_CANCELED. True is returned for every item, marking it handled.
        if (i == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Reads the same keys SaveFormatSettings writes; for languageType 1 the face key is
     * FONT_FACE_KEY + "_1". The script is read only for type 1, so for other types settingScript
     * stays null and ApplyFormaating skips the script step.
     */
    private void InitializeFormatSettings() {

        settingFontFace = SharedData.getAppPreferences(getApplicationContext()).getInt(Settings.languages.commonSetting.FONT_FACE_KEY + "_" + languageType, 0);
        settingFontSize = SharedData.getAppPreferences(getApplicationContext()).getString(Settings.languages.commonSetting.FONT_SIZE_KEY + "_" + languageType);
        settingFontForeground = SharedData.getAppPreferences(getApplicationContext()).getString(Settings.languages.commonSetting.FOREGROUND_KEY + "_" + languageType);
        settingBackground = SharedData.getAppPreferences(getApplicationContext()).getString(Settings.languages.commonSetting.BACKGROUND_KEY);

        if(languageType == 1)
            settingScript = SharedData.getAppPreferences(getApplicationContext()).getString("arabic_attribute");
    }

    /**
     * Re-applies every style from the fields on each call. Colour settings are ColorPalette
     * constant names turned into colour codes, then parsed. A null or empty colour leaves the
     * widget's current colour unchanged.
     */
    private void ApplyFormaating()
    {
        if (settingFontForeground != null && !settingFontForeground.equals(""))
            txtTasmihaPreview.setTextColor(Color.parseColor(ColorPalette.valueOf(settingFontForeground).getColorCode()));

        if (settingBackground != null && !settingBackground.equals(""))
            lytPreviewBackground.setBackgroundColor(Color.parseColor(ColorPalette.valueOf(settingBackground).getColorCode()));

        txtTasmihaPreview.setTextSize(IQFontSize.getRealFontSize(getApplicationContext(), settingFontSize));
        // The font file comes from the fontsMeta entry at settingFontFace, upper-cased: a
        // reference "abc" loads "fonts/ABC.TTF".
        txtTasmihaPreview.setTypeface(
                Typeface.createFromAsset(getAssets(),
                        "fonts/" + SharedData.fontsMeta.get(settingFontFace).getReference().toUpperCase() + ".TTF"));

        // Three script variants replace the preview with a fixed sample; any other variant leaves
        // the current text in place.
        if (settingScript != null)
        {
            IQVerseTextAttribute iqVerseTextAttribute = IQVerseTextAttribute.valueOf(settingScript);

            if(iqVerseTextAttribute == IQVerseTextAttribute.GENERAL_ARAB_TEXT)
                txtTasmihaPreview.setText("\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u0651\u064e\u0647\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e");

            if(iqVerseTextAttribute == IQVerseTextAttribute.CLEANED_TEXT)
                txtTasmihaPreview.setText("\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u0647 \u0631\u0628 \u0627\u0644\u0639\u0627\u0644\u0645\u064a\u0646");

            if(iqVerseTextAttribute == IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT)
                txtTasmihaPreview.setText("\ufeff\u0627\u064e\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u06e1\u0639\u0670\u0644\u064e\u0645\u0650\u06cc\u06e1\u0646\u064e \u06d9\ufd3f\u06f2\ufd3e");
        }
    }

    /**
     * Builds one page per position. Each page gets the same index and type arguments so it knows
     * which language's settings it edits.
     */
    public class FormattingScreenPagesAdapter extends FragmentPagerAdapter {

        public FormattingScreenPagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0–3 or 0–4, so the script page at 4 is reached only
            // when five tabs are counted.
            Fragment fragment = null;
            if (position == 0)
            {
                fragment = new SizeFormattingPage();

                Bundle bundle = new Bundle();

                bundle.putInt("languageindex", languageIndex);
                bundle.putInt("languageType", languageType);

                fragment.setArguments(bundle);
            }
            else if (position == 1)
            {
                fragment = new FontFormattingPage();

                Bundle bundle = new Bundle();

                bundle.putInt("languageindex", languageIndex);
                bundle.putInt("languageType", languageType);

                fragment.setArguments(bundle);
            }
            else if (position == 2)
            {
                fragment = new ForegroundFormattingPage();

                Bundle bundle = new Bundle();

                bundle.putInt("languageindex", languageIndex);
                bundle.putInt("languageType", languageType);

                fragment.setArguments(bundle);
            }
            else if (position == 3)
            {
                fragment = new BackgroundFormattingPage();

                Bundle bundle = new Bundle();

                bundle.putInt("languageindex", languageIndex);
                bundle.putInt("languageType", languageType);

                fragment.setArguments(bundle);
            }
            else if (position == 4)
            {
                fragment = new ScriptPage();

                Bundle bundle = new Bundle();

                bundle.putInt("languageindex", languageIndex);
                bundle.putInt("languageType", languageType);

                fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            int totalTabs = 0;

            // The script tab is added only when the language index in use equals the shared
            // default language index.
            if(SharedData.defaultLanguageIndex == langIndexForArabic)
                totalTabs = 5;
            else
                totalTabs = 4;

            return totalTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index inside the array; position 2 gives "FOREGROUND".
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

    }

    @Override
    public void onPause() {
        // The music-service notification is requested only when
        // Utils.isApplicationGoingToBackground reports true, before the superclass pause runs.
        if (Utils.isApplicationGoingToBackground(this)) {
            // player state 1 or 8: ask the music service for its notification (command 10)
            if (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION) {
                Intent i = new Intent(this, BackgroundMusicService.class);
                i.putExtra("command", BackgroundMusicService.NOTIFY);
                startService(i);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pages send the unsuffixed key constants; the language-type suffix is added only when saving.
     * Each matching key updates one field and redraws the preview. The font face arrives as text,
     * so a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void settingChanged(String key, String value) {
        if (key.equals(Settings.languages.commonSetting.FONT_FACE_KEY)) {
            settingFontFace = Integer.parseInt(value);
            ApplyFormaating();
        }
        if (key.equals(Settings.languages.commonSetting.FONT_SIZE_KEY)) {
            settingFontSize = value;
            ApplyFormaating();
        }
        if (key.equals( Settings.languages.commonSetting.FOREGROUND_KEY)) {
            settingFontForeground = value;
            ApplyFormaating();
        }
        if (key.equals(Settings.languages.commonSetting.BACKGROUND_KEY)) {
            settingBackground = value;
            ApplyFormaating();
        }
        if (key.equals("script")) {
            settingScript = value;
            ApplyFormaating();
        }
    }

}
