/*
 * Plays aya audio one at a time through a MediaPlayer in a started service, driven by integer
 * codes in the "command" extra of start intents, and reports state back by broadcast.
 * onStartCommand first stores any recitor, aya and chapter extras in the last* fields, then
 * dispatches on the command. PlayFromURL sets the source and prepares asynchronously, and
 * PlayerEventsListener starts playback when preparation ends, advances on completion and records
 * errors. playNextAya and playPreviousAya move the aya position, with preferences deciding what
 * follows the last aya of a chapter. The player must be idle, either new or reset, before
 * PlayFromURL, which is why each path resets or rebuilds it first.
 */
package com.ralralor.irfanulquran.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralralor.irfanulquran.MainScreen;
import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.utils.AppPreferences;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;

import java.io.IOException;

/**
 * This is background audio plaer class
 *
 */
public class BackgroundMusicService extends Service {
	private static final String TAG = null;
	MediaPlayer player;
	private int playerError;
	/**
	 * Action of every broadcast sent by publishResults and publishError; receivers read either a
	 * "command" extra or an "error" extra.
	 */
	public static final String BRODADCAST_NOTIFICATION = "com.ralralor.irfanulquran.PLAYERSTATUS";
	/**
	 * These codes serve both as commands received in the "command" extra and as states broadcast
	 * back and stored in SharedData.playerState.
	 */
	public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	public static final int NEXT = 4;
	public static final int PREVIOUS = 5;
	public static final int SEEKTO = 6;
	public static final int PLAYNEW = 7;
	public static final int TRANSITION = 8;
	public static final int STOPANDRESET =9;
	public static final int NOTIFY =10;
	public static final int CLEAR_NOTIFICATION =11;
	public static final int PAUSEIFPLAY=12;
	public static final int PLAYIFPAUSE=13;
	/**
	 * Only onCompletion reads this, and nothing here sets it false, so a completion without an
	 * error always advances.
	 */
	private boolean isToRepeat = true;
	public static final int ERROR = 100;
	public static int CURRENTSTATE=STOP;
	NotificationManager nManager;
	Notification notification;
	NotificationCompat.Builder builder;
	/**
	 * One id is shared by makeNotification and every cancel, so each new notification replaces the
	 * previous one.
	 */
	int NOTIFICATION_ID = 1256;
	/**
	 * Set by PAUSE and cleared by onPrepared and STOP; while it is true, PLAY resumes at the same
	 * position instead of reloading the aya.
	 */
	private boolean isPaused;
	/**
	 * Marks a pause made by PAUSEIFPLAY, so only PLAYIFPAUSE resumes it; a user PAUSE clears it,
	 * so that pause is not undone by PLAYIFPAUSE.
	 */
	private boolean isPausedFromCall = false;
	/**
	 * playNextAya wraps from this chapter back to chapter 1 when full playback is on.
	 */
	private static int MAX_CHAPTERS = 114;

	private AudioManager am;
	// Kept so that onDestroy can give the focus back.
	private AudioManager.OnAudioFocusChangeListener focusListener;
    IQAya lastAya;
    IQChapter lastChapter;
    IQRecitor lastRecitor;
    private int lastChapterIndex;
    /**
     * lastAyaIndex counts from 1 within the chapter, while lastAyaIndexInQuran counts across all
     * chapters; next and previous move both by one so they stay in step.
     */
    private int lastAyaIndex;
    private int lastAyaIndexInQuran;
    private String lastRecitorName;

	public IBinder onUnBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (lastAya != null) {
			if (player.isPlaying()) {
				publishResults(PLAY);
			}
		}
		// Focus is requested once per service instance. A permanent loss stops the service, whose
		// onDestroy then releases the player and abandons focus; any other focus change is
		// ignored.
		if (am == null)
		    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					am.requestAudioFocus(
							focusListener = new AudioManager.OnAudioFocusChangeListener() {
								@Override
								public void onAudioFocusChange(int focusChange) {
									switch (focusChange) {
									case AudioManager.AUDIOFOCUS_LOSS:
										// Lost focus for an unbounded amount of
										// time: stop the service
										stopSelf();
										break;
									default:
										break;
									}
								}
							}							// Request audio focus for playback
							,
							AudioManager.STREAM_MUSIC,
							// Set the requested focus as permanent
							AudioManager.AUDIOFOCUS_GAIN);

