/*
 * Shows the ayas of one part or one chapter in a list, with previous and next navigation, search
 * filtering, long-press actions and a draggable media control card. doWork reads the page type and
 * index from the launching intent and turns them into an inclusive aya range. FetchChapter parses
 * that range on a worker thread, and the handler appends the result to items before MapFields
 * binds the adapter and fills the headers. Parts, chapters, languages, recitors and player state
 * are shared through SharedData, and the player position is kept in the PlayerRP preference.
 * Playback commands go to BackgroundMusicService through startService, and its PLAYERSTATUS
 * broadcasts are received only between onResume and onPause.
 */
package com.ralralor.irfanulquran;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralralor.irfanulquran.components.SocialMedia;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQChooseLanguage;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQPart;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.data.IQVerseLocation;
import com.ralralor.irfanulquran.listadapters.AyasAdapter;
import com.ralralor.irfanulquran.listadapters.OnListItemLongPressListener;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.BookmarkEditor;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the long-press listener so the adapter can report the pressed row, and the touch
 * listener so the media card can be dragged by onTouch.
 */
public class ReadingActivity extends AppCompatActivity implements OnListItemLongPressListener, View.OnTouchListener {
    /**
     * Being static, this is one list for every instance of the activity; MapFields clears it and
     * refills it with the current items each time ayas are bound.
     */
    public static final ArrayList<Object> ayasList = new ArrayList<Object>();
    /**
     * Used both for GotoActivity and for PartInfoActivity, so a result from either one is handled
     * by the same scroll-to-aya code in onActivityResult.
     */
    public static final int REQUEST_GOTO = 201;
    /**
     * Inclusive bounds for itemIndex on part pages; doWork copies either this pair or the chapter
     * pair into minItems and maxItems.
     */
    private final int MAX_PARTS = 30, MIN_PARTS = 1;
    private final int MAX_CHAPTERS = 114, MIN_CHAPTERS = 1;
    ImageButton btnSearchButton;
    View btn_partPrevious;
    View btn_partNext;
    ConstraintLayout lytMainReadingLayout;
    RelativeLayout lytReadinPage;
    Toolbar toolbar;
    ProgressDialog progressDialog;
    ImageButton showHideButton;
    LinearLayout lyt_headerPart;
    ImageView iv_settings;
    LinearLayout lytHeaderDetail;
    ImageView btnMediaPlayPause;
    ImageView btnMediaStop;
    LinearLayout lytMediaControlsContainer;
    Typeface defaultTypeFace;
    Typeface primaryTypeFace;
    Typeface secondaryTypeFace;
    private ListView lstData;
    private Menu contextMenu;
    private TextView toolbarTittle;
    private TextView toolbarTittle2;
    private TextView txtChaptersVersesCount;
    private TextView txtSearchVersesCount;
    private LinearLayout lytChaptersInfo;
    private LinearLayout lytSearchInfo;
    private IQBookmark.BookmarkType pageType;
    /**
     * itemIndex is the index of the shown part or chapter and stays -1 until doWork or saved state
     * sets it. restorePosition is an aya index to scroll to once ayas are bound, with 0 meaning
     * none. ayahStartIndex and ayahEndIndex are the inclusive range handed to the parser.
     */
    private int itemIndex = -1, minItems, maxItems, restorePosition, ayahStartIndex, ayahEndIndex;
    private IQPart part;
    private IQChapter currentChapter;
    private ChapterClickListener chapterClickListener;
    private AyasAdapter ayasAdapter;
    /**
     * The adapter is built on this same list, so clearing it and calling notifyDataSetChanged
     * empties the list view on screen.
     */
    private ArrayList<Object> items;
    /**
     * Set by onListItemLongPress; the context-menu actions that use it check it for null first.
     */
    private IQAya selectedAya;
    private boolean isToReload;
    /**
     * Colon-separated PlayerRP value; doWork takes the recitor index from the first field and the
     * aya index from the third field.
     */
    String rpString = "";
    int currentRecitorIndex = 1, currentAyaIndex;
    /**
     * dX and dY hold the offset between the card and the finger taken at ACTION_DOWN. lastAction
     * lets ACTION_UP tell a tap from a drag.
     */
    float dX, dY;
    int lastAction;
    CardView cvMediaControlsContainer;
    EditText txtSearch = null;
    /**
     * Created while the activity is built on the main thread, so the worker threads in
     * FetchChapter and FetchChaptersAndParts post results here and all view work runs on the UI
     * thread. arg1 codes: 1 means parts and chapters are ready, 2 means the ayas are loaded (in
     * obj), 30 reruns doWork. An IQChooseLanguage in obj copies (arg2 10) or shares (arg2 11)
     * selectedAya.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            ///Ayas are loaded, show them in the list
            if (msg.arg1 == 2) {
                // Added here, on the thread that shows the list, so the list behind the adapter
                // changes only on this thread and after any clear of the previous page.
                items.addAll((ArrayList<Object>) msg.obj);
                if (ayasAdapter != null) {
                    ayasAdapter.resetDataLists(items);
                }
                progressDialog.dismiss();
                MapFields();
            }

            if (msg.arg1 == 1) {
                FetchChapter();
            }

            // Checked separately from arg1, so this runs for any message whose obj is a language
            // dialog.
            if (msg.obj != null && msg.obj instanceof IQChooseLanguage) {

                IQChooseLanguage languageDialog = (IQChooseLanguage) msg.obj;
                // A language id of -1 means every language enabled in preferences goes into the
                // text; any other id adds only the text whose language index matches it.
                if (languageDialog.getLangId() == -1) {
                    String msgText;
                    // The header has the form "[chapter:aya] RomanName-ArabicName"; for chapter 2,
                    // aya 255 it starts with "[2:255] ".
                    msgText = "[" + selectedAya.getChapterIndex() + ":" + selectedAya.getIndex() + "] " + SharedData.chapters.get(selectedAya.getChapterIndex()).getRomanName() + "-" + SharedData.chapters.get(selectedAya.getChapterIndex()).getArabicName();

                    if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isDefaultLanguage")) {
                        msgText = msgText + "\n\"" + selectedAya.getTextLanguageOne() + "\"";
                    }
                    if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isPrimaryLanguage")) {
                        msgText = msgText + "\n\n" + selectedAya.getTextLanguageTwo();
                    }
                    if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isSecondaryLanguage")) {
                        msgText = msgText + "\n\n" + selectedAya.getTextLanguageThree();
                    }

                    // Copying appends the app footer to the clip, while sharing in this branch
                    // sends the text without it.
                    if (msg.arg2 == 10) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", msgText + "\nIrfan Ul Quran App for Android");
                        clipboard.setPrimaryClip(clip);
                        Utils.showAppCustomToast(getBaseContext(), R.string.copied_to_clipboard, msgText, R.string.error_notification_footer);
                    }
                    if (msg.arg2 == 11) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, msgText);
                        ReadingActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share with..."));
                    }
                    ///when user has chosen a single language for the aya text
                } else {
                    String msgText;
                    msgText = "[" + selectedAya.getChapterIndex() + ":" + selectedAya.getIndex() + "] " + SharedData.chapters.get(selectedAya.getChapterIndex()).getRomanName() + "-" + SharedData.chapters.get(selectedAya.getChapterIndex()).getArabicName();
                    // These are three separate checks, so if two language indexes hold the same
                    // value, both texts are appended.
                    if (languageDialog.getLangId() == SharedData.defaultLanguageIndex) {
                        msgText = msgText + "\n\"" + selectedAya.getTextLanguageOne() + "\"";
                    }
                    if (languageDialog.getLangId() == SharedData.primaryLanguageIndex) {
                        msgText = msgText + "\n\"" + selectedAya.getTextLanguageTwo() + "\"";
                    }
                    if (languageDialog.getLangId() == SharedData.secondaryLanguageIndex) {
                        msgText = msgText + " \n\"" + selectedAya.getTextLanguageThree() + "\"";
                    }
                    if (msg.arg2 == 10) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", msgText + "\nGlorious Quran App for Android");
                        clipboard.setPrimaryClip(clip);
                        Utils.showAppCustomToast(getBaseContext(), R.string.copied_to_clipboard, msgText, R.string.error_notification_footer);
                    }
                    if (msg.arg2 == 11) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, msgText + "\nGlorious Quran App for Android");
                        ReadingActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share with..."));
                    }
                }
            }
            // doWork recomputes the range from the current intent extras and starts a new fetch.
            if (msg.arg1 == 30) {
                doWork();
            }
        }
    };

    /**
     * Binds the views and loads the requested part or chapter
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part);
        lytReadinPage = (RelativeLayout) findViewById(R.id.lyt_reading_page_main);
        btnMediaPlayPause = (ImageView) findViewById(R.id.btn_play_pause_reading_page);
        btnMediaStop = (ImageView) findViewById(R.id.btn_stop_reading_page);
        lytMediaControlsContainer = (LinearLayout) findViewById(R.id.lyt_media_controls_container_reading_page);
        cvMediaControlsContainer = (CardView) findViewById(R.id.cv_media_controls_container_reading_page);
        // Touches on the media card go to onTouch, which moves the card.
        cvMediaControlsContainer.setOnTouchListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chapterClickListener = new ChapterClickListener();
        lstData = (ListView) findViewById(R.id.lst_chapter_ayas);
        txtSearch = (EditText) findViewById(R.id.input_search);
        btnSearchButton = (ImageButton) findViewById(R.id.btn_search_cancel);
        toolbarTittle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTittle.setTypeface(Settings.languages.arabic.getMeQuranFontTypeFace(this.getApplicationContext()));
        toolbarTittle2 = (TextView) findViewById(R.id.toolbar_title_2);
        btn_partPrevious = findViewById(R.id.btn_chapter_previouse);
        btn_partNext = findViewById(R.id.btn_chapter_next);
        lyt_headerPart = (LinearLayout) findViewById(R.id.lyt_chapter_header);
        lytChaptersInfo = (LinearLayout) findViewById(R.id.lyt_chapters_info);
        txtChaptersVersesCount = (TextView) findViewById(R.id.txt_chapter_verses_count);
        lytSearchInfo = (LinearLayout) findViewById(R.id.lyt_search_info);
        txtSearchVersesCount = (TextView) findViewById(R.id.txt_search_verses_count);
        lytMainReadingLayout = (ConstraintLayout) findViewById(R.id.lyt_main_reading_layout);
        showHideButton = (ImageButton) findViewById(R.id.btnShowHide);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_settings = (ImageView) findViewById(R.id.iv_settings);

        btn_partNext.setOnClickListener(chapterClickListener);
        lytHeaderDetail = (LinearLayout) findViewById(R.id.headerDetail);
        btnMediaPlayPause.setOnClickListener(chapterClickListener);
        btnMediaStop.setOnClickListener(chapterClickListener);
        btn_partPrevious.setOnClickListener(chapterClickListener);
        lytHeaderDetail.setOnClickListener(chapterClickListener);
        showHideButton.setOnClickListener(chapterClickListener);
        iv_settings.setOnClickListener(chapterClickListener);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        // If audio is already playing when the screen opens, the player is taken to be playing and
        // the controls are shown with the pause icon; otherwise the card fades out and is removed.
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (manager.isMusicActive()) {
            SharedData.playerState = BackgroundMusicService.PLAY;
            showMediaControlContainer();
        } else {
            closeMediaControlContainer();
        }

        // Must exist before any fetch can finish, because the handler appends loaded ayas to it.
        items = new ArrayList<Object>();
        // Read before doWork runs, because doWork parses this value.
        rpString = SharedData.getAppPreferences(ReadingActivity.this).getString("PlayerRP");

        // Through reflection, this sets the private sHasPermanentMenuKey flag of ViewConfiguration
        // to false, so the device is treated as having no hardware menu key. Any exception, such
        // as the field being absent, is swallowed.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {

        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation, the saved type and index are written back into the intent, because doWork
        // reads only intent extras. Utils.FetchAllData receives the handler instead of doWork
        // being called directly.
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            pageType = IQBookmark.BookmarkType.fromId(savedInstanceState.getInt("type"));
            itemIndex = savedInstanceState.getInt("index");
            getIntent().putExtra("index", itemIndex);
            getIntent().putExtra("type", pageType.getId());
            Utils.FetchAllData(this, handler);
            Log.d("onCreate", "onCreate " + savedInstanceState.getInt("index"));
        } else {
            // On a fresh launch, doWork runs at once and reads SharedData.parts, chapters and
            // languages as they stand.
            doWork();
        }

        // Loaded after the content is set up; onActivityResult reloads them when format settings
        // change.
        defaultTypeFace = Settings.languages.arabic.getTypeface(this);
        primaryTypeFace = Settings.languages.primary.getTypeface(this);
        secondaryTypeFace = Settings.languages.secondary.getTypeface(this);
    }

    /**
     * Shows the pause icon, since the card is only shown while audio is playing, and fades the
     * card in.
     */
    private void showMediaControlContainer() {
        btnMediaPlayPause.setBackground(getBaseContext().getResources().getDrawable(R.drawable.ic_pause_button_semi_transparent));
        Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        cvMediaControlsContainer.startAnimation(animFadeIn);
        cvMediaControlsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The card is set to GONE 700 ms after the fade-out starts, so the animation can run before
     * the card leaves the layout.
     */
    private void closeMediaControlContainer() {
        Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        cvMediaControlsContainer.startAnimation(animFadeIn);
        cvMediaControlsContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                cvMediaControlsContainer.setVisibility(View.GONE);
            }
        }, 700);
    }

    /**
     * Initializing configuration getting part or chapter
     */
    private void doWork() {
        // Each language slot is filled from SharedData.languages by its stored index when its
        // preference is on, and set to null when it is off.
        if (SharedData.getAppPreferences(ReadingActivity.this).getBoolean("isDefaultLanguage")) {
            SharedData.defaultLanguage = SharedData.languages.get(new Integer(SharedData.defaultLanguageIndex));
        } else {
            SharedData.defaultLanguage = null;
        }
        if (SharedData.getAppPreferences(ReadingActivity.this).getBoolean("isPrimaryLanguage")) {
            SharedData.primaryLanguage = SharedData.languages.get(new Integer(SharedData.primaryLanguageIndex));
        } else {
            SharedData.primaryLanguage = null;
        }
        if (SharedData.getAppPreferences(ReadingActivity.this).getBoolean("isSecondaryLanguage")) {
            SharedData.secondaryLanguage = SharedData.languages.get(new Integer(SharedData.secondaryLanguageIndex));
        } else {
            SharedData.secondaryLanguage = null;
        }
        // A missing type extra defaults to id 1, and a missing index defaults to 1.
        pageType = IQBookmark.BookmarkType.fromId(getIntent().getIntExtra("type", 1));
        restorePosition = getIntent().getIntExtra("ayahIndex", 0);
        if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ) {
            minItems = MIN_PARTS;
            maxItems = MAX_PARTS;
            itemIndex = getIntent().getIntExtra("index", 1);
            // If the map has no entry for the index, nothing is fetched and the list stays empty.
            part = SharedData.parts.get(itemIndex);
            if (part != null) {
                // The range for a part runs from its first aya through getFourthQuarter,
                // inclusive.
                ayahStartIndex = part.getAyaIndexInQuran();
                ayahEndIndex = part.getFourthQuarter();
                FetchChapter();
            }
        }

        if (pageType == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
            minItems = MIN_CHAPTERS;
            maxItems = MAX_CHAPTERS;
            itemIndex = getIntent().getIntExtra("index", 1);
            currentChapter = SharedData.chapters.get(itemIndex);
            if (currentChapter != null) {
                ayahStartIndex = currentChapter.getAyaIndexInQuran();
                // End index is start + count - 1; a chapter starting at aya 8 with 7 ayas covers 8
                // through 14.
                ayahEndIndex = currentChapter.getAyaIndexInQuran() + currentChapter.getAyaCount() - 1;
                FetchChapter();
            }
        }

        // A value such as "3:1:42" gives recitor 3 and aya 42, and the middle field is not read
        // here. This parse needs at least three fields. When the value is empty, "1:1:" plus
        // currentAyaIndex is stored; on a first run that field is still 0, so the stored value is
        // "1:1:0".
        if (rpString != null && !rpString.equals("")) {
            String[] rps = rpString.split(":");
            currentRecitorIndex = Integer.parseInt(rps[0]);
            currentAyaIndex = Integer.parseInt(rps[2]);
        } else {
            currentRecitorIndex = 1;
            rpString = currentRecitorIndex + ":" + "1" + ":" + currentAyaIndex;
            SharedData.getAppPreferences(ReadingActivity.this).putString("PlayerRP", rpString);
        }
        setNavigationButtonsVisibility();
    }

    /**
     * Swaps the arrow drawables to their disabled look at either end; for example, chapter 114
     * greys the next arrow. UpdateNavigationButtons sets the matching enabled state.
     */
    private void setNavigationButtonsVisibility() {
        if (itemIndex == maxItems) {
            btn_partNext.setBackgroundResource(R.drawable.ic_right_arrow_disabled);
            btn_partPrevious.setBackgroundResource(R.drawable.ic_left_arrow);
        } else {
            if (itemIndex == minItems) {
                btn_partNext.setBackgroundResource(R.drawable.ic_right_arrow);
                btn_partPrevious.setBackgroundResource(R.drawable.ic_left_arrow_disabled);
            } else {
                btn_partNext.setBackgroundResource(R.drawable.ic_right_arrow);
                btn_partPrevious.setBackgroundResource(R.drawable.ic_left_arrow);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The index and type are what onCreate checks for when it rebuilds the page. ayahIndex
        // holds the first visible list position.
        savedInstanceState.putInt("index", itemIndex);
        savedInstanceState.putInt("type", pageType.getId());
        savedInstanceState.putInt("ayahIndex", lstData.getFirstVisiblePosition());
        Log.d("onSaveInstanceState", "onSaveInstanceState " + savedInstanceState.getString("message"));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pageType = IQBookmark.BookmarkType.fromId(savedInstanceState.getInt("type"));
        itemIndex = savedInstanceState.getInt("index");
        isToReload = true;
    }

    /**
     * When user recreate or create the activity
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    ///When user navigates away from this activity.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the toolbar menu; onOptionsItemSelected handles its items.
        getMenuInflater().inflate(R.menu.reading_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, including ids that no case handles.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_goto:
                lstData.clearFocus();
                final Intent ingotopart = new Intent(this, GotoActivity.class);
                ingotopart.putExtra("isReading", true);
                ingotopart.putExtra("pageType", pageType.getName());
                ingotopart.putExtra("itemIndex", itemIndex);
                // The current page type name and index are sent, and the chosen aya comes back
                // through onActivityResult under REQUEST_GOTO.
                startActivityForResult(ingotopart, REQUEST_GOTO);
                break;

            case R.id.action_settings:
                // Request code 1 is the case in onActivityResult that applies changed format or
                // language settings.
                startActivityForResult(new Intent(this, SettingsActivity.class), 1);
                break;
            case R.id.action_guide:
                final Intent guideIntent = new Intent(this, GuideActivity.class);
                startActivity(guideIntent);
                break;
            case R.id.action_about:
                final Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            ///responding the on touch of player menu of user
            case R.id.action_player:
                // Returns to the caller with RESULT_OK and isPlayer set; what happens next is
                // decided by whoever started this activity.
                Intent playwerIntent = new Intent();
                playwerIntent.putExtra("isPlayer", true);
                setResult(RESULT_OK, playwerIntent);
                finish();
                break;
        }
        return true;
    }


    ///When user long pressed on any list item aya
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            // Builds a bookmark from the long-pressed aya. The part index is the current part on
            // part pages and 0 on chapter pages.
            case R.id.action_addtobookmark:

                if (selectedAya != null) {
                    IQBookmark bookmark = new IQBookmark();
                    bookmark.setAyahIndex(selectedAya.getIndex());
                    bookmark.setBookmarkType(pageType);
                    bookmark.setSuraIndex(selectedAya.getChapterIndex());
                    bookmark.setTimeMillies(System.currentTimeMillis());
                    bookmark.setAyahIndexInQuran(selectedAya.getAyaIndexInQuran());
                    bookmark.setBookmarkCategory(IQBookmark.BookmarkCategory.BOOKMARK);

                    if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ) {
                        bookmark.setPartIndex(part.getIndex());
                    } else if (pageType == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
                        bookmark.setPartIndex(0);
                    }
                    String title;
                    IQBookmark.Operation operation = IQBookmark.Operation.NONE;
                    // If a matching bookmark is found, the editor opens that one for update in
                    // place of the new one; the matching rule is whatever getBookmarkIfExists
                    // applies.
                    IQBookmark existingBookMark = IQBookmark.getBookmarkIfExists(getBaseContext(), bookmark);

                    if (existingBookMark != null) {
                        title = "Update an existing bookmark [" + bookmark.getSuraIndex() + " : " + bookmark.getAyahIndex() + "]";
                        bookmark = existingBookMark;
                        operation = IQBookmark.Operation.UPDATE;
                    } else {
                        title = "Add a new bookmark [" + bookmark.getSuraIndex() + " : " + bookmark.getAyahIndex() + "]";
                        operation = IQBookmark.Operation.ADD;
                    }
                    if (bookmark != null) {
                        BookmarkEditor bookmarkEditor = new BookmarkEditor(this);
                        bookmarkEditor.show(title, bookmark, operation);
                    }

                }
                return true;

            case R.id.action_goto:
                lstData.clearFocus();
                final Intent ingotopart = new Intent(this, GotoActivity.class);
                ingotopart.putExtra("isReading", true);
                ingotopart.putExtra("pageType", pageType.getName());
                ingotopart.putExtra("itemIndex", itemIndex);
                startActivityForResult(ingotopart, REQUEST_GOTO);
                return true;

            // The recitor comes from the first field of PlayerRP and defaults to "1" when the
            // preference is null. The player state is set to PLAY before the service starts, so
            // the pause and stop buttons see it as playing.
            case R.id.action_play:
                if (selectedAya != null) {
                    rpString = SharedData.getAppPreferences(ReadingActivity.this).getString("PlayerRP");
                    String recitorIndex = "1";
                    if (rpString != null) {
                        String[] splits = rpString.split(":");
                        recitorIndex = splits[0];
                    }
                    IQChapter iqchapter = SharedData.chapters.get(new Integer(selectedAya.getChapterIndex()));
                    IQRecitor iqrecitor = SharedData.recitor.get(new Integer(Integer.parseInt(recitorIndex)));
                    Intent myIntent = new Intent(this, BackgroundMusicService.class);
                    myIntent.putExtra("aya", selectedAya);
                    myIntent.putExtra("chapter", iqchapter);
                    myIntent.putExtra("recitor", iqrecitor);
                    myIntent.putExtra("command", BackgroundMusicService.PLAYNEW);
                    showMediaControlContainer();
                    SharedData.playerState = BackgroundMusicService.PLAY;
                    startService(myIntent);
                }
                return true;
            case R.id.action_share:
                if (selectedAya != null) {
                    // SocialMedia builds and shares the text for the verse location taken from the
                    // long-pressed aya.
                    SocialMedia socialMedia = new SocialMedia(this);
                    IQVerseLocation pinnedVerse = new IQVerseLocation();
                    pinnedVerse.setVerseIndexInQuran(selectedAya.getAyaIndexInQuran());
                    pinnedVerse.setChapterIndex(selectedAya.getChapterIndex());
                    pinnedVerse.setVerseIndex(selectedAya.getIndex());
                    String shearableMsg = "Share verse [" + pinnedVerse.getChapterIndex() + " : " + pinnedVerse.getVerseIndex() + "]";
                    socialMedia.getVerse(shearableMsg, pinnedVerse, SocialMedia.Operation.SHARE);
                }
                return true;
            case R.id.action_keep_screen_awake:
                // Toggles keep-screen-on on the page's root view; the platform keeps the screen on
                // only while that view is visible.
                if (lytReadinPage.getKeepScreenOn()) {
                    lytReadinPage.setKeepScreenOn(false);
                    Utils.showAppCustomToast(getBaseContext(), "", getResources().getString(R.string.msg_screen_awake_off), null);
                } else {
                    lytReadinPage.setKeepScreenOn(true);
                    Utils.showAppCustomToast(getBaseContext(), "", getResources().getString(R.string.msg_screen_awake_on), null);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu
            (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The check mark is set from the current keep-screen-on state each time the menu opens, so
        // it always matches the view flag.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.reading_page, menu);
        if (lytReadinPage.getKeepScreenOn())
            menu.findItem(R.id.action_keep_screen_awake).setChecked(true);
        else
            menu.findItem(R.id.action_keep_screen_awake).setChecked(false);
        contextMenu = menu;
    }

    @Override
    public void onPause() {
        // If the app is going to the background while audio plays or is changing state, the
        // service is sent NOTIFY.
        if (Utils.isApplicationGoingToBackground(this) && (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION)) {
            Intent myIntent = new Intent(this, BackgroundMusicService.class);
            myIntent.putExtra("command", BackgroundMusicService.NOTIFY);
            startService(myIntent);
        }
        // Paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registered before the reset check, so the onPause that follows finish still has a
        // receiver to unregister.
        registerReceiver(receiver, new IntentFilter("com.ralralor.irfanulquran.PLAYERSTATUS"));
        if (SharedData.isToReset == true) {
            this.finish();
        }

        Log.d("onResume", "onResume " + SharedData.languages);
        super.onResume();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GOTO:
                    // restorePosition here is an aya index; getPosition turns it into a list row.
                    restorePosition = intent.getIntExtra("ayahIndex", 0);
                    int desiredPosition = 0;
                    boolean isToScrollToHeader = intent.getBooleanExtra("isChapterHeader", false);
                    // For a chapter header, the row just above the aya is selected. If the aya is
                    // not found, getPosition gives -1 and the result is negative, so no scroll
                    // happens.
                    if (isToScrollToHeader)
                        desiredPosition = ayasAdapter.getPosition(new IQAya(restorePosition)) - 1;
                    else
                        desiredPosition = ayasAdapter.getPosition(new IQAya(restorePosition));


                    if (desiredPosition >= 0) {
                        lstData.clearFocus();
                        // Both runnables are posted to the list's queue and run in order: first
                        // back to the top, then to the wanted row.
                        lstData.post(new Runnable() {
                            public void run() {
                                lstData.scrollTo(0, 0);
                            }
                        });
                        final int positionInList = desiredPosition;
                        lstData.post(new Runnable() {
                            public void run() {
                                lstData.setSelection(positionInList);
                            }
                        });
                        // Reset so that MapFields does not apply the same position again later.
                        restorePosition = 0;
                    }
                    break;

                case 1:
                    // A format-only change redraws the rows with new settings and typefaces. A
                    // language change clears the list and reloads parts and chapters; arg1 1 in
                    // the handler then fetches the ayas again. setResult and SharedData.isToReload
                    // tell the caller that its data is stale.
                    if (SharedData.isFormatSettingsChanged && !SharedData.isLanguageSettingsChanged) {
                        ayasAdapter.initializeSettings(this);
                        defaultTypeFace = Settings.languages.arabic.getTypeface(this);
                        primaryTypeFace = Settings.languages.primary.getTypeface(this);
                        secondaryTypeFace = Settings.languages.secondary.getTypeface(this);
                        ayasAdapter.notifyDataSetChanged();
                    } else if (SharedData.isLanguageSettingsChanged) {
                        items.clear();
                        ayasAdapter.notifyDataSetChanged();
                        ayasAdapter.initializeSettings(this);
                        FetchChaptersAndParts();
                        setResult(RESULT_OK);
                        SharedData.isToReload = true;
                    }
                    break;
                case 3:
                    if (SharedData.isLanguageSettingsChanged) {
                        // Parts and chapters are dropped before settings are reinitialized and
                        // languages are reloaded. The flag is cleared right away, while
                        // FetchLanguages is still running on its own thread.
                        SharedData.parts = null;
                        SharedData.chapters = null;
                        Utils.InitializeSettings(this);
                        FetchLanguages();
                        SharedData.isLanguageSettingsChanged = false;
                    }
            }
        }
    }

    /**
     * Reads the inclusive range ayahStartIndex..ayahEndIndex off the main thread and sends it in
     * message arg1 2, which appends it to items rather than replacing it, then dismisses the dialog
     * and binds the list. A null result from the parser sends no message.
     */
    private void FetchChapter() {
        progressDialog.show();
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> chapterAyas = XMLParser.getAyahsForAllSelectedLanguages(getBaseContext(), ayahStartIndex, ayahEndIndex);
                // Set even when the parser returns null, so currentData always holds the result of
                // the latest fetch.
                SharedData.currentData = chapterAyas;
                if (chapterAyas != null) {
                    Message msg = new Message();
                    msg.arg1 = 2;
                    msg.obj = chapterAyas;
                    handler.sendMessage(msg);
                }
            }
        });
        th.start();
    }

    //When the ayas of the part or chapter are loaded and ready to display
    private void MapFields() {
        // Runs on the UI thread from the handler after every load, so ayasList mirrors the rows
        // just appended.
        ayasList.clear();
        if (items != null) {
            ayasList.addAll(items);
        }
        // The adapter is created only once, on items itself; later loads only update its index and
        // tell it to redraw.
        if (ayasAdapter == null) {
            ayasAdapter = new AyasAdapter(this, R.layout.item_chapter_aya, items);
            ayasAdapter.setItemIndex(itemIndex);
            ayasAdapter.setPageType(pageType);
            lstData.setAdapter(ayasAdapter);
        } else {
            ayasAdapter.setItemIndex(itemIndex);
            ayasAdapter.notifyDataSetChanged();
        }

        // The search text is lowercased in the default locale before filtering, and every change
        // refilters.
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int index, int before, int count) {
                String text = txtSearch.getText().toString().toLowerCase(Locale.getDefault());
                setResetSearch(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        btnSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtSearch.setText("");
            }
        });

        // Applied only when a non-zero aya index is pending and rows exist, and then reset so it
        // is used once.
        if (restorePosition != 0 && items.size() > 0) {
            int desiredPosition = ayasAdapter.getPosition(new IQAya(restorePosition));
            lstData.setSelection(desiredPosition);
            restorePosition = 0;
        }
        UpdateNavigationButtons();
        // The header is taken from the part map again by itemIndex, so it follows previous and
        // next navigation.
        if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ && part != null && SharedData.parts != null) {
            part = SharedData.parts.get(itemIndex);
            toolbarTittle.setText(part.getArabicName());
            toolbarTittle2.setText(part.getIndex() + ". " + part.getRomanName());
            String str = "";
            if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isPrimaryLanguage") || SharedData.getAppPreferences(getBaseContext()).getBoolean("isSecondaryLanguage")) {
                if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isPrimaryLanguage")) {
                    str = str + " (" + part.getNameLanguageTwo() + ")";
                }
                if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isSecondaryLanguage")) {
                    str = str + " (" + part.getNameLanguageThree() + ")";
                }
            } else {
                str = part.getArabicName();
            }
            // A part's verse count is getFourthQuarter - first aya + 1; for example, 149 through
            // 259 gives 111 verses.
            txtChaptersVersesCount.setText((part.getFourthQuarter() - part.getAyaIndexInQuran() + 1) + " verses");
        }

        if (pageType == IQBookmark.BookmarkType.CHAPTER_OR_SURAH && currentChapter != null && SharedData.chapters != null) {
            currentChapter = SharedData.chapters.get(itemIndex);
            toolbarTittle.setText(currentChapter.getArabicName());
            toolbarTittle2.setText(currentChapter.getIndex() + ". " + currentChapter.getRomanName());

            String str = "";
            if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isPrimaryLanguage") || SharedData.getAppPreferences(getBaseContext()).getBoolean("isSecondaryLanguage")) {
                if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isPrimaryLanguage")) {
                    str = "(" + currentChapter.getNameLanguageTwo() + ") ";
                }
                if (SharedData.getAppPreferences(getBaseContext()).getBoolean("isSecondaryLanguage")) {
                    str = str + " (" + currentChapter.getNameLanguageThree() + ")";
                }
            } else {
                str = currentChapter.getArabicName();
            }
            txtChaptersVersesCount.setText(currentChapter.getAyaCount() + " verses");
        }
    }

    private void setResetSearch(String text) {
        // Filters first, so the count read below is the number of rows left after filtering. With
        // one match the label reads "1 verse found"; "verses" is used only when the count is above
        // 1, so zero matches read "0 verse found".
        ayasAdapter.filter(text);
        if (!text.trim().equals("")) {
            btnSearchButton.setVisibility(View.VISIBLE);
            lytSearchInfo.setVisibility(View.VISIBLE);
            lytChaptersInfo.setVisibility(View.GONE);
            // During a search, the header click is detached so the info screen cannot open;
            // clearing the text puts the listener back.
            lytHeaderDetail.setOnClickListener(null);
            int versesCount = lstData.getAdapter().getCount();
            String tempText = " verse found";
            if (versesCount > 1)
                tempText = " verses found";
            txtSearchVersesCount.setText(versesCount + tempText);
        } else {
            btnSearchButton.setVisibility(View.GONE);
            lytSearchInfo.setVisibility(View.GONE);
            lytChaptersInfo.setVisibility(View.VISIBLE);
            lytHeaderDetail.setOnClickListener(chapterClickListener);
        }
    }

    /**
     * A null result from the parser keeps the previous map. arg1 1 is sent only when both maps are
     * present, and the handler then calls FetchChapter, which shows the dialog again.
     */
    private void FetchChaptersAndParts() {
        progressDialog.show();
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, IQPart> parts = XMLParser.GetPartsListing(getBaseContext());
                if (parts != null) {
                    SharedData.parts = parts;
                }
                Map<Integer, IQChapter> chapters = XMLParser.GetChapters(getBaseContext());
                SharedData.recitor = XMLParser.GetRecitors(getBaseContext());
                if (chapters != null) {
                    SharedData.chapters = chapters;
                }

                if (SharedData.parts != null && SharedData.chapters != null) {
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            }
        });
        th.start();
    }

    private void FetchLanguages() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // Replaces SharedData.languages only when the parser returns a map, and posts arg1
                // 3.
                HashMap<Integer, IQLanguage> languages = XMLParser.GetLanguages(getBaseContext());
                if (languages != null) {
                    SharedData.languages = languages;
                    Message msg = new Message();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        });
        th.start();
    }

    /**
     * Sets the enabled state to match the arrow drawables; for example, itemIndex 1 on a chapter
     * page disables previous.
     */
    private void UpdateNavigationButtons() {
        if (itemIndex > minItems)
            btn_partPrevious.setEnabled(true);
        else
            btn_partPrevious.setEnabled(false);
        if (itemIndex < maxItems)
            btn_partNext.setEnabled(true);
        else
            btn_partNext.setEnabled(false);
    }

    ///called when user long presses on any item in aya list
    @Override
    public void onListItemLongPress(View view) {
        // The row's tag is cast to IQAya, and the context-menu actions and the copy and share
        // handler read this value afterwards.
        selectedAya = (IQAya) view.getTag();
    }

    ///responding touch for moving the player view
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Keeps the card under the finger. If the card is at x 100 and the finger at raw x 130, dX
        // is -30; when the finger moves to 200, the card moves to 170. An up with no move in
        // between counts as a tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            case MotionEvent.ACTION_MOVE:
                view.setY(event.getRawY() + dY);
                view.setX(event.getRawX() + dX);
                lastAction = MotionEvent.ACTION_MOVE;
                break;

            case MotionEvent.ACTION_UP:
                if (lastAction == MotionEvent.ACTION_DOWN)
                    Toast.makeText(this, "Clicked!", Toast.LENGTH_SHORT).show();
                break;

            default:
                // Other actions are not consumed.
                return false;
        }
        return true;
    }


    /**
     * One listener serves every button by view id. After any click, UpdateNavigationButtons runs,
     * so the enabled state always matches itemIndex.
     */
    private class ChapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnShowHide:
                    // The header collapses by setting its height to 0, and the toolbar and padding
                    // are hidden with it. Clicking again restores wrap-content height and 10 dp
                    // padding.
                    if (lyt_headerPart.getLayoutParams().height != 0) {
                        lyt_headerPart.getLayoutParams().height = 0;
                        lyt_headerPart.requestLayout();
                        showHideButton.setBackground(getBaseContext().getResources().getDrawable(R.drawable.ic_fullscreen_exit));
                        lytMainReadingLayout.setPadding(0, 0, 0, 0);
                        toolbar.setVisibility(View.GONE);
                    } else {
                        lyt_headerPart.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                        lyt_headerPart.requestLayout();
                        showHideButton.setBackground(getBaseContext().getResources().getDrawable(R.drawable.ic_fullscreen_open));
                        int padding = Utils.dpToInt(getBaseContext(), 10);
                        lytMainReadingLayout.setPadding(padding, padding, padding, padding);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.btn_chapter_previouse:
                    // The search is cleared first so the filter is off. The new index goes into
                    // the intent, where doWork and recreation read it. items is cleared after the
                    // fetch starts, and the results are added later on this same thread.
                    if (itemIndex > minItems) {
                        txtSearch.setText("");
                        itemIndex--;
                        getIntent().putExtra("index", itemIndex);
                        getIntent().putExtra("ayahIndex", 0);
                        if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ) {
                            part = SharedData.parts.get(itemIndex);
                            if (part != null) {
                                ayahStartIndex = part.getAyaIndexInQuran();
                                ayahEndIndex = part.getFourthQuarter();
                                FetchChapter();
                            }
                        }

                        if (pageType == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
                            currentChapter = SharedData.chapters.get(itemIndex);
                            if (currentChapter != null) {
                                ayahStartIndex = currentChapter.getAyaIndexInQuran();
                                ayahEndIndex = currentChapter.getAyaIndexInQuran() + currentChapter.getAyaCount() - 1;
                                FetchChapter();
                            }
                        }
                        items.clear();
                        ayasAdapter.notifyDataSetChanged();
                        setNavigationButtonsVisibility();
                    }
                    break;

                case R.id.btn_chapter_next:
                    // Mirrors the previous case, moving one index forward up to maxItems.
                    if (itemIndex < maxItems) {
                        txtSearch.setText("");
                        itemIndex++;
                        getIntent().putExtra("index", itemIndex);
                        getIntent().putExtra("ayahIndex", 0);
                        if (pageType == IQBookmark.BookmarkType.PART_OR_JUZ) {
                            part = SharedData.parts.get(itemIndex);
                            if (part != null) {
                                ayahStartIndex = part.getAyaIndexInQuran();
                                ayahEndIndex = part.getFourthQuarter();
                                FetchChapter();
                            }
                        }
                        if (pageType == IQBookmark.BookmarkType.CHAPTER_OR_SURAH) {
                            currentChapter = SharedData.chapters.get(itemIndex);
                            if (currentChapter != null) {
                                ayahStartIndex = currentChapter.getAyaIndexInQuran();
                                ayahEndIndex = currentChapter.getAyaIndexInQuran() + currentChapter.getAyaCount() - 1;
                                FetchChapter();
                            }
                        }
                        items.clear();
                        ayasAdapter.notifyDataSetChanged();
                        setNavigationButtonsVisibility();
                    }
                    break;

                case R.id.headerDetail:
                    // Part info opens with REQUEST_GOTO so that an aya picked there scrolls this
                    // list; chapter info is opened only to be viewed.
                    if (part != null) {
                        Context context = ReadingActivity.this.getBaseContext();
                        final Intent i = new Intent(context, PartInfoActivity.class);
                        i.putExtra("part", part);
                        i.putExtra("isReading", true);
                        startActivityForResult(i, REQUEST_GOTO);
                    }
                    if (currentChapter != null) {
                        Context context = ReadingActivity.this.getBaseContext();
                        final Intent i = new Intent(context, ChapterInfoActivity.class);
                        i.putExtra("chapter", currentChapter);
                        startActivity(i);
                    }
                    break;

                case R.id.iv_settings:
                    // Uses request code 1, the same code as the menu's settings item.
                    Intent iSetting = new Intent(ReadingActivity.this, SettingsActivity.class);
                    startActivityForResult(iSetting, 1);
                    break;

                case R.id.btn_stop_reading_page:
                    // Stop is sent only from PLAY or PAUSE. The shared state is updated before the
                    // command goes to the service.
                    if (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.PAUSE) {
                        SharedData.playerState = BackgroundMusicService.STOP;
                        Intent myIntent = new Intent(ReadingActivity.this, BackgroundMusicService.class);
                        myIntent.putExtra("command", BackgroundMusicService.STOP);
                        closeMediaControlContainer();
                        startService(myIntent);
                    }
                    break;

                case R.id.btn_play_pause_reading_page:
                    // Toggles between PLAY and PAUSE and swaps the icon to match; any other player
                    // state leaves the button with no effect.
                    if (SharedData.playerState == BackgroundMusicService.PLAY) {
                        btnMediaPlayPause.setImageResource(0);
                        btnMediaPlayPause.setBackground(getBaseContext().getResources().getDrawable(R.drawable.ic_play_semi_transparent));
                        SharedData.playerState = BackgroundMusicService.PAUSE;
                        Intent myIntent = new Intent(ReadingActivity.this, BackgroundMusicService.class);
                        myIntent.putExtra("command", BackgroundMusicService.PAUSE);
                        startService(myIntent);
                    } else if (SharedData.playerState == BackgroundMusicService.PAUSE) {
                        btnMediaPlayPause.setBackground(getBaseContext().getResources().getDrawable(R.drawable.ic_pause_button_semi_transparent));
                        SharedData.playerState = BackgroundMusicService.PLAY;
                        Intent myIntent = new Intent(ReadingActivity.this, BackgroundMusicService.class);
                        myIntent.putExtra("command", BackgroundMusicService.PLAY);
                        startService(myIntent);
                    }
                    break;

            }
            UpdateNavigationButtons();
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A chapter index of 0 is the default when the extra is absent.
            int command = intent.getIntExtra("command", 0);
            int pindex = intent.getIntExtra("ayaIndex", 0);
            int error = intent.getIntExtra("error", 0);
            int cindex = intent.getIntExtra("chapterIndex", 0);

            // Scroll to the aya being played when it belongs to the shown chapter
            if (currentChapter != null && currentChapter.getIndex() == cindex) {
                if (ayasAdapter != null) {
                    int position = ayasAdapter.getPosition(new IQAya(pindex));
                    if (position != -1)
                        lstData.setSelection(position);
                }
            }
        }
    };


    /**
     * Orders ayas by getIndex in ascending order. Any element that is not an IQAya fails the cast
     * with ClassCastException.
     */
    class AyasComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            IQAya aya1 = (IQAya) arg0;
            IQAya aya2 = (IQAya) arg1;
            // Compares with == and < rather than subtracting, so no difference of two indexes is
            // ever computed.
            if (aya1.getIndex() == aya2.getIndex())
                return 0;
            else if (aya1.getIndex() < aya2.getIndex())
                return -1;
            else
                return 1;
        }
    }
}
