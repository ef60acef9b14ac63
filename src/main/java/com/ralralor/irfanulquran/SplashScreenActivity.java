/*
 * Runs the app's startup sequence behind a splash layout and then opens MainScreen. onCreate
 * restores the stored database version. If every listed permission is already granted, it runs the
 * update step, starts GetLanguages, picks a cache path and parses the Arabic ayahs; otherwise the
 * permission callback repeats most of these steps once the user answers. The rest of the work runs
 * on two background threads chained through the handler. GetLanguages fills SharedData.languages
 * and posts arg1 1, which starts CheckForResources; that method copies bundled raw files into the
 * app's files directory, loads both transliterations, then posts arg1 3 to open MainScreen or arg1
 * 2 to show an error toast.
 */
package com.ralralor.irfanulquran;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.AppUpdates.AppUpdateOperation;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is My splash screen
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Duration of wait *
     */
    private final int SPLASH_SCREEN_TIME = 3000;
    private final int READ_EXTERNAL_STORAGE_PERMISSION_CODE = 1;
    private final int WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 1;
    private final int WAKE_LOCK_PERMISSION_CODE = 1;
    private final int INTERNET_PERMISSION_CODE = 1;
    private final int ACCESS_NETWORK_STATE_PERMISSION_CODE = 1;
    private final int SET_DEBUG_APP_PERMISSION_CODE = 1;
    /**
     * Request code passed to requestPermissions and matched by the switch in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private boolean isReadExternalStoragePermitted = false;
    private boolean isWriteExternalStoragePermitted = false;
    private boolean isreadPhoneStatePermitted = false;
    private boolean isWakeLockPermitted = false;
    private boolean isInternetPermitted = false;
    private boolean isAccessNetworkStatePermitted = false;
    /**
     * Assigned at the end of onCreate; the GetLanguages thread reads preferences through this
     * reference.
     */
    private AppCompatActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        // There are three cases. A stored database_version is copied into Settings. With no stored
        // value and no bookmarks database file, version 1 is stored and used. With no stored value
        // but an existing database file, CURRENT_DATABASE_VERSION keeps whatever value it already
        // held.
        if (SharedData.getAppPreferences(getApplicationContext()).contains("database_version")){
            Settings.versions.CURRENT_DATABASE_VERSION = SharedData.getAppPreferences(getApplicationContext()).getInt("database_version", 1);
        }else{
            File dbFile = new File("/data/data/com.ralralor.irfanulquran/databases/iqbookmarks.db");
            if (!dbFile.exists()){
                SharedData.getAppPreferences(getApplicationContext()).putInt("database_version", 1);
                Settings.versions.CURRENT_DATABASE_VERSION = SharedData.getAppPreferences(getApplicationContext()).getInt("database_version", 1);
            }
        }
        // When any permission is missing, checkAndRequestPermissions starts the system request and
        // returns false, so the rest of startup is left to onRequestPermissionsResult.
        if (checkAndRequestPermissions()){
            AppUpdateOperation operation = new AppUpdateOperation();
            operation.RunOnceOnAppUpdate(getApplicationContext());


            // Returns at once because the work runs on its own thread. The resource copy and the
            // move to MainScreen follow from the handler message that thread posts, not from code
            // below.
            GetLanguages();
            // The key is written only when absent, so it is set on the first launch that reaches
            // here and never changed afterwards by this class.
            if (!SharedData.getAppPreferences(getApplicationContext()).contains("DefaultLanguageSelected")) {
                SharedData.getAppPreferences(getApplicationContext()).putBoolean("DefaultLanguageSelected", true);
            }

            // cachePath is assigned only while external storage is mounted; in any other state it
            // keeps its previous value.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (getExternalCacheDir() != null){
                    SharedData.cachePath = getFilesDir().getAbsolutePath();
                }else{
                    SharedData.cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }
            // Set to an empty list before parsing, so a parse failure leaves an empty list in
            // place of a stale or null one.
            SharedData.AllArabicAyas = new ArrayList<>();
            try{
                SharedData.AllArabicAyas = XMLParser.getArabicAyahs(getApplicationContext());
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        this.activity = this;
    }
    /**
     * Checks five permissions and gathers only the ungranted ones into a single request. Returns
     * true only when that list is empty, meaning all five are already granted. A false result
     * means the request is still pending, and the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int permissionWakeLock = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
        int internetPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int networkStatePermission =  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int writeStoragePermission =  ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission =  ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionWakeLock != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
        }
        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUpdateOperation operation = new AppUpdateOperation();
                    operation.RunOnceOnAppUpdate(getApplicationContext());
                    GetLanguages();
                    if (!SharedData.getAppPreferences(getApplicationContext()).contains("DefaultLanguageSelected")) {
                        SharedData.getAppPreferences(getApplicationContext()).putBoolean("DefaultLanguageSelected", true);
                    }


                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (getExternalCacheDir() != null){
                            SharedData.cachePath = getFilesDir().getAbsolutePath();
                        }else{
                            SharedData.cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        }
                    }
                }
            }
        }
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
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs there. The worker threads post to it so that the toast, the
     * settings setup and the activity start happen on the UI thread. arg1 selects the action: 1
     * starts CheckForResources, 2 shows an error toast and 3 opens MainScreen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1){
                CheckForResources();
            }
            if (msg.arg1 == 2){
                // The toast text is msg.toString(), which includes arg1 and arg2, so the step
                // marker set in CheckForResources shows where the copy stopped.
                Utils.showAppCustomToast(getBaseContext(), getResources().getString(R.string.error_occured), msg.toString(), null);
            }if (msg.arg1 == 3){
                Utils.InitializeSettings(getBaseContext());
                // finish only marks this activity to close, so the startActivity below still runs
                // and the splash screen is not left on the back stack.
                finish();
                Utils.InitializeSettings(getBaseContext());
                SharedData.isLanguageSettingsChanged = false;
                Intent intent = new Intent(SplashScreenActivity.this, MainScreen.class);
                startActivity(intent);

            }
        }	};

    /**
     * Copies the bundled meta and language resources into the files directory
     * on a background thread and reports the outcome to the handler.
     */
    private void CheckForResources(){
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                // arg1 2 with a changing arg2 acts as a step marker. Any exception that reaches
                // the generic catch sends the message exactly as last set, so the handler shows an
                // error that carries the step reached (30 to 53).
                msg.arg1 =2; msg.arg2=30;

                try
                {
                    msg.arg1 =2; msg.arg2=31;
                    // Each meta file is copied from its raw resource only when it is absent, so
                    // files already in the meta folder are left untouched on later launches.
                    File partsFile = new File("/data/data/com.ralralor.irfanulquran/files/meta/parts.cdr");
                    if (!partsFile.exists()) {
                        msg.arg1 =2; msg.arg2=32;
                        Utils.CopyResourceToFile(getApplicationContext(), R.raw.parts, "/data/data/com.ralralor.irfanulquran/files/meta/", "parts.cdr");
                    }

                    File versionFile = new File("/data/data/com.ralralor.irfanulquran/files/meta/versions.cdr");
                    if (!versionFile.exists()) {
                        msg.arg1 =2; msg.arg2=33;
                        Utils.CopyResourceToFile(getApplicationContext(), R.raw.parts, "/data/data/com.ralralor.irfanulquran/files/meta/", "versions.cdr");
                    }

                    File suraFile = new File("/data/data/com.ralralor.irfanulquran/files/meta/suras.cdr");
                    if (!suraFile.exists()) {
                        msg.arg1 =2; msg.arg2=34;
                        Utils.CopyResourceToFile(getApplicationContext(), R.raw.suras, "/data/data/com.ralralor.irfanulquran/files/meta/", "suras.cdr");
                    }

                    File langFile = new File("/data/data/com.ralralor.irfanulquran/files/meta/language_configuration.cdr");
                    if (!langFile.exists()) {
                        msg.arg1 =2; msg.arg2=35;
                        Utils.CopyResourceToFile(getApplicationContext(), R.raw.language_configuration, "/data/data/com.ralralor.irfanulquran/files/meta/", "language_configuration.cdr");
                    }

                    File recitorFile = new File("/data/data/com.ralralor.irfanulquran/files/meta/recitors.cdr");
                    if (!recitorFile.exists()) {
                        msg.arg1 =2; msg.arg2=36;
                        Utils.CopyResourceToFile(getApplicationContext(), R.raw.recitors, "/data/data/com.ralralor.irfanulquran/files/meta/", "recitors.cdr");
                    }

                    File fontFile = new File("/data/data/com.ralralor.irfanulquran/files/meta/fonts.cdr");
                    if (!fontFile.exists()) {
                        msg.arg1 =2; msg.arg2=37;
                        Utils.CopyResourceToFile(getApplicationContext(), R.raw.fonts, "/data/data/com.ralralor.irfanulquran/files/meta/", "fonts.cdr");
                    }

                    // Needs SharedData.languages to be filled already; the handler starts this
                    // method only after GetLanguages posts arg1 1, which guarantees that order.
                    // Resource and file names come from the XML file name: a name "abc.xml" gives
                    // resource raw/abc and target file languages/abc.cdr.
                    IQLanguage languageToTransliteration1 = SharedData.languages.get(SharedData.transliteration1Index);
                    String filePathtransliteration1 = "/data/data/com.ralralor.irfanulquran/files/languages/" + languageToTransliteration1.getXmlFileName().replace(".xml", ".cdr");
                    File langtransliteration1File = new File(filePathtransliteration1);
                    if (!langtransliteration1File.exists()) {
                        // Given a full "package:type/name" string with null type and package,
                        // getIdentifier resolves the id by name and returns 0 when no such
                        // resource exists.
                        int resId = getResources().getIdentifier("com.ralralor.irfanulquran:raw/" + languageToTransliteration1.getXmlFileName().replace(".xml", ""), null, null);
                        msg.arg1 =2; msg.arg2=37;
                        Utils.CopyResourceToFile(getApplicationContext(), resId, "/data/data/com.ralralor.irfanulquran/files/languages/", languageToTransliteration1.getXmlFileName().replace(".xml", ".cdr"));
                    }
                    IQLanguage languageToTransliteration2 = SharedData.languages.get(SharedData.transliteration2Index);
                    String filePathtransliteration2 = "/data/data/com.ralralor.irfanulquran/files/languages/" + languageToTransliteration2.getXmlFileName().replace(".xml", ".cdr");
                    File langtransliteration2File = new File(filePathtransliteration2);
                    if (!langtransliteration2File.exists()) {
                        int resId = getResources().getIdentifier("com.ralralor.irfanulquran:raw/" + languageToTransliteration2.getXmlFileName().replace(".xml", ""), null, null);
                        msg.arg1 =2; msg.arg2=37;
                        Utils.CopyResourceToFile(getApplicationContext(), resId, "/data/data/com.ralralor.irfanulquran/files/languages/", languageToTransliteration2.getXmlFileName().replace(".xml", ".cdr"));
                    }

                    // Parsed only when the list is missing or holds fewer than 6236 entries, so a
                    // complete list from an earlier pass is reused.
                    if (SharedData.allTransliteration1 == null || SharedData.allTransliteration1.size() < 6236){
                        SharedData.allTransliteration1 = XMLParser.getAllAyahs(getBaseContext(), languageToTransliteration1.getIndex());
                    }
                    if (SharedData.allTransliteration2 == null || SharedData.allTransliteration2.size() < 6236){
                        SharedData.allTransliteration2 = XMLParser.getAllAyahs(getBaseContext(), languageToTransliteration2.getIndex());
                    }

                    msg.arg1 =2; msg.arg2=38;

                    // Languages are looked up by Integer key, and a missing key gives null and
                    // skips the copy. A resId of 0, meaning no bundled raw file, skips it as well.
                    // Unlike the meta files, these four copies have no existence check, so they
                    // run on every pass that finds the resource.
                    IQLanguage defaultLanguage = SharedData.languages.get(new Integer(SharedData.defaultLanguageIndex));
                    msg.arg1 =2; msg.arg2=39;

                    if (defaultLanguage != null){
                        msg.arg1 =2; msg.arg2=40;

                        int resId = getResources().getIdentifier("com.ralralor.irfanulquran:raw/" + defaultLanguage.getXmlFileName().replace(".xml", ""), null, null);
                        msg.arg1 =2; msg.arg2=41;

                        if (resId != 0){
                            msg.arg1 =2; msg.arg2=42;

                            Utils.CopyResourceToFile(getApplicationContext(), resId, "/data/data/com.ralralor.irfanulquran/files/languages/", defaultLanguage.getXmlFileName().replace(".xml", ".cdr"));
                        }
                    }
                    msg.arg1 =2; msg.arg2=43;


                    IQLanguage primaryLanguage = SharedData.languages.get(new Integer(SharedData.primaryLanguageIndex));
                    msg.arg1 =2; msg.arg2=44;

                    if (primaryLanguage != null){
                        int resId = getResources().getIdentifier("com.ralralor.irfanulquran:raw/" + primaryLanguage.getXmlFileName().replace(".xml", ""), null, null);
                        msg.arg1 =2; msg.arg2=45;

                        if (resId != 0){
                            msg.arg1 =2; msg.arg2=46;

                            Utils.CopyResourceToFile(getApplicationContext(), resId, "/data/data/com.ralralor.irfanulquran/files/languages/", primaryLanguage.getXmlFileName().replace(".xml", ".cdr"));
                        }
                    }
                    msg.arg1 =2; msg.arg2=47;


                    // The secondary language is handled the same way as the default and primary
                    // ones.
                    IQLanguage secondaryLanguage = SharedData.languages.get(new Integer(SharedData.secondaryLanguageIndex));
                    msg.arg1 =2; msg.arg2=48;

                    if (secondaryLanguage != null){
                        int resId = getResources().getIdentifier("com.ralralor.irfanulquran:raw/" + secondaryLanguage.getXmlFileName().replace(".xml", ""), null, null);
                        msg.arg1 =2; msg.arg2=49;

                        if (resId != 0){
                            msg.arg1 =2; msg.arg2=50;

                            Utils.CopyResourceToFile(getApplicationContext(), resId, "/data/data/com.ralralor.irfanulquran/files/languages/", secondaryLanguage.getXmlFileName().replace(".xml", ".cdr"));
                        }
                    }

                    // The recitation language follows the same pattern: look it up by index,
                    // resolve its raw id and copy it only when the id is nonzero.
                    IQLanguage recitatonLanguage = SharedData.languages.get(new Integer(SharedData.recitationLanguageIndex));
                    msg.arg1 =2; msg.arg2=51;

                    if (recitatonLanguage != null){
                        int resId = getResources().getIdentifier("com.ralralor.irfanulquran:raw/" + recitatonLanguage.getXmlFileName().replace(".xml", ""), null, null);
                        msg.arg1 =2; msg.arg2=52;

                        if (resId != 0){
                            msg.arg1 =2; msg.arg2=53;

                            Utils.CopyResourceToFile(getApplicationContext(), resId, "/data/data/com.ralralor.irfanulquran/files/languages/", recitatonLanguage.getXmlFileName().replace(".xml", ".cdr"));
                        }
                    }

                    // Success: arg1 3 makes the handler load settings and open MainScreen.
                    msg.arg1 = 3; msg.arg2=11;
                    handler.sendMessage(msg);
                }
                catch(Resources.NotFoundException ex){
                    // A missing raw resource reports arg2 12 and an I/O failure reports arg2 13.
                    // Any other exception, handled below, keeps the last step marker.
                    ex.printStackTrace();
                    msg.arg1 =2; msg.arg2=12;
                    handler.sendMessage(msg);
                }catch (IOException ex){

                    ex.printStackTrace();
                    msg.arg1 =2; msg.arg2=13;
                    handler.sendMessage(msg);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    handler.sendMessage(msg);
                }

            }}).start();
    }

    /**
     * Parses the language list on a background thread and publishes it to SharedData.languages.
     * When parsing yields null, nothing is posted, so the chain leading to MainScreen does not
     * start. When the isInitialized preference is false, the whole files directory is deleted
     * before arg1 1 is posted, so CheckForResources then rebuilds it from the bundled resources.
     */
    private void GetLanguages() {
        new Thread(new Runnable() {
            public void run() {
                HashMap<Integer, IQLanguage> langs = XMLParser.GetLanguages(getBaseContext());
                if (langs != null) {
                    SharedData.languages = langs;
                    if (!SharedData.getAppPreferences(activity).getBoolean("isInitialized")){
                        if (new File("/data/data/com.ralralor.irfanulquran/files/").exists())
                            Utils.deltree(new File("/data/data/com.ralralor.irfanulquran/files/"));
                    }
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Blocks the calling thread for SPLASH_SCREEN_TIME (3000 ms), then closes this screen and
     * starts MainScreen. Exceptions, such as an interrupted sleep, are only printed.
     */
    private void WaitForTime(){
        try {
            Thread.sleep(SPLASH_SCREEN_TIME);
            finish();
            startActivity(new Intent(SplashScreenActivity.this, MainScreen.class));
        } catch (Exception ex) {

            ex.printStackTrace();
        }}
}
