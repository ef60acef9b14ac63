package com.ralralor.irfanulquran.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralralor.irfanulquran.utils.SharedData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Service: downloads one zip ("url") to "filePath" + "fileName" and unzips it into "filePath".
 */
public class DownloadService extends IntentService {
	/**
	 * Progress broadcast. "progress" is the percentage downloaded (0 to 100), and above 100 once
	 * the file is downloaded and unzipped; "totalSize" is 100; "statuscode" is 0 while all goes
	 * well, 1 after a download error and 2 after an unzip error.
	 */
	public static final String BROADCAST_DOWNLOADPROGRESS = "com.ralralor.irfanulquran.DOWNLOADPROGRESS";
	private static final int STATUS_OK = 0;
	private static final int STATUS_DOWNLOAD_ERROR = 1;
	private static final int STATUS_UNZIP_ERROR = 2;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		String fileName = intent.getStringExtra("fileName");
		String filePath = intent.getStringExtra("filePath");
		try {
			File folder = new File(filePath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			URLConnection connection = new URL(url).openConnection();
			connection.connect();
			int length = connection.getContentLength();
			InputStream inputStream = connection.getInputStream();
			OutputStream outputStream = new FileOutputStream(filePath + fileName);
			byte data[] = new byte[2048];
			long total = 0;
			int lastProgress = -1;
			int count;
			while ((count = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, count);
				total += count;
				// Without a known length the progress is only reported once the file is complete.
				int progress = length > 0 ? (int) (total * 100 / length) : 0;
				if (progress != lastProgress) {
					broadcastStatus(progress, STATUS_OK);
					lastProgress = progress;
				}
			}
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			broadcastStatus(0, STATUS_DOWNLOAD_ERROR);
			return;
		}
		// Reports 101 on the main thread once every entry is extracted, 102 on any failure.
		SharedData.unzipEncryptedFile(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 101) {
					broadcastStatus(101, STATUS_OK);
				} else {
					broadcastStatus(100, STATUS_UNZIP_ERROR);
				}
			}
		}, filePath, fileName, SharedData.DOWNLOAD_ZIP_PASS);
	}

	private void broadcastStatus(int progress, int statusCode) {
		Intent intent = new Intent(BROADCAST_DOWNLOADPROGRESS);
		intent.putExtra("progress", progress);
		intent.putExtra("totalSize", 100);
		intent.putExtra("statuscode", statusCode);
		sendBroadcast(intent);
	}
}
