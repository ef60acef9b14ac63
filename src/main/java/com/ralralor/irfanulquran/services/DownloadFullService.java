package com.ralralor.irfanulquran.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.ralralor.irfanulquran.MainScreen;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.utils.Utils;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/** Service: downloads the aya audio files of the given chapters for a recitor
 */
public class DownloadFullService extends IntentService {
	/**
	 * Progress broadcast: "file" carries totalCount and "errors" carries errorCount.
	 */
	public static final String BRODADCAST_DOWNLOADFULL = "com.ralralor.irfanulquran.DOWNLAODFULL";
	private int totalCount;
	private int errorCount;
	private final int MIN_CHAPTERS = 1;
	private final int MAX_CHAPTERS = 114;
	private final int STATUS_DOWNLOADING = 1;
	private final int STATUS_STOPED = 2;
	private final int STATUS_CANCELED = 2;
	private int downloadStatus;
	private int NOTIFICATION_ID = 333;
	Notification notification;
	NotificationCompat.Builder

	builder;

	public DownloadFullService() {
		super("DownloadFullService");
	}

	public DownloadFullService(String name) {
		super("DownloadFullService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<IQChapter> chapters = (ArrayList<IQChapter>) intent.getSerializableExtra("chapters");
		IQRecitor recitor = (IQRecitor) intent.getSerializableExtra("recitor");
		String quality = intent.getStringExtra("quality");
		// Each intent is a run of its own, counted from zero.
		totalCount = 0;
		errorCount = 0;
		// Both chapters and recitor are required, otherwise the intent does nothing.
		if(chapters != null && recitor != null) {
			for(int i = 0; i< chapters.size(); i++) {
				// More than 100 errors ends the run, whether or not a download succeeds after them.
				for(int j = 1; j <= chapters.get(i).getAyaCount() && errorCount <= 100; j++) {
					// totalCount counts attempts, failed ones included, and is what the progress
					// shows.
					totalCount++;
					makeNotification();	
String stringURL = Utils.getFileFormatedURL(recitor, chapters.get(i).getIndex(), j,quality);
// The file is where the player looks for it: the recitor's folder, then the chapter and the aya,
// each zero-padded to three digits, for example recitor 5, chapter 2, aya 7 gives ".../5/002007".
String audioPath = Utils.getFormattedAudioPath(recitor.getIndex(), chapters.get(i).getIndex(), j);
				InputStream inputStream = null;
				OutputStream outputStream = null;

	        try {

				URL urlbasic = new URL(stringURL);
			    URLConnection conection = urlbasic.openConnection();
			    conection.connect();
			    // getting file length
			    conection.getContentLength();

			    // input stream to read file - with 8k buffer
			    inputStream = new BufferedInputStream(urlbasic.openStream());
			    // The recitor's audio folder is created the first time it is needed.
			    File folder = new File(audioPath).getParentFile();
				if(!folder.exists()) {
				folder.mkdirs();
				}
			    if(!(new File(audioPath)).exists())
				new File(audioPath).createNewFile();
			    
			    // Output stream to write file
			    outputStream= new FileOutputStream(audioPath);

			    byte data[] = new byte[2048];

			    int count;
			    // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
			    while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }


	            
	            // flushing output
	            outputStream.flush();
	            
	            // closing streams
	            outputStream.close();
	            inputStream.close();
	     
			}
			catch (Exception e) {
				e.printStackTrace();
				// A failed aya is counted and skipped, and the loop goes on to the next one.
				errorCount++;
				// Its streams are closed, and a partly written file is deleted so that it is not
				// taken for a complete aya.
				IOUtils.closeQuietly(inputStream);
				IOUtils.closeQuietly(outputStream);
				if (outputStream != null)
					new File(audioPath).delete();
			}
	        
			}
			}
			// More than 100 failures shows an error toast in place of the final progress update. A
			// toast needs a looper, so it is shown from the main thread.
			if(errorCount > 100) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Utils.showAppCustomToast(DownloadFullService.this, getResources().getString(R.string.error_error), getResources().getString(R.string.error_configuring_full), null);
					}
				});
			}
			else
			{
		for(int i = 0; i< 3 ; i++)
				totalCount++;
				makeNotification();	
			}
		}
	}

	private void makeNotification() {
		Intent notificationIntent = new Intent(this, MainScreen.class);
		NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationIntent.putExtra("isFromNotification", true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on every update.
		PendingIntent notific = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		nManager.cancel(NOTIFICATION_ID);
		builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(notific);

		// The bar maximum is fixed at 6236, the same total shown in the text, whatever chapters
		// were requested.
		builder.setProgress(6236 , totalCount, false);
		builder.setContentText("Downloading " + totalCount + " of 6236");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle("Irfan Ul Quran");
		builder.setAutoCancel(false);
		// Every notification update also broadcasts the current count and error total.
		broadcastStatus(totalCount);
		notification = builder.build();
		nManager.notify(NOTIFICATION_ID, notification);
	}

	public void broadcastStatus(int fileCount) {
		Intent intent = new Intent(BRODADCAST_DOWNLOADFULL);
		intent.putExtra("file", fileCount);
		intent.putExtra("errors", errorCount);
		sendBroadcast(intent);
	}

}
