/*
 * Shows a recitation player screen and drives BackgroundMusicService through startService intents
 * that carry a "command" extra along with the chosen aya, recitor and chapter. When the view is
 * created, the recitor, chapter and aya indices come from the "PlayerRP" preference restore point.
 * Recitors and then the chapter's ayas load on worker threads, and their results come back as
 * handler messages. Once the ayas arrive, the service is given the current aya, recitor and
 * chapter. Status broadcasts from the service update the shown aya, chapter, play icon and
 * playerState, and re-enable the transport buttons that each click disables. Chapter, aya and
 * recitor pickers return through onActivityResult, which tells the service, saves the restore
 * point and refreshes the text views through MapFields.
 */
package com.ralralor.irfanulquran.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralralor.irfanulquran.AyaSelectionActivity;
import com.ralralor.irfanulquran.ChapterSelectionActivity;
import com.ralralor.irfanulquran.MainScreen;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.ReadingActivity;
import com.ralralor.irfanulquran.RecitorSelectionActivity;
import com.ralralor.irfanulquran.data.IQAudioTrack;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQFontSize;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.CustomTypefaceSpan;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerPage extends Fragment {
    ImageView imgPlayActual;
    View play, next, previous;
    private Typeface defaultLanguageTypeFace, recitationLanguageTypeFace;
    MediaPlayer player;
    PlayerClickListener playerClickListener;
    /**
     * Set when a new chapter is chosen and cleared when that chapter's ayas arrive in handler
     * message 3; while it is set, an aya picked in AyaSelectionActivity is ignored.
     */
    private boolean isTransitionState;
    MediaController playerControls;
    /**
     * Restore point text, for example "42:1:1" for recitor 42, chapter 1 and aya 1, mirrored in
     * the "PlayerRP" preference.
     */
    String rpString = "";
    private LinearLayout lytPlayerMain;
    private Map<Integer, IQRecitor> recitorsList;
    private Map<Integer, IQAudioTrack> tracks;
    private IQChapter currentChapter;
    private IQAya currentAya;
    private IQRecitor currentRecitor;
    /**
     * IQAya objects for the current chapter, filled only by handler message 3 and cleared before
     * every chapter switch; lookups use indexOf with a probe IQAya built from a Quran-wide index,
     * so matching depends on IQAya's equals.
     */
    private ArrayList<Object> ayas;
    private TextView txtPlayerRecitor;
    private TextView txtPlayerChapter;
    private TextView txtPlayerAyaShort;
    private TextView txtPlayerAyaViewer;
    private ImageView btnScreenAwakeSwitch;
    private IQLanguage defaultLanguage;
    /**
     * Fallbacks used when no restore point is saved; the aya fallback also replaces a saved aya of
     * 0.
     */
    private final int DEFAULT_RECITOR_INDEX = 42;
    private final int DEFAULT_CHAPTER_INDEX = 1;
    private final int DEFAULT_AYA_INDEX = 1;
    /**
     * Request codes that onActivityResult uses to tell the three picker results apart.
     */
    private final int REQUEST_CHAPTER = 1;
    private final int REQUEST_AYA = 2;
    private final int REQUEST_RECITOR = 3;
    /**
     * A Quran-wide aya index, as given by getAyaIndexInQuran, not a position within the chapter.
     */
    private int currentAyaIndex;
    private int currentChapterIndex;
    private int currentRecitorIndex;
    private BroadcastReceiver receiver;
    /**
     * Last status the service broadcast. PlayerListener picks the command to send from it, and
     * handler message 3 adds PLAYNEW only while it is PAUSE.
     */
    private int playerState;
    ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Host activity kept from onAttach; handler message 3 starts the service through it.
     */
    private AppCompatActivity act;
    /**
     * True from view creation and during each FetchAyas until handler message 3; while it is true
     * the back, play and forward buttons do nothing.
     */
    private boolean isLoading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting at PAUSE makes onCreateView take the restore-point branch the first time a view
        // is created.
        playerState = BackgroundMusicService.PAUSE;
    }

    @Override
    public void onAttach(Activity act) {
        this.act = (AppCompatActivity) getActivity();
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_player, container, false);
        // A fresh empty map, so setValues below finds no recitor and currentRecitor stays null
        // until handler message 1 looks it up again.
        recitorsList = new HashMap<>();
        progressDialog = new ProgressDialog(getActivity());
        isLoading = true;
        progressDialog.setMessage("Loading...");
        ((MainScreen) getActivity()).getSupportActionBar().setTitle("PLAYER");
        progressDialog.setCancelable(false);
        // restore point is stored as "recitor:chapter:aya"
        rpString = SharedData.getAppPreferences(getActivity()).getString("PlayerRP");
        defaultLanguage = SharedData.languages.get(SharedData.defaultLanguageIndex);
        defaultLanguageTypeFace = Settings.languages.arabic.getTypeface(getContext());
        // The restore point is read only in these three states; in PLAY the indices kept from the
        // previous view stay as they were.
        if (playerState == BackgroundMusicService.PAUSE || playerState == BackgroundMusicService.STOP || playerState == BackgroundMusicService.TRANSITION) {
            if (rpString != null && !rpString.equals("")) {
                // Example: "7:2:8" gives recitor 7, chapter 2 and Quran-wide aya 8; a saved aya of
                // 0 becomes DEFAULT_AYA_INDEX.
                String[] restorePoint = rpString.split(":");
                currentRecitorIndex = Integer.parseInt(restorePoint[0]);
                currentChapterIndex = Integer.parseInt(restorePoint[1]);
                currentAyaIndex = Integer.parseInt(restorePoint[2]);
                if (currentAyaIndex == 0) {
                    currentAyaIndex = DEFAULT_AYA_INDEX;
                }
                setValues();
            } else {
                // With no restore point yet, start from the defaults and save them at once, so the
                // next start reads "42:1:1".
                currentRecitorIndex = DEFAULT_RECITOR_INDEX;
                currentAyaIndex = DEFAULT_AYA_INDEX;
                currentChapterIndex = DEFAULT_CHAPTER_INDEX;
                rpString = currentRecitorIndex + ":" + currentChapterIndex + ":" + currentAyaIndex;
                SharedData.getAppPreferences(getActivity()).putString("PlayerRP", rpString);
                setValues();
            }
        }
        ayas = new ArrayList<>();
        lytPlayerMain = (LinearLayout) v.findViewById(R.id.lyt_player_main_laout);
        btnScreenAwakeSwitch = (ImageView) v.findViewById(R.id.screen_awake_switch);
        txtPlayerRecitor = (TextView) v.findViewById(R.id.txt_playerReciter);
        txtPlayerChapter = (TextView) v.findViewById(R.id.txt_playerChapter);
        txtPlayerAyaShort = (TextView) v.findViewById(R.id.txt_playerAyaShort);
        txtPlayerAyaViewer = (TextView) v.findViewById(R.id.txt_playerAyaPreview);
        // Lets long aya text scroll inside its TextView.
        txtPlayerAyaViewer.setMovementMethod(ScrollingMovementMethod.getInstance());
        imgPlayActual = (ImageView) v.findViewById(R.id.imgPlayActual);
        new PlayerClickListener();
        play = v.findViewById(R.id.imgPlay);
        previous = v.findViewById(R.id.imgBack);
        next = v.findViewById(R.id.imgForward);
        play.setOnClickListener(new PlayerListener());
        previous.setOnClickListener(new PlayerListener());
        next.setOnClickListener(new PlayerListener());
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        PlayerClickListener txtListener = new PlayerClickListener();
        txtPlayerChapter.setOnClickListener(txtListener);
        txtPlayerAyaShort.setOnClickListener(txtListener);
        txtPlayerRecitor.setOnClickListener(txtListener);
        txtPlayerAyaViewer.setOnClickListener(txtListener);
        btnScreenAwakeSwitch.setOnClickListener(txtListener);
        txtPlayerAyaShort.setTypeface(defaultLanguageTypeFace);
        txtPlayerAyaViewer.setTypeface(defaultLanguageTypeFace);
        txtPlayerChapter.setTypeface(defaultLanguageTypeFace);
        // Recitors are parsed once and cached in SharedData.recitor. On a cache hit the same
        // message 1 is posted directly, so both paths continue in the handler after this view has
        // been returned.
        if (SharedData.recitor == null) {
            FetchRecitors();
        } else {
            recitorsList = SharedData.recitor;
            Message msg = new Message();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
        return v;
    }

    /**
     * Called after each picker change, so the next view creation resumes from the same recitor,
     * chapter and aya.
     */
    private void savePlayerRestorePoint() {
        rpString = currentRecitorIndex + ":" + currentChapterIndex + ":" + currentAyaIndex;
        SharedData.getAppPreferences(getActivity()).putString("PlayerRP", rpString);
    }

    /**
     * SharedData.chapters and recitorsList are both keyed by the current indices, so a lookup by
     * index returns the matching object.
     */
    private void setValues() {
        currentChapter = SharedData.chapters.get(currentChapterIndex);
        currentRecitor = recitorsList.get(currentRecitorIndex);
    }

    /**
     * Parses the recitor list off the main thread and reports by handler message: 1 after
     * recitorsList and the SharedData cache are filled, 2 when the parser returns null.
     */
    private void FetchRecitors() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, IQRecitor> recitors = XMLParser.GetRecitors(getActivity());
                if (recitors != null) {
                    SharedData.recitor = recitors;
                    recitorsList = recitors;
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Shows the progress dialog and loads the current chapter's ayas on a worker thread as one
     * inclusive range of Quran-wide indices: a chapter starting at 8 with 7 ayas asks for 8
     * through 14.
     */
    private void FetchAyas() {
        progressDialog.show();
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> tempAyas;
                // The recitation language is passed only when the "isRecitationLanguage"
                // preference is on; otherwise null takes its place.
                if (SharedData.getAppPreferences(getActivity()).getBoolean("isRecitationLanguage")) {
                    tempAyas = XMLParser.getRecitationAyash(getActivity(), currentChapter.getAyaIndexInQuran(), currentChapter.getAyaIndexInQuran() + currentChapter.getAyaCount() - 1,
                            SharedData.languages.get(SharedData.defaultLanguageIndex), SharedData.languages.get(SharedData.recitationLanguageIndex));
                } else {
                    tempAyas = XMLParser.getRecitationAyash(getActivity(), currentChapter.getAyaIndexInQuran(), currentChapter.getAyaIndexInQuran() + currentChapter.getAyaCount() - 1,
                            SharedData.languages.get(SharedData.defaultLanguageIndex), null);
                }
                if (tempAyas != null) {
                    // The ayas are appended by the handler, on the thread that reads them.
                    Message msg = new Message();
                    msg.arg1 = 3;
                    msg.obj = tempAyas;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Sends transport commands to BackgroundMusicService. Clicks are dropped during TRANSITION,
     * while ayas load, or when Utils.isOnline reports no connection. A sent command disables all
     * three buttons until the next status broadcast re-enables them.
     */
    private class PlayerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (playerState == BackgroundMusicService.TRANSITION) {
                return;
            }
            if (isLoading == true) {
                return;
            }
            if (!Utils.isOnline(getActivity())) {
                return;
            }
            switch (v.getId()) {
                case R.id.imgBack:
                    Intent ps = new Intent(getActivity(), BackgroundMusicService.class);
                    ps.putExtra("command", BackgroundMusicService.PREVIOUS);
                    getActivity().startService(ps);
                    setPlayerButtonEnablity(false);
                    break;
                case R.id.imgPlay:
                    // Play toggles on the last broadcast state: PAUSE sends PLAY, PLAY sends PAUSE
                    // and STOP sends PLAYNEW. playerState does not change between these checks, so
                    // at most one command goes out.
                    if (playerState == BackgroundMusicService.PAUSE) {
                        ps = new Intent(getActivity(), BackgroundMusicService.class);
                        ps.putExtra("command", BackgroundMusicService.PLAY);
                        getActivity().startService(ps);
                    }
                    if (playerState == BackgroundMusicService.PLAY) {
                        ps = new Intent(getActivity(), BackgroundMusicService.class);
                        ps.putExtra("command", BackgroundMusicService.PAUSE);
                        getActivity().startService(ps);
                    }
                    if (playerState == BackgroundMusicService.STOP) {
                        ps = new Intent(getActivity(), BackgroundMusicService.class);
                        ps.putExtra("command", BackgroundMusicService.PLAYNEW);
                        getActivity().startService(ps);
                    }
                    setPlayerButtonEnablity(false);
                    break;
                case R.id.imgForward:
                    ps = new Intent(getActivity(), BackgroundMusicService.class);
                    ps.putExtra("command", BackgroundMusicService.NEXT);
                    getActivity().startService(ps);
                    setPlayerButtonEnablity(false);
                    break;
            }
        }
    }

    /**
     * Back, play and forward are always switched together; onReceive turns them back on after
     * every status broadcast.
     */
    private void setPlayerButtonEnablity(boolean isEnable) {
        play.setEnabled(isEnable);
        previous.setEnabled(isEnable);
        next.setEnabled(isEnable);
    }

    @Override
    public void onResume() {
        // The receiver is registered before the service is started, so any status broadcast the
        // service sends in response reaches a registered receiver. This intent carries "state" =
        // true and no command.
        getActivity().registerReceiver(receiver, new IntentFilter("com.ralralor.irfanulquran.PLAYERSTATUS"));
        Intent ps = new Intent(getActivity(), BackgroundMusicService.class);
        ps.putExtra("state", true);
        getActivity().startService(ps);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The player made with the view goes with it.
        player.release();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        try {
            // unregisterReceiver throws when the receiver is not registered; the exception is only
            // printed, so stopping continues.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Handles taps on the info texts and the screen-awake switch. The texts open the reading
     * screen or one of the three pickers, whose results come back through onActivityResult.
     */
    private class PlayerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i;
            switch (v.getId()) {
                case R.id.txt_playerAyaPreview:
                    // With no verse loaded (yet, or none found) the preview is empty: nothing opens.
                    if (currentAya == null) {
                        break;
                    }
                    // The aya is passed by its Quran-wide index, not by its number within the
                    // chapter.
                    i = new Intent(getActivity(), ReadingActivity.class);
                    i.putExtra("type", 2);
                    i.putExtra("index", currentChapterIndex);
                    i.putExtra("ayahIndex", currentAya.getAyaIndexInQuran());
                    startActivity(i);
                    break;
                case R.id.txt_playerAyaShort:
                    // A null currentAya or any other failure while building the intent is caught
                    // and logged, and the tap then opens nothing.
                    try {
                        i = new Intent(getActivity(), AyaSelectionActivity.class);
                        // The whole loaded aya list goes into the intent, together with the
                        // Quran-wide selected index and the aya's own getIndex value.
                        i.putExtra("AyaList", ayas);
                        i.putExtra("SelectedAya", currentAyaIndex);
                        i.putExtra("index", currentAya.getIndex());
                        startActivityForResult(i, REQUEST_AYA);
                    } catch (Exception e) {
                        Log.d("ERROR: ", e.getMessage());
                    }
                    break;
                case R.id.txt_playerChapter:
                    i = new Intent(getActivity(), ChapterSelectionActivity.class);
                    i.putExtra("SelectedChapter", currentChapter.getIndex());
                    startActivityForResult(i, REQUEST_CHAPTER);
                    break;
                case R.id.txt_playerReciter:
                    i = new Intent(getActivity(), RecitorSelectionActivity.class);
                    // currentRecitor is null until handler message 1 has looked it up, and this
                    // line needs it.
                    i.putExtra("SelectedRecitor", currentRecitor.getIndex());
                    i.putExtra("isFromPlayer", true);
                    startActivityForResult(i, REQUEST_RECITOR);
                    break;
                case R.id.screen_awake_switch:
                    // The switch state lives only in the view's tag, "on" or "off", so the layout
                    // must give it a non-null tag. Keep-screen-on is set on the main layout and
                    // holds only while that layout is shown.
                    if (btnScreenAwakeSwitch.getTag().equals("on")) {
                        btnScreenAwakeSwitch.setTag("off");
                        btnScreenAwakeSwitch.setImageResource(R.drawable.screen_awake_marker_off);
                        lytPlayerMain.setKeepScreenOn(false);
                        Utils.showAppCustomToast(getContext(), "", getResources().getString(R.string.msg_screen_awake_off), null);
                    } else {
                        btnScreenAwakeSwitch.setTag("on");
                        btnScreenAwakeSwitch.setImageResource(R.drawable.screen_awake_marker_on);
                        lytPlayerMain.setKeepScreenOn(true);
                        Utils.showAppCustomToast(getContext(), "PlayerSetting Screen", getResources().getString(R.string.msg_screen_awake_on), null);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the status receiver and the message handler once for each fragment instance. A
     * Handler made with no Looper argument binds to the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    public PlayerPage() {
        // status updates broadcast by BackgroundMusicService
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every extra defaults to 0. For the chapter and aya indices, 0 means not sent;
                // for the error code it means no error.
                int status = intent.getIntExtra("command", 0);
                int ayaIndex = intent.getIntExtra("ayaIndex", 0);
                int chapterIndex = intent.getIntExtra("chapterIndex", 0);
                int error = intent.getIntExtra("error", 0);
                // A broadcast naming another chapter switches to that chapter at its first aya and
                // reloads; the status, aya and error in this broadcast are not applied. Handler
                // message 3 later sends the new aya, recitor and chapter to the service.
                if (chapterIndex != 0 && currentChapter.getIndex() != chapterIndex) {
                    currentChapter = SharedData.chapters.get(chapterIndex);
                    currentChapterIndex = currentChapter.getIndex();
                    currentAyaIndex = currentChapter.getAyaIndexInQuran();
                    // FetchAyas appends, so the old chapter's ayas go first.
                    ayas.clear();
                    FetchAyas();
                } else if (error == 0) {
                    if (ayaIndex != 0) {
                        // Only an aya inside the current chapter is taken: with a chapter starting
                        // at Quran index 8 and holding 7 ayas, 8 through 14 pass and 15 is
                        // ignored.
                        if (ayaIndex >= currentChapter.getAyaIndexInQuran() && ayaIndex < (currentChapter.getAyaCount() + currentChapter.getAyaIndexInQuran())) {
                            currentAyaIndex = ayaIndex;
                            try {
                                // While the list is still empty, currentAya keeps its previous
                                // value; a miss makes get(-1) throw, and the catch logs it.
                                if (ayas.size() > 0) {
                                    currentAya = (IQAya) ayas.get(ayas.indexOf(new IQAya(currentAyaIndex)));
                                }
                            } catch (Exception e) {
                                Log.d("ERROR: ", e.getMessage());
                            }
                        }
                    }
                    MapFields();
                    // The status is stored even when it matches none of the three icons below, so
                    // a TRANSITION broadcast blocks PlayerListener until the next broadcast.
                    playerState = status;
                    switch (status) {
                        case BackgroundMusicService.PLAY:
                            // While playing, the button shows the pause image; PAUSE and STOP both
                            // show the play image.
                            imgPlayActual.setImageResource(R.drawable.pauseimg);
                            break;
                        case BackgroundMusicService.PAUSE:
                            imgPlayActual.setImageResource(R.drawable.playimg);
                            break;
                        case BackgroundMusicService.STOP:
                            imgPlayActual.setImageResource(R.drawable.playimg);
                            break;
                    }
                } else {
                    // The three listed MediaPlayer error codes all show the same online-check
                    // toast; any other code shows nothing.
                    switch (error) {
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            Utils.showAppCustomToast(getActivity(), "Error", "An Error Occured, Make sure you are online", null);
                            break;
                        case MediaPlayer.MEDIA_ERROR_IO:
                            Utils.showAppCustomToast(getActivity(), "Error", "An Error Occured, Make sure you are online", null);
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            Utils.showAppCustomToast(getActivity(), "Error", "An Error Occured, Make sure you are online", null);
                            break;
                    }
                }
                // Runs for every broadcast, including chapter switches and errors, and undoes the
                // disable done on each transport click.
                setPlayerButtonEnablity(true);
            }
        };
        // arg1: 1 recitors loaded, 2 recitors failed, 3 ayas loaded, 4 ayas failed
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Once recitors are ready, resolve the current recitor now that recitorsList is
                // filled, then load the chapter's ayas and refresh the labels.
                if (msg.arg1 == 1) {
                    progressDialog.dismiss();
                    currentRecitor = recitorsList.get(currentRecitorIndex);
                    FetchAyas();
                    MapFields();
                }
                if (msg.arg1 == 2) {
                    progressDialog.dismiss();
                    Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_occured), null, null);
                }
                if (msg.arg1 == 3) {
                    ayas.addAll((ArrayList<Object>) msg.obj);
                    // Loading and any chapter transition both end here, which unblocks the
                    // transport buttons and aya selection.
                    isLoading = false;
                    isTransitionState = false;
                    progressDialog.dismiss();
                    try {
                        // The saved aya is used only when it is found past position 0. Position 0,
                        // a miss (-1) or an index of 0 falls back to the chapter's first aya, and
                        // currentAyaIndex follows it. If that lookup also misses, get(-1) throws,
                        // the catch logs it and currentAya keeps its previous value.
                        if (!(currentAyaIndex == 0) && ayas.indexOf(new IQAya(currentAyaIndex)) > 0) {
                            currentAya = (IQAya) ayas.get(ayas.indexOf(new IQAya(currentAyaIndex)));
                        } else {
                            currentAya = (IQAya) ayas.get(ayas.indexOf(new IQAya(currentChapter.getAyaIndexInQuran())));
                            currentAyaIndex = currentAya.getAyaIndexInQuran();
                        }
                    } catch (Exception e) {
                        Log.d("ERROR: ", e.getMessage());
                    }
                    // The service gets whichever of aya, recitor and chapter are set. PLAYNEW is
                    // added only while the last state is PAUSE, so in PLAY or STOP the intent
                    // carries no command.
                    Intent ps = new Intent(act, BackgroundMusicService.class);
                    if (currentAya != null) {
                        ps.putExtra("aya", currentAya);
                    }
                    if (currentRecitor != null) {
                        ps.putExtra("recitor", currentRecitor);
                    }
                    if (currentChapter != null) {
                        ps.putExtra("chapter", currentChapter);
                    }
                    if (playerState == BackgroundMusicService.PAUSE) {
                        ps.putExtra("command", BackgroundMusicService.PLAYNEW);
                    }
                    act.startService(ps);
                    MapFields();
                }
                // Only the dialog is dismissed here; isLoading stays true, so transport clicks
                // keep being dropped.
                if (msg.arg1 == 4) {
                    progressDialog.dismiss();
                }
            }
        };
    }

    /**
     * Copies the current recitor, chapter and aya into the text views and applies the recitation
     * font size and foreground colour from preferences; it needs the text views found in
     * onCreateView.
     */
    private void MapFields() {
        if (currentRecitor != null) {
            txtPlayerRecitor.setText("" + currentRecitor.getName());
        }
        if (currentChapter != null) {
            txtPlayerChapter.setText(currentChapter.getIndex() + ".    " + currentChapter.getArabicName());
        }

        float sz;
        sz = IQFontSize.getRealFontSize(getContext(), SharedData.getAppPreferences(getActivity()).getString(Settings.languages.recitation.FONT_SIZE_KEY));
        txtPlayerAyaViewer.setTextSize(sz);

        String foreground;
        // A missing foreground preference is filled with the recitation default and saved, so
        // later calls read it back.
        if (SharedData.getAppPreferences(getActivity()).contains(Settings.languages.recitation.FOREGROUND_KEY)) {
            foreground = SharedData.getAppPreferences(getActivity()).getString(Settings.languages.recitation.FOREGROUND_KEY);
        } else {
            SharedData.getAppPreferences(getActivity()).putString(Settings.languages.recitation.FOREGROUND_KEY, ((LanguageSetting.LanguageRecitation) Settings.languages.recitation).DEFAULT_FOREGROUND_NAME);
            foreground = ((LanguageSetting.LanguageRecitation) Settings.languages.recitation).DEFAULT_FOREGROUND_NAME;
        }
        txtPlayerAyaViewer.setTextColor(Color.parseColor(ColorPalette.valueOf(foreground).getColorCode()));

        // These two preferences choose the preview. Both on shows the language-one text plus the
        // recitation text; Arabic only shows the language-one text; language only shows the
        // recitation text. Neither flag, or a missing recitation text, leaves the preview as it
        // was.
        boolean isRecitationArabic=SharedData.getAppPreferences(this.getActivity()).getBoolean("isRecitationArabic");
        boolean isRecitationLanguage= SharedData.getAppPreferences(this.getActivity()).getBoolean("isRecitationLanguage");

        if (currentAya != null) {
            txtPlayerAyaShort.setText(currentAya.getIndex()+".    "+currentAya.getTextLanguageOne());
            if(currentAya.getTextLanguageRecitation()!=null && isRecitationArabic && isRecitationLanguage) {
                // Arabic text followed by the recitation language, each in its own typeface
                recitationLanguageTypeFace = Settings.languages.recitation.getTypeface(getContext());
                // The span boundary is st.length(): for aya 5 with a 10-character text, st is "5.
                // " plus 10 characters plus "\n ", 15 in all. The Arabic typeface covers 0 to 15,
                // and the recitation typeface starts at 15.
                String st = currentAya.getIndex() + ". " + currentAya.getTextLanguageOne() + "\n ";
                String en = currentAya.getTextLanguageRecitation();
                Spannable spannable = new SpannableString(st + en);
                spannable.setSpan(new CustomTypefaceSpan("sans-serif", defaultLanguageTypeFace), 0,st.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan (new CustomTypefaceSpan("sans-serif", recitationLanguageTypeFace), st.length(), st.length()+en.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPlayerAyaViewer.setText(spannable);
            }else if(isRecitationArabic && !isRecitationLanguage)
            {
                txtPlayerAyaViewer.setText(currentAya.getIndex()+".   "+currentAya.getTextLanguageOne());
            }else if(currentAya.getTextLanguageRecitation()!=null && isRecitationLanguage && !isRecitationArabic) {
                recitationLanguageTypeFace = Settings.languages.recitation.getTypeface(getContext());
                // This sets the typeface of the whole TextView, unlike the spans in the first
                // branch.
                txtPlayerAyaViewer.setTypeface(recitationLanguageTypeFace);
                txtPlayerAyaViewer.setText(currentAya.getIndex()+".   "+currentAya.getTextLanguageRecitation());
            }
        }
    }

    /**
     * Applies a picker's choice: chapter and recitor changes always go to the service, and an aya
     * change goes only when no chapter switch is still loading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled selections change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHAPTER:
                    // Blocks REQUEST_AYA results until handler message 3 has loaded this chapter's
                    // ayas.
                    isTransitionState = true;
                    currentChapterIndex = data.getIntExtra("SelectedChapter", DEFAULT_CHAPTER_INDEX);
                    currentChapter = SharedData.chapters.get(currentChapterIndex);
                    ayas.clear();
                    // The service is told to STOP with the new chapter and a probe IQAya holding
                    // only the chapter's first Quran-wide index; handler message 3 sends the full
                    // aya once it is loaded.
                    Intent ps = new Intent(getActivity(), BackgroundMusicService.class);
                    ps.putExtra("chapter", currentChapter);
                    ps.putExtra("command", BackgroundMusicService.STOP);
                    currentAyaIndex = currentChapter.getAyaIndexInQuran();
                    ps.putExtra("aya", new IQAya(currentAyaIndex));
                    getActivity().startService(ps);
                    // Saved after currentAyaIndex moves to the chapter's first aya, so the restore
                    // point names the new chapter from its start.
                    savePlayerRestorePoint();
                    FetchAyas();
                    progressDialog.show();
                    break;
                case REQUEST_AYA:
                    // Skipped while a chapter switch is loading, because ayas stays empty until
                    // the new chapter's ayas arrive.
                    if (isTransitionState == false) {
                        // SelectedAya is a Quran-wide index and defaults to the chapter's first
                        // aya.
                        currentAyaIndex = data.getIntExtra("SelectedAya", currentChapter.getAyaIndexInQuran());
                        currentAya = (IQAya) ayas.get(ayas.indexOf(new IQAya(currentAyaIndex)));
                        savePlayerRestorePoint();
                        MapFields();
                        ps = new Intent(getActivity(), BackgroundMusicService.class);
                        ps.putExtra("aya", currentAya);
                        // While playing, the service gets PLAYNEW with the new aya; otherwise it
                        // receives only the aya, with no command.
                        if (playerState == BackgroundMusicService.PLAY) {
                            ps.putExtra("command", BackgroundMusicService.PLAYNEW);
                        }
                        getActivity().startService(ps);
                    }
                    break;
                case REQUEST_RECITOR:
                    // Defaults to recitor 1 when the extra is missing; PLAYNEW is sent whatever
                    // the current state.
                    currentRecitorIndex = data.getIntExtra("SelectedRecitor", 1);
                    currentRecitor = recitorsList.get(currentRecitorIndex);
                    ps = new Intent(getActivity(), BackgroundMusicService.class);
                    ps.putExtra("recitor", currentRecitor);
                    ps.putExtra("command", BackgroundMusicService.PLAYNEW);
                    getActivity().startService(ps);
                    savePlayerRestorePoint();
                    MapFields();
                    break;
            }

        }
    }

}
