/*
 * Downloads a list of version files one after another and closes with RESULT_OK once the list is
 * done. onCreate reads the IQVersion list from the "updates" extra and starts DownloadService for
 * the first entry. The DOWNLOADPROGRESS receiver starts the next download when the current one
 * reports completion, or closes the screen on an error status. currentIndex is the shared cursor
 * for the receiver, the unzip handler and downloadNextFile.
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

import com.ralralor.irfanulquran.data.IQVersion;
import com.ralralor.irfanulquran.services.DownloadService;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class UpdateActivity extends AppCompatActivity {

    private TextView txtUpdateTilte;
    private ProgressBar updateProgress;
    private ArrayList<IQVersion> versions;
    private int currentIndex;
    AppCompatActivity act;
    private int totalSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
        txtUpdateTilte = (TextView) findViewById(R.id.txtUpdateTitle);
        updateProgress = (ProgressBar) findViewById(R.id.progUpdateProgress);
        act = this;
        versions = (ArrayList<IQVersion>) getIntent().getSerializableExtra(
                "updates");
        // Registered here and unregistered in onDestroy, so the end of each download is received
        // even while the app is in the background.
        registerReceiver(receiver, new IntentFilter(
                "com.ralralor.irfanulquran.DOWNLOADPROGRESS"));
        // An empty list finishes at once without setting a result. Otherwise the bar's maximum is
        // the file count and the chain starts at index 0.
        if (versions.size() > 0) {
            totalSize = versions.size();
            updateProgress.setMax(totalSize);

            currentIndex = 0;
            downloadNextFile(currentIndex);
        } else {
            finish();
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

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The defaults are progress -1, totalSize 0 and statuscode 0. With status 0, only
            // progress above 100 marks the current file as done, and smaller values are ignored.
            // For example, with a broadcast totalSize of 3, a list of 3 and currentIndex 2, the
            // index moves to 3, and downloadNextFile finishes with RESULT_OK because 3 is past the
            // end.
            int progress = intent.getIntExtra("progress", -1);
            int progTotalSize = intent.getIntExtra("totalSize", 0);
            int statusCode = intent.getIntExtra("statuscode", 0);
            if (statusCode == 0) {
                if (progress > 100) {
                    if (currentIndex < progTotalSize) {
                        currentIndex++;
                        downloadNextFile(currentIndex);
                    } else {
                        act.setResult(RESULT_OK);
                        act.finish();

                    }
                }
            } else {
                // Status 1 and 2 show a toast and close the screen without a result.
                // currentIndex is not advanced, so no further download starts.
                if (statusCode == 1) {
                    Utils.showAppCustomToast(getBaseContext(),
                            getResources().getString(R.string.error_error),
                            getResources().getString(R.string.error_download), null);
                }
                if (statusCode == 2) {
                    Utils.showAppCustomToast(getBaseContext(),
                            getResources().getString(R.string.error_error),
                            getResources().getString(R.string.error_configuring), null);
                }
                finish();
            }

        }
    };

    /**
     * Drives a chain of unzips. Each message with arg2 101 advances currentIndex and unzips that
     * version's file, passing this handler along so the next 101 message continues the chain.
     * After the last entry it finishes with RESULT_OK.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 == 101) {
                if (currentIndex + 1 < versions.size()) {
                    currentIndex++;
                    SharedData.unzipEncryptedFile(handler,
                            versions.get(currentIndex).getFilePath(), versions
                                    .get(currentIndex).getFileName(), "ZIP_PASSWORD_PLACEHOLDER");
                } else {
                    setResult(RESULT_OK);
                    finish();

                }
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void downloadNextFile(int index) {
        // The index is zero-based, so index 1 of 5 shows "Downloading 2 of 5", while the bar shows
        // how many files are already done.
        txtUpdateTilte.setText("Downloading " + (index + 1) + " of "
                + versions.size());
        updateProgress.setProgress(index);
        // An index at or past the end means every file has been handled, so the screen closes with
        // RESULT_OK.
        if (index < versions.size()) {
            Intent i = new Intent(UpdateActivity.this, DownloadService.class);
            i.putExtra("url", versions.get(index).getUrl());
            // replace swaps every "xml" in the name, so "abc.xml" becomes "abc.zip".
            i.putExtra("fileName",
                    versions.get(index).getFileName().replace("xml", "zip"));
            i.putExtra("filePath", versions.get(index).getFilePath());
            startService(i);
        } else {
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * Back presses are swallowed without calling super, so the user cannot leave this screen while
     * downloads are running.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