		setupPlayer();
	}

	/**
	 * Creates a player in the idle state with the shared listener attached; callers release any
	 * old player first, or it would be left holding its resources.
	 */
	private void setupPlayer() {
		player = new MediaPlayer();
		player.setLooping(false);
		player.setVolume(100.0f, 100.0f);
		playerEventsListener = new PlayerEventsListener();

		player.setOnPreparedListener(playerEventsListener);
		player.setOnCompletionListener(playerEventsListener);
		player.setOnErrorListener(playerEventsListener);
	
	}

	PlayerEventsListener playerEventsListener;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A start intent while audio plays rebroadcasts PLAY, so a newly shown screen learns the
		// current state.
		if (player != null) {
			if (player.isPlaying()) {
				publishResults(PLAY);
			}
		}
			
		if (intent.getBooleanExtra("isToStop",
				false)) {
			player.stop();
			publishResults(PAUSE);
		}
		// The "state" extra is a query: it only answers PLAY or STOP.
		if (intent.getBooleanExtra("state", false)) {
			if (player.isPlaying())
				publishResults(PLAY);
			else
				publishResults(STOP);
		}

        // Extras are applied before the command, so a PLAY or PLAYNEW in the same intent already
        // uses the new recitor, aya and chapter.
        if (intent.getSerializableExtra("recitor") != null) {
            lastRecitor = (IQRecitor) intent.getSerializableExtra("recitor");
        }
        if (intent.getSerializableExtra("aya") != null) {
            lastAya = (IQAya) intent.getSerializableExtra("aya");
            lastAyaIndex = lastAya.getIndex();
            lastAyaIndexInQuran = lastAya.getAyaIndexInQuran();
            Log.d("BackgroundMusicService", "BackgroundMusicService lastAyaIndexInQuran +" + lastAyaIndexInQuran);
        }
        if (intent.getSerializableExtra("chapter") != null) {
            lastChapter = (IQChapter) intent.getSerializableExtra("chapter");
            lastChapterIndex = lastChapter.getIndex();
            // Saves the resume point as "recitor:chapter:ayaInQuran", for example "3:2:15". It
            // needs a recitor from this or an earlier intent, and an aya index of at least 1 from
            // this or an earlier intent.
            if (lastChapterIndex >= 1 && lastAyaIndex >= 1) {
                AppPreferences prefs = SharedData.getAppPreferences(getApplicationContext());

                prefs.putString("PlayerRP",
                        lastRecitor.getIndex() + ":" + lastChapterIndex + ":" + lastAyaIndexInQuran);
            }
        }
		// A missing command reads as 0, which matches no case, so an intent carrying only extras
		// changes no playback.
		switch (intent.getIntExtra("command", 0)) {
		case STOP:
			// STOP acts only when playing or paused; the reset leaves the player idle for the next
			// PLAY.
			if (player != null && (player.isPlaying() || isPaused)) {
				player.stop();
				// Reset, the player takes a new aya on the next PLAY.
				player.reset();
				isPaused = false;
				publishResults(STOP);
				nManager.cancel(NOTIFICATION_ID);
			}
			break;

		case PLAY:
			if (isPaused) {
				if (isPaused) {
					if (player != null) {
						player.start();
						publishResults(PLAY);
					}
				}
			} else {
				// After an error, the player is released and rebuilt rather than reset, and the
				// current aya is loaded again.
				if (playerError != 0) {
					if (player.isPlaying()) {
						player.stop();
					}
					player.release();
					setupPlayer();
					PlayFromURL(getAyaSource());
				} else {
					if (player != null && !player.isPlaying()) {
						// Reset first: after a stop, a finished aya or a pause for a call the
						// player is not idle, and setDataSource would fail.
						player.reset();
						PlayFromURL(getAyaSource());
					}
				}
			}
            break;

		case PAUSE:
			// PAUSE is ignored when nothing is playing.
			if (player.isPlaying()) {
				SharedData.playerState = PAUSE;
				player.pause();
				publishResults(PAUSE);
				isPaused = true;
				isPausedFromCall =false;
				nManager.cancel(NOTIFICATION_ID);
			}
			break;
		case SEEKTO:
			break;
		// PLAYNEW always rebuilds the player, so it works whatever state the old one was in.
		case PLAYNEW:
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			setupPlayer();
			String url = "";
			if(lastRecitor != null) {
                url = getAyaSource();
            }

			SharedData.playerState = PLAY;
			PlayFromURL(url);
			break;

		case PREVIOUS:
			playPreviousAya();
			break;

		case NEXT:
			playNextAya();
			break;
			
		// Acts only while playing; a paused player keeps its state.
		case STOPANDRESET:
			if (player != null && player.isPlaying()) {
				player.stop();
				player.reset();
			}
			break;
		
		case NOTIFY:
			makeNotification();
			
			break;
		case CLEAR_NOTIFICATION:
			// Uses a freshly fetched manager, because nManager is still null until the first
			// notification is made.
			NotificationManager ns = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			 ns.cancel(NOTIFICATION_ID);
			
			break;
			
		case PAUSEIFPLAY:
			// PAUSEIFPLAY and PLAYIFPAUSE form a pair: the first pauses only active playback, and
			// the second resumes only a pause it made.
			if (player != null && player.isPlaying() && !isPausedFromCall) {
			player.pause();
			isPausedFromCall = true;
			publishResults(PAUSE);
		}
		break;
		case PLAYIFPAUSE:
			if (player != null && !player.isPlaying() && isPausedFromCall) {
			player.start();
			isPausedFromCall = false;
			publishResults(PLAY);
	
}
			break;
		}
		// START_NOT_STICKY means the system does not recreate the service on its own after killing
		// it.
		return START_NOT_STICKY;
	}

	private class PlayerEventsListener implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		/**
		 * Runs once prepareAsync finishes. It starts playback, clears the error mark, saves the
		 * resume point with the current chapter, broadcasts PLAY and posts the notification.
		 */
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			player.start();
			playerError = 0;
			if (lastAyaIndexInQuran != 0) {
				AppPreferences prefs = SharedData.getAppPreferences(getApplicationContext());

				prefs.putString("PlayerRP",
						lastRecitor.getIndex() + ":" + lastChapter.getIndex()
								+ ":" + lastAyaIndexInQuran);
			}
			publishResults(PLAY);
			makeNotification();
			isPaused=false;
		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Auto-advance: each finished aya moves to the next through playNextAya, after a
			// TRANSITION broadcast.
			if (isToRepeat && playerError == 0) {
				publishResults(TRANSITION);
				playNextAya();
			}
		}

		@Override
		public boolean onError(
				MediaPlayer mediaPlayer, int what, int extra) {

			// The raw extra code is shared through SharedData, whichever case handles it below.
			SharedData.playerError = extra;

			// Every code, an unlisted one as unknown, leaves playerError nonzero, which makes the
			// next PLAY rebuild the player and reload the aya.
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				Log.d("BackgroudnMediaPlayer", "BackgroudnMediaPlayer IO");
				publishError(MediaPlayer.MEDIA_ERROR_IO);
				playerError = MediaPlayer.MEDIA_ERROR_IO;
				if (nManager != null)
					nManager.cancel(NOTIFICATION_ID);
				break;

			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				Log.d("BackgroudnMediaPlayer",
						"BackgroudnMediaPlayer UNsupported");
				publishError(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
				playerError = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
				if (nManager != null)
					nManager.cancel(NOTIFICATION_ID);
				break;

			case -1003:
				Log.d("BackgroudnMediaPlayer",
						"BackgroudnMediaPlayer UNsupported");
				publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
				playerError = MediaPlayer.MEDIA_ERROR_UNKNOWN;
				if (nManager != null)
					nManager.cancel(NOTIFICATION_ID);
				break;

			default:
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				Log.d("BackgroudnMediaPlayer",
						"BackgroudnMediaPlayer unknown");
				publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
				playerError = MediaPlayer.MEDIA_ERROR_UNKNOWN;
				if (nManager != null)
				nManager.cancel(NOTIFICATION_ID);
				break;
			}
			// Returning false makes MediaPlayer also call onCompletion; because playerError is now
			// nonzero, that call does not advance.
			return false;
		}
	}
	/**
	 * Posts an ongoing notification that opens MainScreen with "isFromNotification". The request
	 * code comes from the current time, so each PendingIntent gets its own code, and FLAG_NO_CLEAR
	 * keeps the notification from being cleared by the user's clear-all.
	 */
	private void makeNotification() {
		Intent notificationIntent = new Intent(this, MainScreen.class);
		  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		Intent.FLAG_ACTIVITY_SINGLE_TOP);
		int requestID = (int) System.currentTimeMillis();
		if (nManager == null)			
			nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationIntent.putExtra("isFromNotification", true);
		PendingIntent notific = PendingIntent.getActivity(this, requestID,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		nManager.cancel(NOTIFICATION_ID);
		builder = new NotificationCompat.Builder(this);

		builder.setContentIntent(notific);
				if (lastChapter != null)	
      builder.setContentText(" " + lastChapter.getNameLanguageOne());
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(getResources().getString(R.string.app_name));
		builder.setAutoCancel(false);
		notification = builder.build();
		notification.flags = Notification.FLAG_NO_CLEAR;
		nManager.notify(NOTIFICATION_ID, notification);
	}

