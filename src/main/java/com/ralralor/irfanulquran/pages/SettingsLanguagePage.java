/*
 * Shows a settings page where the user turns the display languages (default, primary, secondary)
 * and the two recitation languages (Arabic and one chosen language) on or off. For each language
 * it shows the font, size, color swatches and flag, and it opens picker or formatting screens.
 * onCreateView looks up the views, then CheckForLanguageSwitches restores the switch states from
 * app preferences while isInitialized is false, Initialize binds the click listener, and MapFields
 * fills labels, swatches and flags from preferences and the SharedData lists.
 * LanguagesSwitchListener saves each later switch change and turns a switch back on when a group
 * would be left empty. onActivityResult saves a newly picked language and calls MapFields again to
 * refresh the page.
 */
package com.ralralor.irfanulquran.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralralor.irfanulquran.FormattingActivity;
import com.ralralor.irfanulquran.LanguageSelectionActivity;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

/**
 * Holds one view field per widget of page_language_settings, grouped by block. The default block
 * reads the LanguageSetting.arabic keys, and the other blocks are primary, secondary and
 * recitation. Each block has a switch, font and size labels, background and foreground swatches
 * and a flag.
 */
public class SettingsLanguagePage extends Fragment {
    private ConstraintLayout btnDefaultLanguageFormat;
    private TextView txtDefaultLanguageFont;
    private TextView txtDefaultLanguageSize;
    private ImageView viewDefaultLanguagBackground;
    private ImageView viewDefaultLanguagForground;
    /**
     * Detail containers are set to INVISIBLE, not GONE, when their switch is off, so the layout
     * keeps their space and nothing below them moves.
     */
    private LinearLayout lytDefaultLanguageDetailContaner,
            lytPrimaryLanguageDetailContaner,
            lytSecondaryLanguageDetailContaner;
    private LinearLayout lytRecitationLanguageDetailContaner;
    /**
     * Switches one, two and three are the default, primary and secondary display languages,
     * matched in the listeners by the view ids tbtn_defaultLanguageSwitch,
     * tbtn_primaryLanguageSwitch and tbtn_secondaryLanguageSwitch.
     */
    private SwitchMaterial tbtnLanguageOneSwitch;
    private SwitchMaterial tbtnLanguageTwoSwitch;
    private SwitchMaterial tbtnLanguageThreeSwitch;
    private ConstraintLayout btnPrimaryLanguageFormat;
    private TextView txtPrimaryLanguageFont;
    private TextView txtPrimaryLanguageSize;
    private ImageView viewPrimaryLanguagBackground;
    private ImageView viewPrimaryLanguagForground;
    private LinearLayout lytPrimaryLanguageContainer;
    private ImageView imageViewDefaultFlag;
    private ImageView imageViewPrimaryFlag;
    private ConstraintLayout btnSecondaryLanguageFormat;
    private TextView txtSecondaryLanguageFont;
    private TextView txtSecondaryLanguageSize;
    private ImageView viewSecondaryLanguagBackground;
    private ImageView viewSecondaryLanguagForground;
    private ImageView imageViewSecondaryFlag;
    private LinearLayout lytSecondaryLanguageContainer;
    /**
     * Recitation has two switches, Arabic and a chosen language; LanguagesSwitchListener turns one
     * back on whenever both would be off.
     */
    private SwitchMaterial tbtnLanguageRecitationSwitch;
    private SwitchMaterial tbtnArabicRecitationSwitch;
    private TextView txtRecitationLanguageFont;
    private TextView txtRecitationLanguageSize;
    private TextView tv_script;
    private ImageView viewRecitationLanguagBackground;
    private ImageView viewRecitationLanguagForground;
    private ConstraintLayout btnRecitationLanguageFormat;
    /**
     * Tap-to-change hints follow their block's switch; the default block has none, and this page
     * opens no language picker for it.
     */
    private View txtPrimaryTaptoChange;
    private View txtSecondaryTaptoChange;
    private View txtRecitationTaptoChange;
    private ConstraintLayout lytDefaultLanguageContaner;
    private ImageView imageViewRecitationPrimaryFlag;
    private ImageView imageViewRecitationSecondaryFlag;
    private LinearLayout lytRecitationSecondaryLanguageContainer;
    private String[] fontNames, fontFileNames;
    /**
     * Indexes into SharedData.languages, read in MapFields. For primary and secondary a value of 0
     * is treated as no language chosen, and recitation falls back to 2.
     */
    private int defaultLanguageInd, primaryLanguageInd, secondaryLanguageInd, recitationLanguageInd;

    /**
     * Created in Initialize and shared by every flag container and format button that Initialize
     * binds.
     */
    private LanguagePageClickListener languagePageClickListener;

