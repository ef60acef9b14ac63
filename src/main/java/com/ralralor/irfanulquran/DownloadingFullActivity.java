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
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

/**
 * Shows a full download counted in 6236 files, driven by broadcasts with the action registered in
 * onCreate. That action string must match the sender exactly.
 */
public class DownloadingFullActivity extends AppCompatActivity{
    ProgressBar downloadProgressBar;
    private String constructedURL = "";
    private String filePath = "";
    private String fileName = "";
    private int recitorIndex ;
    IQLanguage language;

    private AppCompatActivity act;

    private TextView txtDownloadTitle;
    private TextView txtErrors;
    private TextView txtStatus;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Progress updates from the full download
        @Override
        public void onReceive(Context context, Intent intent) {
            // "file" is the count of files reached. It defaults to -1, and values of 0 or less
            // leave the bar unchanged.
            int fileCurrentStatus = intent.getIntExtra("file",-1);
            int totalErrors = intent.getIntExtra("errors", 0);

            if(fileCurrentStatus>0){
                // all 6236 files done
                if(fileCurrentStatus>6236){
                    // Stores recitorIndex under TRANSLATION_DOWNLOADED_INDEX_KEY and flags that
                    // recitor entry as downloaded before closing.
                    SharedData.getAppPreferences(act).putInt(Settings.languages.TRANSLATION_DOWNLOADED_INDEX_KEY, recitorIndex);
                    SharedData.recitor.get(recitorIndex).setDownloaded(true);
                    finish();
                }
                else {
                    downloadProgressBar.setProgress(fileCurrentStatus);
                }

            }
            // Any nonzero error count shows the count and closes the screen, even in a broadcast
            // that also carried progress.
            if(totalErrors != 0) {
                txtErrors.setText(totalErrors+getResources().getString(R.string.error_files_download));
                finish();
            }
        }
    };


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

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_downloadfull);

        downloadProgressBar= (ProgressBar)findViewById(R.id.prog_DownloadProgress);
        txtErrors = (TextView) findViewById(R.id.txtErrors);
        act = this;
        // The recitor being downloaded, marked as downloaded when all its files are in.
        recitorIndex = getIntent().getIntExtra("languageIndex", 0);
        // Max is 6236, so the progress value equals the file count.
        downloadProgressBar.setMax(6236);
        // Registered here and unregistered in onDestroy, so the end of the download is received
        // even while the app is in the background.
        registerReceiver(receiver, new IntentFilter("com.ralralor.irfanulquran.DOWNLAODFULL"));

    }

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
        super.onPause();

    }

    @Override
    public void onDestroy()
    {
        // Paired with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }




}