/**
 * Used to broadcast results back to any activity requestof it
 * @param stateCode
 */
	private void publishResults(int stateCode) {
		Intent intent = new Intent(BRODADCAST_NOTIFICATION);
		intent.putExtra("command", stateCode);
		// A zero index means nothing is loaded, so the extra is left out rather than sent as 0.
		if (lastAyaIndexInQuran != 0)
			intent.putExtra("ayaIndex", lastAyaIndexInQuran);
		if (lastChapterIndex != 0)
			intent.putExtra("chapterIndex", lastChapterIndex);
		SharedData.playerState = stateCode;
		sendBroadcast(intent);
	}

	/**
	 * Used to broadcast results back to any activity requestof it
	 * Always an error
	 * @param stateCode
	 */
	private void publishError(int stateCode) {
		// Unlike publishResults, this leaves SharedData.playerState unchanged and also shows a
		// toast.
		Intent intent = new Intent(BRODADCAST_NOTIFICATION);
		intent.putExtra("error", stateCode);
		Utils.showAppCustomToast(getApplicationContext(), "Error", "An Error Occured, Make sure you are online", null);
		sendBroadcast(intent);
	}

	@Override
	public void onStart(Intent intent, int startid) {

		player.isPlaying();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The manager is fetched again because nManager is null if no notification was ever made.
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nManager != null)
			nManager.cancel(NOTIFICATION_ID);
		if (player.isPlaying())
			player.stop();
		Log.d("nManager", "nManager " + nManager);
		player.release();
		// Gives focus back with the same listener that onCreate registered.
		am.abandonAudioFocus(focusListener);
		
		super.onDestroy();
	}

	private void showNotification() {

	}

	@Override
	public void onLowMemory() {

	}

	/**
	 * Stops without a reset or a broadcast, so the next PLAY resets the player before loading.
	 */
	public void onStop() {
		if (player != null) {
			if (player.isPlaying()) {
				SharedData.playerState = STOP;
				player.stop();
			}
		}
	}

	public void onPause() {

	}

	/**
	 * The player must be idle. On success, playback starts later in onPrepared; on any of these
	 * exceptions the state becomes STOP and nothing plays.
	 */
	private void PlayFromURL(String ayaURI) {

		try {
			player.setDataSource(ayaURI);
			player.prepareAsync();
			SharedData.playerState = PLAY;

		} catch (IllegalArgumentException e) {
			SharedData.playerState = STOP;
			e.printStackTrace();
		} catch (SecurityException e) {
			SharedData.playerState = STOP;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			SharedData.playerState = STOP;
			e.printStackTrace();
		} catch (IOException e) {
			SharedData.playerState = STOP;
			e.printStackTrace();
		}

	}

