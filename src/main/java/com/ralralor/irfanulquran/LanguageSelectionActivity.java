/*
 * Shows the enabled translation languages sorted by name, and returns the chosen language's index
 * to the caller as the result. The list comes from SharedData.languages when it is cached;
 * otherwise it is parsed on a background thread and delivered through languagesMessageHandler. A
 * language that is not yet available is offered for download through an alert. That leads to
 * DownloadingActivity, whose OK result is passed back the same way. A long press offers removal of
 * a language's downloaded file.
 */
package com.ralralor.irfanulquran;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.listadapters.LanguagesAdapter;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LanguageSelectionActivity extends AppCompatActivity {

	/**
	 * Request code for DownloadingActivity; onActivityResult reacts only to it.
	 */
	private static final int REQUEST_DOWNLOAD = 1;

	private ListView lstLanguages;
	private Toolbar toolbar;
	private ProgressDialog progressDialog;
	private LanguagesAdapter languagesAdapter;
	private ArrayList<IQLanguage> languages;

	/**
	 * Set on each item click and each context action, and read later by the handler and
	 * onActivityResult.
	 */
	IQLanguage selectedLanguage;
	/**
	 * The handler is created on the thread that builds the activity. The loader thread reaches the
	 * adapter and dialog only through it. arg1 == 1 means loading finished, with the languages read
	 * in obj. arg2 == 1 together with arg1 == 200 starts the download.
	 */
	private Handler languagesMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				// The list is filled here, on the thread that shows it, as the cached path does:
				// enabled languages only, sorted by name.
				for (IQLanguage language : ((HashMap<Integer, IQLanguage>) msg.obj).values()) {
					if (!language.isDisabled())
						languages.add(language);
				}
				Collections.sort(languages, new LanguageComparator());
				languagesAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}

			if (msg.arg2 == 1) {
				switch (msg.arg1) {
					case 200:
						Intent intent = new Intent(getBaseContext(), DownloadingActivity.class);
						intent.putExtra("language", selectedLanguage);
						startActivityForResult(intent, REQUEST_DOWNLOAD);
						break;

					default:
						break;
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_selection);

		toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lstLanguages = (ListView) findViewById(R.id.lst_language_selection_languages);
		languages = new ArrayList<IQLanguage>();
		languagesAdapter = new LanguagesAdapter(this, R.layout.item_language, languages);
		lstLanguages.setAdapter(languagesAdapter);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading");

		lstLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
																							int position, long id) {
				// The adapter's row tag carries the language, not the position.
				selectedLanguage = (IQLanguage) view.getTag();

				boolean isRecitationOn = false;

				// The recitation flag is cleared on every click. While it was set, the
				// already-chosen check below is skipped, so the primary or secondary language can
				// be picked again.
				if (SharedData.isRecitationSwitchOn) {
					isRecitationOn = true;
					SharedData.isRecitationSwitchOn = false;
				}

				if (isRecitationOn ||
						(selectedLanguage.getIndex() != SharedData.primaryLanguageIndex &&
								selectedLanguage.getIndex() != SharedData.secondaryLanguageIndex)) {
					// An available language is returned at once, and isLanguageSettingsChanged is
					// raised so others can see the change.
					if (SharedData.isLanguageAvailable(selectedLanguage)) {
						Intent result = new Intent();
						result.putExtra("languageIndex", selectedLanguage.getIndex());

						SharedData.isLanguageSettingsChanged = true;

						setResult(RESULT_OK, result);
						finish();
					} else {
						if (Utils.isOnline(getBaseContext())) {
							// 200 matches the handler's case that opens DownloadingActivity for
							// selectedLanguage.
							Utils.showAlertMessage(LanguageSelectionActivity.this, null, "Do you want to download '" +
											selectedLanguage.getName() + "' translation?", "Ok", "Cancel",
									languagesMessageHandler, 200);
						} else {
							Utils.showAppCustomToast(getBaseContext(), getResources().getString(R.string.error_warning),
									getResources().getString(R.string.error_online_messge), null);
						}
					}
				} else {
					Utils.showAppCustomToast(getBaseContext(), getResources().getString(R.string.error_warning),
							getResources().getString(R.string.error_language_already_selected), null);
				}
			}
		});

		registerForContextMenu(lstLanguages);

		// The cached map is filled during onCreate, before the list is drawn, so no adapter notify
		// is needed here. Disabled entries are skipped and the rest are sorted by name.
		if (SharedData.languages != null) {
			ArrayList<IQLanguage> tempLanguages = new ArrayList<IQLanguage>();

			tempLanguages.addAll(SharedData.languages.values());

			for (int i = 0; i < tempLanguages.size(); i++) {
				if (!tempLanguages.get(i).isDisabled())
					languages.add(tempLanguages.get(i));
			}

			Collections.sort(languages, new LanguageComparator());
		} else {
			FetchLanguages();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.language_selection, menu);
	}

	@Override
	public void onPause() {
		// Only when the whole app is going to the background, and the player is playing or in
		// transition, is the music service sent the NOTIFY command.
		if (Utils.isApplicationGoingToBackground(this)) {
			if ((SharedData.playerState == BackgroundMusicService.PLAY
					|| SharedData.playerState == BackgroundMusicService.TRANSITION)) {
				Intent intent = new Intent(this, BackgroundMusicService.class);
				intent.putExtra("command", BackgroundMusicService.NOTIFY);
				startService(intent);
			}
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The dialog goes with this screen's window; the loader's later dismiss finds it closed.
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The menu position indexes languages, the same list the adapter shows.
		selectedLanguage = languages.get(info.position);
		switch (item.getItemId()) {
			case R.id.action_remove:
				// Languages currently in use as primary or secondary are not removed
				if (selectedLanguage != null && (selectedLanguage.getIndex() != SharedData.primaryLanguageIndex &&
								selectedLanguage.getIndex() != SharedData.secondaryLanguageIndex)) {
					// The file is the xml name with .xml replaced by .cdr in the languages
					// folder, e.g. "ur.xml" gives "ur.cdr". The entry stays in the list; the
					// adapter is only redrawn.
					if (Utils.deletFileExist(this, SharedData.APP_LANGUAGEFILES_PATH +
							selectedLanguage.getXmlFileName().replace(".xml", ".cdr")))
						languagesAdapter.notifyDataSetChanged();
					else {
						Utils.showAppCustomToast(this, getResources().getString(R.string.error_warning),
								getResources().getString(R.string.error_notremoved), null);
					}
				}
				return true;

			default:
				// Every menu item is reported as handled, including unknown ones.
				return true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only a successful download is forwarded. The caller gets the language index from the
		// earlier click, and this screen closes.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_DOWNLOAD) {
				Intent mResult = new Intent();
				mResult.putExtra("languageIndex", selectedLanguage.getIndex());
				setResult(RESULT_OK, mResult);
				finish();
			}
		}
	}

	private void FetchLanguages() {

		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Parsing runs off the main thread; the map is handed over in the message, and the
				// list itself is changed only by the handler. A null or empty map sends no
				// message, so the list stays empty.
				HashMap<Integer, IQLanguage> languagesMap = XMLParser.GetLanguages(getBaseContext());

				if (languagesMap != null) {
					if (languagesMap.size() > 0) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = languagesMap;
						languagesMessageHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Orders by name with String.compareTo, which compares UTF-16 code units, so "Zulu" sorts
	 * before "arabic".
	 */
	class LanguageComparator implements Comparator<IQLanguage> {
		public int compare(IQLanguage l1, IQLanguage l2) {
			return l1.getName().compareTo(l2.getName());
		}
	}

}