    /**
     * Stays false while CheckForLanguageSwitches restores the switches from preferences. The
     * checked-change callbacks fired by those setChecked calls therefore neither write preferences
     * nor mark the settings as changed.
     */
    private boolean isInitialized = false;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process restart.
     */
    public SettingsLanguagePage() {

    }
    private boolean isToExecuteCheckedChangeListener = true;
    private LanguagesSwitchListener languagesSwitchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.page_language_settings,
                container, false);
        lytDefaultLanguageContaner = rootView
                .findViewById(R.id.lyt_defaultLanguageContainer);
        lytDefaultLanguageDetailContaner = rootView
                .findViewById(R.id.lyt_defaultLanguageDetailContainer);
        txtDefaultLanguageFont = rootView
                .findViewById(R.id.txt_defaultLanguageFont);
        txtDefaultLanguageSize = rootView
                .findViewById(R.id.txt_defaultLanguageSize);
        viewDefaultLanguagBackground = rootView
                .findViewById(R.id.view_defaultLanguageBacgroundColor);
        viewDefaultLanguagForground = rootView
                .findViewById(R.id.view_defaultLanguageForegroundColor);
        imageViewDefaultFlag = rootView
                .findViewById(R.id.iv_default_flag);
        imageViewPrimaryFlag = rootView.findViewById(R.id.iv_primary_flag);
        imageViewSecondaryFlag = rootView
                .findViewById(R.id.iv_secondary_flag);
        // Recitation language's primary language flag
        imageViewRecitationPrimaryFlag = rootView
                .findViewById(R.id.iv_recitation_primary_flag);

        imageViewRecitationSecondaryFlag = rootView
                .findViewById(R.id.iv_recitation_secondary_flag);

        btnDefaultLanguageFormat = rootView
                .findViewById(R.id.btn_defaultLanguageFormat);

        txtPrimaryTaptoChange = rootView
                .findViewById(R.id.txtPrimaryTaptoChange);
        txtSecondaryTaptoChange = rootView
                .findViewById(R.id.txtSecondaryTaptoChange);
        txtRecitationTaptoChange = rootView
                .findViewById(R.id.txtRecitationTaptoChange);

        lytPrimaryLanguageContainer = rootView
                .findViewById(R.id.lyt_primary_flag_container);
        lytPrimaryLanguageDetailContaner = rootView
                .findViewById(R.id.lyt_primaryLanguageDetailContainer);
        txtPrimaryLanguageFont = rootView
                .findViewById(R.id.txt_primaryLanguageFont);
        txtPrimaryLanguageSize = rootView
                .findViewById(R.id.txt_primaryLanguageSize);
        viewPrimaryLanguagBackground = rootView
                .findViewById(R.id.view_primaryLanguageBacgroundColor);
        viewPrimaryLanguagForground = rootView
                .findViewById(R.id.view_primaryLanguageForegroundColor);
        btnPrimaryLanguageFormat = rootView
                .findViewById(R.id.btn_primaryLanguageFormat);
        tbtnLanguageOneSwitch = rootView
                .findViewById(R.id.tbtn_defaultLanguageSwitch);
        tbtnLanguageTwoSwitch = rootView
                .findViewById(R.id.tbtn_primaryLanguageSwitch);
        tbtnLanguageThreeSwitch = rootView
                .findViewById(R.id.tbtn_secondaryLanguageSwitch);
        // Secondary Language Setting
        lytSecondaryLanguageContainer = rootView
                .findViewById(R.id.lyt_secondary_flag_container);
        lytSecondaryLanguageDetailContaner = rootView
                .findViewById(R.id.lyt_secondaryLanguageDetailContainer);
        txtSecondaryLanguageFont = rootView
                .findViewById(R.id.txt_secondaryLanguageFont);
        txtSecondaryLanguageSize = rootView
                .findViewById(R.id.txt_secondaryLanguageSize);
        viewSecondaryLanguagBackground = rootView
                .findViewById(R.id.view_secondaryLanguageBacgroundColor);
        viewSecondaryLanguagForground = rootView
                .findViewById(R.id.view_secondaryLanguageForegroundColor);
        btnSecondaryLanguageFormat = rootView
                .findViewById(R.id.btn_secondaryLanguageFormat);
        lytSecondaryLanguageDetailContaner
                .setOnClickListener(languagePageClickListener);
        btnSecondaryLanguageFormat
                .setOnClickListener(languagePageClickListener);
        // recitation lang swithes
        tbtnLanguageRecitationSwitch = rootView
                .findViewById(R.id.tbtn_recitationLanguageSwitch);
        tbtnArabicRecitationSwitch = rootView
                .findViewById(R.id.tbtn_recitationArabicSwitch);
        lytRecitationSecondaryLanguageContainer = rootView
                .findViewById(R.id.lyt_recitation_secondary_flag_container);
        lytRecitationLanguageDetailContaner = rootView
                .findViewById(R.id.lyt_recitationLanguageDetailContainer);
        txtRecitationLanguageFont = rootView
                .findViewById(R.id.txt_recitationLanguageFont);
        txtRecitationLanguageSize = rootView
                .findViewById(R.id.txt_recitationLanguageSize);
        tv_script = rootView
                .findViewById(R.id.tv_script);
        // recitation lang color

        viewRecitationLanguagBackground = rootView
                .findViewById(R.id.view_recitationLanguageBacgroundColor);
        viewRecitationLanguagForground = rootView
                .findViewById(R.id.view_recitationLanguageForegroundColor);
        btnRecitationLanguageFormat = rootView
                .findViewById(R.id.btn_recitationLanguageFormat);
        // setonclicklisteners
        lytRecitationLanguageDetailContaner
                .setOnClickListener(languagePageClickListener);
        btnRecitationLanguageFormat
                .setOnClickListener(languagePageClickListener);
        // Order matters here. CheckForLanguageSwitches needs every view above already looked up,
        // and it restores the switches before Initialize binds the click listener. MapFields then
        // fills labels, swatches and flags, which needs the fragment attached so getActivity and
        // getContext are available.
        CheckForLanguageSwitches();
        Initialize();

        MapFields();
        return rootView;

    }

    /**
     * Creates the page click listener and binds it to the flag containers and format buttons.
     * Calling it again replaces the listener on those views with a new instance; the inflater it
     * fetches is not used afterwards.
     */
    public void Initialize() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Click Listener
        languagePageClickListener = new LanguagePageClickListener();
        btnDefaultLanguageFormat.setOnClickListener(languagePageClickListener);
        lytPrimaryLanguageContainer
                .setOnClickListener(languagePageClickListener);
        btnPrimaryLanguageFormat.setOnClickListener(languagePageClickListener);
        lytSecondaryLanguageContainer
                .setOnClickListener(languagePageClickListener);
        btnSecondaryLanguageFormat
                .setOnClickListener(languagePageClickListener);
        // recitation language
        lytRecitationSecondaryLanguageContainer
                .setOnClickListener(languagePageClickListener);
        btnRecitationLanguageFormat
                .setOnClickListener(languagePageClickListener);
    }

    /**
     * Rereads every stored language setting and writes it into the views. onActivityResult calls
     * it again after a picker or formatting screen returns, so the page always reflects what
     * preferences now hold rather than what the fields held before.
     */
    private void MapFields() {

        //**************************** DEFAULT LANGUAGE ****************************//
        defaultLanguageInd = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.arabic.INDEX_KEY, 0);


        //Font Size
        String fontSize = SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.arabic.FONT_SIZE_KEY);
        txtDefaultLanguageSize.setText(fontSize);

        //Get & Set FontFace
        int defaultLFontPos = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.arabic.FONT_FACE_KEY, 0);
        // The stored font face is used as the position passed to SharedData.fontsMeta.get, and
        // that entry's name is shown.
        txtDefaultLanguageFont.setText(SharedData.fontsMeta.get(defaultLFontPos).getName());

        //Get & Set FontScript (uthmanic / common)
        IQVerseTextAttribute fontScript = IQVerseTextAttribute.valueOf(SharedData.getAppPreferences(getActivity()).getString("arabic_attribute"));
        if (fontScript == IQVerseTextAttribute.GENERAL_ARAB_TEXT)
            tv_script.setText("General/Arab");
        else if (fontScript == IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT)
            tv_script.setText("Uthmanic/South Asian");

        //Get and set Foreground Color
        String foregroundColor = SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.arabic.FOREGROUND_KEY);
        viewDefaultLanguagForground
                .setBackgroundColor(Color.parseColor(ColorPalette.valueOf(foregroundColor).getColorCode()));

        //Get & Set Background color
        String backgroundColor = SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.commonSetting.BACKGROUND_KEY);
        viewDefaultLanguagBackground
                .setBackgroundColor(Color.parseColor(ColorPalette.valueOf(backgroundColor).getColorCode()));
        viewPrimaryLanguagBackground
                .setBackgroundColor(Color.parseColor(ColorPalette.valueOf(backgroundColor).getColorCode()));
        viewSecondaryLanguagBackground
                .setBackgroundColor(Color.parseColor(ColorPalette.valueOf(backgroundColor).getColorCode()));
        viewRecitationLanguagBackground
                .setBackgroundColor(Color.parseColor(ColorPalette.valueOf(backgroundColor).getColorCode()));

        //**************************** PRIMARY LANGUAGE ****************************//
        primaryLanguageInd = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.primary.INDEX_KEY, 0);

        if (primaryLanguageInd != 0) {

            //Font Size
            txtPrimaryLanguageSize.setText(SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.primary.FONT_SIZE_KEY));

            //FontFace
            int primaryLFontPos = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.primary.FONT_FACE_KEY, 0);
            txtPrimaryLanguageFont.setText(SharedData.fontsMeta.get(primaryLFontPos).getName());

            //Set Foreground Color
            foregroundColor = SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.primary.FOREGROUND_KEY);
            viewPrimaryLanguagForground.setBackgroundColor(Color.parseColor(ColorPalette.valueOf(foregroundColor).getColorCode()));
        }

        //**************************** SECONDARY LANGUAGE ****************************//
        secondaryLanguageInd = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.secondary.INDEX_KEY, 0);

        // Same rule as primary: index 0 leaves the secondary font, size and foreground views
        // untouched.
        if (secondaryLanguageInd != 0) {
            //Font Size
            txtSecondaryLanguageSize.setText(SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.secondary.FONT_SIZE_KEY));

            //FontFace
            int secondaryLFontPos = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.secondary.FONT_FACE_KEY, 0);
            txtSecondaryLanguageFont.setText(SharedData.fontsMeta.get(secondaryLFontPos).getName());
            //Set Foreground Color
            foregroundColor = SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.secondary.FOREGROUND_KEY);
            viewSecondaryLanguagForground.setBackgroundColor(Color.parseColor(ColorPalette.valueOf(foregroundColor).getColorCode()));
        }


        //**************************** RECITATION LANGUAGE ****************************//
        recitationLanguageInd = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.recitation.INDEX_KEY, 2);

        if (recitationLanguageInd == 0) {
            recitationLanguageInd = 2;
        }
        if (recitationLanguageInd != 0) {
            //Font Size
            txtRecitationLanguageSize.setText(SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.recitation.FONT_SIZE_KEY));

            //FontFace
            int recitationLFontPos = SharedData.getAppPreferences(getActivity()).getInt(LanguageSetting.recitation.FONT_FACE_KEY, 0);
            getResources().getIdentifier("com.ralralor.irfanulquran:string/" + recitationLFontPos, null, null);
            txtRecitationLanguageFont.setText(SharedData.fontsMeta.get(recitationLFontPos).getName());

            //Set Foreground Color
            foregroundColor = SharedData.getAppPreferences(getActivity()).getString(LanguageSetting.recitation.FOREGROUND_KEY);
            viewRecitationLanguagForground.setBackgroundColor(Color.parseColor(ColorPalette.valueOf(foregroundColor).getColorCode()));

        }
        //Get and Set the btnDefaultLanguageName
        tbtnLanguageOneSwitch.setText(SharedData.languages.get(defaultLanguageInd).getName());


        //Get the Flag
        String name = SharedData.languages.get(defaultLanguageInd).getFlagIcon();
        // The flag path becomes a drawable name. For example, "images/flags/Abc.png" becomes "abc"
        // and resolves as "com.ralralor.irfanulquran:drawable/abc". The prefix match is case-sensitive
        // because it runs before toLowerCase, while ".png" is stripped after lowering, so ".PNG"
        // is removed too.
        name = name.replace("images/flags/", "");
        name = name.toLowerCase().replace(".png", "");
        String drawableFolderName = "com.ralralor.irfanulquran:drawable/";
        int img = getContext().getResources().getIdentifier(drawableFolderName + name, null, null);


        //Set the Flag
        imageViewDefaultFlag.setImageResource(img);
        imageViewRecitationPrimaryFlag.setImageResource(img);


        // Runs even when primaryLanguageInd is 0, so with nothing chosen the primary switch shows
        // the name and flag of SharedData.languages entry 0.
        tbtnLanguageTwoSwitch.setText(SharedData.languages.get(primaryLanguageInd).getName());

        //Get the Flag
        name = SharedData.languages.get(primaryLanguageInd).getFlagIcon();
        // Same path-to-drawable mapping as for the default flag above.
        name = name.replace("images/flags/", "");
        name = name.toLowerCase().replace(".png", "");
        drawableFolderName = "com.ralralor.irfanulquran:drawable/";
        img = getContext().getResources().getIdentifier(drawableFolderName + name, null, null);

        //Set the Flag
        imageViewPrimaryFlag.setImageResource(img);

        //Get and Set the secondary language name
        tbtnLanguageThreeSwitch.setText(SharedData.languages.get(secondaryLanguageInd).getName());

        //Get the Flag
        name = SharedData.languages.get(secondaryLanguageInd).getFlagIcon();
        name = name.replace("images/flags/", "");
        name = name.toLowerCase().replace(".png", "");
        drawableFolderName = "com.ralralor.irfanulquran:drawable/";
        img = getContext().getResources().getIdentifier(drawableFolderName + name, null, null);

        //Set the Flag
        imageViewSecondaryFlag.setImageResource(img);

        // RECITATION
        tbtnArabicRecitationSwitch.setText("Arabic");
        tbtnLanguageRecitationSwitch.setText(SharedData.languages.get(recitationLanguageInd).getName());
        name = SharedData.languages.get(recitationLanguageInd).getFlagIcon();
        name = name.replace("images/flags/", "");
        name = name.toLowerCase().replace(".png", "");
        drawableFolderName = "com.ralralor.irfanulquran:drawable/";
        img = getContext().getResources().getIdentifier(drawableFolderName + name, null, null);
        //Set the Flag
        imageViewRecitationSecondaryFlag.setImageResource(img);
    }

    /**
     * Binds both listeners to all five switches, restores their checked states from the boolean
     * preferences, then shows or hides each block's details to match. isInitialized stays false
     * until the end so the restored states are not written back.
     */
    private void CheckForLanguageSwitches() {
        // A view made again on the same page restores its switches anew.
        isInitialized = false;
        languagesSwitchListener = new LanguagesSwitchListener();
        LanguageCheckClickListener languageCl = new LanguageCheckClickListener();

        tbtnLanguageOneSwitch.setOnCheckedChangeListener(languagesSwitchListener);
        tbtnLanguageTwoSwitch.setOnCheckedChangeListener(languagesSwitchListener);
        tbtnLanguageThreeSwitch.setOnCheckedChangeListener(languagesSwitchListener);

        tbtnLanguageRecitationSwitch
                .setOnCheckedChangeListener(languagesSwitchListener);
        tbtnArabicRecitationSwitch
                .setOnCheckedChangeListener(languagesSwitchListener);
        tbtnLanguageOneSwitch.setOnClickListener(languageCl);
        tbtnLanguageTwoSwitch.setOnClickListener(languageCl);
        tbtnLanguageThreeSwitch.setOnClickListener(languageCl);
        tbtnLanguageRecitationSwitch.setOnClickListener(languageCl);
        tbtnArabicRecitationSwitch.setOnClickListener(languageCl);

        // setChecked fires onCheckedChanged only when the state actually changes, and
        // LanguagesSwitchListener returns at once here because isInitialized is false.
        tbtnLanguageOneSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isDefaultLanguage"));
        tbtnLanguageTwoSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isPrimaryLanguage"));
        tbtnLanguageThreeSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isSecondaryLanguage"));
        tbtnLanguageRecitationSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isRecitationLanguage"));
        tbtnArabicRecitationSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isRecitationArabic"));

        // Visibility is set here directly because the listener skipped these restores. A switch
        // that is off hides its detail row and format button and disables its flag image.
        if (tbtnLanguageOneSwitch.isChecked()) {
            lytDefaultLanguageDetailContaner.setVisibility(View.VISIBLE);
            btnDefaultLanguageFormat.setVisibility(View.VISIBLE);
            imageViewDefaultFlag.setEnabled(true);
        } else {
            lytDefaultLanguageDetailContaner.setVisibility(View.INVISIBLE);
            btnDefaultLanguageFormat.setVisibility(View.INVISIBLE);
            imageViewDefaultFlag.setEnabled(false);
        }

        if (tbtnLanguageTwoSwitch.isChecked()) {
            lytPrimaryLanguageDetailContaner.setVisibility(View.VISIBLE);
            btnPrimaryLanguageFormat.setVisibility(View.VISIBLE);
            txtPrimaryTaptoChange.setVisibility(View.VISIBLE);
            imageViewPrimaryFlag.setEnabled(true);

        } else {
            lytPrimaryLanguageDetailContaner.setVisibility(View.INVISIBLE);
            btnPrimaryLanguageFormat.setVisibility(View.INVISIBLE);
            txtPrimaryTaptoChange.setVisibility(View.INVISIBLE);
            imageViewPrimaryFlag.setEnabled(false);
        }

        if (tbtnLanguageThreeSwitch.isChecked()) {
            lytSecondaryLanguageDetailContaner.setVisibility(View.VISIBLE);
            btnSecondaryLanguageFormat.setVisibility(View.VISIBLE);
            txtSecondaryTaptoChange.setVisibility(View.VISIBLE);
            imageViewSecondaryFlag.setEnabled(true);
        } else {
            lytSecondaryLanguageDetailContaner.setVisibility(View.INVISIBLE);
            btnSecondaryLanguageFormat.setVisibility(View.INVISIBLE);
            txtSecondaryTaptoChange.setVisibility(View.INVISIBLE);
            imageViewSecondaryFlag.setEnabled(false);
        }


        // No recitation detail container is toggled here. The language switch controls only its
        // tap hint and flag state, and the Arabic switch only its flag.
        if (tbtnLanguageRecitationSwitch.isChecked()) {

            txtRecitationTaptoChange.setVisibility(View.VISIBLE);
            imageViewRecitationSecondaryFlag.setEnabled(true);
        } else {

            txtRecitationTaptoChange.setVisibility(View.INVISIBLE);
            imageViewRecitationSecondaryFlag.setEnabled(false);
        }

        if (tbtnArabicRecitationSwitch.isChecked()) {
            imageViewRecitationPrimaryFlag.setEnabled(true);
        } else {
            imageViewRecitationPrimaryFlag.setEnabled(false);
        }

        // From here on, switch changes are saved and the one-on rules are applied.
        isInitialized = true;

    }

    /**
     * Handles every checked change on the five switches after initialization. It saves the switch,
     * updates its block, then keeps at least one recitation language and at least one display
     * language on. Its own setChecked calls re-enter this method for the switch they change before
     * the outer call continues.
     */
    private class LanguagesSwitchListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Skips the callbacks fired while CheckForLanguageSwitches restores the stored states.
            if (isInitialized) {
                SharedData.isLanguageSettingsChanged = true;
                // Marks the host activity's result as OK so the screen that opened settings can
                // tell something changed; SharedData.isLanguageSettingsChanged records the same
                // fact for code that reads the shared state.
                getActivity().setResult(Activity.RESULT_OK);
                switch (buttonView.getId()) {
                    case R.id.tbtn_defaultLanguageSwitch:
                        // buttonView.isChecked equals isChecked inside this callback, so either
                        // value saves the new state.
                        SharedData.getAppPreferences(getActivity()).putBoolean("isDefaultLanguage", buttonView.isChecked());
                        if (isChecked) {
                            lytDefaultLanguageDetailContaner
                                    .setVisibility(View.VISIBLE);
                            btnDefaultLanguageFormat.setVisibility(View.VISIBLE);
                        } else {
                            lytDefaultLanguageDetailContaner
                                    .setVisibility(View.INVISIBLE);
                            btnDefaultLanguageFormat
                                    .setVisibility(View.INVISIBLE);
                        }
                        break;
                    case R.id.tbtn_primaryLanguageSwitch:
                        SharedData.getAppPreferences(getActivity()).putBoolean("isPrimaryLanguage", buttonView.isChecked());
                        if (isChecked) {
                            lytPrimaryLanguageDetailContaner
                                    .setVisibility(View.VISIBLE);
                            btnPrimaryLanguageFormat
                                    .setVisibility(View.VISIBLE);
                            txtPrimaryTaptoChange
                                    .setVisibility(View.VISIBLE);

                        } else {
                            lytPrimaryLanguageDetailContaner
                                    .setVisibility(View.INVISIBLE);
                            btnPrimaryLanguageFormat
                                    .setVisibility(View.INVISIBLE);
                            txtPrimaryTaptoChange
                                    .setVisibility(View.INVISIBLE);
                        }
                        break;
                    case R.id.tbtn_secondaryLanguageSwitch:
                        SharedData.getAppPreferences(getActivity()).putBoolean("isSecondaryLanguage", buttonView.isChecked());
                        if (isChecked) {
                            lytSecondaryLanguageDetailContaner
                                    .setVisibility(View.VISIBLE);
                            btnSecondaryLanguageFormat
                                    .setVisibility(View.VISIBLE);
                            txtSecondaryTaptoChange
                                    .setVisibility(View.VISIBLE);
                        } else {
                            lytSecondaryLanguageDetailContaner
                                    .setVisibility(View.INVISIBLE);
                            btnSecondaryLanguageFormat
                                    .setVisibility(View.INVISIBLE);
                            txtSecondaryTaptoChange
                                    .setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Recitationlanguageswtiches
                    case R.id.tbtn_recitationArabicSwitch:
                        // The Arabic recitation switch only saves its state here; the rule below
                        // handles both recitation switches being off.
                        SharedData.getAppPreferences(getActivity()).putBoolean("isRecitationArabic", buttonView.isChecked());

                        break;
                    case R.id.tbtn_recitationLanguageSwitch:
                        SharedData.getAppPreferences(getActivity()).putBoolean("isRecitationLanguage", buttonView.isChecked());
                        if (isChecked) {

                            txtRecitationTaptoChange
                                    .setVisibility(View.VISIBLE);

                        } else {
                            txtRecitationTaptoChange
                                    .setVisibility(View.INVISIBLE);
                        }

                        break;

                    default:
                        break;
                }


                // Only a visible switch is subject to the recitation rule below.
                if (isInitialized &&
                        buttonView.getVisibility() == View.VISIBLE) {
                    switch (buttonView.getId()) {
                        case R.id.tbtn_defaultLanguageSwitch:
                            break;
                        case R.id.tbtn_primaryLanguageSwitch:
                            break;
                        case R.id.tbtn_secondaryLanguageSwitch:
                            break;
                        case R.id.tbtn_recitationArabicSwitch:
                            // At least one recitation language must stay on
                            if (!tbtnArabicRecitationSwitch.isChecked()
                                    && !tbtnLanguageRecitationSwitch
                                    .isChecked()) {
                                // For example, with the language switch already off, the user
                                // turns Arabic off. The language switch is turned back on, and
                                // that setChecked re-enters this listener, which saves
                                // isRecitationLanguage as true and shows its tap hint before the
                                // error toast appears. Arabic itself stays off.
                                tbtnLanguageRecitationSwitch.setChecked(true);
                                Utils.showAppCustomToast(getActivity(), getResources().getString(
                                                R.string.error_settings),
                                        getResources()
                                                .getString(
                                                        R.string.error_any_one_recitation_langs), null);

                            }
                            break;
                        case R.id.tbtn_recitationLanguageSwitch:
                            if (!tbtnArabicRecitationSwitch.isChecked()
                                    && !tbtnLanguageRecitationSwitch
                                    .isChecked()) {
                                // Mirror case: turning the language switch off while Arabic is off
                                // turns Arabic back on. The nested callback saves
                                // isRecitationArabic as true, and the same error toast is shown.
                                tbtnArabicRecitationSwitch.setChecked(true);
                                Utils.showAppCustomToast(getActivity(), getResources()
                                                .getString(
                                                        R.string.error_settings),
                                        getResources()
                                                .getString(
                                                        R.string.error_any_one_recitation_langs), null);

                            }
                            break;
                        default:
                            break;
                    }

                }

                // alreadyShowToast only decides whether the last block acts; this part shows no
                // toast of its own.
                boolean alreadyShowToast = false;

                if (tbtnLanguageOneSwitch.isChecked()
                        && tbtnLanguageTwoSwitch.isChecked()
                        && tbtnLanguageThreeSwitch.isChecked()) {
                    alreadyShowToast = true;
                }

                // Keep at least one display language switched on
                if (!tbtnLanguageOneSwitch.isChecked()
                        && !tbtnLanguageTwoSwitch.isChecked()
                        && !tbtnLanguageThreeSwitch.isChecked()) {
                    // For example, with primary and secondary off, the user turns default off.
                    // Default is switched back on, and its nested callback saves isDefaultLanguage
                    // as true and shows its details. The next lines then repeat that save and
                    // display for the outer call.
                    tbtnLanguageOneSwitch.setChecked(true);
                    SharedData
                            .getAppPreferences(getActivity()).putBoolean("isDefaultLanguage", tbtnLanguageOneSwitch.isChecked());
                    lytDefaultLanguageDetailContaner.setVisibility(View.VISIBLE);
                    btnDefaultLanguageFormat.setVisibility(View.VISIBLE);
                    alreadyShowToast = true;
                }

                if (!tbtnLanguageOneSwitch.isChecked()
                        && !tbtnLanguageTwoSwitch.isChecked()
                        && !tbtnLanguageThreeSwitch.isChecked()) {
                    if (!alreadyShowToast)
                        tbtnLanguageOneSwitch.setChecked(true);
                }
            }

        }
    }

    /**
     * Click listener on the same five switches. A switch toggles before its click listener runs,
     * so the checked states seen here already include the tap, and the nested checked-change
     * callback has normally already applied its rules.
     */
    private class LanguageCheckClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cast holds for every view this listener is bound to, since
            // CheckForLanguageSwitches binds it only to SwitchMaterial fields.
            SwitchMaterial toggleButton = (SwitchMaterial) v;
            if (isInitialized && v.getVisibility() == View.VISIBLE) {
                switch (v.getId()) {
                    case R.id.tbtn_defaultLanguageSwitch:
                        if (toggleButton.isChecked() == false) {
                        }
                        break;
                    case R.id.tbtn_primaryLanguageSwitch:
                        if (toggleButton.isChecked() == false) {
                        }
                        break;
                    case R.id.tbtn_secondaryLanguageSwitch:
                        if (toggleButton.isChecked() == false) {
                        }
                        break;
                    default:
                        break;
                }

            }
            // Runs on every click whatever isInitialized holds, as a second guard for the rule
            // that at least one display language stays on.
            boolean alreadyShowToast = false;

            if (tbtnLanguageOneSwitch.isChecked()
                    && tbtnLanguageTwoSwitch.isChecked()
                    && tbtnLanguageThreeSwitch.isChecked()) {
                alreadyShowToast = true;
            }

            if (!tbtnLanguageOneSwitch.isChecked()
                    && !tbtnLanguageTwoSwitch.isChecked()
                    && !tbtnLanguageThreeSwitch.isChecked()) {
                // This setChecked also fires LanguagesSwitchListener for the default switch, so
                // isDefaultLanguage is saved by both paths.
                tbtnLanguageOneSwitch.setChecked(true);
                SharedData.getAppPreferences(getActivity()).putBoolean("isDefaultLanguage", tbtnLanguageOneSwitch.isChecked());
                lytDefaultLanguageDetailContaner.setVisibility(View.VISIBLE);
                btnDefaultLanguageFormat.setVisibility(View.VISIBLE);
                alreadyShowToast = true;
            }

            if (!tbtnLanguageOneSwitch.isChecked()
                    && !tbtnLanguageTwoSwitch.isChecked()
                    && !tbtnLanguageThreeSwitch.isChecked()) {
                if (!alreadyShowToast)
                    tbtnLanguageOneSwitch.setChecked(true);
            }
        }
    }

    /**
     * Receives results from screens this fragment started. Codes 1, 2 and 7 are language pickers
     * for primary, secondary and recitation; 3, 4 and 5 only refresh the page, and every format
     * button uses 4. Non-OK results and other codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The field takes the returned index even when the branch below is skipped.
                    // Zero, or the same value as SharedData.primaryLanguageIndex, counts as no new
                    // choice and saves nothing.
                    primaryLanguageInd = data.getIntExtra("languageIndex", 0);
                    if (primaryLanguageInd != 0 && primaryLanguageInd != SharedData.primaryLanguageIndex) {

                        SharedData.getAppPreferences(getActivity()).putInt(LanguageSetting.primary.INDEX_KEY, primaryLanguageInd);
                        // A new language also resets its font face. The language's default font
                        // family index is parsed from a string and used as a position in
                        // SharedData.fontsMeta, and that entry's item id is saved. parseInt throws
                        // NumberFormatException if the string is not a whole number.
                        SharedData.getAppPreferences(getActivity()).putInt(LanguageSetting.primary.FONT_FACE_KEY,
                                SharedData.fontsMeta.get(Integer.parseInt(SharedData.languages.get(primaryLanguageInd).getDeafultFontFamilyIndex())).getItemId());

                        // The static index is what the next comparison and the primary format
                        // button read, so it must be updated along with the preference.
                        SharedData.primaryLanguageIndex = primaryLanguageInd;
                        MapFields();
                        SharedData.isLanguageSettingsChanged = true;
                    }
                    break;
                case 2:
                    // Same flow as primary, for the secondary picker.
                    secondaryLanguageInd = data.getIntExtra("languageIndex", 0);
                    if (secondaryLanguageInd != 0 && secondaryLanguageInd != SharedData.secondaryLanguageIndex) {

                        SharedData.getAppPreferences(getActivity()).putInt(LanguageSetting.secondary.INDEX_KEY, secondaryLanguageInd);
                        SharedData.getAppPreferences(getActivity()).putInt(LanguageSetting.secondary.FONT_FACE_KEY,
                                SharedData.fontsMeta.get(Integer.parseInt(SharedData.languages.get(secondaryLanguageInd).getDeafultFontFamilyIndex())).getItemId());

                        SharedData.secondaryLanguageIndex = secondaryLanguageInd;
                        MapFields();
                        SharedData.isLanguageSettingsChanged = true;
                    }
                    break;
                case 3:
                    MapFields();
                    break;
                case 4:
                    MapFields();
                    break;
                case 7:
                    // Same flow for the recitation picker, which the recitation flag container
                    // starts with request code 7.
                    recitationLanguageInd = data.getIntExtra("languageIndex", 0);
                    if (recitationLanguageInd != 0 && recitationLanguageInd != SharedData.recitationLanguageIndex) {

                        SharedData.getAppPreferences(getActivity()).putInt(LanguageSetting.recitation.INDEX_KEY, recitationLanguageInd);
                        SharedData.getAppPreferences(getActivity()).putInt(LanguageSetting.recitation.FONT_FACE_KEY,
                                SharedData.fontsMeta.get(Integer.parseInt(SharedData.languages.get(recitationLanguageInd).getDeafultFontFamilyIndex())).getItemId());

                        SharedData.recitationLanguageIndex = recitationLanguageInd;
                        MapFields();
                        SharedData.isLanguageSettingsChanged = true;
                    }
                    break;
                case 5:
                    MapFields();
                    break;
            }

        }
    }

    /**
     * Opens a picker or formatting screen for a tapped flag container or format button. Pickers
     * open only when that block's switch is on. The default, primary and secondary format buttons
     * are hidden by their switches when off, so the visibility check keeps them from opening
     * screens then.
     */
    private class LanguagePageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Hidden views are ignored, even when a click is triggered from code.
            if (view.getVisibility() == View.VISIBLE) {
                Intent intent;
                switch (view.getId()) {
                    case R.id.lyt_primary_flag_container:
                        if (tbtnLanguageTwoSwitch.isChecked()) {
                            intent = new Intent(getActivity(),
                                    LanguageSelectionActivity.class);
                            // Passes the current index under languageindex; the choice comes back
                            // to onActivityResult with request code 1.
                            intent.putExtra("languageindex", primaryLanguageInd);
                            startActivityForResult(intent, 1);
                        }
                        break;
                    case R.id.btn_primaryLanguageFormat:
                        intent = new Intent(getActivity(),
                                FormattingActivity.class);
                        // Format screens get the shared static index, not this fragment's field,
                        // plus a languageType: 1 default, 2 primary, 3 secondary, 7 recitation.
                        // All use request code 4, which only refreshes the page on return.
                        intent.putExtra("languageindex", SharedData.primaryLanguageIndex);
                        intent.putExtra("languageType", 2);

                        startActivityForResult(intent, 4);
                        break;
                    case R.id.lyt_secondary_flag_container:
                        if (tbtnLanguageThreeSwitch.isChecked()) {

                            intent = new Intent(getActivity(),
                                    LanguageSelectionActivity.class);
                            intent.putExtra("languageindex", secondaryLanguageInd);
                            // Request code 2 makes onActivityResult store the choice as the
                            // secondary language.
                            startActivityForResult(intent, 2);
                        }
                        break;
                    case R.id.btn_secondaryLanguageFormat:
                        intent = new Intent(getActivity(), FormattingActivity.class);
                        intent.putExtra("languageindex", SharedData.secondaryLanguageIndex);
                        intent.putExtra("languageType", 3);

                        startActivityForResult(intent, 4);
                        break;
                    case R.id.btn_defaultLanguageFormat:
                        intent = new Intent(getActivity(),
                                FormattingActivity.class);
                        intent.putExtra("languageindex", SharedData.defaultLanguageIndex);
                        intent.putExtra("languageType", 1);
                        startActivityForResult(intent, 4);
                        break;
                    case R.id.btn_recitationLanguageFormat:
                        intent = new Intent(getActivity(),
                                FormattingActivity.class);
                        intent.putExtra("languageindex",
                                SharedData.recitationLanguageIndex);

                        intent.putExtra("switchtype", "recitationswitch");
                        intent.putExtra("languageType", 7);
                        // Sets the shared recitation flag before the screen starts, alongside the
                        // switchtype extra.
                        SharedData.isRecitationSwitchOn = true;

                        startActivityForResult(intent, 4);
                        break;
                    case R.id.lyt_recitation_secondary_flag_container:
                        if (tbtnLanguageRecitationSwitch.isChecked()) {

                            intent = new Intent(getActivity(),
                                    LanguageSelectionActivity.class);

                            // Request code 7 makes onActivityResult save the returned index as the
                            // recitation language and reset its font face.
                            intent.putExtra("languageindex", recitationLanguageInd);
                            intent.putExtra("switchtype", "recitationswitch");
                            SharedData.isRecitationSwitchOn = true;
                            startActivityForResult(intent, 7);
                        }
                        break;

                }

            }
        }

    }

}
