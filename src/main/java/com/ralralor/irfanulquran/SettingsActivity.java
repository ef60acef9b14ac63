/*
 * Runs the settings screen: a three-page ViewPager for language, options and player settings, plus
 * a toolbar menu for about, guide, clearing search history, resetting preferences and checking for
 * content updates. Menu actions that need confirmation call Utils.showAlertMessage with a code
 * (200, 201 or 3), and the shared Handler acts on that code in msg.arg1 only when msg.arg2 is 1.
 * The update check starts DownloadService, whose progress broadcasts reach the receiver registered
 * in onResume and unregistered in onPause. The reset paths return RESULT_CANCELED with an
 * "isToReset" extra and set SharedData flags so the calling screen rebuilds itself.
 */
package com.ralralor.irfanulquran;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralralor.irfanulquran.data.IQVersion;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.pages.SettingsLanguagePage;
import com.ralralor.irfanulquran.pages.SettingsOptionsPage;
import com.ralralor.irfanulquran.pages.SettingsPlayerPage;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.services.DownloadService;
import com.ralralor.irfanulquran.utils.AppPreferences;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

	/**
	 * Set in onCreate so the anonymous receiver and handler have an Activity to pass to the dialog
	 * and toast helpers.
	 */
	private AppCompatActivity activity;
	private Toolbar toolbar;
	SettingsOptionsPage settingsOptionsPage;
	SettingsLanguagePage settingsLanguagePage;
	/**
	 * Not cancelable, so it stays up during an update check until the receiver or the handler
	 * dismisses it.
	 */
	ProgressDialog progressDialog;
	ViewPager mViewPager;
	SettingsPagesAdapter settingsPagesAdapter;
	CommentsDataSource dataSource;
	/**
	 * Tab titles, indexed in the same order as the pages returned by getItem.
	 */
	private static final String[] CONTENT = new String[] { "Language", "Options", "PlayerSetting"};
	private ViewPager vpSettingsMainPager;
	/**
	 * Entries needing an update, filled once a versions download completes; it is null until then
	 * and is sent to UpdateActivity when code 3 is confirmed.
	 */
	private ArrayList<IQVersion> vers;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		activity = this;
		mViewPager = (ViewPager) findViewById(R.id.vp_pager_settings);
		settingsPagesAdapter = new SettingsPagesAdapter(getSupportFragmentManager());
		Log.d("SettingsPagesAdapter","SettingsPagesAdapter "+settingsPagesAdapter);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		mViewPager.setAdapter(settingsPagesAdapter);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Default result for the caller; the reset paths later replace it with RESULT_CANCELED
		// plus the reset extra.
		setResult(RESULT_OK);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar_back));
		// Created once here; the handler opens it only around the history delete and closes it
		// right after.
		dataSource = new CommentsDataSource(this);
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_screen, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStart(){
		super.onStart();

	}

	@Override
	public void onStop(){
		super.onStop();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		// Only asks for confirmation; the history is deleted in the handler's code 200 branch.
		case R.id.action_clear_search:
				Utils.showAlertMessage(
						this, getResources().getString(R.string.error_clear_history), getResources().getString(R.string.error_search_history_message),
						"Ok", "Cancel", handler, 200);
			
			break;
		// Confirmation for code 201, which clears preferences in the handler.
		case R.id.action_reset_app:
			Utils.showAlertMessage(this, getResources().getString(R.string.error_reset), getResources().getString(R.string.error_reset_settings_message),
					"OK", "Cancel",  handler, 201);
			break;
		
		case android.R.id.home:
			finish();
			break;
		case R.id.action_guide:
			startActivity(new Intent(this, GuideActivity.class));
			break;
		case R.id.action_check_updates:
			// The versions file is downloaded into files/meta/; the receiver reads it when done.
			progressDialog.setMessage(getResources().getString(R.string.msg_checking_updates));
			progressDialog.show();
			Intent versionsIntent = new Intent(this, DownloadService.class);
			versionsIntent.putExtra("url", SharedData.DOWNLOAD_VERSIONS_URL);
			versionsIntent.putExtra("fileName", "versions.zip");
			versionsIntent.putExtra("filePath", SharedData.APP_META_PATH);
			startService(versionsIntent);
			break;

		}
		// Returns true for every item, including ids that match no case.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// 100 is the request code used when starting UpdateActivity; a successful update
			// returns the same reset result as code 201, but without clearing preferences.
			if (requestCode == 100) {
				Intent intent = new Intent();
				intent.putExtra("isToReset", true);
				SharedData.isFormatSettingsChanged = false;
				SharedData.isLanguageSettingsChanged = false;
				SharedData.isToReload = false;
				SharedData.isToReset = true;
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {

		// Pairs with registerReceiver in onResume, so there is exactly one registration per resume
		// and pause cycle.
		unregisterReceiver(receiver);
		// Only when the whole app is leaving the foreground and audio is playing or in transition
		// is the service sent the NOTIFY command.
		if (Utils.isApplicationGoingToBackground(this)) {
			if (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION) {
				Intent backgroundAudioIntent = new Intent(this, BackgroundMusicService.class);
				backgroundAudioIntent.putExtra("command", BackgroundMusicService.NOTIFY);
				startService(backgroundAudioIntent);
			}
		}

		super.onPause();
	}

	@Override
	   public void onResume() {
		  registerReceiver(receiver, new IntentFilter(
			      "com.ralralor.irfanulquran.DOWNLOADPROGRESS"));
	      super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	       // A missing extra gives progress -1 and statuscode 0. Values up to 100 are ignored and
	       // only a value above 100 marks the end, so 50 does nothing while 101 triggers parsing.
	       int progress = intent.getIntExtra("progress", -1);
	       int statuscode = intent.getIntExtra("statuscode", 0);
	       if (statuscode == 0) {
		       
		      if (progress > 100) {
		       	progressDialog.dismiss();
		       	// The size of the resulting list decides the outcome: a non-empty list asks for
		       	// confirmation with code 3, and an empty one shows the up-to-date toast.
		       	XMLParser.GetVersions(getBaseContext());
				 vers = Utils.AnalyzeFilesToBeUpdated(getBaseContext());
				if (vers.size() > 0) {
					 Utils.showAlertMessage(activity, "Update ", 
	        		 vers.size()+" "+getResources().getString(R.string.dialog_updates_available), "OK", "Cancel", handler, 3);
				}else{
					Utils.showAppCustomToast(activity, getResources().getString(R.string.app_name),
							getResources().getString(R.string.error_uptodate), null);
				}
	        	// Both downloaded files are removed after reading, so the next check starts from a
	        	// fresh download.
	        	Utils.deletFileExist(getBaseContext(),
	        							"/data/data/com.ralralor.irfanulquran/files/meta/versions.cdr");
	        	Utils.deletFileExist(getBaseContext(),
						"/data/data/com.ralralor.irfanulquran/files/meta/versions.zip");
	        	
		       }
		      }else{
		    	  // Any nonzero status closes the dialog, but only codes 1 and 2 show a message;
		    	  // other codes close it silently.
		    	  progressDialog.dismiss();
		    	  if (statuscode == 1){
		    		  Utils.showAppCustomToast(activity, "Error", 
		    				  "Error Connecting Servier, check your internet connect and try again.", null);
		    	  }
		    	  if (statuscode == 2){
		    		  Utils.showAppCustomToast(activity, "Error", 
		    				  "Error configuring", null);
		    	  }
		    	  
		      }
	       
	    }    
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg2 is compared with 1 to see which dialog button was chosen; arg1 carries the code
			// given to showAlertMessage.
			int actionNum = msg.arg2;
			int opNum = msg.arg1;
			
			if (actionNum == 1) {
				if (opNum == 200) {
					// Opened just for this delete; the toast and reload flag appear only when the
					// delete reports success.
					dataSource.open();
					if (dataSource.deleteSearchHistory()) {
						// The search page shows the history: the main screen reloads its pages.
						SharedData.isToReload = true;
						Utils.showAppCustomToast(getBaseContext(),
								getResources().getString(R.string.error_history_cleared), null, null);
					}
					dataSource.close();
				}
				if (opNum==201) {
					// Clear all preferences but keep the stored database version
					AppPreferences appPref = SharedData.getAppPreferences(getBaseContext());
					// Falls back to 1 when no version has been stored yet.
					int dbVersion = appPref.getInt("database_version", 1);
					SharedData.getAppPreferences(getBaseContext()).clear();
					// The preferences object is fetched again after clear before the saved version
					// is written back.
					appPref = SharedData.getAppPreferences(getBaseContext());
					appPref.putInt("database_version",
							dbVersion);
					
				    // The caller receives RESULT_CANCELED with isToReset, and the pending format,
				    // language and reload flags are cleared so only the reset applies.
				    Intent intent = new Intent();
		    		intent.putExtra("isToReset", true);
		    		SharedData.isFormatSettingsChanged =false;
					SharedData.isLanguageSettingsChanged = false;
					SharedData.isToReload =false;
					SharedData.isToReset = true;
				    setResult(RESULT_CANCELED,intent);
				    finish();
				}
				if (opNum==3) {
					
					// Started for a result with request code 100, which onActivityResult checks.
					Intent it = new Intent(SettingsActivity.this, UpdateActivity.class);
            		it.putExtra("updates", vers);
            		startActivityForResult(it,100);
				}
			}
			// Runs whatever the value of arg2. It parses and prompts just like the receiver, but
			// shows no toast when nothing needs updating, and it deletes the same files.
			if (opNum == 101) {
				
				XMLParser.GetVersions(getBaseContext());
				 vers = Utils.AnalyzeFilesToBeUpdated(getBaseContext());
				if (vers.size() > 0) {
					progressDialog.dismiss();
					Utils.showAlertMessage(activity, "Update", 
			        		 vers.size()+" Updates available, Do you want to update", "OK", "Cancel", handler, 3);
				}
				Utils.deletFileExist(getBaseContext(),
    							"/data/data/com.ralralor.irfanulquran/files/meta/versions.cdr");
				Utils.deletFileExist(getBaseContext(),
				"/data/data/com.ralralor.irfanulquran/files/meta/versions.zip");
				
			}
			
			// Dismissed at the end of every message, which also covers branches that did not close
			// the dialog themselves.
			progressDialog.dismiss();
		}
	};
	
	
	/* FragmentPagerAdapter adapter*/

			  public class SettingsPagesAdapter extends FragmentPagerAdapter {
			      /**
			       * Pages are created on demand by the FragmentManager that is passed in.
			       */
			      public SettingsPagesAdapter(FragmentManager fm) {
			          super(fm);
			      }

			      @Override
			      public Fragment getItem(int position) {
			          // getItem is called to instantiate the fragment for the given page.
			    	  if (position == 0) {
			    		  return new SettingsLanguagePage();
			    	  }
			    	  if (position == 1) {
			    		  return new SettingsOptionsPage();
			    	  }
			          // Position 2 is the last of the three pages.
			          return new SettingsPlayerPage();
			      }

			      @Override
			      public CharSequence getPageTitle(int position) {
			        // The modulo keeps the index inside CONTENT, which holds the three titles.
			        return CONTENT[position % CONTENT.length].toUpperCase();
			      }

			      @Override
			      public int getCount() {
			        // Must stay equal to the number of pages in getItem and titles in CONTENT.
			        return 3;
			      }
			  }
}