private void playNextAya() {

	// For example, in a chapter of 7 ayas, index 6 advances to 7, while index 7 goes to the
	// end-of-chapter branch.
	if (lastAyaIndex < lastChapter.getAyaCount()) {
		// next aya in indexa
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		setupPlayer();

		lastAyaIndexInQuran++;
		lastAyaIndex++;
		PlayFromURL(getAyaSource());

	} else {

		// if last ayaount && Palin Full is true
		boolean isPlayFull = SharedData.getAppPreferences(this).getBoolean("playfull");
		// Full playback moves to the next chapter, and after chapter 114 back to chapter 1. The
		// chapter is looked up by index in SharedData.chapters, and if it is not found nothing
		// plays.
		if (isPlayFull) {
			// NEXT CHAPTER By increasing CHAPTER index
			if (lastChapter.getIndex() < MAX_CHAPTERS)
				lastChapterIndex = lastChapter.getIndex() + 1;
			else
				lastChapterIndex = 1;
			lastChapter = SharedData.chapters.get(lastChapterIndex);
			if (lastChapter != null) {
				// Initialize all perametrs
				lastAyaIndex = 1;
				lastAyaIndexInQuran = lastChapter.getAyaIndexInQuran();
				// Reset previous player
				if (player.isPlaying())
					player.stop();
				player.reset();
				PlayFromURL(getAyaSource());
			}
		}

		else {

			// if last ayaount && Palin Full is false
			// goto 1st index of aya
			boolean isPlayRepeat = SharedData.getAppPreferences(this).getBoolean("repeat");
			// "repeat" restarts the current chapter from aya 1. With neither option set, playback
			// stops after the last aya, ready to play again.
			if (isPlayRepeat) {
				lastAyaIndex = 1;
				lastAyaIndexInQuran = lastChapter.getAyaIndexInQuran();

				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
				PlayFromURL(getAyaSource());
			} else {
				// The reset leaves the player idle, so a later PLAY can load the aya again.
				player.reset();
				publishResults(STOP);
				if (nManager != null)
					nManager.cancel(NOTIFICATION_ID);
			}
		}

	}
}

/**
 * Play PRevious Aya in given  repetiotion
 */
	private void  playPreviousAya() {

		// At aya 1 nothing happens; this never moves back into the previous chapter.
		if (lastAyaIndex > 1) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			setupPlayer();
			lastAyaIndexInQuran--;
			lastAyaIndex--;
			PlayFromURL(getAyaSource());
		}
	}

	/**
	 * Where the current aya plays from: the downloaded file for a downloaded recitor, otherwise
	 * its URL.
	 */
	private String getAyaSource() {
		// Needs lastRecitor to be set by an earlier intent, and uses the current chapter and the
		// aya index within it.
		return lastRecitor.isDownloaded() ? Utils.getFormattedAudioPath(lastRecitor.getIndex(), lastChapterIndex, lastAyaIndex)
				: Utils.getFileFormatedURL(lastRecitor, lastChapterIndex, lastAyaIndex, null);
	}
}
