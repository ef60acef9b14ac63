/*
 * Downloads one language's file through DownloadService and reports the outcome to the caller.
 * onCreate reads the IQLanguage extra, registers a receiver for the service's progress broadcasts,
 * and starts the service with a URL, a target directory and a zip file name, all derived from the
 * language's XML file name. Each broadcast updates the progress bar. Status 0 with progress above
 * 100 returns the language index as the result, while status 1 or 2 shows an error toast and
 * closes without a result. Back presses are swallowed, so the screen stays open until one of these
 * outcomes.
 */
package com.ralralor.irfanulquran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.services.DownloadService;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

public class DownloadingActivity extends AppCompatActivity{
    ProgressBar downloadProgressBar;
    private String constructedURL = "";
    private String filePath = "";
    private String fileName = "";
    IQLanguage language;

    /**
     * This same activity, kept so the receiver can call setResult on it; it is set before the
     * receiver is registered.
     */
    private AppCompatActivity act;

    private TextView txtDownloadTitle;
    private TextView txtStatus;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Progress updates from the download service
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress",-1);
            int totalSize = intent.getIntExtra("totalSize", 0);
            int statuscode = intent.getIntExtra("statuscode", 0);
            // The maximum is reset from totalSize on every broadcast; totalSize defaults to 0 and
            // progress defaults to -1 when missing.
            downloadProgressBar.setMax(totalSize);
            downloadProgressBar.setProgress(progress);

            // With status 0, progress at or below 100 only moves the bar. For example, progress
            // 101 with a non-null language finishes with RESULT_OK and that language's index.
            if(statuscode == 0){
                //Success -
                if(progress>100 && language !=null ) {
                    //Done!
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("languageIndex", language.getIndex());
                    act.setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
            else if (statuscode == 1) {
                //Download error: the screen closes without a result, back to the languages
                Utils.showAppCustomToast(getBaseContext(), "Error", "Download Error", null);
                finish();
            }
            else if (statuscode ==2) {
                //Unzip error
                Utils.showAppCustomToast(getBaseContext(), "Error", "Unzip Error", null);
                finish();
            }
        }
    };


    /**
     * Acts on arg1: 101 returns the language index as RESULT_OK and closes, and 102 shows an error
     * toast while keeping the screen open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 101) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("languageIndex", language.getIndex());
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            if ( msg.arg1 == 102) {
                
                Utils.showAppCustomToast(getBaseContext(), getResources().getString(R.string.error_occured), null, null);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_downloading);

        downloadProgressBar= (ProgressBar)findViewById(R.id.prog_DownloadProgress);

        language =  (IQLanguage) getIntent().getSerializableExtra("language");
        act = this;


        // Registered here and unregistered in onDestroy, so the end of the download is received
        // even while the app is in the background.
        registerReceiver(receiver, new IntentFilter("com.ralralor.irfanulquran.DOWNLOADPROGRESS"));

        // Without a language extra no download is started, and the screen only reacts to
        // broadcasts.
        if (language!=null) {
            //Start download service


            constructedURL = "https://downloads.example/xml-zip-files-for-iq-app/iq_" + language.getXmlFileName().replace(".xml","");

            // Target directory inside the app's private files area.
            filePath = "/data/data/com.ralralor.irfanulquran/files/languages/";

            Intent mServiceIntent = new Intent(this, DownloadService.class);

            mServiceIntent.putExtra("url", constructedURL);
            // Swaps "xml" for "zip", so "ur.xml" becomes "ur.zip"; the URL instead drops ".xml"
            // entirely, so the same file gives a URL ending in "iq_ur".
            mServiceIntent.putExtra("fileName", language.getXmlFileName().replace("xml","zip"));
            mServiceIntent.putExtra("filePath", filePath);
            startService(mServiceIntent);
        }


    }

    /**
     * Leaving out the super call is what stops Back from closing the screen mid-download.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPause()
    {
        // Same background notice to the music service as the other screens send: NOTIFY only when
        // the player is in PLAY or TRANSITION.
        if(Utils.isApplicationGoingToBackground(this)){
            if (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION ) {
                // tell the music service that the app is going to the background
                Intent mServiceIntent = new Intent(this, BackgroundMusicService.class);
                mServiceIntent.putExtra("command",BackgroundMusicService.NOTIFY);
                startService(mServiceIntent);
            }
        }
        super.onPause();

    }

    @Override
    public void onDestroy()
    {
        // Keep this paired with the registration in onCreate, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }




}
